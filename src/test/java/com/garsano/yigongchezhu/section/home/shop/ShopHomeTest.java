/*
 * Seeds a cart row, opens IndexShopActivity, checks the first good's row and the cart badge, then
 * taps the row's plus and checks the cart. tv_fitting_total counts cart rows: the seeded row with
 * two units of good 3 shows 1, and adding good 1 makes it 2.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop home: goods on sale, cart count; the "+" of a row puts one into the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest extends ShopTestBase {

    @Test
    public void homeListsTheGoodsAndItsPlusAddsOneToTheCart() {
        JsonObject row = new JsonObject();
        row.add("accountId", me.get("accountId"));
        row.addProperty("goodId", "3");
        row.addProperty("goodNum", 2);
        // insert keys the new row by shoppingCartId.
        server.insert("shopCart", "shoppingCartId", row);

        IndexShopActivity a = open(IndexShopActivity.class, null);
        // Seven goods on sale means the list has loaded.
        waitFor(() -> count(a, R.id.listview_no_scroll) == 7);
        assertEquals("1", text(a, R.id.tv_fitting_total));
        android.view.View first = row((ListView) a.findViewById(R.id.listview_no_scroll), 0);
        assertEquals("NGK 火花塞 CR7HSA", text(first, R.id.tv_fitting_name));
        assertEquals("¥25.00", text(first, R.id.tv_fitting_price));
        assertEquals("规格：CR7HSA", text(first, R.id.tv_fitting_spec));

        first.findViewById(R.id.iv_fitting_add).performClick();
        waitFor(() -> "2".equals(text(a, R.id.tv_fitting_total)));
        assertEquals("已成功加入购物车", toast());
        // The plus adds exactly one unit of good 1.
        assertEquals(1, cartNum("1"));
    }
}
