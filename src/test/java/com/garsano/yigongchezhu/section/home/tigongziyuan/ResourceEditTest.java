/*
 * Checks that the driver and rental-car forms, opened in edit mode, show the stored record and
 * write changes back into it instead of adding a row. Each test seeds one record on the stub
 * server and builds the form with the extras from edit. It then types a new value and taps the
 * title's right button. Finally it checks that the table still holds one row and that the seeded
 * JsonObject now carries the new value next to its untouched fields.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import static com.garsano.yigongchezhu.section.home.tigongziyuan.YouCheZiYuanActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.garsano.yigongchezhu.section.my.entity.MyResourceEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ResourceRoutes;

/** Resource edits: the forms open filled from "my resources" and change the stored record. */
@RunWith(RobolectricTestRunner.class)
public class ResourceEditTest extends ResKit {
    @Test
    public void editsMyDriver() {
        JsonObject rec = driver(server, 0, "王师傅", 23.13, 113.26);
        // The flag name differs per form: "isdriveredit" for drivers, "isedit" for cars. edit adds
        // "isedit" in both cases.
        Activity form = Robolectric.buildActivity(WoShiSiJiActivity.class, edit("isdriveredit", "driver", rec)).setup().get();
        assertEquals("王师傅", ((EditText) form.findViewById(R.id.et_siji)).getText().toString());
        type(form, R.id.et_siji, "王大力");
        form.findViewById(R.id.title_right_tv).performClick();
        idleTicking(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.table("driver").size());
        // rec is the object the server stores, so reading it shows the update happened in place.
        // The devices string was never typed, so it must come through the edit unchanged.
        assertEquals("王大力|挖掘机,装载机", rec.get("name").getAsString() + "|" + rec.get("devices").getAsString());
    }

    @Test
    public void editsMyRentalCar() {
        JsonObject rec = rentalCar(server, 0, 4, 401, 1200, 23.13, 113.26, 1);
        Activity form = Robolectric.buildActivity(YouCheZiYuanActivity.class, edit("isedit", "car", rec)).setup().get();
        // The seeded rent of 1200 is shown as "1200.0", and the check depends on that exact
        // formatting.
        assertEquals("1200.0", ((EditText) form.findViewById(R.id.et_verification)).getText().toString());
        // The seeded record has isHaveDriver 1, as the final assert shows, so the have-driver
        // radio must start checked.
        assertTrue(((RadioButton) form.findViewById(R.id.rb_havedriver)).isChecked());
        type(form, R.id.et_verification, "1300");
        form.findViewById(R.id.title_right_tv).performClick();
        // On success the car form finishes itself, so the test waits on isFinishing instead of a
        // toast.
        idleTicking(form::isFinishing);
        assertEquals(1, server.table("car").size());
        assertEquals("1300.0|1|upload/a.jpg,upload/b.jpg", rec.get("carRent") + "|" + rec.get("isHaveDriver") + "|"
                + rec.get("carImage").getAsString());
    }

    /** The extras "my resources" opens an edit with: the flag and the record as a ResourceDetail. */
    static Intent edit(String flag, String table, JsonObject rec) {
        // Converts rec with ResourceRoutes.myResource for the given table, then parses it with
        // Gson into ResourceDetail, the type passed under the "item" extra.
        MyResourceEntity.ResourceDetail item = new Gson().fromJson(ResourceRoutes.myResource(table, rec),
                MyResourceEntity.ResourceDetail.class);
        // Both the per-form flag and "isedit" are set to 1. For the car form the flag is "isedit"
        // itself, so the same extra is simply written twice.
        return new Intent().putExtra(flag, 1).putExtra("isedit", 1).putExtra("item", item);
    }
}
