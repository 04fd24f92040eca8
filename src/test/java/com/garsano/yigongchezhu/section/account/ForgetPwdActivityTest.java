/*
 * Opens ForgetPwdActivity in charge_number modes 6, 1, 2 and 4 against the stub server, and drives
 * the same SMS flow in each through submitWithCode. Mode 6 registers a phone account, binds a
 * third-party identity and signs in. Mode 1 resets the login password and sends to LoginActivity
 * signed out. Mode 2 changes a signed-in account's phone and signs out. Mode 4 sets the pay
 * password. The server stores passwords as AppServer.md5 hashes.
 */
package com.garsano.yigongchezhu.section.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.my.MyDataActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** The SMS-verified account changes of ForgetPwdActivity, each mode as its starter opens it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest extends TestServer {
    /**
     * Destroyed in tearDown after each test.
     */
    private ActivityController<ForgetPwdActivity> controller;
    private ForgetPwdActivity activity;

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Builds the start intent for one mode; callers add the extras that mode needs.
     */
    static Intent mode(int chargeNumber) {
        return new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("charge_number", chargeNumber);
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for the code for the phone in the phone field, types it, the password, and confirms. */
    private void submitWithCode(String password) {
        activity.findViewById(R.id.tv_psw_verify).performClick();
        idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code for whatever number is in the phone field, so mode 4, which fills the
        // phone itself, needs no typing.
        type(R.id.et_psw_verify, server.lastSmsCode(((EditText) activity.findViewById(R.id.et_psw_phone)).getText().toString()));
        type(R.id.et_psw_newpsw, password);
        // The same button submits every mode; only charge_number changes what it does.
        activity.findViewById(R.id.btn_register).performClick();
        // Finishing marks the end of the server call, so assertions run only after it.
        idleUntil(activity::isFinishing);
    }

    @Test
    public void createsAPhoneAccountAndBindsTheIdentity() {
        open(mode(6).putExtra("openId", "qq-uid-4").putExtra("thirdType", 1).putExtra("headImageUrl", ""));
        type(R.id.et_psw_phone, "13900000004");
        submitWithCode("abc123");

        assertEquals("注册并绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject account = server.accountByMobile("13900000004");
        // The new account's password is stored hashed, not as typed.
        assertEquals(AppServer.md5("abc123"), account.get("password").getAsString());
        assertEquals(account.get("accountId").getAsLong(), server.find("thirdlogin", "thirdAccount", "qq-uid-4").get("accountId").getAsLong());
        assertTrue(AccountConfig.isLogin());
        assertEquals(account.get("accountId").getAsLong(), AccountConfig.getAccountId());
    }

    @Test
    public void resetsTheLoginPasswordWithAnSmsCode() {
        JsonObject account = server.createAccount("13900000006", "abc123");
        open(mode(1));
        assertEquals("找回密码", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        type(R.id.et_psw_phone, "13900000006");
        submitWithCode("newpw6");

        assertEquals("恭喜您，密码修改成功，请妥善保存", ShadowToast.getTextOfLatestToast());
        // The JsonObject returned by createAccount shows the change without a re-read, so it is
        // the server's own row.
        assertEquals(AppServer.md5("newpw6"), account.get("password").getAsString());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountConfig.isLogin());
        // The static ischangepassword flag stays false in mode 1.
        assertFalse(MyDataActivity.ischangepassword);
    }

    @Test
    public void changesTheBoundPhoneWithSmsCodeAndLoginPassword() {
        JsonObject account = server.createAccount("13900000007", "abc123");
        // Signed in before opening, since mode 2 changes the phone of the current account.
        signIn(account);
        open(mode(2));
        type(R.id.et_psw_phone, "13900000070");
        // The code is requested for the new number typed in the field, and the password must be
        // the account's current login password.
        submitWithCode("abc123");

        assertEquals("手机号修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000070", account.get("mobile").getAsString());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountConfig.isLogin());
        assertTrue(MyDataActivity.ischangephone);
        // Cleared after the assertion, since a set static flag would still be set for later code
        // that reads it.
        MyDataActivity.ischangephone = false;
    }

    @Test
    public void setsTheSixDigitPayPasswordWithAnSmsCode() {
        JsonObject account = server.createAccount("13900000008", "abc123");
        signIn(account);
        open(mode(4));
        // Mode 4 fills the phone field from the signed-in account.
        assertEquals("13900000008", ((EditText) activity.findViewById(R.id.et_psw_phone)).getText().toString());
        submitWithCode("123456");

        assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AppServer.md5("123456"), account.get("payPassword").getAsString());
        // The server marks isPayPsw, and AccountConfig reports the same value, 1.
        assertEquals(1, account.get("isPayPsw").getAsInt());
        assertEquals(1, AccountConfig.ispaypwd());
    }
}
