/*
 * Signs in from LoginActivity against the stub server in two ways: phone and password, and WeChat
 * through an identity the test gives UMShareAPI. Both wait with idleUntil until the activity
 * finishes. Then they check that AccountConfig holds the account's id and the server's random
 * value for it. tearDown clears the WeChat identity so it does not carry into other tests.
 */
package com.garsano.yigongchezhu.section.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Signing in from LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestServer {
    private LoginActivity activity;

    @Before
    public void setUp() {
        // Built before each test and before any server data exists; nothing is sent until a button
        // is clicked.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        JsonObject account = server.createAccount("13900000001", "abc123");
        ((EditText) activity.findViewById(R.id.et_psw_phone)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.et_psw_newpsw)).setText("abc123");
        activity.findViewById(R.id.btn_login).performClick();
        idleUntil(activity::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountConfig.isLogin());
        assertEquals(account.get("accountId").getAsLong(), AccountConfig.getAccountId());
        // The account's server-side random value is copied into AccountConfig at sign-in.
        assertEquals(account.get("random").getAsString(), AccountConfig.getAccountRandom());
        assertEquals("13900000001", AccountConfig.getAccountPhone());
    }

    @Test
    public void weChatSignInOfABoundIdentitySignsIn() {
        JsonObject account = server.createAccount("13900000002", "abc123");
        // A binding row written straight into the thirdlogin table, with the fields
        // BindPhoneActivityTest finds there after binding.
        JsonObject binding = new JsonObject();
        binding.addProperty("accountId", account.get("accountId").getAsLong());
        binding.addProperty("thirdType", 2);
        binding.addProperty("thirdAccount", "wx-union-2");
        binding.addProperty("headImageUrl", "");
        server.table("thirdlogin").add(binding);
        Map<String, String> identity = new HashMap<>();
        // The unionid equals the row's thirdAccount, and that match is what finds the existing
        // account.
        identity.put("unionid", "wx-union-2");
        identity.put("nickname", "小王");
        identity.put("headimgurl", "");
        // The WeChat sign-in started by the tap receives this map as the user's identity.
        UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, identity);

        activity.findViewById(R.id.weixin_login).performClick();
        idleUntil(activity::isFinishing);

        // This route also sets RESULT_OK before finishing, which the password test does not check.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountConfig.isLogin());
        assertEquals(account.get("accountId").getAsLong(), AccountConfig.getAccountId());
        assertEquals(account.get("random").getAsString(), AccountConfig.getAccountRandom());
    }
}
