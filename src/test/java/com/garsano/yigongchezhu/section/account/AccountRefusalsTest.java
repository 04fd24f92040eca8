/*
 * Drives RegisterActivity and ForgetPwdActivity through their phone, code and password form and
 * checks the toast each click ends with. open builds a screen with a charge_number extra: 0 for
 * registering; 1, 2, 4 and 6 for the ForgetPwdActivity cases of password change, phone change, pay
 * password and binding. fill writes the three fields, and click taps a view and waits for an
 * expected toast. Tests seed accounts on the server, sign in where a case needs a session, read
 * sent SMS codes back from the server and check stored records afterwards.
 */
package com.garsano.yigongchezhu.section.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.base.BaseActivity;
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

/** The rules of the register / SMS forms: validation order, the server's refusals, code 4, no network. */
@RunWith(RobolectricTestRunner.class)
public class AccountRefusalsTest extends TestServer {
    /**
     * Set by open and destroyed in tearDown, so every test must call open before it ends.
     */
    private ActivityController<? extends BaseActivity> controller;
    private BaseActivity activity;

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void open(Class<? extends BaseActivity> screen, int chargeNumber) {
        // The same charge_number extra picks which form the screen shows, e.g. 4 for the
        // pay-password case below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("charge_number", chargeNumber);
        controller = Robolectric.buildActivity(screen, intent).setup();
        activity = controller.get();
    }

    /**
     * Both screens use the same three field ids: phone, verification code, new password.
     */
    private void fill(String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.et_psw_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_psw_verify)).setText(code);
        ((EditText) activity.findViewById(R.id.et_psw_newpsw)).setText(password);
    }

    private void click(int id, String expectedToast) {
        activity.findViewById(id).performClick();
        // Consecutive clicks in each test expect different texts, so a toast left over from the
        // previous click cannot satisfy this wait.
        idleUntil(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerChecksStopAtTheFirstProblemInOrder() {
        // Each fill fixes one more field, so each click reports the next check in order: empty
        // phone, short phone "1390000", missing code, missing password, short password "ab".
        open(RegisterActivity.class, 0);
        fill("", "", "");
        click(R.id.btn_register, activity.getString(R.string.please_input_phone));
        fill("1390000", "", "");
        click(R.id.btn_register, activity.getString(R.string.please_input_right_phone));
        fill("13900000001", "", "");
        click(R.id.btn_register, activity.getString(R.string.please_input_verification));
        fill("13900000001", "123456", "");
        click(R.id.btn_register, activity.getString(R.string.please_input_pwd));
        fill("13900000001", "123456", "ab");
        click(R.id.btn_register, activity.getString(R.string.please_input_right_pwd));
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(false);
        assertFalse(activity.findViewById(R.id.btn_register).isClickable());
    }

    @Test
    public void serverRefusesWrongCodesAndTakenPhones() {
        server.createAccount("13900000001", "abc123");
        open(RegisterActivity.class, 0);
        fill("13900000001", "", "");
        // Asking for a code for a phone that already has an account is refused before any SMS is
        // sent.
        click(R.id.tv_psw_verify, "该手机号已注册");
        fill("13900000002", "", "");
        click(R.id.tv_psw_verify, "验证码已发送，请注意查收");
        // Picks a code the server did not send: if it sent 000000 the test enters 111111,
        // otherwise 000000.
        String wrong = server.lastSmsCode("13900000002").equals("000000") ? "111111" : "000000";
        fill("13900000002", wrong, "abc123");
        click(R.id.btn_register, "验证码错误");
        // The refused registration leaves no account for the new phone.
        assertNull(server.accountByMobile("13900000002"));
    }

    @Test
    public void payPasswordMustBeSixDigits() {
        // Signs in first; with charge_number 4 a five-digit password "12345" gets the six-digit
        // pay-password toast.
        signIn(server.createAccount("13900000008", "abc123"));
        open(ForgetPwdActivity.class, 4);
        fill("13900000008", "123456", "12345");
        click(R.id.btn_register, "请输入6位数字的交易密码");
    }

    @Test
    public void changingThePhoneRefusesAWrongLoginPasswordAndAnEndedSession() {
        JsonObject account = server.createAccount("13900000007", "abc123");
        signIn(account);
        open(ForgetPwdActivity.class, 2);
        fill("13900000070", "", "");
        click(R.id.tv_psw_verify, "验证码已发送，请注意查收");
        fill("13900000070", server.lastSmsCode("13900000070"), "wrong1");
        click(R.id.btn_register, "登录密码错误");
        // After the wrong login password "wrong1", the stored mobile is still the old phone.
        assertEquals("13900000007", account.get("mobile").getAsString());

        // Overwrites random on the stored account, so the session the app holds no longer matches.
        // The next submit is answered with AppServer.TIMEOUT_MSG, and the app ends signed out.
        account.addProperty("random", "signed-in-elsewhere");
        fill("13900000070", server.lastSmsCode("13900000070"), "abc123");
        click(R.id.btn_register, AppServer.TIMEOUT_MSG);
        assertFalse(AccountConfig.isLogin());
    }

    @Test
    public void signedInPasswordChangeClosesMyDataOnReturn() {
        signIn(server.createAccount("13900000006", "abc123"));
        open(ForgetPwdActivity.class, 1);
        // No phone is filled before asking for the code, yet the server holds a code for
        // 13900000006, the signed-in phone, which the next line reads back.
        click(R.id.tv_psw_verify, "验证码已发送，请注意查收");
        fill("13900000006", server.lastSmsCode("13900000006"), "newpw6");
        click(R.id.btn_register, "恭喜您，密码修改成功，请妥善保存");
        assertTrue(MyDataActivity.ischangepassword);
        // Resets the static flag so it does not carry into later tests.
        MyDataActivity.ischangepassword = false;
    }

    @Test
    public void noNetworkWhileBindingShowsTheNetworkError() {
        open(ForgetPwdActivity.class, 6);
        // Stopped after the screen is set up, so only the submit meets the missing network.
        server.stop();
        fill("13900000004", "123456", "abc123");
        click(R.id.btn_register, activity.getString(R.string.net_error));
    }
}
