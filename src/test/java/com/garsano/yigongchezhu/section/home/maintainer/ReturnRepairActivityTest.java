/*
 * Before each test, creates a repair designated to technician 102, and that technician sets it to
 * status 1. The first test opens the revoke screen, picks a reason from the dialog list, writes an
 * explanation and submits. It then checks the toast, the stored status, reason and explanation,
 * and that the follow-up screen shows them. The second test submits without a reason and checks
 * both the toast and that the stored status is still 1.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Revoking a repair with a reason; seeing why it was revoked. */
@RunWith(RobolectricTestRunner.class)
public class ReturnRepairActivityTest extends RepairKit {
    /**
     * Parsed to a long because the revoke screen receives repairId as a long extra, and
     * repair(server, ...) is called with that value.
     */
    private long repairId;

    @Before
    public void setUp() {
        RepairKit.Answer made = new RepairKit.Answer();
        HomeApi.getInstance().getAutorepairs(RuntimeEnvironment.getApplication(), "", 1, "102",
                Constant.longitude, Constant.latitude, Constant.location, made);
        repairId = Long.parseLong(((AutoRepair) made.await().object).getContent().repairId);
        // The status set here is the baseline that the second test expects to remain after its
        // refused submit.
        technicianSets(server, repairId, 1, 102);
    }

    @Test
    public void revokesTheRepairWithAReason() {
        Intent start = new Intent().putExtra("repairId", repairId).putExtra("repairType", 1);
        ReturnRepairActivity activity = Robolectric.buildActivity(ReturnRepairActivity.class, start).setup().get();
        activity.findViewById(R.id.rl_returncause).performClick();
        // The reason list sits in a dialog, so it is found through ShadowDialog's latest dialog,
        // and the test waits for all 5 reasons to load.
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lv_cause);
        idleUntil(() -> count(reasons) == 5);
        // Picking row 1 through rl_choose inside the row fills tv_cause, which is checked straight
        // away.
        row(reasons, 1).findViewById(R.id.rl_choose).performClick();
        assertEquals("技师距离太远", ((TextView) activity.findViewById(R.id.tv_cause)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_cause)).setText("改天再修");
        activity.findViewById(R.id.title_right_tv).performClick();
        // The activity finishes once the revoke has gone through, so finishing is the signal to
        // check the toast and the stored record.
        idleUntil(activity::isFinishing);

        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReturnRepair02.class.getName(), next.getComponent().getClassName());
        JsonObject repair = repair(server, repairId);
        // The status moves from 1, set in setUp, to 2 after the revocation.
        assertEquals(2, repair.get("status").getAsInt());
        assertEquals("技师距离太远", repair.get("revocationReason").getAsString());
        assertEquals("改天再修", repair.get("revocationExplain").getAsString());

        // The intent the revoke screen started is reused to build ReturnRepair02, so that screen
        // gets exactly the extras it was sent.
        ReturnRepair02 why = Robolectric.buildActivity(ReturnRepair02.class, next).setup().get();
        idleUntil(() -> ((TextView) why.findViewById(R.id.tv_returncause)).length() > 0);
        assertEquals("技师距离太远", ((TextView) why.findViewById(R.id.tv_returncause)).getText().toString());
        assertEquals("改天再修", ((TextView) why.findViewById(R.id.tv_returnexplain)).getText().toString());
    }

    @Test
    public void aReasonMustBeChosen() {
        Intent start = new Intent().putExtra("repairId", repairId).putExtra("repairType", 1);
        ReturnRepairActivity activity = Robolectric.buildActivity(ReturnRepairActivity.class, start).setup().get();
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请选择撤销原因", ShadowToast.getTextOfLatestToast());
        // The status is still the value from setUp, so no revocation was stored.
        assertEquals(1, repair(server, repairId).get("status").getAsInt());
    }
}
