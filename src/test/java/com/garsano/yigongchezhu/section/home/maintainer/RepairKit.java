package com.garsano.yigongchezhu.section.home.maintainer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.repairs.AccurateRepaireActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/** Test support of the repair screens: the signed-in owner at a known place, lists, dialogs. */
public abstract class RepairKit extends TestServer {
    @Override
    protected AppServer newServer() {
        // Every test in a subclass starts with a fresh server and a signed-in owner.
        return startSignedIn();
    }

    /** A fresh server, the app signed in as a new owner standing in Tianhe, Guangzhou, no screen flags left set. */
    public static AppServer startSignedIn() {
        AppServer server = TestServer.start();
        TestServer.signIn(server.createAccount("13900000010", "abc123"));
        // Constant's fields are static and live across tests in one process, so each start sets
        // them again. Repairs then always carry this place.
        Constant.latitude = 23.13;
        Constant.longitude = 113.26;
        Constant.location = "广东省广州市天河区天河路";
        // These static screen flags are reset so a previous test cannot change which screen opens
        // or what it shows.
        Constant.EXTRA.EXTRA_CAUSESUCCESS = false;
        AccurateRepaireActivity.isaccurefinish = false;
        AccurateRepaireActivity.falusetype = "";
        // Granted up front so no permission request interrupts the location, dialling, camera or
        // audio screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return server;
    }

    /** A call-back that keeps what the app's own Api call was answered. */
    public static class Answer implements BaseApi.RequestCallBack {
        /**
         * -1 means not yet answered, which is what await() waits on; -2 marks a network error.
         * volatile lets the waiting thread see writes made by the answering thread.
         */
        public volatile int code = -1;
        public volatile String msg;
        public volatile Object object;

        @Override
        public void onSuccess(int code, String msg, Object object) {
            this.code = code;
            this.msg = msg;
            this.object = object;
        }

        @Override
        public void onFailure(int code, String msg, Object object) {
            // Failures are kept the same way, so await() also ends on a refused call; the code
            // tells the two apart.
            onSuccess(code, msg, object);
        }

        @Override
        public void onNetworkError() {
            code = -2;
        }

        /** Waits for the answer. */
        public Answer await() {
            TestServer.idleUntil(() -> code != -1);
            return this;
        }
    }

    /** A review of a technician, as another owner's evaluation stores it. */
    public static void review(AppServer server, int workerId, String name, String text, int stars) {
        JsonObject c = new JsonObject();
        c.addProperty("workerId", workerId);
        c.addProperty("commentName", name);
        // An empty head image, so review rows carry no picture.
        c.addProperty("commentHeadimg", "");
        c.addProperty("comment", text);
        c.addProperty("commentStat", stars);
        server.insert("comment", "commentId", c);
    }

    /** The stored repair of an id. */
    public static JsonObject repair(AppServer server, Object repairsId) {
        return server.find("repair", "repairsId", repairsId);
    }

    /** The technician's side: moves the repair to a state (and gives it a technician when it has none). */
    public static void technicianSets(AppServer server, Object repairsId, int status, int workerId) {
        // Both fields are always written, so the worker is set again even when the repair already
        // has one.
        JsonObject change = new JsonObject();
        change.addProperty("status", status);
        change.addProperty("serviceManId", workerId);
        server.update(repair(server, repairsId), change);
    }
}
