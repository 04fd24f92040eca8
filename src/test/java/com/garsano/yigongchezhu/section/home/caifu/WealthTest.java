/*
 * Opens the wealth screen and the bill list for an account with a balance of 500.0 and 20.5 in red
 * packets, and checks the shown figures and the intent each tap starts. Where a withdraw tap leads
 * depends on approvalStatus, which wealth sets before signing in, so one test can reopen the
 * screen under three states. card is shared with MoneyMovesTest, which needs the same bank card
 * row to open the withdraw screen. Bill rows are inserted through CaifuRoutes and read back from
 * the fragments inside the bill pager.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import static com.garsano.yigongchezhu.section.home.message.MsgKit.id;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.message.MsgKit;
import com.garsano.yigongchezhu.section.my.LeiJiFanHuanActiVity;
import com.garsano.yigongchezhu.section.my.ZhangDanXqActivity;
import com.garsano.yigongchezhu.section.my.bank.BankCardListActivity;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyMomey;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyReviewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;
import stubserver.CaifuRoutes;

/** My wealth (WoDeCaiFuActivity); bills by type and a bill's detail (MyRichesListActivity). */
@RunWith(RobolectricTestRunner.class)
public class WealthTest extends TestServer {
    private JsonObject me;

    @Before
    public void setUp() {
        // Signing in is left to wealth or to the bill test, because approvalStatus has to be set
        // on the record first.
        me = MsgKit.user(server, "13900000001");
        me.addProperty("money", 500.0);
        me.addProperty("redPackets", 20.5);
    }

    @After
    public void tearDown() {
        MsgKit.quiet();
    }

    /** The wealth screen of the signed-in account, its balance shown. */
    private WoDeCaiFuActivity wealth(String approval) {
        // Set before signIn, so the signed-in account carries this status.
        me.addProperty("approvalStatus", approval);
        signIn(me);
        WoDeCaiFuActivity w = Robolectric.buildActivity(WoDeCaiFuActivity.class).setup().get();
        // The balance shows with two decimals, ¥500.00; waiting for it ensures the account data
        // has loaded before a caller taps anything.
        idleUntil(() -> text(w, R.id.tv_caifuyue).equals("¥500.00"));
        return w;
    }

    /**
     * Inserts a bank card owned by the given account; insert returns the row with its generated
     * bankCardId, which the withdraw extras carry.
     */
    static JsonObject card(AppServer server, JsonObject owner) {
        JsonObject c = new JsonObject();
        c.add("accountId", owner.get("accountId"));
        c.addProperty("bankName", "工商银行");
        c.addProperty("cardNum", "6222020200001234");
        return server.insert("bankcard", "bankCardId", c);
    }

    @Test
    public void showsTheBalancesAndLeadsOn() {
        JsonObject card = card(server, me);
        WoDeCaiFuActivity w = wealth("1");
        // 20.5 in red packets shows with two decimals, as ¥20.50.
        assertEquals("¥20.50", text(w, R.id.tv_hongbaoyue));
        w.findViewById(R.id.rl_tixian).performClick();
        // With status 1 and a card, withdrawing passes the card's id, number and bank name, and
        // the balance, on as extras.
        Intent out = MsgKit.next(w, WithdrawActivity.class);
        assertEquals(card.get("bankCardId").getAsString(), out.getStringExtra("bankId"));
        assertEquals("6222020200001234", out.getStringExtra("cardId"));
        assertEquals("工商银行", out.getStringExtra("cardName"));
        assertEquals(500.0, out.getDoubleExtra("money", 0), 0.001);
        w.findViewById(R.id.rl_chongzhi).performClick();
        MsgKit.next(w, RechargeActivity.class);
        w.findViewById(R.id.rl_coupons).performClick();
        MsgKit.next(w, CouPonActivity.class);
        w.findViewById(R.id.tv_caifumingxi).performClick();
        MsgKit.next(w, MyRichesListActivity.class);
        w.findViewById(R.id.tv_hongbaomingxi).performClick();
        // The red packet detail opens with intentLeijifanhuan set to 1.
        assertEquals(1, MsgKit.next(w, LeiJiFanHuanActiVity.class).getIntExtra("intentLeijifanhuan", 0));
    }

    @Test
    public void withdrawingNeedsTheCreditCheckAndACard() {
        // An empty status leads to the application screen with intenttype 2, status 3 to the
        // review screen, and status 1 with no card inserted to the card list.
        WoDeCaiFuActivity w = wealth("");
        w.findViewById(R.id.rl_tixian).performClick();
        assertEquals(2, MsgKit.next(w, ApplyMomey.class).getIntExtra("intenttype", 0));
        w = wealth("3");
        w.findViewById(R.id.rl_tixian).performClick();
        MsgKit.next(w, ApplyReviewActivity.class);
        w = wealth("1");
        w.findViewById(R.id.rl_tixian).performClick();
        MsgKit.next(w, BankCardListActivity.class);
    }

    private ListView bills(MyRichesListActivity a, int page) {
        // Each page fragment is found by the tag android:switcher:<pager id>:<page>, so page 0 is
        // the all-bills list and page 4 the recharge tab.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listview_knowledge)).getRefreshableView();
    }

    private static String cell(ListView list, int i, int id) {
        return ((TextView) MsgKit.row(list, i).findViewById(id)).getText().toString();
    }

    @Test
    public void listsBillsByTypeAndOpensOne() {
        // The DD002 bill is listed first and shown as -58.00, the CZ001 bill second as +100.00.
        CaifuRoutes.addBill(server, id(me), 2, 1, 100, "CZ001", 11, null);
        CaifuRoutes.addBill(server, id(me), 10, 2, 58, "DD002", 12, null);
        signIn(me);
        MyRichesListActivity a = Robolectric.buildActivity(MyRichesListActivity.class).setup().get();
        idleUntil(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        ListView all = bills(a, 0);
        MsgKit.rows(all, 2);
        MsgKit.quiet();
        // The adapter counts one row more than there are bills, so two bills give a count of 3.
        assertEquals(2, all.getAdapter().getCount() - 1);
        assertEquals("订单编号 ：DD002", cell(all, 0, R.id.tv_title));
        assertEquals("-58.00元", cell(all, 0, R.id.tv_price));
        assertEquals("+100.00元", cell(all, 1, R.id.tv_price));
        MsgKit.row(all, 0).performClick();
        // Opening a bill passes its type 10, onlyId 12 and order number DD002 on to the detail
        // screen.
        Intent detail = MsgKit.next(a, ZhangDanXqActivity.class);
        assertEquals(10, detail.getIntExtra("type", 0));
        assertEquals(12, detail.getIntExtra("onlyId", 0));
        assertEquals("DD002", detail.getStringExtra("orderNo"));

        TabLayout tabs = a.findViewById(R.id.tab_title);
        // Tab 4 is the recharge tab; selecting it loads that page's own list.
        assertEquals("充值", tabs.getTabAt(4).getText().toString());
        tabs.getTabAt(4).select();
        ListView recharges = bills(a, 4);
        MsgKit.rows(recharges, 1);
        // Only the CZ001 bill appears on the recharge tab.
        assertEquals("充值", cell(recharges, 0, R.id.tv_title));
    }
}
