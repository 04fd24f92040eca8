/*
 * Seeds two drivers on the fake server, types a one-character query into the search box and
 * presses the title-bar button, then waits for the pull-to-refresh list to settle on a single row.
 * It checks that row's text, checks that the query is saved to the driver search history with a
 * trailing comma, and checks that tapping the row starts the detail screen with the matching
 * driver's id.
 */
package com.garsano.yigongchezhu.section.home.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.car.ResKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drivers searched by name. */
@RunWith(RobolectricTestRunner.class)
public class DriverSearchActivityTest extends ResKit {
    @Test
    public void searchesByNameAndOpens() {
        // Only this driver's name contains the query, so its id is kept to compare against the
        // extra sent on click; the second driver is there to show that the results are filtered.
        long liu = driver(server, 1, "刘师傅", 23.30, 113.40).get("driverId").getAsLong();
        driver(server, 2, "王师傅", 23.131, 113.261);
        DriverSearchActivity activity = Robolectric.buildActivity(DriverSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("刘");
        activity.findViewById(R.id.title_right_tv).performClick();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_knowledge)).getRefreshableView();
        // The result arrives asynchronously, so the test polls a condition instead of waiting a
        // fixed time; the row-text assert below would fail against a list that is still empty.
        idleTicking(() -> count(list) == 1);
        assertTrue(text(list, 0).startsWith("刘师傅    男|驾龄  8 年|"));
        assertEquals("刘,", SharedPreferencesUtil.getString("historydriver", ""));

        click(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The server record holds the id as a long, but the detail screen receives it as a String
        // extra, hence String.valueOf.
        assertEquals(String.valueOf(liu), detail.getStringExtra("driverId"));
    }
}
