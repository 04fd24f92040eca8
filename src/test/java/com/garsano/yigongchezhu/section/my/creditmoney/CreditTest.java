/*
 * Opens the credit-line screen from the "my" tab and follows a credit application from submission
 * to approval. MyFragment is hosted in a bare FragmentActivity, and every screen after it is built
 * from the intent the one before started. The application form and its camera-taken ID photos are
 * shared with RealNameTest through fill and submit, so setUp prepares the same fake media store,
 * mounted storage and camera permission. The account begins as already verified; the second test
 * withdraws that on the server to show an application is refused without it.
 */
package com.garsano.yigongchezhu.section.my.creditmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garsano.yigongchezhu.FakeMediaStore;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.my.MyFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BankRoutes;

/** The credit line: see the amounts, apply, see the application. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest extends TestServer {
    private long me;
    private FragmentActivity host;

    @Before
    public void setUp() {
        // realName and approvalStatus "1" make the account count as verified, which the credit
        // application requires.
        JsonObject a = server.createAccount("13900000032", "abc123");
        a.addProperty("realName", "王小明");
        a.addProperty("approvalStatus", "1");
        me = a.get("accountId").getAsLong();
        signIn(a);
        FakeMediaStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A plain FragmentActivity is enough to host MyFragment and let its 授信金额 entry be tapped.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
    }

    /** 授信金额 on the "my" tab: the screen it opens with the server's amounts. */
    private ShouXinJinErActivity credit() {
        host.findViewById(R.id.tv_shouxinjiner).performClick();
        // An earlier screen may still start one late: wait for the credit screen itself.
        idleUntil(() -> {
            Intent next = shadowOf(host).peekNextStartedActivity();
            if (next != null && (next.getComponent() == null
                    || !ShouXinJinErActivity.class.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(host).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        ShouXinJinErActivity screen = RealNameTest.start(ShouXinJinErActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("授信金额", text(screen, R.id.title_name));
        return screen;
    }

    @Test
    public void appliesAndSeesTheApplicationAndThenTheAmounts() throws Exception {
        ShouXinJinErActivity none = credit();
        // With no credit row yet, the screen shows its no-data panel and an apply button.
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_nodata).getVisibility());
        none.findViewById(R.id.btn_shenqing).performClick();
        ApplyMomey apply = RealNameTest.start(ApplyMomey.class, shadowOf(none).getNextStartedActivity());
        assertEquals("申请授信金额|提交", text(apply, R.id.title_name) + "|" + text(apply, R.id.btn_next));
        RealNameTest.fill(apply, "王小明");
        Intent next = RealNameTest.submit(apply);

        // Submitting sets the static ShouXinJinErActivity.isapply flag.
        assertTrue(ShouXinJinErActivity.isapply);
        // The application is stored with state 0, meaning not yet decided.
        assertEquals(0, server.find(BankRoutes.CREDIT, "accountId", me).get("state").getAsInt());
        ApplyReviewActivity review = RealNameTest.start(ApplyReviewActivity.class, next);
        idleUntil(() -> text(review, R.id.tv_accountcode).length() > 0);
        // The ID number keeps its first three and last three digits, with 12 masks between them,
        // all 18 characters.
        assertEquals("授信金额|王小明|139****0032|110************234", text(review, R.id.title_name) + "|"
                + text(review, R.id.tv_name) + "|" + text(review, R.id.tv_phone) + "|" + text(review, R.id.tv_accountcode));
        // The real-name status row is hidden when the review screen shows a credit application.
        assertEquals(View.GONE, review.findViewById(R.id.rl_realnamestatus).getVisibility());

        // isapply is static and outlives the screen, so it is cleared before the next opening is
        // checked.
        ShouXinJinErActivity.isapply = false;
        assertEquals(View.VISIBLE, credit().findViewById(R.id.rl_nodata).getVisibility());
        BankRoutes.approveCredit(server, me, 5000);
        ShouXinJinErActivity amounts = credit();
        assertEquals(View.VISIBLE, amounts.findViewById(R.id.rl_isdata).getVisibility());
        // An approved line of 5000 shows 5000.00 as both the usable and the cumulative amount,
        // with 0.00 in the third field, each with two decimals.
        assertEquals("5000.00|5000.00|0.00", text(amounts, R.id.tv_usermoney) + "|"
                + text(amounts, R.id.tv_leijifanhuan) + "|" + text(amounts, R.id.tv_returnmoney));
    }

    @Test
    public void aCreditLineWaitsForTheRealName() throws Exception {
        // Only the server's record is changed; the app learns that the account is unverified from
        // the server's refusal.
        server.account(me).addProperty("approvalStatus", "0");
        // intenttype 1 opens the form as a credit application, the same mode the apply button uses
        // above.
        ApplyMomey apply = RealNameTest.start(ApplyMomey.class, new Intent().putExtra("intenttype", 1));
        RealNameTest.fill(apply, "王小明");
        apply.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> "请先通过实名认证".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal left no credit row behind.
        assertEquals(0, server.table(BankRoutes.CREDIT).size());
    }
}
