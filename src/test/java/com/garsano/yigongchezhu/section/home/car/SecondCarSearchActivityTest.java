/*
 * Searches used cars by keyword and checks that only the matching car of the two seeded is listed,
 * in the search row format, and that opening it passes the car's id to the used-car detail screen.
 */
package com.garsano.yigongchezhu.section.home.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Used cars searched by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SecondCarSearchActivityTest extends ResKit {
    @Test
    public void searchesByKeywordAndOpensTheCar() {
        usedCar(server, 1, 4, 6, 601, 280000, 23.131, 113.261);
        long camry = usedCar(server, 2, 1, 5, 501, 88000, 23.20, 113.30).get("carId").getAsLong();
        SecondCarSearchActivity activity = Robolectric.buildActivity(SecondCarSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("凯美瑞");
        activity.findViewById(R.id.title_right_tv).performClick();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_knowledge)).getRefreshableView();
        idleTicking(() -> count(list) == 1);
        // Search rows show the price with one decimal and a per-month suffix, unlike the two
        // decimals in the main used-car list.
        assertTrue(text(list, 0).startsWith("轿车-丰田-凯美瑞|售价88000.0元/月|"));

        click(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a string extra, so the long is converted before comparing.
        assertEquals(String.valueOf(camry), detail.getStringExtra("carId"));
    }
}
