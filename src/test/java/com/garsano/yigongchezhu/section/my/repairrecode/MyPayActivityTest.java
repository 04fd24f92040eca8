/*
 * Tests MyPayActivity paying a quoted repair of 220 from an owner whose balance starts at 500,
 * against the stub server. The tests cover four things. A balance payment with the pay password
 * writes a bill. A coupon and red packets lower the amount paid. A wrong password or too little
 * credit changes nothing. WeChat, Alipay and UnionPay only leave unpaid payment rows. A last test
 * pays for parts a technician added to a paid repair, going from the repair detail through
 * ApplyAddPartActivity. The checks read the kept server objects directly.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.caifu.CouPonActivity;
import com.garsano.yigongchezhu.section.home.message.ApplyAddPartActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.MessageRoutes;

/** Paying a quoted repair (as the list's 付款 opens MyPayActivity); paying added parts. */
@RunWith(RobolectricTestRunner.class)
public class MyPayActivityTest extends MyRepairKit {
    private JsonObject me;
    private long id;
    private JsonObject repair;

    @Before
    public void setUp() {
        me = owner(server);
        // The empty string links the quoted repair to no car.
        id = quoted(server, "");
        repair = repair(server, id);
        // Sent WeChat requests are cleared so the WeChat test sees only its own request.
        WXAPIFactory.clearSentRequests();
    }

    private MyPayActivity open() {
        // money is the total of 220, partsMoney is 160 of it, and otherpay 0 marks a repair
        // payment rather than a tip.
        Intent intent = new Intent().putExtra("serviceId", (int) id).putExtra("money", 220.0)
                .putExtra("repairsCode", repair.get("repairsCode").getAsString()).putExtra("partsMoney", 160.0)
                .putExtra("time", repair.get("repairsTime").getAsLong()).putExtra("otherpay", 0);
        // ISLIST is a static field, so it stays set across tests in the process. open sets it
        // before every build.
        Constant.EXTRA.ISLIST = true;
        return Robolectric.buildActivity(MyPayActivity.class, intent).setup().get();
    }

    @Test
    public void paysFromTheBalanceWithThePayPassword() {
        MyPayActivity pay = open();
        pay.findViewById(R.id.btn_sure).performClick();
        // keyPassword enters the pay password; 123456 is accepted here and 654321 is refused
        // below.
        keyPassword("123456");
        idleTicking(pay::isFinishing);

        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(RepairDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals((int) id, next.getIntExtra("serviceId", 0));
        // Status goes from 3 to 4 and the balance from 500 to 280 after 220 is paid. One bill of
        // type 7 records the 220.
        assertEquals(4, repair.get("status").getAsInt());
        assertEquals(220.0, repair.get("totalPrice").getAsDouble(), 0.001);
        assertEquals(280.0, me.get("money").getAsDouble(), 0.001);
        List<JsonObject> bills = server.findAll("bill", "accountId", me.get("accountId"));
        assertEquals(1, bills.size());
        assertEquals(7, bills.get(0).get("type").getAsInt());
        assertEquals(220.0, bills.get(0).get("money").getAsDouble(), 0.001);
    }

    @Test
    public void aCouponAndRedPacketsLowerWhatIsPaid() {
        // The coupon takes 10 off, is capped at 100, is valid until far ahead and starts unused
        // with status 0.
        JsonObject coupon = new JsonObject();
        coupon.add("accountId", me.get("accountId"));
        coupon.addProperty("couponMoney", 10.0);
        coupon.addProperty("couponMax", 100.0);
        coupon.addProperty("takeDate", "2018-01-01");
        coupon.addProperty("pastData", "2999-12-31");
        coupon.addProperty("status", 0);
        server.insert("coupon", "couponId", coupon);
        MyPayActivity pay = open();
        pay.findViewById(R.id.rl_coupon).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivity();
        assertEquals(CouPonActivity.class.getName(), pick.getComponent().getClassName());
        // The coupon choice is fed back as CouPonActivity's result without opening that screen.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("couponId", coupon.get("couponId").getAsString()).putExtra("couponMoney", 10.0));
        ((EditText) pay.findViewById(R.id.et_redpacket)).setText("15");
        // rb_yes asks for an invoice, which shows as isDrawBill 1 afterwards.
        pay.findViewById(R.id.rb_yes).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        keyPassword("123456");
        idleTicking(pay::isFinishing);

        // The total is 220 - 10 coupon - 15 red packets = 195, and the balance goes from 500 to
        // 305. The coupon turns used with status 1, and the red packets drop by 15 to 5.
        assertEquals(195.0, repair.get("totalPrice").getAsDouble(), 0.001);
        assertEquals(1, repair.get("isDrawBill").getAsInt());
        assertEquals(1, coupon.get("status").getAsInt());
        assertEquals(5.0, me.get("redPackets").getAsDouble(), 0.001);
        assertEquals(305.0, me.get("money").getAsDouble(), 0.001);
    }

    @Test
    public void aWrongPasswordAndAShortCreditLineAreRefused() {
        MyPayActivity pay = open();
        pay.findViewById(R.id.btn_sure).performClick();
        keyPassword("654321");
        idleTicking(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A correct password with the credit-line option is refused for too little credit.
        pay.findViewById(R.id.cb_shouxinjine).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        keyPassword("123456");
        idleTicking(() -> "授信额度不足".equals(ShadowToast.getTextOfLatestToast()));

        // Neither refusal closes the screen, changes the status from 3, touches the balance or
        // writes a bill.
        assertFalse(pay.isFinishing());
        assertEquals(3, repair.get("status").getAsInt());
        assertEquals(500.0, me.get("money").getAsDouble(), 0.001);
        assertEquals(0, server.findAll("bill", "accountId", me.get("accountId")).size());
    }

    @Test
    public void weChatAlipayAndUnionPayLeaveTheRepairUnpaid() {
        MyPayActivity pay = open();
        // Each third-party choice sends a request or stores a payment row; none of them pays the
        // repair.
        pay.findViewById(R.id.cb_weixinpay).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        idleTicking(() -> !WXAPIFactory.getSentRequests().isEmpty());
        pay.findViewById(R.id.cb_zhifubao).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        // Alipay's press brings the repairPayment table to two rows, counting the row WeChat's
        // press made.
        idleTicking(() -> server.table("repairPayment").size() == 2);
        pay.findViewById(R.id.cb_yinlian).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        // UnionPay starts its PayActivity, and the test waits until that start is queued.
        idleTicking(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent union = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), union.getComponent().getClassName());
        // A canceled UnionPay result gives the 支付取消 toast.
        shadowOf(pay).receiveResult(union, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));

        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(3, repair.get("status").getAsInt());
        assertEquals(500.0, me.get("money").getAsDouble(), 0.001);
        // Every payment row stays unpaid at the full 220.
        for (JsonObject p : server.table("repairPayment")) {
            assertEquals("unpaid", p.get("status").getAsString());
            assertEquals(220.0, p.get("payMoney").getAsDouble(), 0.001);
        }
    }

