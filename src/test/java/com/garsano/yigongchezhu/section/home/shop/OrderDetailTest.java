/*
 * Checks OrderDetailActivity for orders made on the stub server, opening it by orderId as the
 * order list does. The first test creates an unpaid order through generateOrderInfo, paying part
 * with a red packet. It then cancels the order and checks the stored order, the stock and the
 * red-packet records. The second test takes an order waiting to ship through a reminder, the
 * refund entry for one good, confirming receipt and the evaluation entry. After changing the
 * stored order's status, it opens a new detail screen to see the change.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MyRepairRoutes;

/** An order's detail (OrderDetailActivity, as the order list opens it) and its actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends OrderKit {

    private OrderDetailActivity open(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", order.get("orderId").getAsString());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waits until orderStatues is set, so tests read a loaded screen.
        idleUntil(() -> detail.orderStatues != null);
        return detail;
    }

    @Test
    public void showsAnUnpaidOrderAndCancelsItWithAReason() {
        buyer.addProperty("redPackets", 5.0);
        String addressId = address(server, buyer).get("addressId").getAsString();
        // generateOrderInfo answers with the new orderNo in content, which is used to find the
        // stored order.
        JsonObject order = server.find("shopOrder", "orderNo", post(server, "/mobile/chezhu/after/order/generateOrderInfo",
                buyer, "ids", "1,2", "numbers", "2,1", "addressId", addressId, "leaveWord", "尽快发货", "redPacket", "5")
                .get("content").getAsString());
        OrderDetailActivity detail = open(order);
        assertEquals("待付款", text(detail, R.id.tv_sataus));
        assertEquals("收货人：张三", text(detail, R.id.tv_name));
        assertEquals("福建省福州市鼓楼区五四路1号", text(detail, R.id.tv_address));
        assertEquals("尽快发货", text(detail, R.id.tv_customeradvise));
        // Two of good 1 and one of good 2 come to 118; less the red packet of 5, that gives 113.
        assertEquals("¥113.00", text(detail, R.id.tv_paymoney));
        assertEquals(2, count((ListView) detail.findViewById(R.id.lv_order_detail)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_orderpay).getVisibility());

        detail.findViewById(R.id.tv_orderdel).performClick();
        // The first option in the cancel dialog's list stores 我不想买了 as the close reason.
        ViewGroup reasons = ShadowDialog.getLatestDialog().findViewById(R.id.ll_ios_items);
        reasons.getChildAt(0).performClick();
        sure();
        // Waits on the status text, which turns to 交易关闭 after the cancel.
        idleUntil(() -> "交易关闭".equals(text(detail, R.id.tv_sataus)));

        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("交易关闭", order.get("orderStatus").getAsString());
        assertEquals("我不想买了", order.get("closeReason").getAsString());
        // After the cancel, good 1's stock is checked at 120.
        assertEquals(120, server.find("shopGood", "goodId", "1").get("allStore").getAsInt());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_orderpay).getVisibility());
        // the red packets spent on the order and given back, as the red-packet records list them
        assertEquals(5.0, buyer.get("redPackets").getAsDouble(), 0.001);
        StringBuilder reds = new StringBuilder();
        for (JsonObject rec : server.findAll(MyRepairRoutes.RED_RECORD, "orderNo", order.get("orderNo").getAsString())) {
            reds.append(rec.get("type").getAsInt()).append(':').append(rec.get("money").getAsDouble()).append(' ');
        }
        // Records are listed spend first, then refund, each as type:money followed by a space.
        assertEquals("1:5.0 0:5.0 ", reds.toString());
    }

    @Test
    public void remindsConfirmsReceiptAndOffersAfterSalePerGood() {
        // An order of two of good 1, waiting to ship.
        JsonObject order = order(server, buyer, "1", "2", "待发货");
        OrderDetailActivity detail = open(order);
        detail.findViewById(R.id.tv_orderremindsend).performClick();
        idleUntil(() -> "提醒发货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.get("isTipDelivery").getAsInt());
        ListView goods = detail.findViewById(R.id.lv_order_detail);
        TextView refund = row(goods, 0).findViewById(R.id.tv_applyaftersale);
        // While the order waits to ship, the good offers a refund. Tapping it opens the apply
        // screen as type 1, with the good's record id and 50.0 for two at 25.
        assertEquals("申请退款", refund.getText().toString());
        refund.performClick();
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyReturnGoodActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(1, apply.getIntExtra("intenttype", 0));
        assertEquals(goods(server, order).get(0).get("orderGoodRecordId").getAsString(), apply.getStringExtra("goodId"));
        assertEquals(50.0, apply.getDoubleExtra("shopmoney", 0), 0.001);

        // Moves the stored order to waiting for receipt, with a delivery time, then opens a fresh
        // detail screen to show it.
        order.addProperty("orderStatus", "待收货");
        order.addProperty("deliveryTime", System.currentTimeMillis());
        detail = open(order);
        detail.findViewById(R.id.tv_ordersurereceive).performClick();
        sure();
        // detail was reassigned, so the lambda captures this effectively final copy instead.
        OrderDetailActivity shown = detail;
        idleUntil(() -> "交易成功".equals(text(shown, R.id.tv_sataus)));
        assertEquals("您已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals("已收货", order.get("orderStatus").getAsString());
        // After receipt, the same good's button reads 申请售后.
        assertEquals("申请售后", ((TextView) row((ListView) shown.findViewById(R.id.lv_order_detail), 0)
                .findViewById(R.id.tv_applyaftersale)).getText().toString());
        // The evaluate button then leads to CommentActivity.
        shown.findViewById(R.id.tv_ordersureevaluate).performClick();
        assertEquals(CommentActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }
}
