/*
 * Seeds two used cars and checks that the list shows each car once, nearest first, that picking a
 * vehicle type through the list picker narrows the list, and that opening a row passes the car's
 * id to the used-car detail screen. The picker's result is delivered by hand with receiveResult
 * instead of running the picker.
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
import com.garsano.yigongchezhu.section.my.bank.ListDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Used cars near the user, filtered by vehicle type, opened. */
@RunWith(RobolectricTestRunner.class)
public class SecondCarActivityTest extends ResKit {
    @Test
    public void browsesFiltersByTypeAndOpens() {
        usedCar(server, 1, 4, 6, 601, 280000, 23.131, 113.261);
        // This car is farther away, so it starts at row 1; its id is kept for the detail check.
        long camry = usedCar(server, 2, 1, 5, 501, 88000, 23.20, 113.30).get("carId").getAsLong();
        SecondCarActivity activity = Robolectric.buildActivity(SecondCarActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_car)).getRefreshableView();
        idleTicking(() -> count(list) == 2);
        // Waits three more seconds after the list fills, because the screen asks for its location
        // twice and a second load must not add the cars again.
        idleFor(3000);
        assertEquals("each car once, though the screen asks for its location twice", 2, count(list));
        // Used-car rows show a sale price with two decimals and no per-month suffix.
        assertTrue(text(list, 0).startsWith("挖掘机-三一重工-SY215C挖掘机|售价:280000.00元|"));

        activity.findViewById(R.id.tv_quanbuleixing).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListDisplayActivity.class.getName(), pick.getComponent().getClassName());
        // The type picker is opened with display 14.
        assertEquals(14, pick.getIntExtra("display", 0));
        // A result with item_id 1 and its label narrows the list to that type, leaving one car.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("item_id", "1").putExtra("item_text", "轿车"));
        idleTicking(() -> count(list) == 1);
        assertTrue(text(list, 0).startsWith("轿车-丰田-凯美瑞|售价:88000.00元|"));

        tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(camry), detail.getStringExtra("carId"));
    }
}
