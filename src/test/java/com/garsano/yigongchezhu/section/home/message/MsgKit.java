package com.garsano.yigongchezhu.section.home.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.ThreadPoolExecutor;

import stubserver.AppServer;

/** Test support of the message and wealth screens: accounts, a repair, list rows, texts. */
public final class MsgKit {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private MsgKit() {
    }

    /** A new account with the pay password 123456 (not signed in). */
    public static JsonObject user(AppServer server, String phone) {
        JsonObject a = server.createAccount(phone, "abc123");
        // The account keeps the MD5 of the pay password, not the digits, so tests type the plain
        // 123456.
        a.addProperty("isPayPsw", 1);
        a.addProperty("payPassword", AppServer.md5("123456"));
        return a;
    }

    /**
     * Reads the server-assigned accountId that messages and repairs point back to.
     */
    public static long id(JsonObject account) {
        return account.get("accountId").getAsLong();
    }

    /** An unpaid repair (status 3) of the owner, as the repair area stores it once priced. */
    public static JsonObject repair(AppServer server, JsonObject owner) {
        JsonObject r = new JsonObject();
        r.add("accountId", owner.get("accountId"));
        r.addProperty("repairsCode", "WX2024030100001");
        r.addProperty("status", 3);
        r.addProperty("allPrice", 300.0);
        r.addProperty("payForAnother", 2);
        r.add("partsList", new JsonArray());
        // Tests later read server-side changes such as reducePrice and isPayStatus off the
        // returned object.
        return server.insert("repair", "repairsId", r);
    }

    /** Data row i (after the pull-to-refresh header) as the adapter builds it. */
    public static View row(ListView list, int i) {
        // Adapter position 0 is the pull-to-refresh header, so data row i sits at position i + 1.
        return list.getAdapter().getView(i + 1, null, list);
    }

    /** Taps data row i; answers the row view the tap was given. */
    public static View tap(ListView list, int i) {
        View row = row(list, i);
        list.performItemClick(row, i + 1, 0);
        return row;
    }

    /** Waits until the list shows n data rows. */
    public static void rows(ListView list, int n) {
        // getCount() includes the header, hence the - 1; three data rows give a count of 4.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - 1 == n);
    }

    /** Waits until no request of the app is under way and their answers were handled. */
    public static void quiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseApi.getClient().getThreadPool();
        // First wait until no HTTP call is running on the client's pool.
        TestServer.idleUntil(() -> pool.getActiveCount() == 0);
        // Then idle once more, so answers already posted to the main thread are handled before the
        // next test.
        TestServer.idleUntil(() -> true);
    }

    /**
     * Fails with a NullPointerException rather than an assertion if no activity was started.
     */
    public static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }
}
