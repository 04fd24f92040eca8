package com.garsano.yigongchezhu.section.home.shop;

import com.garsano.yigongchezhu.TestServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.AppServer;

/** Test support of the cart and order screens: a signed-in buyer with a wallet, orders, lists, dialogs. */
abstract class OrderKit extends TestServer {
    /** The signed-in buyer of the test. */
    JsonObject buyer;

    /**
     * Every test gets a signed-in buyer as soon as the server starts.
     */
    @Override
    protected AppServer newServer() {
        AppServer server = start();
        buyer = buyer(server);
        return server;
    }

    /** Signs in a new buyer with 500 in the wallet and the pay password 123456; answers the account record. */
    static JsonObject buyer(AppServer server) {
        JsonObject a = server.createAccount("13900000007", "abc123");
        a.addProperty("money", 500.0);
        // isPayPsw marks the pay password as set. The password is stored as an MD5 hash, the form
        // AppServer.md5 gives.
        a.addProperty("isPayPsw", 1);
        a.addProperty("payPassword", AppServer.md5("123456"));
        TestServer.signIn(a);
        return a;
    }

    /** The buyer's default address (made as the address screens would store it). */
    static JsonObject address(AppServer server, JsonObject buyer) {
        JsonObject ad = new JsonObject();
        ad.add("accountId", buyer.get("accountId"));
        ad.addProperty("name", "张三");
        ad.addProperty("mobile", "13900000007");
        ad.addProperty("province", "福建省");
        ad.addProperty("city", "福州市");
        ad.addProperty("country", "鼓楼区");
        ad.addProperty("address", "五四路1号");
        ad.addProperty("isDefault", 1);
        // insert assigns the addressId, which callers read back.
        return server.insert("address", "addressId", ad);
    }

    /** An order placed through the server's own path (goods "1,2", quantities "2,1" etc.); moved to status. */
    static JsonObject order(AppServer server, JsonObject buyer, String ids, String numbers, String status) {
        // Each call stores one more default address for the buyer.
        String addressId = address(server, buyer).get("addressId").getAsString();
        JsonObject answer = post(server, "/mobile/chezhu/after/order/generateOrderInfo", buyer,
                "ids", ids, "numbers", numbers, "addressId", addressId, "leaveWord", "尽快发货");
        JsonObject o = server.find("shopOrder", "orderNo", answer.get("content").getAsString());
        // The status is set straight on the record, skipping payment. This is the server's own
        // record, so the tests see every change the app makes to it.
        o.addProperty("orderStatus", status);
        return o;
    }

    /** Posts a form as the signed-in app would and answers the envelope. */
    static JsonObject post(AppServer server, String path, JsonObject buyer, String... form) {
        try {
            // accountId and random always come first, taken from the buyer record, as the
            // signed-in app sends them.
            StringBuilder body = new StringBuilder("accountId=" + buyer.get("accountId").getAsString()
                    + "&random=" + buyer.get("random").getAsString());
            for (int i = 0; i < form.length; i += 2) {
                body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-2xx answer makes getInputStream throw, and that surfaces as an
            // IllegalStateException.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The goods records of an order. */
    static java.util.List<JsonObject> goods(AppServer server, JsonObject order) {
        return server.findAll("shopOrderGood", "orderId", order.get("orderId").getAsString());
    }
}
