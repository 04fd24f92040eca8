/*
 * Exercises RepairListActivity as the shopping cart against the test server and buyer from its
 * base class. setUp clears the static Constant.mGoodIdList and puts two rows in the buyer's cart:
 * good 1 with quantity 1 and good 2 with quantity 2. The tests change quantities, delete a row,
 * select all and check out to OrderConfirmActivity. They also check the stepper's limits and the
 * FROMTOREPAIR mode, which hands the items back as the activity result instead of starting
 * checkout.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.entity.ShoppingCartListEntity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The cart (RepairListActivity): quantities, delete, select, check out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends OrderKit {

    @Before
    public void setUp() {
        // The list is static, so it is cleared here to keep earlier tests from leaving anything in
        // it.
        Constant.mGoodIdList.clear();
        put("1", 1);
        put("2", 2);
    }

    private void put(String goodId, int num) {
        JsonObject row = new JsonObject();
        row.add("accountId", buyer.get("accountId"));
        row.addProperty("goodId", goodId);
        row.addProperty("goodNum", num);
        // Each row is stored in the "shopCart" table under a new shoppingCartId and belongs to the
        // buyer through accountId.
        server.insert("shopCart", "shoppingCartId", row);
    }

    private RepairListActivity open() {
        final RepairListActivity cart = Robolectric.buildActivity(RepairListActivity.class).setup().get();
        final ListView list = cart.findViewById(R.id.listview_mission);
        // Every test starts only after both cart rows are shown.
        idleUntil(() -> count(list) == 2);
        return cart;
    }

    @Test
    public void changesQuantityDeletesSelectsAndChecksOut() {
        RepairListActivity cart = open();
        ListView list = cart.findViewById(R.id.listview_mission);
        View first = row(list, 0);
        assertEquals("NGK 火花塞 CR7HSA", ((TextView) first.findViewById(R.id.tv_item_name)).getText().toString());

        // Plus on good 1 raises its quantity from 1 to 2, and the test waits for the success toast
        // before reading the new quantity from the server.
        first.findViewById(R.id.iv_num_plus).performClick();
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.find("shopCart", "goodId", "1").get("goodNum").getAsInt());

        // Deleting good 2 must remove it both from the list and from the server.
        row(list, 1).findViewById(R.id.delete).performClick();
        idleUntil(() -> count(list) == 1);
        assertEquals(1, server.findAll("shopCart", "accountId", buyer.get("accountId").getAsLong()).size());

        cart.findViewById(R.id.cb_fitting_all).performClick();
        // Only good 1 is left, with quantity 2, so ¥50.00 means a unit price of 25.00 in the
        // server data.
        assertEquals("¥50.00", ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString());
        cart.findViewById(R.id.tv_fitting_del).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The checkout intent carries the selected rows as "item_list" and the total as
        // "item_allmoney".
        ArrayList<ShoppingCartListEntity.CartDetail> items =
                (ArrayList<ShoppingCartListEntity.CartDetail>) next.getSerializableExtra("item_list");
        assertEquals("1", items.get(0).goodId);
        assertEquals(2, items.get(0).goodNum);
        assertEquals(50.0, next.getDoubleExtra("item_allmoney", 0), 0.001);
    }

    @Test
    public void stepperStopsAtStockAndAtOneAndSubmitNeedsASelection() {
        // Good 2's stock is set to its cart quantity of 2, so plus must be refused.
        server.find("shopGood", "goodId", "2").addProperty("allStore", 2);
        RepairListActivity cart = open();
        ListView list = cart.findViewById(R.id.listview_mission);
        row(list, 1).findViewById(R.id.iv_num_plus).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        View first = row(list, 0);
        first.findViewById(R.id.iv_num_minus).performClick();
        assertEquals("数量不能再减少了", ShadowToast.getTextOfLatestToast());
        // Minus at quantity 1 is refused, and the field keeps "1".
        assertEquals("1", ((EditText) first.findViewById(R.id.et_num_num)).getText().toString());

        cart.findViewById(R.id.tv_fitting_del).performClick();
        assertEquals("请先选择至少一件商品", ShadowToast.getTextOfLatestToast());
        // With nothing selected, submitting only shows a toast and starts no activity.
        assertFalse(shadowOf(cart).getNextStartedActivity() != null);
    }

    @Test
    public void pickingItemsForARepairHandsThemBackAndCloses() {
        // FROMTOREPAIR is static, so it is reset in finally to keep the other tests in checkout
        // mode even if this one fails.
        Constant.FROMTOREPAIR = true;
        try {
            RepairListActivity cart = open();
            cart.findViewById(R.id.cb_fitting_all).performClick();
            cart.findViewById(R.id.tv_fitting_del).performClick();
            // In this mode the activity finishes with both selected rows as its result instead of
            // starting OrderConfirmActivity.
            assertTrue(cart.isFinishing());
            ArrayList<ShoppingCartListEntity.CartDetail> items = (ArrayList<ShoppingCartListEntity.CartDetail>)
                    shadowOf(cart).getResultIntent().getSerializableExtra("item_list");
            assertEquals(2, items.size());
        } finally {
            Constant.FROMTOREPAIR = false;
        }
    }
}
