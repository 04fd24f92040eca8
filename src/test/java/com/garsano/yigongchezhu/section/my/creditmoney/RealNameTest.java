/*
 * Runs real-name verification through ApplyMomey and ApplyReviewActivity against the server. The
 * static helpers fill a name and the shared ID number, take both ID photos with a simulated camera
 * that writes a real JPEG to the requested output, and submit; CreditTest reuses them. The review
 * screen is reopened from the same intent after each server-side decision, such as a refusal with
 * a reason or an approval, to show the state it reads. The second test walks the form's
 * validations in the order it checks them, then the review screen's answers when nothing has been
 * submitted and when the server is down.
 */
package com.garsano.yigongchezhu.section.my.creditmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.FakeMediaStore;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BankRoutes;

/** Real-name verification: submit the ID data and photos, see the state, resubmit after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends TestServer {
    /**
     * An 18-digit ID number that the form accepts; CreditTest reuses it through fill.
     */
    static final String ID = "110105199001011234";
    private long me;

    @Before
    public void setUp() {
        JsonObject a = server.createAccount("13900000031", "abc123");
        me = a.get("accountId").getAsLong();
        signIn(a);
        FakeMediaStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The same helper as in BankCardAddTest; CreditTest calls this copy.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Name, ID number and both sides of the ID card, photographed with the camera. */
    static void fill(Activity a, String name) throws Exception {
        ((EditText) a.findViewById(R.id.et_realname)).setText(name);
        ((EditText) a.findViewById(R.id.et_accoundcode)).setText(ID);
        // Front first, then back; the form reports the front photo as missing first.
        photo(a, R.id.img_zhengmian);
        photo(a, R.id.img_fanmian);
    }

    /** Taps a photo slot, picks 拍照, and answers as the camera does; waits for the upload. */
    static void photo(Activity a, int slot) throws Exception {
        a.findViewById(slot).performClick();
        // Tapping the slot shows an action sheet whose first item is 拍照.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_ios_items);
        assertEquals("拍照", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names the output file; that path is where the picture has to be
        // written.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(new File(out.getPath()))) {
            // A real 320 by 200 JPEG at quality 90 is written so that the app has an actual image
            // to read and upload.
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The data intent is null, as from a camera that wrote to EXTRA_OUTPUT; the app has to use
        // its own output path.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Submits and returns the screen started next. */
    static Intent submit(Activity a) {
        a.findViewById(R.id.btn_next).performClick();
        idleUntil(a::isFinishing);
        // The screen started next is read only after the form finishes.
        return shadowOf(a).getNextStartedActivity();
    }

    private ApplyReviewActivity review(Intent intent, String state) {
        ApplyReviewActivity review = start(ApplyReviewActivity.class, intent);
        // The status is loaded asynchronously, so the review screen is returned only once it shows
        // the expected text.
        idleUntil(() -> state.equals(text(review, R.id.tv_realnamestatus)));
        return review;
    }

    @Test
    public void submitsSeesTheStateAndResubmitsAfterARefusal() throws Exception {
        // intenttype 2 opens the form for real-name verification; it also shows the account's
        // masked phone.
        ApplyMomey apply = start(ApplyMomey.class, new Intent().putExtra("intenttype", 2));
        assertEquals("实名认证", text(apply, R.id.title_name));
        assertEquals("139****0031", text(apply, R.id.et_phone));
        fill(apply, "王小明");
        Intent next = submit(apply);

        // The review intent carries intentType with a capital T, a different key from the form's
        // intenttype.
        assertEquals(2, next.getIntExtra("intentType", 0));
        JsonObject ap = server.find(BankRoutes.REAL_NAME, "accountId", me);
        // A new submission is stored with status 0, shown as 认证中.
        assertEquals(0, ap.get("status").getAsInt());
        assertEquals("王小明|" + ID, ap.get("realName").getAsString() + "|" + ap.get("identityCode").getAsString());
        assertTrue(ap.get("positiveIdentity").getAsString().startsWith("upload/"));
        // Photos are stored as "upload/" plus a file name; the prefix is cut off to read the
        // stored bytes back.
        assertTrue(server.file(ap.get("reverseIdentity").getAsString().substring("upload/".length())).length > 0);
        // The local approval status is also set to "0" once the submission is accepted.
        assertEquals("0", AccountConfig.getApprovalStatus());
        ApplyReviewActivity review = review(next, "认证中");
        assertEquals("王小明|139****0031|110************234", text(review, R.id.tv_name) + "|"
                + text(review, R.id.tv_phone) + "|" + text(review, R.id.tv_accountcode));

        BankRoutes.refuseRealName(server, me, "照片不清晰");
        // The same review intent is reopened, so the screen must reload the state from the server.
        review = review(next, "认证失败");
        assertEquals("失败原因：照片不清晰", text(review, R.id.tv_failreason));
        review.findViewById(R.id.btn_next).performClick();
        ApplyMomey again = start(ApplyMomey.class, shadowOf(review).getNextStartedActivity());
        // After a refusal the form reopens with the reason shown and the earlier name filled in.
        assertEquals("失败原因：照片不清晰|王小明", text(again, R.id.tv_failreason) + "|" + text(again, R.id.et_realname));
        submit(again);
        // The same stored row reads status 0 again after the resubmission.
        assertEquals(0, ap.get("status").getAsInt());

        BankRoutes.approveRealName(server, me);
        review(next, "认证成功");
        // Approving copies the status "1" and the real name onto the account itself.
        assertEquals("1|王小明", server.account(me).get("approvalStatus").getAsString() + "|"
                + server.account(me).get("realName").getAsString());
    }

    @Test
    public void refusesWhatIsMissingAndTellsOfFailures() throws Exception {
        ApplyMomey apply = start(ApplyMomey.class, new Intent().putExtra("intenttype", 2));
        View next = apply.findViewById(R.id.btn_next);
        next.performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_realname)).setText("王");
        next.performClick();
        // A single character is refused; the name must be longer.
        assertEquals("姓名必须为两个字以上", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_realname)).setText("王小明");
        ((EditText) apply.findViewById(R.id.et_accoundcode)).setText("1101051990");
        next.performClick();
        // A ten-digit number is refused as an ID number.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_accoundcode)).setText(ID);
        next.performClick();
        // With valid text fields, the missing front photo is what is reported.
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.tv_register_service).performClick();
        assertEquals(server.baseUrl() + "/mobile/common/chezhu-shouxin", shadowOf(apply).getNextStartedActivity().getStringExtra("url"));

        start(ApplyReviewActivity.class, new Intent().putExtra("intentType", 2));
        // With no submission on the server, the review screen reports that nothing has been
        // submitted.
        idleUntil(() -> "您还未提交实名认证".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        start(ApplyReviewActivity.class, new Intent().putExtra("intentType", 2));
        // With the server stopped, the same screen shows the generic network error.
        idleUntil(() -> "网络错误，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
