/*
 * Searches rental cars by keyword and checks that an empty keyword is refused with a toast, that a
 * matching keyword lists only the matching car, and that the keyword is saved in the search
 * history in shared preferences. Opening the result passes the car's id to the detail screen.
 */
package com.garsano.yigongchezhu.section.home.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rental cars searched by keyword, with the keyword kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class CarSearchActivityTest extends ResKit {
    @Test
    public void searchesByKeywordAndOpensTheCar() {
        long bmw = rentalCar(server, 1, 2, 202, 2600, 23.14, 113.27, 0).get("carId").getAsLong();
        rentalCar(server, 2, 4, 401, 1200, 23.131, 113.261, 0);
        CarSearchActivity activity = Robolectric.buildActivity(CarSearchActivity.class).setup().get();
        // No keyword has been typed, so a toast refuses the search.
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_search)).setText("宝马");
        activity.findViewById(R.id.title_right_tv).performClick();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_knowledge)).getRefreshableView();
        idleTicking(() -> count(list) == 1);
        // Search rows show the rent with one decimal, 2600.0, unlike the two decimals in the main
        // list.
        assertTrue(text(list, 0).startsWith("轿车-宝马-X3|参考租金2600.0元/月|"));
        // The history is stored under historycar as the keyword followed by a comma.
        assertEquals("宝马,", SharedPreferencesUtil.getString("historycar", ""));

        click(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a string extra, so the long is converted before comparing.
        assertEquals(String.valueOf(bmw), detail.getStringExtra("carId"));
    }
}
