package com.garsano.yigongchezhu.section.home.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.section.Constant;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Shared set-up of the shop browsing tests: a fresh server, a signed-in user, small view helpers. */
abstract class ShopTestBase {
    /**
     * A fresh server for every test, so records never carry over.
     */
    AppServer server;
    JsonObject me;

    @Before
    public void signIn() {
        server = TestServer.start();
        me = server.createAccount("13900000066", "abc123");
        TestServer.signIn(me);
        // A static value; resetting it keeps one test's state out of the next in the same JVM.
        Constant.inventory = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent becomes an empty one; setup() runs the screen through create, start and
        // resume.
        return Robolectric.buildActivity(screen, intent == null ? new Intent() : intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) {
        TestServer.idleUntil(done);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Row i of a list as its adapter draws it. */
    static View row(AdapterView<?> list, int i) {
        // With a null convertView the adapter builds a new row that is not attached to the list.
        return list.getAdapter().getView(i, null, list);
    }

    /** The list or grid of an id (inside its pull-to-refresh wrapper when it has one). */
    static AdapterView<?> list(Activity a, int id) {
        View v = a.findViewById(id);
        // A pull-to-refresh wrapper holds the real list; callers always get the AdapterView
        // itself.
        return (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
    }

    /** The rows of a list, without the pull-to-refresh header row. */
    static int count(Activity a, int listId) {
        AdapterView<?> list = list(a, listId);
        // The adapter also counts header rows. For example, 8 adapter items with 1 header give 7.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        // Before the first load there is no adapter, so the count is 0 and waits keep polling.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - headers;
    }

    /** Types the text and presses Enter, as on the keyboard. */
    static void enter(Activity a, int id, String text) {
        EditText et = a.findViewById(id);
        et.setText(text);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static Intent next(Activity a) {
        // Takes the intent off Robolectric's queue, so a second call returns the following start,
        // or null.
        return shadowOf(a).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A private field of a screen (its popup windows are not reachable otherwise). */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class and throws if the field is
        // renamed.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    List<JsonObject> cart() {
        return server.findAll("shopCart", "accountId", me.get("accountId"));
    }

    int cartNum(String goodId) {
        for (JsonObject c : cart()) {
            if (c.get("goodId").getAsString().equals(goodId)) {
                // The first cart row for the item wins; with no row the count is 0.
                return c.get("goodNum").getAsInt();
            }
        }
        return 0;
    }
}
