/*
 * Tests MyFragment, hosted by open() in a bare FragmentActivity. Each test first sets up the
 * server record, the local preferences or the permission state, then opens the fragment. The
 * loaded account fields are checked both on screen and in AccountConfig, where the server's values
 * replace stale local ones. The tests also cover the hotline dial intent, the toast for a denied
 * call permission, and which entries send a signed-out user to login.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "my" dashboard kept fresh from the server; the customer hotline. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends MyKit {
    private FragmentActivity host;
    private MyFragment fragment;

    private void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MyFragment();
        // commitNow attaches the fragment at once, so its views can be queried straight after
        // open().
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void showsTheAccountAsTheServerKeepsIt() {
        // The fields are set on my server record before the fragment opens, so its first load
        // returns them.
        JsonObject me = me(server);
        me.addProperty("realName", "王小明");
        me.addProperty("approvalStatus", "1");
        me.addProperty("isPayPsw", 1);
        open();
        idleTicking(() -> "王小明".equals(text(host, R.id.tv_username)));

        // The pay-password flag and the approval status are stored locally from the loaded
        // account, not just displayed.
        assertEquals(1, AccountConfig.ispaypwd());
        assertEquals("1", AccountConfig.getApprovalStatus());
        assertEquals("V1.0", text(host, R.id.tv_versoin));
    }

    @Test
    public void aPayPasswordNotSetStaysNotSet() {
        // The local flag says a pay password exists, but the server record has none; after the
        // load the flag must drop to 0.
        SharedPreferencesUtil.saveInt("is_pay_psw", 1);
        open();
        idleTicking(() -> AccountConfig.ispaypwd() == 0);

        // With no real name on the server record, the username field falls back to the phone
        // number.
        assertEquals(MyKit.PHONE, text(host, R.id.tv_username));
    }

    @Test
    public void callsTheHotline() {
        open();
        host.findViewById(R.id.rl_kefurexian).performClick();

        Intent dial = next(host);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The hotline opens the dialer with a tel: URI, leaving the user to place the call.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void aRefusedCallPermissionSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        open();
        host.findViewById(R.id.rl_kefurexian).performClick();
        // Robolectric does not show the permission prompt, so the test delivers the denial itself,
        // using request code 100.
        fragment.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("未获得权限，请系统设置中开启权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entriesNeedSignInExceptSettingsAndHotline() {
        // This sign-out call with empty values leaves the fragment in its not-logged-in state.
        AccountConfig.loginout(false, 0L, null, null, null, 0, null, 0, null, null);
        open();
        assertEquals("未登录", text(host, R.id.tv_username));
        host.findViewById(R.id.rl_address).performClick();
        // The address entry sends a signed-out user to the login screen, while settings opens
        // without sign-in.
        assertEquals("com.garsano.yigongchezhu.section.account.LoginActivity", next(host).getComponent().getClassName());
        host.findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(host).getComponent().getClassName());
    }
}
