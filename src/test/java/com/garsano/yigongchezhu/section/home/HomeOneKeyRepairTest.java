/*
 * Tests one-key repair from the home tab for a signed-in user whose permissions are granted. The
 * confirm dialog either files a repair at the current fix and opens OneKeyRepairActivity, or opens
 * the technician list instead. Once a repair exists, it is resumed rather than filed again. The
 * stub server's repair records are checked against the started intent's extras.
 */
package com.garsano.yigongchezhu.section.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garsano.yigongchezhu.MainActivity;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.maintainer.RepairManActivity;
import com.garsano.yigongchezhu.section.home.repairs.OneKeyRepairActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One-key repair from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeOneKeyRepairTest extends HomeKit {
    /**
     * The signed-in account's id, used to find the repairs this account has filed.
     */
    private long me;

    @Before
    public void setUp() {
        JsonObject a = server.createAccount("13900000001", "abc123");
        me = a.get("accountId").getAsLong();
        signIn(a);
        // Granted so a location fix is there for the repair to use.
        grantPermissions();
    }

    @Test
    public void filesARepairAtTheCurrentPlaceThenResumesIt() {
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The repair uses the current fix, so the test waits for it before tapping.
        idleTicking(() -> text(main, R.id.tv_title_city).equals("广州"));

        main.findViewById(R.id.img_onekeyrepair).performClick();
        Dialog confirm = confirmDialog();
        assertEquals("您确认申请一键报修？\n系统将立即给您分配合适的技师", dialogText(confirm, R.id.tv_mydialog_message));
        confirm.findViewById(R.id.tv_mydialog_sure).performClick();
        // The activity starts only after the server has replied, so the test waits for it.
        Intent started = started(main);

        JsonObject repair = server.find("repair", "accountId", me);
        assertEquals(OneKeyRepairActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(repair.get("repairsCode").getAsString(), started.getStringExtra("repairscode"));
        assertEquals(repair.get("repairsId").getAsLong(), started.getLongExtra("repairId", 0));
        // The repair is filed at the default fix's address and latitude.
        assertEquals("广东省广州市天河区天河路", repair.get("location").getAsString());
        assertEquals(23.13, repair.get("latitude").getAsDouble(), 1e-9);

        // Resuming the activity reloads the dashboard, and the order count rises to 1.
        controller.pause().resume();
        idleTicking(() -> text(main, R.id.tv_indexordernum).equals("1"));
        main.findViewById(R.id.img_onekeyrepair).performClick();
        // With a repair open, a second tap resumes it and passes its repairsTime as "times".
        Intent resumed = started(main);
        assertEquals(OneKeyRepairActivity.class.getName(), resumed.getComponent().getClassName());
        assertEquals(repair.get("repairsId").getAsLong(), resumed.getLongExtra("repairId", 0));
        assertEquals(repair.get("repairsTime").getAsLong(), resumed.getLongExtra("times", 0));
        // No second repair record is created.
        assertEquals(1, server.findAll("repair", "accountId", me).size());
    }

    @Test
    public void choosingATechnicianInsteadOpensTheTechnicianList() {
        MainActivity main = main();
        main.findViewById(R.id.img_onekeyrepair).performClick();
        Dialog confirm = confirmDialog();
        assertEquals("我要指定报修", dialogText(confirm, R.id.tv_mydialog_cancel));
        // The cancel button, labelled 我要指定报修, opens the technician list and files no repair.
        confirm.findViewById(R.id.tv_mydialog_cancel).performClick();

        assertEquals(RepairManActivity.class.getName(), nextScreen(main));
        assertEquals(0, server.findAll("repair", "accountId", me).size());
    }

    @Test
    public void aNetworkErrorSaysSo() {
        MainActivity main = main();
        // The server is stopped after main is built, so only the repair request fails.
        server.stop();
        main.findViewById(R.id.img_onekeyrepair).performClick();
        idleTicking(() -> main.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog confirmDialog() {
        // Waits for a dialog that has the sure button, since any earlier latest dialog lacks it.
        idleTicking(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_sure) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Intent started(MainActivity main) {
        // The screen starts only after the network reply, so it is polled for and then taken.
        idleTicking(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main);
    }
}
