/*
 * Tests RegisterActivity under Robolectric against the stub server it inherits as `server`. Each
 * test gets a freshly built activity and destroys it afterwards. `sendCode` puts the server's SMS
 * code in place and starts the countdown, so the registration and countdown tests call it first.
 * The agreement test follows the started intent into OtherWebViewActivity and then fetches the
 * same URL over HTTP to check the server's page.
 */
package com.garsano.yigongchezhu.section.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.home.OtherWebViewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.AppServer;

/** Registering from RegisterActivity (started by LoginActivity with charge_number 0), its agreement page and the SMS countdown. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TestServer {
    /**
     * Kept so tearDown can destroy the same activity instance that setUp built.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("charge_number", 0);
        // setup() runs the lifecycle through resume, so views exist and clicks work straight away.
        controller = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Ends each activity's lifecycle so the next test works on a newly built one.
        controller.destroy();
    }

    /**
     * Types the number, taps the code button and blocks until the sent toast appears; until then
     * the server has no code for the number and the countdown has not started.
     */
    private void sendCode(String phone) {
        ((EditText) activity.findViewById(R.id.et_psw_phone)).setText(phone);
        activity.findViewById(R.id.tv_psw_verify).performClick();
        // Waiting on the toast instead of a fixed delay ties the next step to the server's reply.
        idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersWithPhoneSmsCodeAndPassword() {
        // The code typed below is read back from the server for this number, so the form submits
        // the real code.
        sendCode("13900000005");
        ((EditText) activity.findViewById(R.id.et_psw_verify)).setText(server.lastSmsCode("13900000005"));
        ((EditText) activity.findViewById(R.id.et_psw_newpsw)).setText("abc123");
        activity.findViewById(R.id.btn_register).performClick();
        // The activity finishing is the sign that the register request came back.
        idleUntil(activity::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        JsonObject account = server.accountByMobile("13900000005");
        // The stored password must equal AppServer.md5 of the typed "abc123", not the plain text.
        assertEquals(AppServer.md5("abc123"), account.get("password").getAsString());
        // Registering does not leave the user signed in.
        assertFalse(AccountConfig.isLogin());
    }

    @Test
    public void codeButtonCountsDownOnceTheServerSentTheCode() {
        TextView button = (TextView) activity.findViewById(R.id.tv_psw_verify);
        sendCode("13900000005");
        // Just after the send, one second has already been taken off a 60-second count.
        assertEquals("59秒后可重新发送", button.getText().toString());
        // 30.5 s of main-looper time brings it from 59 to 29; the extra half second avoids landing
        // on a tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("29秒后可重新发送", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After another 30 s (60.5 s in all) the count has ended and the label goes back to the
        // get_verification string.
        assertEquals(activity.getString(R.string.get_verification), button.getText().toString());
    }

    @Test
    public void agreementOpensInTheWebViewFromTheServer() throws Exception {
        activity.findViewById(R.id.tv_register_service).performClick();
        // The service link starts OtherWebViewActivity with the agreement URL passed in the "url"
        // extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        String url = ApiConfig.BASE_URL + "/mobile/common/owner-register";
        assertEquals(OtherWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));

        // Building the web page activity from the same intent checks that it loads exactly what it
        // was given.
        OtherWebViewActivity page = Robolectric.buildActivity(OtherWebViewActivity.class, next).setup().get();
        assertEquals("用户服务协议", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wvOther)).getLastLoadedUrl());
        // The URL is also fetched directly from the stub server to prove it serves the agreement
        // page.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>用户服务协议</h2>"));
        }
    }
}
