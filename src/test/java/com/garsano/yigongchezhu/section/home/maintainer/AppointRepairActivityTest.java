/*
 * Before each test, creates a repair designated to one technician through HomeApi. The test then
 * follows the repair on AppointRepairActivity as the technician's status changes on the fake
 * server. Each stage opens a new activity with the repair id, waits for the repair-code label, and
 * checks the title, the prompt and which actions are offered. While waiting there is no revoke
 * button. Once matched, the technician's name, the dial action, the progress page and revoke
 * appear. After a later status change, the prompt changes again.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.my.repairrecode.FllowRepairActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following a designated repair as the technician takes it on. */
@RunWith(RobolectricTestRunner.class)
public class AppointRepairActivityTest extends RepairKit {
    /**
     * Kept as the String returned by the server; the revoke intent carries the id as a long, which
     * is why the test parses it before comparing.
     */
    private String repairId;

    @Before
    public void setUp() {
        // Answer receives the request's result, and await() hands back the response object, so
        // repairId is set before any test runs.
        RepairKit.Answer made = new RepairKit.Answer();
        // Names worker 101, the same technician that the later technicianSets calls act as.
        HomeApi.getInstance().getAutorepairs(RuntimeEnvironment.getApplication(), "", 1, "101",
                Constant.longitude, Constant.latitude, Constant.location, made);
        repairId = ((AutoRepair) made.await().object).getContent().repairId;
    }

    @Test
    public void tracksTheRepairAsTheTechnicianTakesItOn() {
        AppointRepairActivity waiting = open();
        assertEquals("指定维修", text(waiting, R.id.title_name));
        assertEquals("您的维修申请已提交，等待处理", text(waiting, R.id.tv_remind));
        assertEquals(View.GONE, waiting.findViewById(R.id.title_right_tv).getVisibility());

        // The repair's stored status is set to 1 for worker 101; an activity opened afterwards is
        // expected to show the matched state.
        technicianSets(server, repairId, 1, 101);
        AppointRepairActivity matched = open();
        assertEquals("匹配成功", text(matched, R.id.title_name));
        assertEquals("您的维修申请已匹配成功，技师将尽快为您服务", text(matched, R.id.tv_remind));
        assertEquals("张建国", text(matched, R.id.tv_name));
        matched.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(matched).getNextStartedActivity();
        assertEquals("tel:13912340101", dial.getDataString());
        matched.findViewById(R.id.rl_repairfollow).performClick();
        assertEquals(FllowRepairActivity.class.getName(), shadowOf(matched).getNextStartedActivity().getComponent().getClassName());
        matched.findViewById(R.id.title_right_tv).performClick();
        Intent revoke = shadowOf(matched).getNextStartedActivity();
        assertEquals(ReturnRepairActivity.class.getName(), revoke.getComponent().getClassName());
        assertEquals(Long.parseLong(repairId), revoke.getLongExtra("repairId", -1));

        // This status is expected to change only the prompt, so only tv_remind is checked, on a
        // fresh activity.
        technicianSets(server, repairId, 15, 101);
        assertEquals("技师已出工，正赶来现场勘查，请耐心等待", text(open(), R.id.tv_remind));
    }

    /**
     * A new activity is built for each stage so the screen loads the current server state; the
     * repair-code label gaining its prefix marks that load as bound.
     */
    private AppointRepairActivity open() {
        Intent start = new Intent().putExtra("item_id", repairId);
        AppointRepairActivity a = Robolectric.buildActivity(AppointRepairActivity.class, start).setup().get();
        idleUntil(() -> text(a, R.id.tv_repaircode).startsWith("维修编号："));
        return a;
    }

    /**
     * Reads one TextView on the given activity by id, as a String.
     */
    private static String text(AppointRepairActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
