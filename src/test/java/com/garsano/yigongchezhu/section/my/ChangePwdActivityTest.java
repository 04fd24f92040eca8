/*
 * Tests ChangePwdActivity for both kinds of password, chosen by the xiugaimima extra: 3 changes
 * the login password and 5 the pay password. submit builds a fresh activity each time, fills the
 * old and new fields and taps confirm. The server keeps AppServer.md5 digests, so the checks
 * compare digests. Format errors are toasted at once, while a wrong old password is only reported
 * after the server answers.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** Change the login (3) or pay (5) password with the old one (ChangePwdActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest extends MyKit {
    private ChangePwdActivity activity;

    private void submit(int type, String oldPwd, String newPwd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class).putExtra("xiugaimima", type);
        // Each call replaces the activity field, so the assertions always look at the latest
        // attempt.
        activity = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_oldpsw_newpsw)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.et_psw_newpsw)).setText(newPwd);
        activity.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void changesTheLoginPassword() {
        submit(3, "abc123", "xyz789");
        // The screen closes itself after a successful change.
        idleTicking(activity::isFinishing);

        assertEquals("修改登录密码", text(activity, R.id.title_name));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The account's login password starts as abc123, as the refusal test's final check shows,
        // and now holds the digest of the new one.
        assertEquals(AppServer.md5("xyz789"), me(server).get("password").getAsString());
    }

    @Test
    public void changesThePayPassword() {
        JsonObject me = me(server);
        // The pay-password mode is tried on an account that has one, marked by isPayPsw 1 and its
        // digest.
        me.addProperty("isPayPsw", 1);
        me.addProperty("payPassword", AppServer.md5("123456"));
        submit(5, "123456", "654321");
        idleTicking(activity::isFinishing);

        assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AppServer.md5("654321"), me.get("payPassword").getAsString());
    }

    @Test
    public void refusesWrongOrBadPasswords() {
        submit(3, "", "xyz789");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        submit(3, "abc123", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        // A one-character new password falls below the 6–16 length rule.
        submit(3, "abc123", "x");
        assertEquals("请输入6-16位字母或数字的密码", ShadowToast.getTextOfLatestToast());

        me(server).addProperty("isPayPsw", 1);
        me(server).addProperty("payPassword", AppServer.md5("123456"));
        // A pay password must be six digits, so 65432a is refused although its length is 6.
        submit(5, "123456", "65432a");
        assertEquals("请输入6位数字的交易密码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        submit(3, "wrong1", "xyz789");
        // The wrong old password is rejected by the server, so the toast only arrives after
        // idling.
        idleTicking(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Both stored digests are unchanged after all the refused attempts.
        assertEquals(AppServer.md5("abc123"), me(server).get("password").getAsString());
        assertEquals(AppServer.md5("123456"), me(server).get("payPassword").getAsString());
    }
}
