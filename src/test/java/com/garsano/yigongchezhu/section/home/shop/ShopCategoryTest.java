/*
 * Browses ShopClassifyActivity from a top category down to one of its items, then checks that the
 * goods screen it opens lists only that item's goods. Rows are chosen by clicking their name view,
 * and the intent this starts is passed unchanged to FittingFilterActivity.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse the categories level 2, 3, 4 and list a level-4 category's goods. */
@RunWith(RobolectricTestRunner.class)
public class ShopCategoryTest extends ShopTestBase {

    @Test
    public void aLevelFourCategoryListsItsGoods() {
        ShopClassifyActivity c = open(ShopClassifyActivity.class, null);
        waitFor(() -> count(c, R.id.lv_left) == 3);
        // Before any tap, the right side already holds the first category's two groups.
        assertEquals(2, count(c, R.id.lv_right));
        ListView left = c.findViewById(R.id.lv_left);
        View brakes = row(left, 1);
        assertEquals("制动系统", text(brakes, R.id.tv_leftname));
        // The click goes to the name view itself, not an item click on the list.
        brakes.findViewById(R.id.tv_leftname).performClick();
        // Choosing the second category replaces the right side with its single group.
        waitFor(() -> count(c, R.id.lv_right) == 1);

        View group = row((ListView) c.findViewById(R.id.lv_right), 0);
        assertEquals("刹车总成", text(group, R.id.tv_rightname));
        GridView items = group.findViewById(R.id.gv_right);
        View pads = row(items, 0);
        assertEquals("刹车片", text(pads, R.id.tv_leftname));
        pads.findViewById(R.id.tv_leftname).performClick();

        Intent sent = next(c);
        // The chosen item is sent as systemId "2011", and the filter screen lists one good for it.
        assertEquals("2011", sent.getStringExtra("systemId"));
        FittingFilterActivity f = open(FittingFilterActivity.class, sent);
        waitFor(() -> count(f, R.id.listview_no_scroll) == 1);
        assertEquals("布雷博 前刹车片",
                text(row((ListView) f.findViewById(R.id.listview_no_scroll), 0), R.id.tv_fitting_name));
    }
}
