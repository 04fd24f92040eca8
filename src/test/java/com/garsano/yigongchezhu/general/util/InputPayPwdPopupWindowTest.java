/*
 * Drives the two PIN-pad popups inside a bare Robolectric activity. The first test taps keys on
 * InputPayPwdPopupWindow2 and checks the masked slots and the listener callback. The second feeds
 * digits to InputPayPwdPopupWindow through setText and follows its forgot link to the activity it
 * starts. Both read the six slot views through dots, so each filled slot shows as one mask
 * character.
 */
package com.garsano.yigongchezhu.general.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.account.ForgetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 6-digit PIN pad popups hand six digits to their host. */
@RunWith(RobolectricTestRunner.class)
public class InputPayPwdPopupWindowTest {
    /**
     * A fresh activity for each test, built in setUp; each popup is shown on its decor view with
     * showAtLocation.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Appends the text of the six slot views in order, and empty slots add nothing, so four filled
     * slots give a four-character string rather than six.
     */
    private static String dots(View root) {
        StringBuilder sb = new StringBuilder();
        int[] ids = {R.id.tv_pay_pwd_1, R.id.tv_pay_pwd_2, R.id.tv_pay_pwd_3, R.id.tv_pay_pwd_4, R.id.tv_pay_pwd_5, R.id.tv_pay_pwd_6};
        for (int id : ids) {
            sb.append(((TextView) root.findViewById(id)).getText());
        }
        return sb.toString();
    }

    @Test
    public void padTakesSixDigitsAndHandsThemToTheHost() {
        // One-element array so the anonymous listener can store the result; it stays null until
        // inputFinish is called.
        final String[] got = new String[1];
        InputPayPwdPopupWindow2 pad = new InputPayPwdPopupWindow2(host, new InputPayPwdPopupWindow2.PayPwdListener() {
            @Override
            public void clickForget() {
            }

            @Override
            public void inputFinish(String pwd) {
                got[0] = pwd;
            }
        });
        pad.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View root = pad.getContentView();
        // Taps 1, 2, 9, delete, 3, 4; the delete removes the 9, leaving 1234, four digits, so no
        // callback has fired yet.
        for (int id : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_9, R.id.iv_del, R.id.tv_3, R.id.tv_4}) {
            root.findViewById(id).performClick();
        }
        assertEquals("●●●●", dots(root));
        assertNull(got[0]);
        // The fifth and sixth digits complete 123450; the sixth tap calls inputFinish and
        // dismisses the pad.
        root.findViewById(R.id.tv_5).performClick();
        root.findViewById(R.id.tv_0).performClick();
        assertEquals("123450", got[0]);
        assertFalse(pad.isShowing());
    }

    @Test
    public void dotsPadShowsTheHostsDigitsAndOffersTheForgottenPassword() {
        InputPayPwdPopupWindow pad = new InputPayPwdPopupWindow(host);
        pad.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pad.setText("123");
        assertEquals("●●●", dots(pad.getContentView()));
        pad.getContentView().findViewById(R.id.tv_paypwd_forget).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        // Mode 4 is the charge_number under which ForgetPwdActivityTest sets the six-digit pay
        // password.
        assertEquals(4, next.getIntExtra("charge_number", 0));
        assertFalse(pad.isShowing());
    }
}
