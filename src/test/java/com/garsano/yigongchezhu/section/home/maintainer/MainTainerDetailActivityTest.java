/*
 * Seeds two reviews for one technician, opens that technician's detail screen, and waits for the
 * review-count label to fill. One test checks the profile header, skills, review count and both
 * reviews. It then toggles following on and off, checking the follower count, the toasts and the
 * stored attention row. The other test designates the technician for a repair, confirms, and
 * checks the stored repair whose id is passed to the next screen.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A technician's profile, reviews and follow; designating the technician for a repair. */
@RunWith(RobolectricTestRunner.class)
public class MainTainerDetailActivityTest extends RepairKit {
    private MainTainerDetailActivity activity;

    @Before
    public void setUp() {
        // The second review has an empty name and empty text; the list is expected to show it as
        // anonymous with a default comment.
        review(server, 101, "王先生", "修得很快", 5);
        review(server, 101, "", "", 4);
        Intent start = new Intent().putExtra("workerId", "101").putExtra("workerName", "张建国");
        activity = Robolectric.buildActivity(MainTainerDetailActivity.class, start).setup().get();
        // The review-count label only gains its prefix when the profile load is bound, so every
        // test starts from a loaded screen.
        idleUntil(() -> text(R.id.tv_evaluate).startsWith("评价 ("));
    }

    @Test
    public void showsTheProfileAndFollowsTheTechnician() {
        assertEquals("张建国[已认证]", text(R.id.tv_name));
        assertEquals("评价 (2)", text(R.id.tv_evaluate));
        assertEquals("擅长：发动机,底盘", text(R.id.tv_skilled));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ishavefactor).getVisibility());
        ListView reviews = activity.findViewById(R.id.lv_evaluate);
        // Row 0 is the review seeded later, so the list is shown newest first.
        assertEquals("匿名|技术好，服务好|", RepairKit.text(reviews, 0));
        assertEquals("王先生|修得很快|", RepairKit.text(reviews, 1));

        // The first tap stores an attention row and the count becomes 1; the second tap below
        // brings the count back to 0.
        activity.findViewById(R.id.img_attend).performClick();
        idleUntil(() -> "1".equals(text(R.id.tv_attentnum)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.find("attention", "workerId", 101));

        activity.findViewById(R.id.img_attend).performClick();
        idleUntil(() -> "0".equals(text(R.id.tv_attentnum)));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void designatesTheTechnicianForARepair() {
        activity.findViewById(R.id.btn_repair).performClick();
        // sure() is called right after the button so the repair request goes ahead; the activity
        // finishing marks the request as done.
        sure();
        idleUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointRepairActivity.class.getName(), next.getComponent().getClassName());
        // The item_id extra of the started screen is the new repair's id, used here to read its
        // stored record.
        JsonObject repair = repair(server, next.getStringExtra("item_id"));
        assertEquals(1, repair.get("repairsType").getAsInt());
        assertEquals(0, repair.get("status").getAsInt());
        assertEquals(101, repair.get("serviceManId").getAsInt());
        assertEquals("广东省广州市天河区天河路", repair.get("location").getAsString());
    }

    /**
     * Reads one TextView on the shared activity by id, as a String.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
