/*
 * Fills the project form with a picture, counts, two dates picked through date picker dialogs,
 * contacts and the located position, then submits. It checks the stored project row and the screen
 * started after publishing. date() drives one picker dialog and waits until it closes, so the next
 * row's tap opens a fresh dialog.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import static com.garsano.yigongchezhu.section.home.tigongziyuan.YouCheZiYuanActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A project published with a picture, dates from the date pickers and the located position. */
@RunWith(RobolectricTestRunner.class)
public class GongChengActivtiyTest extends ResKit {
    @Test
    public void publishesAProject() {
        Activity form = Robolectric.buildActivity(GongChengActivtiy.class).setup().get();
        pickPicture(form);
        type(form, R.id.et_people, "12");
        type(form, R.id.et_carnum, "3");
        date(form, R.id.rl_begintime, 2024, 2, 5);
        date(form, R.id.rl_endtime, 2024, 5, 30);
        // The picker month is zero-based, so month 2 shows as 3月.
        assertEquals("2024年3月5日", ((TextView) form.findViewById(R.id.tv_begintime01)).getText().toString());
        type(form, R.id.et_lianxiren, "陈经理");
        type(form, R.id.et_phone, "13800001111");
        type(form, R.id.et_miaosu, "土方开挖");
        form.findViewById(R.id.rl_weizhi).performClick();
        idleTicking(() -> ((TextView) form.findViewById(R.id.tv_weizhi)).getText().length() > 0);

        form.findViewById(R.id.title_right_tv).performClick();
        idleTicking(form::isFinishing);
        JsonObject p = server.table("project").get(0);
        // workerNumber and carNumber are joined as JSON text, so a bare 12 and 3 also check that
        // they are stored as numbers; location must equal the located address.
        assertEquals("2024年3月5日|2024年6月30日|12|3|广东省广州市天河区天河路|陈经理|13800001111|土方开挖",
                p.get("startTime").getAsString() + "|" + p.get("endTime").getAsString() + "|" + p.get("workerNumber")
                        + "|" + p.get("carNumber") + "|" + p.get("location").getAsString() + "|"
                        + p.get("principal").getAsString() + "|" + p.get("mobile").getAsString() + "|"
                        + p.get("introduction").getAsString());
        // Publishing starts a screen with isintent 3; 0 is only the default for a missing extra.
        assertEquals(3, shadowOf(form).getNextStartedActivity().getIntExtra("isintent", 0));
    }

    /**
     * row is the id of the row that opens the picker; month is zero-based, as DatePickerDialog
     * expects.
     */
    private static void date(Activity form, int row, int year, int month, int day) {
        form.findViewById(row).performClick();
        // The dialog the row just opened is the latest one shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, so the chosen date is written before the next step.
        idleTicking(() -> !picker.isShowing());
    }
}
