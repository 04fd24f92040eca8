/*
 * Exercises LoginActivity's sign-in along four paths, each asserting on the latest toast or on the
 * next started screen. Local checks report the first problem in order. A wrong password is refused
 * with the server's text. A QQ identity with no bound account opens BindPhoneActivity. A stopped
 * server shows net_error. setUp creates the account 13900000001 with password abc123 and builds
 * the screen; login fills phone and password and taps the login button without waiting.
 */
package com.garsano.yigongchezhu.section.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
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

/** The rules sign-in rests on: validation order, the server's refusal, code 2, no network. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends TestServer {
    private LoginActivity activity;

    @Before
    public void setUp() {
        // The account exists before the screen is built, so only the entered values decide the
        // outcome.
        server.createAccount("13900000001", "abc123");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the QQ identity set in unboundQqIdentityOpensBindPhone, so it does not reach
        // other tests.
        UMShareAPI.setIdentity(SHARE_MEDIA.QQ, null);
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_psw_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_psw_newpsw)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void checksStopAtTheFirstProblemInOrder() {
        login("", "");
        // Each call fixes one earlier problem, and the toast read straight after the click names
        // the next one. Because login does not wait, these checks must show their toast during the
        // click itself.
        assertEquals(activity.getString(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());
        login("1390000", "");
        assertEquals(activity.getString(R.string.please_input_right_phone), ShadowToast.getTextOfLatestToast());
        login("13900000001", "");
        assertEquals(activity.getString(R.string.please_input_pwd), ShadowToast.getTextOfLatestToast());
        login("13900000001", "ab");
        assertEquals(activity.getString(R.string.please_input_right_pwd), ShadowToast.getTextOfLatestToast());
        // No check passed, so the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        login("13900000001", "abc999");
        // The refusal comes from the server after the click, so the test waits for the toast
        // rather than reading it at once.
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountConfig.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unboundQqIdentityOpensBindPhone() {
        Map<String, String> identity = new HashMap<>();
        identity.put("uid", "qq-uid-9");
        identity.put("nickname", "小李");
        identity.put("figureurl_qq_1", "http://qq.example/1.png");
        // figureurl_qq_2 is empty; the expected headImageUrl below is figureurl_qq_1's value.
        identity.put("figureurl_qq_2", "");
        UMShareAPI.setIdentity(SHARE_MEDIA.QQ, identity);

        activity.findViewById(R.id.qq_login).performClick();
        // LoginActivity finishes once it has started the bind screen, so finishing marks that the
        // intent is ready to read.
        idleUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qq-uid-9", next.getStringExtra("openId"));
        // A QQ identity reaches BindPhoneActivity with thirdType 1; the assertion's default of 0
        // would show a missing extra.
        assertEquals(1, next.getIntExtra("thirdType", 0));
        assertEquals("http://qq.example/1.png", next.getStringExtra("headImageUrl"));
        // Opening the bind screen does not sign the user in.
        assertFalse(AccountConfig.isLogin());
    }

    @Test
    public void stoppedServerShowsTheNetworkError() {
        // Stopped before the click, so the login request gets no answer and the screen shows
        // net_error.
        server.stop();
        login("13900000001", "abc123");
        String netError = activity.getString(R.string.net_error);
        idleUntil(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountConfig.isLogin());
    }
}
