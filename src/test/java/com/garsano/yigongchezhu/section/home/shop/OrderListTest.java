/*
 * Drives the order list screen against the fake server. setUp seeds five orders for the buyer,
 * opens OrderActivity and waits until all five rows are bound; each test then finds a row by its
 * order number and taps one action button. The JsonObject fields are the server's own records, so
 * whatever the screen changes through its requests can be read back from them directly. Started
 * screens are checked through Robolectric's record of started intents, and each read takes the
 * next one.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders (OrderActivity / OrderAdapter) and the actions each state offers. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends OrderKit {
    /**
     * Live server records, one per order state; evaluated has the same status as received but also
     * carries isAppraise.
     */
    private JsonObject unpaid;
    private JsonObject paid;
    private JsonObject shipped;
    private JsonObject received;
    private JsonObject evaluated;
    private OrderActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        unpaid = order(server, buyer, "1", "1", "待付款");
        paid = order(server, buyer, "2", "1", "待发货");
        shipped = order(server, buyer, "3", "1", "待收货");
        received = order(server, buyer, "4", "1", "已收货");
        evaluated = order(server, buyer, "1", "2", "已收货");
        // Set on the stored record before the screen loads, so the list already sees this order as
        // evaluated.
        evaluated.addProperty("isAppraise", 1);
        screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
        list = ((PullToRefreshListView) screen.findViewById(R.id.listview_order)).getRefreshableView();
        // Five orders were seeded, so five rows means the first load has finished; looking rows up
        // before this would find none.
        idleUntil(() -> count(list) == 5);
    }

    /** The row of an order (newest first) and the word it shows. */
    private View row(JsonObject order) {
        // Matches on the end of tv_record_code because the row shows the order number after other
        // text; if nothing matches, the test fails with "no row" rather than getting null back.
        for (int i = 0; i < count(list); i++) {
            View row = OrderKit.row(list, i);
            if (((TextView) row.findViewById(R.id.tv_record_code)).getText().toString().endsWith(order.get("orderNo").getAsString())) {
                return row;
            }
        }
        throw new AssertionError("no row");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next screen
     * started; if none was started, this throws a NullPointerException.
     */
    private String next() {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachStateOffersItsActions() {
        // The stored status 已收货 is shown as 交易成功, not copied as it is.
        assertEquals("交易成功", ((TextView) row(received).findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals(View.VISIBLE, row(evaluated).findViewById(R.id.tv_orderisevaluate).getVisibility());
        assertEquals(View.GONE, row(evaluated).findViewById(R.id.tv_ordersureevaluate).getVisibility());

        row(unpaid).findViewById(R.id.tv_orderpay).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid.get("orderNo").getAsString(), pay.getStringExtra("orderNo"));
        // 25.0 is the unpaid order's money, passed on as a double extra; 0 is only the default for
        // a missing extra.
        assertEquals(25.0, pay.getDoubleExtra("ordermoney", 0), 0.001);

        row(paid).findViewById(R.id.tv_orderremindsend).performClick();
        idleUntil(() -> "已提醒卖家尽快发货".equals(ShadowToast.getTextOfLatestToast()));
        // The remind request marks the server record, not only the toast.
        assertEquals(1, paid.get("isTipDelivery").getAsInt());

        row(shipped).findViewById(R.id.tv_ordersurereceive).performClick();
        // The toast and the status change follow only once sure() has run after the tap.
        sure();
        idleUntil(() -> "您已确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收货", shipped.get("orderStatus").getAsString());
        // Confirming receipt also opens the order detail; reading it here means the next check
        // reads its own intent.
        assertEquals(OrderDetailActivity.class.getName(), next());

        row(received).findViewById(R.id.tv_ordersureevaluate).performClick();
        assertEquals(CommentActivity.class.getName(), next());
        // An order that is already evaluated opens CommentActivity1 instead of CommentActivity.
        row(evaluated).findViewById(R.id.tv_orderisevaluate).performClick();
        assertEquals(CommentActivity1.class.getName(), next());

        row(unpaid).findViewById(R.id.tv_orderdel).performClick();
        // row(unpaid) is looked up afresh on each poll, so the row is still found after the list
        // rebinds.
        idleUntil(() -> "交易关闭".equals(((TextView) row(unpaid).findViewById(R.id.tv_order_status)).getText().toString()));
        assertEquals("交易关闭", unpaid.get("orderStatus").getAsString());
    }

    @Test
    public void closingIsForUnpaidOrdersOnly() {
        // Closing a paid order is refused with a toast, and its stored status stays as it was.
        row(paid).findViewById(R.id.tv_orderdel).performClick();
        idleUntil(() -> "只有待付款的订单可以取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待发货", paid.get("orderStatus").getAsString());
    }
}
