/*
 * Drives the settings screen through a live activity and checks the intents it starts, the toasts
 * it shows and what reaches the server. The about and privacy rows each open the shared web view
 * with a title and URL, and the about URL is fetched to prove it is served. Feedback goes from the
 * settings row into FeedbackActivity, is checked first for an empty body and then sent. The update
 * check is run twice, before and after a release row and its package are added, so the second run
 * offers the update and hands the downloaded file to the installer.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.home.OtherWebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Settings: about, privacy, feedback (FeedbackActivity) and the update check with its download. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MyKit {
    private SettingActivity activity;

    @Before
    public void setUp() {
        // A fresh, fully set-up SettingActivity is built before every test, so no clicks or
        // started intents carry over between tests.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void opensAboutAndPrivacyPages() throws Exception {
        activity.findViewById(R.id.rl_guanyuwomen).performClick();
        Intent about = next(activity);
        assertEquals(OtherWebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("name"));
        // The page is actually read from the URL in the extra, so the test fails if the link
        // points nowhere, not only if the string differs.
        String page = new String(new URL(about.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("<h2>关于我们</h2>"));

        activity.findViewById(R.id.rl_privacy).performClick();
        Intent privacy = next(activity);
        assertEquals("用户协议及隐私政策", privacy.getStringExtra("name"));
        // Unlike the about page, the privacy URL is compared as a string and is never fetched.
        assertEquals(ApiConfig.BASE_URL + "/mobile/common/service", privacy.getStringExtra("url"));
    }

    @Test
    public void sendsFeedback() {
        activity.findViewById(R.id.rl_syijianfankui).performClick();
        // The intent the settings row started is replayed into a real FeedbackActivity, since
        // Robolectric records started activities without launching them.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next(activity)).setup().get();
        // The contact field is expected to arrive prefilled with the signed-in account's phone.
        assertEquals(MyKit.PHONE, ((EditText) feedback.findViewById(R.id.et_feedback_contact)).getText().toString());
        feedback.findViewById(R.id.title_right_tv).performClick();
        // An empty body is refused locally, before any request is made.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("地址选择很方便");
        // The counter shows the body length over a 200 limit: 地址选择很方便 is 7 characters, giving
        // "7/200".
        assertEquals("7/200", text(feedback, R.id.tv_feedback_count));
        feedback.findViewById(R.id.title_right_tv).performClick();
        // Sending is asynchronous; the screen finishes only after the server has answered.
        idleTicking(feedback::isFinishing);

        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.table("feedback").get(0);
        // The content, contact and account id are joined with "|" so that a single assertion
        // checks all three stored fields.
        assertEquals("地址选择很方便|" + MyKit.PHONE + "|" + myId(server), sent.get("content").getAsString() + "|"
                + sent.get("feedBackCode").getAsString() + "|" + sent.get("accountId").getAsLong());
    }

    @Test
    public void checksForAnUpdateAndDownloadsIt() throws Exception {
        activity.findViewById(R.id.rl_banbengengxin).performClick();
        // With no release row on the server yet, the first check must report that the app is
        // already current.
        idleTicking(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The operator releases version 1.1 and uploads its package.
        byte[] apk = "PK-1.1".getBytes(StandardCharsets.UTF_8);
        server.storeFile("chezhu_1.1.apk", apk);
        JsonObject release = new JsonObject();
        release.addProperty("type", 1);
        // The second check offers this row, so the update dialog that follows depends on it being
        // newer than the running build.
        release.addProperty("versionCode", 2);
        release.addProperty("versionName", "1.1");
        release.addProperty("isMustToUpdate", 0);
        // The relative path matches the name passed to storeFile, so the download fetches the
        // bytes stored just above.
        release.addProperty("url", "upload/chezhu_1.1.apk");
        server.table("update").add(release);

        activity.findViewById(R.id.rl_banbengengxin).performClick();
        // The wait checks for the dialog's text view and not only for a dialog, because another
        // dialog may be showing while the check runs.
        idleTicking(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv) != null);
        assertEquals("检测到新版本，是否马上更新？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString());
        tapDialog(R.id.confirm);
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        Intent[] install = new Intent[1];
        idleTicking(() -> (install[0] = next(activity)) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer intent's data path must point at a local file whose bytes equal the
        // uploaded package.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }
}
