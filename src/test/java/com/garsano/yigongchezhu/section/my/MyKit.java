package com.garsano.yigongchezhu.section.my;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Test support of the "my" screens: a signed-in owner, lists, dialogs, answers to started screens. */
final class MyKit {
    static final String PHONE = "13900000012";

    private MyKit() {
    }

    /** A fresh server and the app signed in as a new owner, with the device permissions granted. */
    static AppServer startSignedIn() {
        AppServer server = TestServer.start();
        TestServer.signIn(server.createAccount(PHONE, "abc123"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return server;
    }

    static JsonObject me(AppServer server) {
        return server.accountByMobile(PHONE);
    }

    static long myId(AppServer server) {
        return me(server).get("accountId").getAsLong();
    }

    /** As TestServer.idleUntil, letting the main looper's clock run too (Picasso, delayed posts). */
    static void idleUntil(BooleanSupplier done) {
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** Taps the view of the id on the dialog on screen. */
    static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** Taps 确定 on the MyDialog on screen. */
    static void sure() {
        tapDialog(R.id.tv_mydialog_sure);
    }

    /** The next screen the activity started (null when none). */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the screen that the activity started for a result, as that screen would. */
    static void answer(Activity activity, Intent started, Intent data) {
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** The list's own adapter (without the pull-to-refresh header). */
    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView list) {
        ListAdapter a = adapter(list);
        return a == null ? 0 : a.getCount();
    }

    /** Row i of the list as the adapter builds it, laid out in the list. */
    static View row(ListView list, int i) {
        return adapter(list).getView(i, null, list);
    }

    /** Every visible text of the view, joined by "|". */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    static String text(ListView list, int i) {
        return text(row(list, i));
    }

    private static void collect(View v, StringBuilder sb) {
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

    /** The dashboard's refresh call (MyFragment makes it on every resume); waits for its answer. */
    static void refresh(Activity activity) {
        final boolean[] done = {false};
        MyApi.getInstance().RefreshData(activity, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                done[0] = true;
            }

            @Override
            public void onNetworkError() {
                done[0] = true;
            }
        });
        TestServer.idleUntil(() -> done[0]);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
