/*
 * Runs BindPhoneActivity against the stub server from TestServer, with the third-party identity
 * passed in the intent as LoginActivity would pass it. An account for the phone exists first. The
 * test asks for an SMS code, types the code the server recorded and confirms. It waits with
 * idleUntil for each server round trip. It then checks that the thirdlogin row ties the openId to
 * that existing account with thirdType 2, and that AccountConfig holds that account and the
 * intent's avatar URL.
 */
package com.garsano.yigongchezhu.section.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Binding a WeChat identity to an existing phone account (BindPhoneActivity, as LoginActivity starts it). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest extends TestServer {
    /**
     * Kept so tearDown can destroy the activity after each test.
     */
    private ActivityController<BindPhoneActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void bindsTheIdentityToAPhoneAccountWithAnSmsCode() {
        // The account must exist first, since this flow binds to an existing phone account rather
        // than creating one.
        JsonObject account = server.createAccount("13900000003", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("charge_number", 6).putExtra("openId", "wx-union-3")
                .putExtra("thirdType", 2).putExtra("headImageUrl", "http://wx.example/3.png");
        controller = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup();
        BindPhoneActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.et_psw_phone)).setText("13900000003");
        activity.findViewById(R.id.tv_psw_verify).performClick();
        // Waits for the sent-code toast, since the server has no code for the phone until the
        // request reaches it.
        idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_psw_verify)).setText(server.lastSmsCode("13900000003"));
        activity.findViewById(R.id.btn_isbind).performClick();
        // Finishing marks the end of the bind request, so only then are the server and
        // AccountConfig checked.
        idleUntil(activity::isFinishing);

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject binding = server.find("thirdlogin", "thirdAccount", "wx-union-3");
        // Both ids match, so the binding points at the account made above and no new account was
        // created.
        assertEquals(account.get("accountId").getAsLong(), binding.get("accountId").getAsLong());
        assertEquals(2, binding.get("thirdType").getAsInt());
        assertTrue(AccountConfig.isLogin());
        assertEquals(account.get("accountId").getAsLong(), AccountConfig.getAccountId());
        assertEquals("http://wx.example/3.png", AccountConfig.getAvatarUrl());
    }
}
