/*
 * Creates a one-key repair through HomeApi against the stub server, then opens
 * OneKeyRepairActivity for it with the extras the app passes and checks both ways out of the
 * screen. The activity is built in setUp and destroyed in tearDown, so each test gets one screen
 * bound to the repair made just before it. One test has the server record a technician and waits
 * for the hand-over to AppointRepairActivity. The other revokes through the return button and
 * reads back the repair's stored status and reason.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OneKeyRepair;
import com.garsano.yigongchezhu.section.home.maintainer.AppointRepairActivity;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Waiting for a one-key repair's technician, or revoking it. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyRepairActivityTest extends RepairKit {
    private OneKeyRepair.Content made;
    private ActivityController<OneKeyRepairActivity> controller;

    @Before
    public void setUp() {
        RepairKit.Answer answer = new RepairKit.Answer();
        HomeApi.getInstance().onerepaire(RuntimeEnvironment.getApplication(), Constant.location,
                Constant.longitude, Constant.latitude, answer);
        // The answer's content carries the repair's id and code, which the intent and the later
        // server lookups both use.
        made = ((OneKeyRepair) answer.await().object).getContent();
        // Started 4 s ago (as for a pending repair), so the 5th second's check comes after one tick.
        Intent start = new Intent().putExtra("times", System.currentTimeMillis() - 4000)
                .putExtra("repairscode", made.repairsCode).putExtra("repairId", made.repairsId);
        controller = Robolectric.buildActivity(OneKeyRepairActivity.class, start).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void opensTheTechnicianOnceHeAccepts() {
        // The server is updated before any check runs, so the screen's next check finds the repair
        // taken.
        technicianSets(server, made.repairsId, 1, 101);
        OneKeyRepairActivity activity = controller.get();
        idleUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointRepairActivity.class.getName(), next.getComponent().getClassName());
        // The repair id travels as a string extra, so it is compared through String.valueOf.
        assertEquals(String.valueOf(made.repairsId), next.getStringExtra("item_id"));
    }

    @Test
    public void revokesWhileWaiting() {
        OneKeyRepairActivity activity = controller.get();
        activity.findViewById(R.id.btn_return).performClick();
        // The tap is followed by sure() before the test waits for the screen to finish.
        sure();
        idleUntil(activity::isFinishing);

        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        // Both values are read from the stored repair rather than the screen, so they confirm what
        // the revoke sent.
        assertEquals(2, repair(server, made.repairsId).get("status").getAsInt());
        assertEquals(32, repair(server, made.repairsId).get("reasonId").getAsInt());
    }
}
