/*
 * Checks order confirmation as reached from the cart. setUp seeds good 1 at 2 and good 2 at 1 for
 * the buyer. open() selects all on a real cart screen and builds OrderConfirmActivity from the
 * intent that cart starts. Tests then add an address or coupon on the server, or feed activity
 * results, and check the totals shown, the toasts, and what submitting leaves in the order, coupon
 * and cart tables. The worked totals are 118 for the cart, 108 after a coupon of 10 and 113 after
 * 5 of red packets.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.caifu.CouPonActivity;
import com.garsano.yigongchezhu.section.my.entity.AddressEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Confirming an order (OrderConfirmActivity, as the cart opens it): address, coupon, message, submit. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest extends OrderKit {

    @Before
    public void setUp() {
        // The static selection list is cleared, as in the cart tests, so ids from earlier tests do
        // not carry over.
        Constant.mGoodIdList.clear();
        for (String[] g : new String[][]{{"1", "2"}, {"2", "1"}}) {
            JsonObject row = new JsonObject();
            row.add("accountId", buyer.get("accountId"));
            row.addProperty("goodId", g[0]);
            row.addProperty("goodNum", Integer.parseInt(g[1]));
            server.insert("shopCart", "shoppingCartId", row);
        }
    }

    /** The confirm screen as the cart starts it with every row checked. */
    private OrderConfirmActivity open() {
        // Going through the cart gives the confirm screen the same extras the app builds, rather
        // than hand-made ones.
        RepairListActivity cart = Robolectric.buildActivity(RepairListActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listview_mission);
        idleUntil(() -> count(list) == 2);
        cart.findViewById(R.id.cb_fitting_all).performClick();
        cart.findViewById(R.id.tv_fitting_del).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        return Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void submitsTheOrderWithAddressCouponAndMessage() {
        // Gives the buyer a stored address, which the screen loads by itself.
        address(server, buyer);
        JsonObject coupon = new JsonObject();
        coupon.add("accountId", buyer.get("accountId"));
        coupon.addProperty("couponMoney", 10.0);
        coupon.addProperty("couponMax", 100.0);
        coupon.addProperty("takeDate", "2018-01-01");
        coupon.addProperty("pastData", "2099-12-31");
        coupon.addProperty("status", 0);
        // An unused coupon (status 0) worth 10 for the buyer. After insert it has a couponId,
        // which the result intent below reads back.
        server.insert("coupon", "couponId", coupon);
        OrderConfirmActivity confirm = open();
        idleUntil(() -> text(confirm, R.id.tv_name).equals("收货人：张三"));
        assertEquals("福建省福州市鼓楼区五四路1号", text(confirm, R.id.tv_address));
        // Two of good 1 at 25 plus one of good 2 make 118, so good 2 costs 68.
        assertEquals("¥118.00", text(confirm, R.id.tv_real_money));

        confirm.findViewById(R.id.rl_coupon).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CouPonActivity.class.getName(), pick.getComponent().getClassName());
        // Returning from the coupon list with couponId and 10.0 lowers the total to 108.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("couponId", coupon.get("couponId").getAsString()).putExtra("couponMoney", 10.0));
        assertEquals("¥108.00", text(confirm, R.id.tv_real_money));
        ((EditText) confirm.findViewById(R.id.et_liuyan)).setText("周末送货");
        confirm.findViewById(R.id.tv_good_detail_action).performClick();
        // Submitting finishes the screen and starts payment with the discounted amount.
        idleUntil(confirm::isFinishing);

        assertEquals("提交订单成功", ShadowToast.getTextOfLatestToast());
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(108.0, pay.getDoubleExtra("ordermoney", 0), 0.001);
        // The payment intent's orderNo finds the stored order, which keeps the 108 total and the
        // message.
        JsonObject order = server.find("shopOrder", "orderNo", pay.getStringExtra("orderNo"));
        assertEquals("待付款", order.get("orderStatus").getAsString());
        assertEquals(108.0, order.get("totalAmount").getAsDouble(), 0.001);
        assertEquals("周末送货", order.get("leaveWord").getAsString());
        assertEquals(2, goods(server, order).size());
        // Ordering marks the coupon used and empties the buyer's cart.
        assertEquals(1, coupon.get("status").getAsInt());
        assertTrue(server.findAll("shopCart", "accountId", buyer.get("accountId").getAsLong()).isEmpty());
    }

    @Test
    public void needsAnAddressAndKeepsTheRedPacketWithinTheBalance() {
        // The buyer has 5 in red packets and no address.
        buyer.addProperty("redPackets", 5.0);
        OrderConfirmActivity confirm = open();
        // The no-address notice appears once loading ends, and submit is then refused.
        idleUntil(() -> confirm.findViewById(R.id.tv_noaddress).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.tv_good_detail_action).performClick();
        assertEquals("请先设置地址", ShadowToast.getTextOfLatestToast());

        EditText red = confirm.findViewById(R.id.et_redpacket);
        // Typing 8 against a balance of 5 shows a toast and resets the field to 5.00, which takes
        // 118 down to 113.
        red.setText("8");
        assertEquals("您的红包余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("5.00", red.getText().toString());
        assertEquals("¥113.00", text(confirm, R.id.tv_real_money));
        // The refused submit created no order.
        assertTrue(server.table("shopOrder").isEmpty());
    }

    @Test
    public void pickedAddressWithoutTownShowsNoNull() {
        OrderConfirmActivity confirm = open();
        // An address parsed from JSON with no town field, returned as if picked from the address
        // list.
        AddressEntity.AddressDetail ad = new Gson().fromJson("{\"addressId\":\"9\",\"name\":\"李四\",\"mobile\":\"13900000009\","
                + "\"province\":\"福建省\",\"city\":\"厦门市\",\"country\":\"思明区\",\"address\":\"中山路2号\"}",
                AddressEntity.AddressDetail.class);
        confirm.findViewById(R.id.rl_address).performClick();
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("item", ad));
        // The shown address joins the fields that are present, with no null text for the missing
        // town.
        assertEquals("福建厦门市思明区中山路2号", text(confirm, R.id.tv_address));
        assertEquals("收货人：李四", text(confirm, R.id.tv_name));
    }
}
