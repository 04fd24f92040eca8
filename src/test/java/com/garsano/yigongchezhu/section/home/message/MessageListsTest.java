/*
 * Exercises the message screens against the stub server that TestServer provides, as one signed-in
 * account. Each test seeds records through MessageRoutes or server.insert, then builds an activity
 * with Robolectric. It waits with idleUntil for asynchronous loads to land in the views, then
 * checks both the rendered text and the server-side records the screen wrote. Taps are followed by
 * MsgKit.next, which hands back the Intent the screen started so its target and extras can be
 * asserted or used to build the next screen.
 */
package com.garsano.yigongchezhu.section.home.message;

import static com.garsano.yigongchezhu.section.home.message.MsgKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.home.caifu.WithdrawSuccessActivity;
import com.garsano.yigongchezhu.section.home.shop.OrderDetailActivity;
import com.garsano.yigongchezhu.section.my.repairrecode.RepairDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MessageRoutes;
import stubserver.MyRepairRoutes;

/** The message hub, system notices, repair and fund messages, order messages, a shared car,
 * the result pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest extends TestServer {
    /**
     * Account id of the signed-in user; every seeded message and every read-record lookup is keyed
     * on it.
     */
    private long me;

    @Before
    public void setUp() {
        // Creating the user, signing in and keeping its id must happen in this order, because the
        // seed calls in each test need both the session and the id.
        JsonObject a = MsgKit.user(server, "13900000001");
        signIn(a);
        me = id(a);
    }

    @After
    public void tearDown() {
        // Runs after every test so each one ends with MsgKit.quiet applied.
        MsgKit.quiet();
    }

    @Test
    public void hubShowsTheNewestOfEachKindWithUnreadMarks() {
        // The trailing 5 becomes the id the repair message points at; the hub only checks this
        // message's content and unread mark, not the id.
        MessageRoutes.addMessage(server, me, 14, "维修进度", "技师已接单，正在赶来", 5);
        MessageRoutes.addOrderMessage(server, me, "12", "您的订单已发货");
        MessageFirstActivity hub = Robolectric.buildActivity(MessageFirstActivity.class).setup().get();
        // The order line is the last to be filled, so waiting on it alone is enough before the
        // other hub lines are read.
        idleUntil(() -> text(hub, R.id.tv_ordercontent).equals("您的订单已发货"));
        assertEquals("技师已接单，正在赶来", text(hub, R.id.tv_repaircontent));
        // The system line is compared with stored notice 3 rather than a literal, so a change to
        // the seeded text does not break the test.
        assertEquals(server.find("systemNotice", "systemNoticeId", 3).get("content").getAsString(),
                text(hub, R.id.tv_xitongcontent));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.img_repairunread).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.img_unread).getVisibility());
        // Each of the three hub rows is tapped in turn, and each tap must start its own list
        // screen.
        hub.findViewById(R.id.rl_systemmessage).performClick();
        MsgKit.next(hub, SystemMessageActivity.class);
        hub.findViewById(R.id.rl_repairmessage).performClick();
        MsgKit.next(hub, MessageActivity.class);
        hub.findViewById(R.id.rl_ordermessage).performClick();
        MsgKit.next(hub, OrderMessageActivity.class);
    }

    @Test
    public void readsASystemNoticeAndMarksItRead() {
        MessageRoutes.addSystemNotice(server, me, 5, "提现成功", "金额：100.00元", "，已到账");
        SystemMessageActivity list = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView rows = list(list, R.id.lv_message);
        // Expects four rows: the notice added above plus the notices already on the server.
        MsgKit.rows(rows, 4);
        // The row text is a fixed prefix, then the title, then both content parts joined in order:
        // 您已 + 提现成功 + 金额：100.00元 + ，已到账.
        assertEquals("您已提现成功金额：100.00元，已到账",
                ((TextView) MsgKit.row(rows, 0).findViewById(R.id.tv_content)).getText().toString());
        // Row 1 is seeded notice 3; tapping it both opens the detail and records a read for this
        // account.
        MsgKit.tap(rows, 1);
        Intent open = MsgKit.next(list, SystemMessageDetailActivity.class);
        // Exactly one systemNoticeRead row must appear, and it must be for notice 3, the one
        // tapped.
        idleUntil(() -> server.findAll("systemNoticeRead", "accountId", me).size() == 1);
        assertEquals(3, server.find("systemNoticeRead", "accountId", me).get("systemNoticeId").getAsInt());

        // The detail screen is built from the Intent the list started, so it receives exactly the
        // extras the list passed.
        SystemMessageDetailActivity detail = Robolectric.buildActivity(SystemMessageDetailActivity.class, open).setup().get();
        assertEquals("新用户专享优惠券", text(detail, R.id.tv_systemtitle));
        assertEquals(server.find("systemNotice", "systemNoticeId", 3).get("content").getAsString(),
                text(detail, R.id.tv_systemcontent));
    }

    @Test
    public void readsRepairAndFundMessagesAndOpensWhatTheyConcern() {
        // A type 3 fund message; its trailing 1 is not checked here.
        MessageRoutes.addMessage(server, me, 3, "金额：50.00元,提现至工商银行(尾号1234)", "请注意查收", 1);
        // Added after the fund message, so it is newer and sorts first as row 0; its 7 should
        // reach the repair detail as serviceId.
        JsonObject repair = MessageRoutes.addMessage(server, me, 14, "维修进度", "技师已出发", 7);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView rows = list(list, R.id.lv_message);
        MsgKit.rows(rows, 2);

        // The row view is kept so its unread icon can be checked after the server confirms the
        // read.
        View first = MsgKit.tap(rows, 0);
        assertEquals(7, MsgKit.next(list, RepairDetailActivity.class).getIntExtra("serviceId", 0));
        idleUntil(() -> first.findViewById(R.id.img_unread).getVisibility() == View.GONE);
        // The read is written into the same JsonObject the server stores, so checking the seed
        // object sees the change.
        assertEquals(1, repair.get("isRead").getAsInt());

        // A fund row reads as a fixed prefix followed by the title, then the content, with nothing
        // added between the parts.
        assertEquals("您已提交提现申请金额：50.00元,提现至工商银行(尾号1234)请注意查收",
                ((TextView) MsgKit.row(rows, 1).findViewById(R.id.tv_content)).getText().toString());
        MsgKit.tap(rows, 1);
        Intent result = MsgKit.next(list, WithdrawSuccessActivity.class);
        // A fund message opens the result page with its own type 3 and only the content part, not
        // the prefixed row text.
        assertEquals(3, result.getIntExtra("type", 0));
        assertEquals("请注意查收", result.getStringExtra("content"));
    }

    @Test
    public void readsAnOrderMessageAndOpensTheOrder() {
        // The order id is a string, and it must reach the order detail unchanged as the orderId
        // extra.
        JsonObject m = MessageRoutes.addOrderMessage(server, me, "12", "您的订单已发货");
        OrderMessageActivity list = Robolectric.buildActivity(OrderMessageActivity.class).setup().get();
        ListView rows = list(list, R.id.lv_message);
        MsgKit.rows(rows, 1);
        MsgKit.tap(rows, 0);
        assertEquals("12", MsgKit.next(list, OrderDetailActivity.class).getStringExtra("orderId"));
        // The read flag is set on the server after the tap, so the test waits for it instead of
        // asserting at once.
        idleUntil(() -> m.get("isRead").getAsInt() == 1);
    }

    @Test
    public void showsASharedCarNotice() {
        JsonObject friend = MsgKit.user(server, "13900000002");
        // The car belongs to a second account, so the share record below is what links it to this
        // user.
        JsonObject car = MyRepairRoutes.addCar(server, id(friend), JsonParser.parseString(
                "{brandName:'丰田',typeName:'轿车',motorcycleName:'卡罗拉',carCode:'LFV123',engineCode:'EN456'}").getAsJsonObject());
        JsonObject share = new JsonObject();
        share.add("myCarId", car.get("myCarId"));
        share.add("ownerId", friend.get("accountId"));
        share.addProperty("memberId", me);
        // The share ties the friend's car to this user as member; the detail screen loads the car
        // from it.
        server.insert(MyRepairRoutes.SHARE, "shareId", share);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("content", "李四将车辆丰田卡罗拉分享给了您，点击查看").putExtra("carId", car.get("myCarId").getAsInt());
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // The status line keeps the message up to and including the last comma, dropping the
        // trailing 点击查看.
        assertEquals("李四将车辆丰田卡罗拉分享给了您，", text(detail, R.id.statue));
        // The model line is typeName-brandName-motorcycleName, giving 轿车-丰田-卡罗拉 for this car; it
        // is loaded asynchronously, hence the wait.
        idleUntil(() -> text(detail, R.id.tv_xinghao).equals("轿车-丰田-卡罗拉"));
        assertEquals("车架号：LFV123", text(detail, R.id.tv_chejiahao));
        assertEquals("发动机编号：EN456", text(detail, R.id.tv_fadongjicode));
    }

    @Test
    public void resultPagesShowWhatTheyAreGiven() {
        // Type 8 is the refused pay-for-another result, the same type the refusal test finds on
        // the asker's message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawSuccessActivity.class)
                .putExtra("type", 8).putExtra("content", "您的好友张三拒绝了您的代付请求");
        WithdrawSuccessActivity result = Robolectric.buildActivity(WithdrawSuccessActivity.class, intent).setup().get();
        assertEquals("代付详情", text(result, R.id.title_name));
        assertEquals("您的好友张三拒绝了您的代付请求", text(result, R.id.tv_statue));
        // No cause line is shown for this type.
        assertEquals(View.GONE, result.findViewById(R.id.tv_cause).getVisibility());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Picking balance must leave the WeChat box unchecked, so the two options act as a single
        // choice.
        pay.findViewById(R.id.cb_yue).performClick();
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_yue)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_weixinpay)).isChecked());
        pay.findViewById(R.id.btn_sure).performClick();
        // Confirming payment starts the bill page; it is built from that Intent to check its
        // title.
        PaydetailActivity bill = Robolectric.buildActivity(PaydetailActivity.class, MsgKit.next(pay, PaydetailActivity.class)).setup().get();
        assertEquals("账单详情", text(bill, R.id.title_name));
    }
}
