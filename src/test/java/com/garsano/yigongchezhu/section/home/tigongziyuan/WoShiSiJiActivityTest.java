/*
 * Drives the driver-publishing form end to end. It picks a head photo through the item dialog and
 * a faked image-picker result, then chooses two device types in ChooseCarTypeActivity and feeds
 * its result back. Next it fills the text fields, sex and location, and submits. Each picker
 * answers through receiveResult on the intent the form itself started, so getNextStartedActivity
 * is read right after the click that launched it. The test ends by reading the stored driver row
 * and the screen the form opened next.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import static com.garsano.yigongchezhu.section.home.tigongziyuan.YouCheZiYuanActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A driver published with an uploaded photo and the driving devices ticked in the type list. */
@RunWith(RobolectricTestRunner.class)
public class WoShiSiJiActivityTest extends ResKit {
    @Test
    public void publishesADriver() {
        Activity form = Robolectric.buildActivity(WoShiSiJiActivity.class,
                new Intent().putExtra("addDriverType", 0).putExtra("isedit", 0)).setup().get();
        form.findViewById(R.id.circleImageView1).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_ios_items);
        // The last item in the dialog is tapped, and the test relies on it starting the activity
        // that getNextStartedActivity returns below.
        items.getChildAt(items.getChildCount() - 1).performClick();
        ArrayList<String> photo = new ArrayList<>();
        photo.add(picture());
        // Hands back a single path from picture() under "select_result", as an OK result to the
        // picker intent.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photo));
        // Waiting for the dialog to close lets the photo step finish before the type list is
        // opened.
        idleTicking(() -> !ShadowDialog.getLatestDialog().isShowing());

        form.findViewById(R.id.rl_drivertype).performClick();
        Intent choose = shadowOf(form).getNextStartedActivity();
        Activity types = Robolectric.buildActivity(ChooseCarTypeActivity.class, choose).setup().get();
        ListView list = types.findViewById(R.id.lv_choosefaluse);
        // The type list fills after setup, so all six rows must be loaded before positions 3 and 4
        // are valid.
        idleTicking(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        // Rows 3 and 4 must be the two types that later show up joined in the stored devices
        // string.
        list.getAdapter().getView(3, null, list).performClick();
        list.getAdapter().getView(4, null, list).performClick();
        types.findViewById(R.id.title_right_tv).performClick();
        // The chooser's result goes back on the original intent so the form treats it as the
        // answer to its own request. The grid then holds the two chosen types.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals(2, ((GridView) form.findViewById(R.id.gv_drivertype)).getAdapter().getCount());

        type(form, R.id.et_siji, "王师傅");
        type(form, R.id.et_jianing, "6");
        type(form, R.id.et_lianxiren, "王师傅");
        type(form, R.id.et_phone, "13800001111");
        // Picking rb_woman is what makes the stored sex 1 in the assert below.
        form.findViewById(R.id.rb_woman).performClick();
        form.findViewById(R.id.tv_weizhi).performClick();
        idleTicking(() -> ((TextView) form.findViewById(R.id.tv_weizhi)).getText().length() > 0);

        form.findViewById(R.id.title_right_tv).performClick();
        idleTicking(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject d = server.table("driver").get(0);
        // driverExp and sex are read as raw JSON numbers, so they join as 6 and 1 without quotes.
        assertEquals("王师傅|6|1|挖掘机,装载机|13800001111", d.get("name").getAsString() + "|" + d.get("driverExp") + "|"
                + d.get("sex") + "|" + d.get("devices").getAsString() + "|" + d.get("mobile").getAsString());
        assertTrue(d.get("headimg").getAsString().startsWith("upload/"));
        // After the success toast the form starts another screen carrying isintent 2.
        assertEquals(2, shadowOf(form).getNextStartedActivity().getIntExtra("isintent", 0));
    }
}
