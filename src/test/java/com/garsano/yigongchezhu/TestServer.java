package com.garsano.yigongchezhu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/**
 * Test support: runs the server replacement for one test and points the app at it; waits for
 * answers the way the main looper receives them.
 */
public final class TestServer {
    private TestServer() {
    }

    /** A fresh server (its own store) on the port of -Dstub.port, with ApiConfig pointed at it. */
    public static AppServer start() {
        int port = Integer.parseInt(System.getProperty("stub.port", String.valueOf(AppServer.PORT)));
        AppServer server = new AppServer(port);
        try {
            server.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String base = "http://127.0.0.1:" + port;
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

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
