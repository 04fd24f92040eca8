package com.garsano.yigongchezhu.section.my;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/** Test support of the "my" screens: a signed-in owner, lists, dialogs, answers to started screens. */
abstract class MyKit extends TestServer {
    /**
     * Every test in this package signs in with this phone. It is also the expected name fallback
     * and feedback contact.
     */
    static final String PHONE = "13900000012";

    /** A fresh server and the app signed in as a new owner, with the device permissions granted. */
    @Override
    protected AppServer newServer() {
        AppServer server = TestServer.start();
        TestServer.signIn(server.createAccount(PHONE, "abc123"));
        // Permissions are granted up front so screens that check them go straight on. A test that
        // needs a refusal denies one afterwards.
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

    /** Answers the screen that the activity started for a result, as that screen would. */
    static void answer(Activity activity, Intent started, Intent data) {
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** The dashboard's refresh call (MyFragment makes it on every resume); waits for its answer. */
    static void refresh(Activity activity) {
        // A one-element array, because anonymous classes and lambdas can capture only effectively
        // final locals.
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
        // All three outcomes set done, so the wait also ends when the server refuses or cannot be
        // reached.
        TestServer.idleUntil(() -> done[0]);
    }

}
