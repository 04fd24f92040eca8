/*
 * Opens the detail screen for one rental car seeded next to a driver and checks the formatted
 * fields, that opening the screen counts a view on the car's server row, and that the phone and
 * driver buttons start a dial intent and the driver detail screen. The car id is passed as a
 * string extra, like the list screens do.
 */
package com.garsano.yigongchezhu.section.home.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.driver.DriverDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A rental car with its driver: details, a view counted, the call, the driver opened. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest extends ResKit {
    @Test
    public void showsTheCarCallsAndOpensItsDriver() {
        long driverId = driver(server, 1, "王师傅", 23.13, 113.26).get("driverId").getAsLong();
        // Opening the screen counts one view: the row's browseNum reads 1 afterwards, and the
        // screen shows it.
        JsonObject car = rentalCar(server, 1, 4, 401, 1200, 23.13, 113.26, 1);
        CarDetailActivity activity = Robolectric.buildActivity(CarDetailActivity.class, new Intent()
                .putExtra("carId", car.get("carId").getAsString()).putExtra("iscarintent", true)).setup().get();
        // The wait ends once the rent field is filled, which happens when the car's data has
        // loaded.
        idleTicking(() -> text(activity, R.id.tv_cankaozujin).length() > 0);

        // Rent 1200 shows with two decimals per month.
        assertEquals("1200.00元/月", text(activity, R.id.tv_cankaozujin));
        assertEquals("1人浏览", text(activity, R.id.tv_liulan));
        // The fields are joined with | so a single assertion checks them all and a failure shows
        // every value.
        assertEquals("轿车|大众|帕萨特|3年|2辆|广州市天河区", text(activity, R.id.tv_leixing) + "|" + text(activity, R.id.tv_pinpai)
                + "|" + text(activity, R.id.tv_xinghao) + "|" + text(activity, R.id.tv_nianxian) + "|"
                + text(activity, R.id.tv_shuliang) + "|" + text(activity, R.id.tv_chesuoziadi));
        assertEquals("王师傅  男", text(activity, R.id.tv_sex));
        assertEquals("驾龄8年", text(activity, R.id.tv_dirverage01));
        assertEquals("李先生(联系人)", text(activity, R.id.tv_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView2).getVisibility());
        assertEquals(1, car.get("browseNum").getAsInt());

        activity.findViewById(R.id.img_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in instead of placing the call.
        assertEquals("android.intent.action.DIAL", dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());

        // The driver picture opens the driver detail screen with the driver's id as a string
        // extra.
        activity.findViewById(R.id.imageView1).performClick();
        Intent driver = shadowOf(activity).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), driver.getComponent().getClassName());
        assertEquals(String.valueOf(driverId), driver.getStringExtra("driverId"));
    }
}
