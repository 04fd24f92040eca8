/*
 * Pays one seeded unpaid order through OrderPayActivity by balance, by credit and by WeChat, and
 * checks the money, bills and order status the fake server keeps. open() starts the screen the way
 * the confirm screen would and waits for its first load. payWith() then picks a way to pay, taps
 * pay and keys a password on the popup pad. The buyer starts with a balance of 500, and the order
 * is charged the 118.0 passed in the intent.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Paying a shop order (OrderPayActivity, as the confirm screen opens it). */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends OrderKit {
    /**
     * The server's own record, so status changes made by the screen show up here.
     */
    private JsonObject order;

    @Before
    public void setUp() {
        order = order(server, buyer, "1,2", "2,1", "待付款");
        // Empties the recorded requests, so the WeChat test reads only a request sent during this
        // test.
        WXAPIFactory.clearSentRequests();
    }

    private OrderPayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("orderNo", order.get("orderNo").getAsString()).putExtra("ordermoney", 118.0)
                .putExtra("iscommitintent", true);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        // Waits until orderid is set, so the pay steps run only after the screen has loaded the
        // order.
        idleUntil(() -> pay.orderid != null);
        return pay;
    }

    /** Chooses a way to pay, taps the pay button and keys the six digits on the password pad. */
    private void payWith(OrderPayActivity pay, int way, String pwd) {
        // way is the id of the checkbox for the way to pay. The pay button is tapped again on
        // every call, so each attempt opens a fresh pad, which getLatestPopupWindow picks up.
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] keys = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};
        // Digits only: c - '0' picks the key, so '7' gives index 7 and tv_7; any other character
        // falls outside the array and throws.
        for (char c : pwd.toCharArray()) {
            View key = pad.getContentView().findViewById(keys[c - '0']);
            key.performClick();
        }
    }

    @Test
    public void paysFromTheBalanceWithThePayPassword() {
        OrderPayActivity pay = open();
        payWith(pay, R.id.cb_yue, "123456");
        idleUntil(pay::isFinishing);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("待发货", order.get("orderStatus").getAsString());
        // A balance of 500 minus 118 leaves 382.
        assertEquals(382.0, buyer.get("money").getAsDouble(), 0.001);
        List<JsonObject> bills = server.findAll("bill", "accountId", buyer.get("accountId").getAsLong());
        assertEquals(1, bills.size());
        // Exactly one bill is written: type 10, for the full 118 and this order number.
        assertEquals(10, bills.get(0).get("type").getAsInt());
        assertEquals(118.0, bills.get(0).get("money").getAsDouble(), 0.001);
        assertEquals(order.get("orderNo").getAsString(), bills.get(0).get("orderNo").getAsString());
    }

    @Test
    public void weChatPayIsHandedToWeChatAndTheOrderStaysUnpaid() {
        OrderPayActivity pay = open();
        // No way to pay is chosen before the tap, so this uses the default selection, which hands
        // the payment to WeChat.
        pay.findViewById(R.id.btn_sure).performClick();
        idleUntil(() -> !WXAPIFactory.getSentRequests().isEmpty());

        PayReq req = (PayReq) WXAPIFactory.getSentRequests().get(0);
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", req.packageValue);
        assertFalse(pay.isFinishing());
        assertEquals("待付款", order.get("orderStatus").getAsString());
        // Handing off charges nothing yet: the balance stays at 500 and the payment record stays
        // unpaid.
        assertEquals(500.0, buyer.get("money").getAsDouble(), 0.001);
        assertEquals("unpaid", server.find("shopPayment", "orderNo", order.get("orderNo").getAsString()).get("status").getAsString());
    }

    @Test
    public void wrongPasswordAndShortBalanceAreRefusedAndCreditPays() {
        OrderPayActivity pay = open();
        payWith(pay, R.id.cb_yue, "654321");
        idleUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Edits the live record so the next attempt sees a balance of 100, less than the 118 due.
        buyer.addProperty("money", 100.0);
        payWith(pay, R.id.cb_yue, "123456");
        idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待付款", order.get("orderStatus").getAsString());
        // The refused attempts leave both the order and the balance untouched.
        assertEquals(100.0, buyer.get("money").getAsDouble(), 0.001);

        // Credit is stored as text with two decimals; 200.00 minus 118 leaves 82.00 in the same
        // form.
        buyer.addProperty("usableLineOfCredit", "200.00");
        payWith(pay, R.id.cb_shouxinjine, "123456");
        idleUntil(pay::isFinishing);
        assertEquals("待发货", order.get("orderStatus").getAsString());
        assertEquals("82.00", buyer.get("usableLineOfCredit").getAsString());
    }
}
