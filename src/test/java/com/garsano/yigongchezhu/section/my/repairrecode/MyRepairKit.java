package com.garsano.yigongchezhu.section.my.repairrecode;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import stubserver.MyRepairRoutes;

/**
 * Test support of my cars, my repairs, payment, evaluation and after-sale: a signed-in owner with a
 * pay password (123456), 500.00 in the wallet and 20.00 in red packets, and repairs of technician 102
 * moved by the technician's side.
 */
public abstract class MyRepairKit extends RepairKit {
    public static final String PHONE = "13900000010";

    /**
     * Every subclass test starts from this owner.
     */
    @Override
    protected AppServer newServer() {
        return start();
    }

    /**
     * The pay password is stored as its MD5 hash, while keyPassword keys the plain digits.
     */
    public static AppServer start() {
        AppServer server = RepairKit.startSignedIn();
        JsonObject me = owner(server);
        me.addProperty("payPassword", AppServer.md5("123456"));
        me.addProperty("isPayPsw", 1);
        me.addProperty("money", 500.0);
        me.addProperty("redPackets", 20.0);
        me.addProperty("realName", "赵车主");
        me.addProperty("approvalStatus", "1");
        // Signing in comes after all of the owner's fields are set.
        TestServer.signIn(me);
        return server;
    }

    public static JsonObject owner(AppServer server) {
        return server.accountByMobile(PHONE);
    }

    /** A repair designated to technician 102 (for a car, or "") that he has accepted (1). */
    public static long matched(AppServer server, String mycarId) {
        RepairKit.Answer made = new RepairKit.Answer();
        // Designates technician 102. The repairId comes back as a string and is parsed to a long.
        HomeApi.getInstance().getAutorepairs(RuntimeEnvironment.getApplication(), mycarId, 1, "102",
                Constant.longitude, Constant.latitude, Constant.location, made);
        long id = Long.parseLong(((AutoRepair) made.await().object).getContent().repairId);
        // Technician 102 accepts the repair.
        RepairKit.technicianSets(server, id, 1, 102);
        return id;
    }

    /** The technician's quote: 2 brake pads at 80.00 and 60.00 service, 220.00 in all, 90 minutes. */
    public static long quoted(AppServer server, String mycarId) {
        long id = matched(server, mycarId);
        JsonArray parts = new JsonArray();
        JsonObject pad = new JsonObject();
        pad.addProperty("title", "前刹车片");
        pad.addProperty("number", 2);
        pad.addProperty("price", 80.0);
        pad.addProperty("image", "upload/pad.png");
        parts.add(pad);
        // 2 x 80.00 = 160.00 of parts, plus 60.00 of service = 220.00.
        MyRepairRoutes.quote(server, id, parts, 60.0, 0.0, 90, "前刹车片磨损，需更换");
        return id;
    }

    /** A quoted repair the owner has paid (4). */
    public static long paid(AppServer server) {
        long id = quoted(server, "");
        JsonObject change = new JsonObject();
        change.addProperty("status", MyRepairRoutes.PAID);
        change.addProperty("totalPrice", 220.0);
        // The status is set straight on the stub, so no bill is written and the wallet stays at
        // 500.00.
        server.update(RepairKit.repair(server, id), change);
        return id;
    }

    /** Keys the password on the pay password pad on screen. */
    public static void keyPassword(String pwd) {
        // The pad must be the latest popup shown, so call this right after the press that opens
        // it.
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] keys = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7,
                R.id.tv_8, R.id.tv_9};
        // Digits only: c - '0' indexes keys, so any other character throws
        // ArrayIndexOutOfBoundsException.
        for (char c : pwd.toCharArray()) {
            View key = pad.getContentView().findViewById(keys[c - '0']);
            key.performClick();
        }
    }
}
