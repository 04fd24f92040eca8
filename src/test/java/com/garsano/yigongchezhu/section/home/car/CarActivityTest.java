/*
 * Seeds two rental cars at different coordinates and checks that the list puts the nearer one
 * first, that picking a brand narrows the list and relabels the filter, and that choosing the
 * all-brands entry brings both cars back. The brand picker round trip is played out by hand: the
 * picker is built from the intent the list started, a row is clicked, and the picker's result
 * intent is delivered back with receiveResult. The last step opens the nearer car and checks the
 * id passed to the detail screen.
 */
package com.garsano.yigongchezhu.section.home.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.tigongziyuan.CarBrandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Rental cars near the user, filtered by brand through the brand picker, opened. */
@RunWith(RobolectricTestRunner.class)
public class CarActivityTest extends ResKit {
    @Test
    public void browsesNearestFirstAndFiltersByBrand() {
        rentalCar(server, 1, 2, 201, 3500, 23.20, 113.30, 0);
        // This car is the nearer one, so it is row 0; its id is kept to check the detail extra at
        // the end.
        long near = rentalCar(server, 2, 4, 401, 1200, 23.131, 113.261, 1).get("carId").getAsLong();
        CarActivity activity = Robolectric.buildActivity(CarActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_car)).getRefreshableView();
        idleTicking(() -> count(list) == 2);
        // Rent is shown with two decimals and a per-month suffix.
        assertTrue(text(list, 0), text(list, 0).startsWith("轿车-大众-帕萨特|参考租金1200.00元/月|"));
        assertTrue(text(list, 1).startsWith("轿车-宝马-3系|参考租金3500.00元/月|"));

        activity.findViewById(R.id.tv_quanbupinpai).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ActivityController<CarBrandActivity> picker = Robolectric.buildActivity(CarBrandActivity.class, pick).setup();
        ListView brands = picker.get().findViewById(R.id.listview_city);
        // Nine rows load: the all-brands entry at 0, with the brand this test picks at row 2.
        idleTicking(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 9);
        assertTrue(text(brands, 0).contains("全部品牌"));
        assertTrue(text(brands, 2).contains("B|宝马"));
        brands.performItemClick(brands.getAdapter().getView(2, null, brands), 2, 0);
        // The picker's own result intent is passed back as RESULT_OK, as the system would do on
        // return.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        idleTicking(() -> count(list) == 1);
        assertEquals("宝马", ((android.widget.TextView) activity.findViewById(R.id.tv_quanbupinpai)).getText().toString());
        assertTrue(text(list, 0).startsWith("轿车-宝马-3系"));

        activity.findViewById(R.id.tv_quanbupinpai).performClick();
        // This time the picker is skipped: an empty item_id with the all-brands label clears the
        // filter, so the count returns to 2.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("item_id", "").putExtra("item_text", "全部品牌"));
        idleTicking(() -> count(list) == 2);
        click(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a string extra, so the long is converted before comparing.
        assertEquals(String.valueOf(near), detail.getStringExtra("carId"));
    }
}
