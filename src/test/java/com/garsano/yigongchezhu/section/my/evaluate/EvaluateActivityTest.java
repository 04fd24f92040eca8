/*
 * Tests the screen for reviewing a finished repair, run against the in-process stub server. Before
 * each test the repair is moved to FINISHED and ShareAction's recorded shares are cleared. One
 * test expands the tag list, ticks tags, gives a star score and text, and submits. It then checks
 * the toast, the jump to the repair detail and the stored comment row. The other shares to WeChat
 * Moments, then changes the server's status so that a submit is refused.
 */
package com.garsano.yigongchezhu.section.my.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.my.repairrecode.MyRepairKit;
import com.garsano.yigongchezhu.section.my.repairrecode.RepairDetailActivity;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MyRepairRoutes;

/** Evaluating a finished repair (as the list's 评价 opens it), sharing. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest extends MyRepairKit {
    private long id;
    private JsonObject repair;

    @Before
    public void setUp() {
        id = paid(server);
        repair = repair(server, id);
        // The move to FINISHED comes after repair() is read because the tests keep and check that
        // object. Clearing the share list lets the share test read its own entry at index 0.
        MyRepairRoutes.advance(server, id, MyRepairRoutes.FINISHED, null);
        ShareAction.clearSharedList();
    }

    /**
     * The serviceId and repairsCode come from the stored repair and the technician extras are
     * fixed. SupportActivityTest reuses this method, so the worker name and merchantId 102 checked
     * there and below come from here.
     */
    static Intent start(JsonObject repair) {
        return new Intent().putExtra("serviceId", repair.get("repairsId").getAsInt()).putExtra("imagehead", "upload/worker_102.png")
                .putExtra("workername", "李志强").putExtra("merchantId", 102)
                .putExtra("repairsCode", repair.get("repairsCode").getAsString()).putExtra("iscloseevaluate", false);
    }

    @Test
    public void ratesTheTechnicianWithTagsAndText() {
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class, start(repair)).setup().get();
        ViewGroup tags = activity.findViewById(R.id.flowlayout);
        // Nine tags show at first. Pressing tv_more shows eleven and turns its label to 收起.
        idleTicking(() -> tags.getChildCount() == 9);
        activity.findViewById(R.id.tv_more).performClick();
        assertEquals(11, tags.getChildCount());
        assertEquals("收起", ((TextView) activity.findViewById(R.id.tv_more)).getText().toString());
        // Tags 0 and 10 are ticked, and the stored impression joins their labels with a comma in
        // that order.
        tags.getChildAt(0).performClick();
        tags.getChildAt(10).performClick();
        ((ViewGroup) activity.findViewById(R.id.repair_ratingbar)).getChildAt(3).performClick();
        ((TextView) activity.findViewById(R.id.et_psw_newpsw)).setText("修得很快，讲解清楚");
        activity.findViewById(R.id.btn_commit).performClick();
        idleTicking(activity::isFinishing);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RepairDetailActivity.class.getName(), next.getComponent().getClassName());
        // A submit accepted on the FINISHED repair leaves its status at 11.
        assertEquals(11, repair.get("status").getAsInt());
        JsonObject review = server.find("comment", "repairsId", id);
        assertEquals(102, review.get("workerId").getAsInt());
        assertEquals("修得很快，讲解清楚", review.get("comment").getAsString());
        // Star child 3, counting from zero, gives a score of 4. The second score is never touched
        // and is saved as 5.
        assertEquals(4, review.get("commentStat1").getAsInt());
        assertEquals(5, review.get("commentStat2").getAsInt());
        assertEquals("技术精湛,沟通顺畅", review.get("impression").getAsString());
    }

    @Test
    public void sharesTheInvitationAndRefusesASecondEvaluation() {
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class, start(repair)).setup().get();
        activity.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wxcircle).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getSharedList().get(0).getPlatform());
        assertTrue(ShareAction.getSharedList().get(0).getTargetUrl().contains("/mobile/share?accountId="));

        // Setting status 11 on the server, as a reviewed repair has, makes the next submit fail.
        // The toast shows, the button stays visible and no comment row is written.
        JsonObject done = new JsonObject();
        done.addProperty("status", 11);
        server.update(repair, done);
        activity.findViewById(R.id.btn_commit).performClick();
        idleTicking(() -> "该维修单暂不能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_commit).getVisibility());
        assertEquals(null, server.find("comment", "repairsId", id));
    }
}
