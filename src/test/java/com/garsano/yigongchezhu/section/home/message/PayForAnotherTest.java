/*
 * Covers asking another account to pay a repair and that account's answer, all against the stub
 * server. setUp creates the asker with a nickname, a second account and a repair owned by the
 * asker, then signs in as the asker. callPay enters a phone number on CallPayActivity and
 * confirms. request opens OtherRefusePayActivity from a pay request message the way the friend
 * sees it. The tests follow one otherPay record from state 1 (requested) to state 3 (refused), and
 * check the message of type 7 or 8 that each step sends.
 */
package com.garsano.yigongchezhu.section.home.message;

import static com.garsano.yigongchezhu.section.home.message.MsgKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.my.repairrecode.MyPayActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ask a friend to pay a repair (CallPayActivity); the friend's side (OtherRefusePayActivity). */
@RunWith(RobolectricTestRunner.class)
public class PayForAnotherTest extends TestServer {
    /**
     * The asker; its nickName is set so it appears in the friend's view of the request.
     */
    private JsonObject owner;
    private JsonObject friend;
    private JsonObject repair;

    @Before
    public void setUp() {
        owner = MsgKit.user(server, "13900000001");
        owner.addProperty("nickName", "张三");
        friend = MsgKit.user(server, "13900000002");
        // The repair whose repairsId every request refers to.
        repair = MsgKit.repair(server, owner);
        signIn(owner);
    }

    @After
    public void tearDown() {
        MsgKit.quiet();
    }

    /**
     * Opens the request screen for 300.0 with havepart 1 and taps confirm with the given phone; it
     * does not wait, so callers idle on isFinishing or on a toast.
     */
    private CallPayActivity callPay(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallPayActivity.class)
                .putExtra("serviceId", repair.get("repairsId").getAsInt()).putExtra("money", 300.0).putExtra("havepart", 1);
        CallPayActivity call = Robolectric.buildActivity(CallPayActivity.class, intent).setup().get();
        ((EditText) call.findViewById(R.id.et_phone)).setText(phone);
        call.findViewById(R.id.btn_sure).performClick();
        return call;
    }

    /**
     * Builds the friend's view from a message record: messageId, and the message's onlyId as
     * payId, with type 7 and the helpPay mode. Waits until the status text is filled, which means
     * the request has loaded.
     */
    private OtherRefusePayActivity request(JsonObject message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherRefusePayActivity.class)
                .putExtra("key_message_statue", "helpPay").putExtra("messageId", message.get("messageId").getAsLong())
                .putExtra("payId", message.get("onlyId").getAsInt()).putExtra("type", 7);
        OtherRefusePayActivity pay = Robolectric.buildActivity(OtherRefusePayActivity.class, intent).setup().get();
        idleUntil(() -> !text(pay, R.id.tv_fenxiaoshouru01).isEmpty());
        return pay;
    }

    @Test
    public void asksAFriendByPhone() {
        CallPayActivity call = callPay("13900000002");
        // 300.0 is shown with two decimals after a fixed label.
        assertEquals("应付金额 :300.00元", text(call, R.id.tv_money));
        assertEquals(View.VISIBLE, call.findViewById(R.id.rl_invoice).getVisibility());
        idleUntil(call::isFinishing);
        assertEquals("申请代付成功", ShadowToast.getTextOfLatestToast());
        // The new otherPay row holds the full amount and starts at state 1; the friend's message
        // of type 7 points back to it through onlyId.
        JsonObject p = server.find("otherPay", "repairsId", repair.get("repairsId"));
        assertEquals(300.0, p.get("payMoney").getAsDouble(), 0.001);
        assertEquals(1, p.get("payState").getAsInt());
        JsonObject m = server.find("message", "accountId", id(friend));
        assertEquals(7, m.get("type").getAsInt());
        assertEquals(p.get("payId").getAsLong(), m.get("onlyId").getAsLong());
    }

    @Test
    public void refusesWrongPhones() {
        // Three bad phones in turn: empty and the asker's own number are rejected before any call;
        // an unregistered number is rejected by the server, so that toast needs a wait.
        callPay("");
        assertEquals("请输入代付人手机号", ShadowToast.getTextOfLatestToast());
        callPay("13900000001");
        assertEquals("您不能找自己代付", ShadowToast.getTextOfLatestToast());
        CallPayActivity call = callPay("13900000099");
        idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // None of the rejections closes the screen or creates an otherPay row.
        assertTrue(!call.isFinishing() && server.table("otherPay").isEmpty());
    }

    @Test
    public void theFriendSeesTheRequestAndRefusesIt() {
        // The request must have finished before signing in as the friend, or the friend's message
        // would not exist yet.
        idleUntil(callPay("13900000002")::isFinishing);
        signIn(friend);
        OtherRefusePayActivity pay = request(server.find("message", "accountId", id(friend)));
        assertEquals("待付款", text(pay, R.id.tv_fenxiaoshouru01));
        assertEquals("300.00元", text(pay, R.id.tv_fenxiaoshouru));
        // The asker's phone is masked to its first three and last four digits after the nickname.
        assertEquals("代付申请人 :  张三(139****0001)", text(pay, R.id.tv_name));
        assertEquals("残忍拒绝", text(pay, R.id.tv_callpay));

        pay.findViewById(R.id.tv_pay).performClick();
        // Paying from the friend's side opens MyPayActivity flagged otherpay 1 for the asker's
        // repair.
        Intent payIt = MsgKit.next(pay, MyPayActivity.class);
        assertEquals(1, payIt.getIntExtra("otherpay", 0));
        assertEquals(repair.get("repairsId").getAsInt(), payIt.getIntExtra("serviceId", 0));

        pay.findViewById(R.id.tv_callpay).performClick();
        // Refusing needs the confirmation dialog's sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_sure).performClick();
        idleUntil(() -> text(pay, R.id.tv_fenxiaoshouru01).equals("您已拒绝代付"));
        assertEquals("您已拒绝代付", ShadowToast.getTextOfLatestToast());
        // The otherPay table was empty before this test's only request, so that record has payId
        // 1; refusing moves it to state 3 and sends the asker a type 8 message.
        assertEquals(3, server.find("otherPay", "payId", 1).get("payState").getAsInt());
        assertEquals(8, server.find("message", "accountId", id(owner)).get("type").getAsInt());
    }

    @Test
    public void theAskerAsksSomeoneElseForTheRepair() {
        idleUntil(callPay("13900000002")::isFinishing);
        // Without helpPay as the mode, the screen shows the asker's side of request 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherRefusePayActivity.class)
                .putExtra("payId", 1).putExtra("key_message_statue", "");
        OtherRefusePayActivity pay = Robolectric.buildActivity(OtherRefusePayActivity.class, intent).setup().get();
        // The bottom bar appears only once the request has loaded.
        idleUntil(() -> pay.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.tv_callpay).performClick();
        // Asking again reopens CallPayActivity with the same repair and amount taken from the
        // stored request.
        Intent again = MsgKit.next(pay, CallPayActivity.class);
        assertEquals(repair.get("repairsId").getAsInt(), again.getIntExtra("serviceId", 0));
        assertEquals(300.0, again.getDoubleExtra("money", 0), 0.001);
    }
}
