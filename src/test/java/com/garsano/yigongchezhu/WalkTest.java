/*
 * Drives the app end to end against the stub server inherited from TestServer. It seeds an account
 * with money and one order, then signs in through LoginActivity. From the signed-in app it opens
 * one screen for each home-section entry and waits, through idleTicking, until each screen shows
 * server data. Robolectric records started activities without launching them, so open clicks the
 * entry and builds the started intent's activity itself. rows counts adapter items without header
 * views, so each check compares against the number of data rows.
 */
package com.garsano.yigongchezhu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.caifu.WoDeCaiFuActivity;
import com.garsano.yigongchezhu.section.home.knowledge.KnowledgeBaseActivity;
import com.garsano.yigongchezhu.section.home.maintainer.RepairManActivity;
import com.garsano.yigongchezhu.section.home.message.MessageFirstActivity;
import com.garsano.yigongchezhu.section.home.shop.FittingSearchActivity;
import com.garsano.yigongchezhu.section.home.shop.OrderActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A walk from the start: sign in as a user would, then one screen of each section with its data. */
@RunWith(RobolectricTestRunner.class)
public class WalkTest extends TestServer {
    @Before
    public void setUp() {
        // Location permissions are granted before each test, so screens that check them find them
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void signsInThenOpensEachSection() throws Exception {
        // The same phone and password are typed into the login form below, so they must match.
        JsonObject me = server.createAccount("13900000001", "abc123");
        // The wealth screen is expected to show this balance formatted as ¥88.00.
        me.addProperty("money", 88.0); // an earlier top-up
        placeOrder(me); // an order placed earlier

        // setup() brings MainActivity to the resumed state; the controller is kept so it can be
        // paused and resumed after login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The "my" tab holds ll_login, the entry that starts LoginActivity.
        main.findViewById(R.id.main_tab_my).performClick();
        LoginActivity login = open(main, R.id.ll_login, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_psw_phone)).setText("13900000001");
        ((EditText) login.findViewById(R.id.et_psw_newpsw)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes LoginActivity, so waiting for isFinishing waits for the
        // sign-in to complete.
        idleTicking(login::isFinishing);
        // Cycling pause and resume mimics returning from login, so MainActivity's resume runs
        // again.
        controller.pause().resume();

        idleTicking(() -> "13900000001".equals(text(main, R.id.tv_username))); // my
        main.findViewById(R.id.main_tab_home).performClick();
        // The message screen is expected to show the content of the systemNotice row whose id is
        // 3.
        String notice = server.find("systemNotice", "systemNoticeId", 3).get("content").getAsString();
        MessageFirstActivity messages = open(main, R.id.tv_wodexiaoxi, MessageFirstActivity.class);
        idleTicking(() -> notice.equals(text(messages, R.id.tv_xitongcontent)));
        WoDeCaiFuActivity wealth = open(main, R.id.tv_wodecaifu, WoDeCaiFuActivity.class);
        idleTicking(() -> "¥88.00".equals(text(wealth, R.id.tv_caifuyue)));
        RepairManActivity repairs = open(main, R.id.tv_zhaojishi, RepairManActivity.class);
        ((TabLayout) repairs.findViewById(R.id.tab_title)).getTabAt(1).select(); // service centres
        idleTicking(() -> rows(list(repairs.findViewById(R.id.lv_repairman))) > 0);
        KnowledgeBaseActivity resources = open(main, R.id.tv_zhishiku, KnowledgeBaseActivity.class);
        // The first knowledge tab is expected to list exactly 3 rows from the server data.
        idleTicking(() -> rows(knowledge(resources)) == 3);
        FittingSearchActivity shop = open(main, R.id.tv_zhaopeijian, FittingSearchActivity.class);
        idleTicking(() -> rows((ListView) shop.findViewById(R.id.listview_no_scroll)) > 0);
        // The order list is opened from the shop screen, not from MainActivity.
        OrderActivity orders = open(shop, R.id.tv_allorder, OrderActivity.class);
        // Exactly one order is expected: the one placeOrder created.
        idleTicking(() -> rows(list(orders.findViewById(R.id.listview_order))) == 1);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // Returns and consumes the intent recorded by the click; if nothing was started it is null
        // and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView list(View pullToRefresh) {
        // PullToRefreshListView wraps the real ListView, and rows are counted on the inner one.
        return ((PullToRefreshListView) pullToRefresh).getRefreshableView();
    }

    /** The list of the knowledge base's first tab (FragmentPagerAdapter tags its pages). */
    private static ListView knowledge(KnowledgeBaseActivity activity) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus ":" plus
        // the position; 0 is the first tab.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // Stays null until the fragment exists and has a view, so rows returns 0 and the wait goes
        // on.
        return f == null || f.getView() == null ? null : list(f.getView().findViewById(R.id.listview_knowledge));
    }

    private static int rows(ListView list) {
        // The adapter count includes header views, so with 1 header and 3 items this gives 4 - 1 =
        // 3.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** One part ordered to the account's address through the server's own path. */
    private void placeOrder(JsonObject me) throws Exception {
        JsonObject ad = new JsonObject();
        ad.add("accountId", me.get("accountId"));
        ad.addProperty("name", "张三");
        ad.addProperty("mobile", "13900000001");
        ad.addProperty("province", "福建省");
        ad.addProperty("city", "福州市");
        ad.addProperty("country", "鼓楼区");
        ad.addProperty("address", "五四路1号");
        ad.addProperty("isDefault", 1);
        // The address is inserted straight into the server's store, and the returned row carries
        // the generated addressId.
        String addressId = server.insert("address", "addressId", ad).get("addressId").getAsString();
        // Orders one of part 1 for this account, using the random value stored on the account
        // record.
        String form = "accountId=" + me.get("accountId").getAsString() + "&random=" + me.get("random").getAsString()
                + "&ids=1&numbers=1&addressId=" + addressId;
        // setDoOutput(true) turns the HttpURLConnection request into a POST with the form as its
        // body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mobile/chezhu/after/order/generateOrderInfo").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The 200 checks only the HTTP status; the next line confirms that the server stored
        // exactly one order for this account.
        assertEquals(200, c.getResponseCode());
        assertEquals(1, server.findAll("shopOrder", "accountId", me.get("accountId").getAsLong()).size());
    }
}
