/*
 * Tests CarOwnerListActivity in the two modes the car_owner extra selects. Mode 1 lists followed
 * technicians with delete and blacklist buttons; mode 2 lists the blacklist with an un-blacklist
 * button. Follows are appended straight to the attention table. Each mode is reached through open,
 * which also sets the activity field the title and toast checks read.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.maintainer.MainTainerDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My technicians and the blacklist: list, delete, blacklist, un-blacklist, open one. */
@RunWith(RobolectricTestRunner.class)
public class CarOwnerListActivityTest extends MyKit {
    /** A follow made on the technician's profile (MainTainerDetailActivity). */
    private void follow(int workerId) {
        JsonObject a = new JsonObject();
        a.addProperty("accountId", myId(server));
        a.addProperty("workerId", workerId);
        a.addProperty("time", System.currentTimeMillis());
        // The follow is appended to the table list directly rather than through insert.
        server.table("attention").add(a);
    }

    private ListView open(int which) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarOwnerListActivity.class).putExtra("car_owner", which);
        // Replaces the activity field, so after a second open the assertions read the newer
        // screen.
        activity = Robolectric.buildActivity(CarOwnerListActivity.class, intent).setup().get();
        return list(activity, R.id.listview_car_owner);
    }

    private CarOwnerListActivity activity;

    @Test
    public void managesMyTechnicians() {
        follow(101);
        follow(102);
        ListView list = open(1);
        idleTicking(() -> count(list) == 2);
        assertEquals("我的技师", text(activity, R.id.title_name));
        // Row 1 is worker 101, as the click below confirms, and its name and finished-order count
        // are checked in the row text.
        assertTrue(text(list, 1).contains("张建国[已认证]|"));
        assertTrue(text(list, 1).contains("已结126单|"));

        // List position 2 maps to row 1 here, one past the adapter index, and opens worker 101's
        // profile with the id as a string.
        list.performItemClick(null, 2, 0);
        Intent detail = next(activity);
        assertEquals(MainTainerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("workerId"));

        // Blacklisting worker 101 also drops its follow, which is why the single trash tap below
        // empties the attention table.
        row(list, 1).findViewById(R.id.add_black_list).performClick();
        idleTicking(() -> "加入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.findAll("blacklist", "workerId", 101).size());
        row(list, 0).findViewById(R.id.trash).performClick();
        idleTicking(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.table("attention").isEmpty());
        // With both follows gone the empty-state view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nodata).getVisibility());
    }

    @Test
    public void takesATechnicianOffTheBlacklist() {
        follow(101);
        ListView mine = open(1);
        idleTicking(() -> count(mine) == 1);
        row(mine, 0).findViewById(R.id.add_black_list).performClick();
        idleTicking(() -> "加入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView black = open(2);
        idleTicking(() -> count(black) == 1);
        assertEquals("技师黑名单", text(activity, R.id.title_name));
        View row = row(black, 0);
        // In blacklist mode the trash icon is hidden and the blacklist button is relabelled to
        // undo the block.
        assertEquals(View.GONE, row.findViewById(R.id.trash).getVisibility());
        assertEquals("解除\n黑名单", ((android.widget.TextView) row.findViewById(R.id.add_black_list)).getText().toString());
        row.findViewById(R.id.add_black_list).performClick();
        idleTicking(() -> count(black) == 0);
        assertEquals("解除黑名单成功", ShadowToast.getTextOfLatestToast());
        // Undoing removes the blacklist record as well as the row.
        assertTrue(server.table("blacklist").isEmpty());
    }
}
