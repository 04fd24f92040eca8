/*
 * Drives the recharge and withdraw screens under Robolectric against the stub server inherited
 * from TestServer, and checks both what the screens show and what the server's tables hold
 * afterwards. Each test starts from one signed-in account with a balance of 500.0, so an assertion
 * that the balance is still 500.0 proves a flow left the money untouched. The recharge tests
 * follow a request until it is handed to the WeChat, Alipay or UnionPay channel. The withdraw
 * tests type an amount, tap a password on the popup keypad, and then read the bill and message
 * rows the server wrote.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import static com.garsano.yigongchezhu.section.home.message.MsgKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.home.message.MsgKit;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Recharge (RechargeActivity: WeChat, Alipay, UnionPay); withdraw to a bank card (WithdrawActivity → WithdrawSuccessActivity). */
@RunWith(RobolectricTestRunner.class)
public class MoneyMovesTest extends TestServer {
    /**
     * The account record the tests sign in with; the withdraw test expects its money property to
     * drop to 400.0, so the tests treat this object as the row the server changes.
     */
    private JsonObject me;

    @Before
    public void setUp() {
        // The balance is set before signIn, so the screens see 500.0 from the start.
        me = MsgKit.user(server, "13900000001");
        me.addProperty("money", 500.0);
        signIn(me);
    }

    @After
    public void tearDown() {
        MsgKit.quiet();
    }

    /**
     * Sets the text and clicks in one step; the click runs synchronously, so a validation toast
     * can be read as soon as this returns, which the amount-rule checks rely on.
     */
    private static void type(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(button).performClick();
    }

    @Test
    public void weChatRechargeIsHandedToWeChatAndTheBalanceStays() {
        // Counts the requests already sent, so the wait and the get below pick out only the
        // request this test causes.
        int sent = WXAPIFactory.getSentRequests().size();
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        type(r, R.id.et_recharge, "100", R.id.btn_commit);
        idleUntil(() -> WXAPIFactory.getSentRequests().size() > sent);
        PayReq req = (PayReq) WXAPIFactory.getSentRequests().get(sent);
        assertTrue(req.prepayId.startsWith("wxCZ"));
        // The recharge row records payType 3 for the default channel, here WeChat; it stays unpaid
        // and the balance is unchanged because nothing answers for WeChat.
        JsonObject prepay = server.find("recharge", "accountId", id(me));
        assertEquals(3, prepay.get("payType").getAsInt());
        assertEquals("unpaid", prepay.get("status").getAsString());
        assertEquals(500.0, me.get("money").getAsDouble(), 0.001);
        assertFalse(r.isFinishing());
    }

    @Test
    public void alipayRechargeIsSignedForAlipayAndItsUnpaidAnswerShowsAsFailed() {
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Switches the channel from the default to Alipay, which the row records as payType 1.
        r.findViewById(R.id.cb_alipay).performClick();
        type(r, R.id.et_recharge, "80", R.id.btn_commit);
        // The stub answers the signed Alipay request as unpaid, and the screen reports that as the
        // failure toast.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.find("recharge", "accountId", id(me)).get("payType").getAsInt());
        assertEquals(500.0, me.get("money").getAsDouble(), 0.001);
    }

    @Test
    public void unionPayCancelledAndAmountRules() {
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Empty and zero amounts are refused with toasts before any request is made, so only the
        // later UnionPay attempt writes a recharge row for find to return.
        type(r, R.id.et_recharge, "", R.id.btn_commit);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_recharge, "0", R.id.btn_commit);
        assertEquals("请输入大于0的金额", ShadowToast.getTextOfLatestToast());

        r.findViewById(R.id.cb_yinlian).performClick();
        type(r, R.id.et_recharge, "50", R.id.btn_commit);
        // UnionPay is started with startActivityForResult, so the wait polls for that intent
        // instead of a sent SDK request.
        idleUntil(() -> shadowOf(r).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(r).getNextStartedActivityForResult().intent;
        // Builds the plugin from the exact intent the screen sent, then hands its result code and
        // intent back with receiveResult, as the system would on return; the screen reads that
        // result as a cancel.
        Activity plugin = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        shadowOf(r).receiveResult(started, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.find("recharge", "accountId", id(me)).get("payType").getAsInt());
        assertEquals(500.0, me.get("money").getAsDouble(), 0.001);
    }

    private WithdrawActivity withdraw() {
        // Inserts a bank card for the account, then opens the withdraw screen with the extras the
        // wealth screen sends, with 500.0 as the amount that can be withdrawn.
        JsonObject card = WealthTest.card(server, me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class)
                .putExtra("bankId", card.get("bankCardId").getAsString()).putExtra("cardId", "6222020200001234")
                .putExtra("money", 500.0).putExtra("cardName", "工商银行");
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }

    /**
     * Taps one keypad key per character on the most recent popup; c - '0' turns a digit into its
     * key index, so '3' gives 3 and picks tv_3. Only digits map to a key.
     */
    private static void password(String pwd) {
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] keys = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};
        for (char c : pwd.toCharArray()) {
            pad.getContentView().findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void withdrawsWithThePayPassword() {
        WithdrawActivity w = withdraw();
        // The label keeps only the last four digits of the cardId extra: 6222020200001234 gives
        // 1234.
        assertEquals("工商银行(尾号1234)", text(w, R.id.tv_card_num));
        type(w, R.id.et_withdraw_money, "100", R.id.btn_withdraw_next);
        // No confirm tap follows, so entering the digits is enough to submit the request; this
        // password is the one the test expects the account to accept.
        password("123456");
        idleUntil(w::isFinishing);
        Intent done = MsgKit.next(w, WithdrawSuccessActivity.class);
        // 500.0 minus 100 leaves 400.0; the server also writes one bill of type 1 for 100.0 and a
        // message of type 3.
        assertEquals(400.0, me.get("money").getAsDouble(), 0.001);
        List<JsonObject> bills = server.findAll("bill", "accountId", id(me));
        assertEquals(1, bills.get(0).get("type").getAsInt());
        assertEquals(100.0, bills.get(0).get("money").getAsDouble(), 0.001);
        assertEquals(3, server.find("message", "accountId", id(me)).get("type").getAsInt());

        // The success page is built from the intent the withdraw screen started, so it shows only
        // what that screen passed on.
        WithdrawSuccessActivity page = Robolectric.buildActivity(WithdrawSuccessActivity.class, done).setup().get();
        assertEquals("您已提交了提现申请", text(page, R.id.tv_statue));
        // The amount is formatted with two decimals, so 100 becomes 100.00, followed by the same
        // card label as the withdraw screen.
        assertEquals("金额：100.00元,提现至工商银行(尾号1234)", text(page, R.id.tv_content));
        assertEquals("请注意查收", text(page, R.id.tv_cause));
    }

    @Test
    public void refusesBadAmountsAndAWrongPassword() {
        WithdrawActivity w = withdraw();
        // The rules are checked in this order: empty, zero, then more than the 500.0 passed as
        // money, so 600 is refused; none of these open the keypad.
        type(w, R.id.et_withdraw_money, "", R.id.btn_withdraw_next);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_withdraw_money, "0", R.id.btn_withdraw_next);
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_withdraw_money, "600", R.id.btn_withdraw_next);
        assertEquals("提现金额不能大于可提现余额", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_withdraw_money, "100", R.id.btn_withdraw_next);
        // A wrong password leaves the balance at 500.0 and writes no bill.
        password("654321");
        idleUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500.0, me.get("money").getAsDouble(), 0.001);
        assertTrue(server.table("bill").isEmpty());
    }
}
