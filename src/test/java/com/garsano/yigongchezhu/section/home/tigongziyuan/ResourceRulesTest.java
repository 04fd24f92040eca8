/*
 * Checks what the resource publishing forms refuse. Empty forms and a bad phone number are caught
 * on the screen by the toast of the first failed check. Editing a record that belongs to another
 * account is refused by the server. Records come from the ResKit builders and are opened in edit
 * mode through ResourceEditTest.edit, and text goes in through YouCheZiYuanActivityTest.type.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import static com.garsano.yigongchezhu.section.home.tigongziyuan.ResourceEditTest.edit;
import static com.garsano.yigongchezhu.section.home.tigongziyuan.YouCheZiYuanActivityTest.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the publishing forms refuse, before sending and from the server. */
@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest extends ResKit {
    @Test
    public void emptyFormsSayWhatIsMissing() {
        // For each form the first missing-field check is its picture, so an untouched form stops
        // there.
        assertEquals("请添加车辆图片", submit(Robolectric.buildActivity(YouCheZiYuanActivity.class).setup().get()));
        assertEquals("请添加车辆图片", submit(Robolectric.buildActivity(ErShouCheActivity.class).setup().get()));
        assertEquals("请上传工程图片", submit(Robolectric.buildActivity(GongChengActivtiy.class).setup().get()));
        Activity driver = Robolectric.buildActivity(WoShiSiJiActivity.class).setup().get();
        assertEquals("请上传司机照片", submit(driver));
        Activity car = Robolectric.buildActivity(YouCheZiYuanActivity.class).setup().get();
        // The model row needs a brand first, so tapping it alone only shows a toast.
        car.findViewById(R.id.rl_xinghao).performClick();
        assertEquals("请选择车辆品牌", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPhoneIsRefusedBeforeSending() {
        JsonObject rec = rentalCar(server, 0, 4, 401, 1200, 23.13, 113.26, 0);
        // Opens the car form on the stored record, with the edit flag "isedit" and the record
        // under "car".
        Activity form = Robolectric.buildActivity(YouCheZiYuanActivity.class, edit("isedit", "car", rec)).setup().get();
        // Seven digits fail the phone check, so the form stops before sending anything.
        type(form, R.id.et_phone, "1380000");
        type(form, R.id.et_verification, "1300");
        assertEquals("请输入正确的手机号", submit(form));
        // Gives any stray request time to land; carRent still at 1200 shows the record was not
        // changed.
        idleFor(200);
        assertEquals(1200.0, rec.get("carRent").getAsDouble(), 0);
    }

    @Test
    public void anotherUsersResourceCannotBeEdited() {
        JsonObject rec = driver(server, 1, "刘师傅", 23.13, 113.26);
        Activity form = Robolectric.buildActivity(WoShiSiJiActivity.class, edit("isdriveredit", "driver", rec)).setup().get();
        type(form, R.id.et_siji, "冒名");
        form.findViewById(R.id.title_right_tv).performClick();
        // The refusal comes only from the server answer, so the test ticks the clock until the
        // toast appears.
        idleTicking(() -> "资源不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The stored name must be unchanged after the refusal.
        assertEquals("刘师傅", rec.get("name").getAsString());
    }

    /**
     * Taps save and reads the toast right away, so it only sees checks the screen makes before any
     * request.
     */
    private static String submit(Activity form) {
        form.findViewById(R.id.title_right_tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
