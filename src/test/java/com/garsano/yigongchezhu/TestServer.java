/*
 * Base class and helpers for Robolectric tests. Before each test a stub AppServer starts on a
 * local port, and ApiConfig's static URLs are rewritten to point at it. After the test, the app's
 * request pool is drained before the server stops. The static helpers run the main looper until a
 * condition holds, read started intents and dialogs, and pull rows and texts out of list views.
 */
package com.garsano.yigongchezhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/**
 * Test support: runs the server replacement for one test and points the app at it; waits for
 * answers the way the main looper receives them; reads lists and texts. Tests that extend it get a
 * fresh server (newServer(), which kits override with their set-up) before each test, stopped after it.
 */
public abstract class TestServer {
    protected AppServer server;

    /** The server of one test; kits override it with their own set-up. */
    protected AppServer newServer() {
        return start();
    }

    @Before
    public void startServer() {
        server = newServer();
    }

    @After
    public void stopServer() {
        // Requests still out finish against this server first: one cut off by its stop would be
        // retried against the next test's server on the same port.
        awaitRequests();
        server.stop();
    }

    /** Waits (5 s at most) until no request of the app is out; their answers wait on the main looper. */
    public static void awaitRequests() {
        // Only requests running on the pool's threads count; tasks still queued are not.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) BaseApi.getClient().getThreadPool();
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms and gives up after 5 s without failing, even if requests remain.
        while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A fresh server (its own store) on the port of -Dstub.port, with ApiConfig pointed at it. */
    public static AppServer start() {
        // The port comes from -Dstub.port when set, otherwise AppServer.PORT.
        int port = Integer.parseInt(System.getProperty("stub.port", String.valueOf(AppServer.PORT)));
        AppServer server = new AppServer(port);
        try {
            server.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String base = "http://127.0.0.1:" + port;
        // These fields are static, so every later request reads the local base. IMAGE_URL ends in
        // a slash because screens append image paths to it directly.
        ApiConfig.BASE_URL = base;
        ApiConfig.PAY_URL = base;
        ApiConfig.FILE_URL = base;
        ApiConfig.IMAGE_URL = base + "/";
        ApiConfig.IMGTWOCODE = base + "/";
        ApiConfig.IMAGE_UPLOAD = base + "/upload";
        return server;
    }

    /** Signs the app in as a stored account, as LoginActivity does after a login. */
    public static void signIn(JsonObject account) {
        // Optional fields missing or null in the JSON are saved as empty strings.
        AccountConfig.saveLoginData(yigongchezhuApplaciton.getInstance(), true,
                account.get("accountId").getAsLong(), account.get("random").getAsString(),
                str(account, "avatarUrl"), str(account, "mobile"), account.get("isUser").getAsInt(),
                str(account, "servicePhone"), account.get("isPayPsw").getAsInt(), str(account, "realName"),
                str(account, "twoDCode"), str(account, "approvalStatus"));
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so an already-met condition returns without sleeping. The
            // deadline is tested only after a failed check, so one last check always runs.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** As idleUntil, letting the main looper's clock run too (Picasso, location fix, delayed posts). */
    public static void idleTicking(BooleanSupplier done) {
        idleUntil(() -> {
            // Each round advances the looper clock by 50 ms, running posts delayed up to then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** The next screen the activity started (null when none). */
    public static Intent next(Activity activity) {
        // Each call consumes the next started intent, so a second call returns the one after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view of the id on the dialog on screen. */
    public static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Taps 确定 on the confirm dialog (MyDialog) on screen. */
    public static void sure() {
        tapDialog(R.id.tv_mydialog_sure);
    }

    /** The ListView inside a pull-to-refresh list of the screen. */
    public static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter (without the list's header views). */
    public static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views exist.
        // Unwrapping it makes row 0 the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The list's own rows (without the list's header views). */
    public static int count(ListView list) {
        ListAdapter a = adapter(list);
        return a == null ? 0 : a.getCount();
    }

    /** Row i of the list, as the adapter builds it. */
    public static View row(ListView list, int i) {
        // Builds a fresh view with no convertView, not the one on screen.
        return adapter(list).getView(i, null, list);
    }

    /** Every visible text of row i, joined by "|". */
    public static String text(ListView list, int i) {
        return text(row(list, i));
    }

    /** Every visible text of the view, joined by "|". */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Views that are not visible are skipped together with their children. For example, a row
        // with visible texts a and b gives 'a|b|'.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        // Missing or JSON-null keys give an empty string.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