    @Test
    public void paysTheTechniciansAddedPartsFromTheDetail() {
        // Status 4 is what a balance payment sets, so the repair counts as paid before parts are
        // added.
        JsonObject paid = new JsonObject();
        paid.addProperty("status", 4);
        server.update(repair, paid);
        JsonArray parts = new JsonArray();
        JsonObject oil = new JsonObject();
        oil.addProperty("goodId", "3");
        oil.addProperty("goodName", "机油滤清器");
        oil.addProperty("price", 45.0);
        oil.addProperty("rCount", 2);
        // The picture list starts with a comma, as stored part pictures do here.
        oil.addProperty("goodMainPics", ",upload/filter.png");
        parts.add(oil);
        JsonObject order = MessageRoutes.addParts(server, id, parts);
        RepairDetailActivity detail = Robolectric.buildActivity(RepairDetailActivity.class,
                new Intent().putExtra("serviceId", (int) id)).setup().get();
        idleTicking(() -> detail.findViewById(R.id.tv_detail_pay).isShown());
        detail.findViewById(R.id.tv_detail_pay).performClick();
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyAddPartActivity.class.getName(), apply.getComponent().getClassName());
        // The detail passes the order's part ids to ApplyAddPartActivity as item_idpart.
        assertEquals(order.get("partIds").getAsString(), apply.getStringExtra("item_idpart"));

        ApplyAddPartActivity add = Robolectric.buildActivity(ApplyAddPartActivity.class, apply).setup().get();
        // The test waits for three things: nothing started yet, the agree button showing and the
        // one part row loaded. Only then does it agree.
        idleTicking(() -> shadowOf(add).peekNextStartedActivity() == null && add.findViewById(R.id.btn_agree).isShown()
                && count(add.findViewById(R.id.lv_reduceparts)) == 1);
        add.findViewById(R.id.btn_agree).performClick();
        MyPayActivity pay = Robolectric.buildActivity(MyPayActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.btn_sure).performClick();
        keyPassword("123456");
        idleTicking(pay::isFinishing);

        // Two filters at 45 cost 90. The balance goes from 500 to 410 and allPrice from 220 to
        // 310, and one bill of type 12 holds 90. The order moves to 待发货 while isPayStatus reads 0.
        assertEquals("待发货", order.get("orderStatus").getAsString());
        assertEquals(0, repair.get("isPayStatus").getAsInt());
        assertEquals(410.0, me.get("money").getAsDouble(), 0.001);
        assertEquals(310.0, repair.get("allPrice").getAsDouble(), 0.001);
        JsonObject bill = server.findAll("bill", "accountId", me.get("accountId")).get(0);
        assertEquals(12, bill.get("type").getAsInt());
        assertEquals(90.0, bill.get("money").getAsDouble(), 0.001);
    }
}
