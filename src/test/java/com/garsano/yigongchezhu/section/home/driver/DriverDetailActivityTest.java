/*
 * Opens the detail screen for a driver who has a rental car and checks the name, gender, years of
 * driving and location, the car section with its model and years in use, and the two driver type
 * tags. It then checks that the phone button dials the driver and that the car picture opens the
 * car's detail screen with the car's id.
 */
package com.garsano.yigongchezhu.section.home.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.CarDetailActivity;
import com.garsano.yigongchezhu.section.home.car.ResKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A driver with devices and a car: the details, the call, the car opened. */
@RunWith(RobolectricTestRunner.class)
public class DriverDetailActivityTest extends ResKit {
    @Test
    public void showsTheDriverCallsAndOpensTheCar() {
        String id = driver(server, 1, "王师傅", 23.131, 113.261).get("driverId").getAsString();
        // The car is seeded after the driver; its id is kept for the car detail extra at the end.
        long carId = rentalCar(server, 1, 4, 401, 1200, 23.13, 113.26, 1).get("carId").getAsLong();
        Activity activity = Robolectric.buildActivity(DriverDetailActivity.class, new Intent()
                .putExtra("driverId", id).putExtra("isdriverintent", true)).setup().get();
        // The wait ends once the title is filled, which happens when the driver's data has loaded.
        idleTicking(() -> text(activity, R.id.title_name).length() > 0);

        assertEquals("王师傅|男|驾龄：8年", text(activity, R.id.tv_drivername) + "|" + text(activity, R.id.tv_sex) + "|"
                + text(activity, R.id.tv_dirverage01));
        assertEquals("司机所在地:  广州市天河区", text(activity, R.id.tv_driverlocation));
        // The car section is visible because this driver has a car.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_havecar).getVisibility());
        assertEquals("轿车-大众-帕萨特|已用3年", text(activity, R.id.tv_xinghao) + "|" + text(activity, R.id.tv_useryear));
        // The tag container holds one child per driver type, two here, and the second child reads
        // the loader type.
        ViewGroup tags = activity.findViewById(R.id.gv_drivertype);
        assertEquals(2, tags.getChildCount());
        assertEquals("装载机", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_item)).getText().toString());

        activity.findViewById(R.id.img_phone).performClick();
        assertEquals("tel:13700000002", shadowOf(activity).getNextStartedActivity().getDataString());
        // The car picture opens the car detail screen with the car's id as a string extra.
        activity.findViewById(R.id.imageView2).performClick();
        Intent car = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), car.getComponent().getClassName());
        assertEquals(String.valueOf(carId), car.getStringExtra("carId"));
    }
}
