/*
 * Opens the goods list and then the filter sheet, picks a motorcycle brand from the quick grid and
 * a parts brand from the full list, confirms, and checks that only one good is left. The sheet is
 * a PopupWindow held in the private field menuWindow; it is read by reflection once the filter
 * button has created it.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsano.yigongchezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Filter the goods by motorcycle brand (quick pick) and parts brand (full list). */
@RunWith(RobolectricTestRunner.class)
public class ShopFilterTest extends ShopTestBase {

    @Test
    public void motorcycleBrandAndPartsBrandNarrowTheList() throws Exception {
        FittingFilterActivity f = open(FittingFilterActivity.class, null);
        // Seven goods are listed before filtering.
        waitFor(() -> count(f, R.id.listview_no_scroll) == 7);
        click(f, R.id.rl_filter_filter);
        // field() throws checked exceptions, which the lambda cannot, so they are rethrown as
        // AssertionError.
        waitFor(() -> {
            try {
                return field(f, "menuWindow") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        View sheet = ((PopupWindow) field(f, "menuWindow")).getContentView();
        GridView brands = sheet.findViewById(R.id.include_motorcycleBrand).findViewById(R.id.gridView);
        View suzuki = row(brands, 2);
        assertEquals("铃木", text(suzuki, R.id.tv));
        // The click goes to the text view inside the grid cell, not an item click on the grid.
        suzuki.findViewById(R.id.tv).performClick();

        View parts = sheet.findViewById(R.id.include_parts);
        // tv_all opens the full parts brand list, which loads four brands.
        parts.findViewById(R.id.tv_all).performClick();
        ListView all = sheet.findViewById(R.id.listView1);
        waitFor(() -> all.getVisibility() == View.VISIBLE && all.getAdapter().getCount() == 4);
        assertEquals("博世", text(row(all, 0), R.id.tv));
        all.performItemClick(row(all, 0), 0, 0);
        // Choosing from the full list writes the brand name into tv_all.
        assertEquals("博世", text(parts, R.id.tv_all));

        sheet.findViewById(R.id.tv_pop_sure).performClick();
        waitFor(() -> count(f, R.id.listview_no_scroll) == 1);
        assertEquals("博世 空气滤清器",
                text(row((ListView) f.findViewById(R.id.listview_no_scroll), 0), R.id.tv_fitting_name));
        // After confirming, bg is hidden again.
        assertEquals(View.GONE, f.findViewById(R.id.bg).getVisibility());
    }
}
