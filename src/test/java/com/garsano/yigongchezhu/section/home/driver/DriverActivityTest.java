/*
 * Seeds two drivers at different coordinates and checks that the driver list puts the nearer one
 * first, that tapping a row opens the driver detail screen with that driver's id and the
 * isdriverintent flag, and that tapping the search box starts the driver search screen.
 */
package com.garsano.yigongchezhu.section.home.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.car.ResKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drivers near the user, nearest first, opened; the search box leads to the search. */
@RunWith(RobolectricTestRunner.class)
public class DriverActivityTest extends ResKit {
    @Test
    public void browsesNearestFirstAndOpens() {
        driver(server, 1, "刘师傅", 23.30, 113.40);
        // This driver is the nearer one, so it is row 0; the id is kept to check the detail extra.
        long near = driver(server, 2, "王师傅", 23.131, 113.261).get("driverId").getAsLong();
        DriverActivity activity = Robolectric.buildActivity(DriverActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_dirver)).getRefreshableView();
        idleTicking(() -> count(list) == 2);
        // Rows hold the name and gender, then the years of driving, with the spacing of the row
        // text.
        assertTrue(text(list, 0).startsWith("王师傅   男|驾龄  8 年|"));
        assertTrue(text(list, 1).startsWith("刘师傅   男|"));

        tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(near), detail.getStringExtra("driverId"));
        // The list sets isdriverintent to true when it opens a driver.
        assertTrue(detail.getBooleanExtra("isdriverintent", false));

        // The search box starts a separate search screen when tapped instead of searching in
        // place.
        activity.findViewById(R.id.et_title_Search).performClick();
        assertEquals(DriverSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
