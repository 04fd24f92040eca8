/*
 * Fills and submits the rental-car form with no extras, so it runs in publish mode. It uses the
 * shared pickPicture and choose helpers for the photo and the type, brand and model pickers. It
 * then checks the stored car row against the signed-in account and the chosen names, and that the
 * form went on to MyProvidingResourcesActivity. The type helper defined here is also imported by
 * the other tests in this package.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.garsano.yigongchezhu.section.my.MyProvidingResourcesActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A rental car published with a picture, the pickers and the located position. */
@RunWith(RobolectricTestRunner.class)
public class YouCheZiYuanActivityTest extends ResKit {
    @Test
    public void publishesARentalCar() {
        Activity form = Robolectric.buildActivity(YouCheZiYuanActivity.class).setup().get();
        pickPicture(form);
        choose(form, R.id.rl_leixing, "1", "轿车");
        choose(form, R.id.rl_pinpai, "4", "大众");
        // choose returns an intent, and after the type and brand picks its display extra must be
        // 15.
        assertEquals(15, choose(form, R.id.rl_xinghao, "401", "帕萨特").getIntExtra("display", 0));
        type(form, R.id.et_carnum, "2");
        type(form, R.id.et_userAge, "3");
        type(form, R.id.et_verification, "1500");
        type(form, R.id.et_lianxiren, "张三");
        type(form, R.id.et_phone, "13800001111");
        form.findViewById(R.id.rb_havedriver).performClick();
        form.findViewById(R.id.rl_weizhi).performClick();
        TextView place = form.findViewById(R.id.tv_weizhi);
        idleTicking(() -> place.getText().length() > 0);
        // The position text is compared whole, so it must match the address the location lookup
        // returns exactly.
        assertEquals("广东省广州市天河区天河路", place.getText().toString());

        form.findViewById(R.id.title_right_tv).performClick();
        idleTicking(form::isFinishing);
        JsonObject car = server.table("car").get(0);
        assertEquals(me(server), car.get("accountId").getAsLong());
        // carRent and isHaveDriver are raw JSON numbers: the typed 1500 is stored as 1500.0 and
        // the ticked have-driver radio as 1.
        assertEquals("轿车|大众|帕萨特|1500.0|1", car.get("typeName").getAsString() + "|" + car.get("brandName").getAsString()
                + "|" + car.get("motorcycleName").getAsString() + "|" + car.get("carRent") + "|" + car.get("isHaveDriver"));
        assertTrue(car.get("carImage").getAsString().startsWith("upload/"));
        // Reading the next started activity shows where the form went after it finished.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MyProvidingResourcesActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Writes the field through setText. The id must name an EditText in the form, or the cast
     * throws.
     */
    static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
