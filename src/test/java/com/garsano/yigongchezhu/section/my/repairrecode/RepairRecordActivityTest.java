/*
 * Fills the kit's server with one quoted repair and two paid ones, and marks the last paid one
 * evaluated with status 11. It then checks the repair list tab by tab and that a row opens the
 * detail screen with the right id. A second case stops the server first and expects the
 * load-failed view instead of the list.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My repairs by tab (全部 / 待付款 / 维修中 / 已完成), opening one. */
@RunWith(RobolectricTestRunner.class)
public class RepairRecordActivityTest extends MyRepairKit {
    @Test
    public void listsMyRepairsByTabAndOpensOne() {
        long quoted = quoted(server, "");
        // The first paid repair is not kept; it only adds a third row to the 全部 tab.
        paid(server);
        long done = paid(server);
        JsonObject evaluated = new JsonObject();
        evaluated.addProperty("status", 11);
        evaluated.addProperty("evaluateTime", System.currentTimeMillis());
        // This repair is changed to status 11 with an evaluation time, and the 已完成 tab is then
        // expected to hold exactly one row.
        server.update(repair(server, done), evaluated);

        RepairRecordActivity activity = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        ListView list = list(activity, R.id.listview_order);
        // Tab 0 shows all three repairs, and tab 1 then only the quoted one.
        idleTicking(() -> count(list) == 3);
        ((TabLayout) activity.findViewById(R.id.tab_title)).getTabAt(1).select();
        idleTicking(() -> count(list) == 1);
        String row = text(list, 0);
        assertTrue(row, row.contains("待付款") && row.contains("¥220.00") && row.contains("技师[李志强]已提交维修详情"));
        assertTrue(row, row.contains("( 共1件)") && row.contains("付款") && row.contains("找人代付"));

        ((TabLayout) activity.findViewById(R.id.tab_title)).getTabAt(3).select();
        idleTicking(() -> count(list) == 1 && text(list, 0).contains("已完成"));
        ((TabLayout) activity.findViewById(R.id.tab_title)).getTabAt(1).select();
        // One list view serves every tab, so the wait also checks the status text; without that,
        // the click below could land on the previous tab's row.
        idleTicking(() -> count(list) == 1 && text(list, 0).contains("待付款"));
        View item = row(list, 0);
        item.findViewById(R.id.tv_detail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RepairDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the quoted repair's id as an int extra.
        assertEquals((int) quoted, next.getIntExtra("serviceId", 0));
    }

    @Test
    public void aNetworkErrorOffersToReload() {
        // The server is stopped before the screen is built, so the screen's first load fails.
        server.stop();
        RepairRecordActivity activity = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        idleTicking(() -> activity.findViewById(R.id.rl_loding_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.listview_order).getVisibility());
    }
}
