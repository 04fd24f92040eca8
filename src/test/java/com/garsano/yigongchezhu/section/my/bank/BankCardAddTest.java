/*
 * Adds a bank card to a signed-in account and checks what the server stores for it. The main path
 * runs through four screens: the card form, the bank picker, SMS-code verification and, when the
 * account has no pay password yet, the pay-password screen, ending on the result screen. Each next
 * screen is built from the intent its predecessor started, and the picker's choice is delivered
 * back by hand. Further tests skip the form by starting the phone check straight from a prepared
 * card, covering an account that already has a pay password and the refusals for bad input, a
 * wrong code, a card already bound and a lost network.
 */
package com.garsano.yigongchezhu.section.my.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.section.my.entity.CardEntity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.BankRoutes;

/** Add a bank card with the SMS code sent to its phone and, where none is set yet, a pay password. */
@RunWith(RobolectricTestRunner.class)
public class BankCardAddTest extends TestServer {
    /**
     * Package-visible so that BankCardListTest creates its account with the same number.
     */
    static final String PHONE = "13900000013";
    private JsonObject me;

    @Before
    public void setUp() {
        // A fresh account is created before each test; signing in is left to each test, because
        // one test changes the account's fields first.
        me = server.createAccount(PHONE, "abc123");
    }

    /**
     * Shared helper, also used by BankCardListTest; a null intent starts the activity with no
     * extras.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** What BankCardAddActivity hands to the phone check. */
    private static Intent card() {
        // The fields match what the first test types into the form, so the phone check sees the
        // same card whether or not the form ran.
        CardEntity c = new CardEntity();
        c.owner = "王小明";
        c.cardNum = "6222020012345678";
        c.mobile = PHONE;
        c.bankId = "5";
        return new Intent().putExtra("item", c);
    }

    @Test
    public void addsACardAndSetsThePayPassword() {
        signIn(me);
        BankCardAddActivity add = start(BankCardAddActivity.class, null);
        type(add, R.id.et_bankcard_name, "王小明");
        type(add, R.id.et_bankcard_num, "6222020012345678");
        type(add, R.id.et_bankcard_phone, PHONE);
        add.findViewById(R.id.linear_card_type).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        ListDisplayActivity banks = start(ListDisplayActivity.class, pick.intent);
        ListView list = banks.findViewById(R.id.listview_virtual);
        // The picker loads its banks from the server, so the test waits until all six rows have
        // arrived.
        idleUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals("选择开户行", text(banks, R.id.title_name));
        // The custom bank-name entry stays hidden in this picker mode.
        assertEquals(View.GONE, banks.findViewById(R.id.linear_custom_et).getVisibility());
        // Row 4 is clicked through the adapter's own view; the form should then show 招商银行 as that
        // row's bank.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 0);
        // Robolectric does not route results between activities, so the picker's result intent is
        // fed back to the form by hand.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", text(add, R.id.tv_card_type));

        add.findViewById(R.id.btn_bankcard_confirm).performClick();
        VerificationPhoneActivity phone = start(VerificationPhoneActivity.class, shadowOf(add).getNextStartedActivity());
        // Both the recorded SMS code and the toast are awaited, because the code is sent
        // asynchronously when the screen opens.
        idleUntil(() -> server.lastSmsCode(PHONE) != null && ShadowToast.getLatestToast() != null);
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        // The number is masked down to its first three and last four digits: 13900000013 becomes
        // 139****0013.
        assertEquals("139****0013", text(phone, R.id.tv_bankcard_phone));
        type(phone, R.id.et_bankcard_verify, server.lastSmsCode(PHONE));
        phone.findViewById(R.id.btn_bankcard_confirm).performClick();

        VerificationPassWordActivity psw = start(VerificationPassWordActivity.class, shadowOf(phone).getNextStartedActivity());
        assertEquals("设置交易密码", text(psw, R.id.title_name));
        // Five digits are refused locally with a toast; the pay password must be exactly six
        // digits.
        type(psw, R.id.et_psw_newpsw, "12345");
        psw.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入6位数字的交易密码", ShadowToast.getTextOfLatestToast());
        type(psw, R.id.et_psw_newpsw, "123456");
        psw.findViewById(R.id.btn_register).performClick();
        idleUntil(psw::isFinishing);

        JsonObject card = server.find(BankRoutes.CARD, "accountId", me.get("accountId"));
        assertEquals("招商银行", card.get("bankName").getAsString());
        assertEquals("6222020012345678|王小明|" + PHONE, card.get("cardNum").getAsString() + "|"
                + card.get("owner").getAsString() + "|" + card.get("mobile").getAsString());
        // The server keeps only the MD5 of the pay password, so the expected value is hashed the
        // same way.
        assertEquals(AppServer.md5("123456"), me.get("payPassword").getAsString());
        // The app also records locally that a pay password now exists.
        assertEquals(1, SharedPreferencesUtil.getInt("is_pay_psw", 0));
        // The form and the phone check are closed along the way, so the user cannot navigate back
        // into them.
        assertTrue(add.isFinishing() && phone.isFinishing());
        Intent result = shadowOf(psw).getNextStartedActivity();
        // A result_type of 0 marks this as the bank-card result; the result screen is then titled
        // 银行卡.
        assertEquals(0, result.getIntExtra("result_type", -1));
        ResultActivity done = start(ResultActivity.class, result);
        assertEquals("银行卡", text(done, R.id.title_name));
        done.findViewById(R.id.tv_bankcard_manage).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void withAPayPasswordTheCodeAloneAddsTheCard() {
        // The account already has a pay password, so the phone check must add the card itself and
        // skip the password screen.
        me.addProperty("isPayPsw", 1);
        me.addProperty("payPassword", AppServer.md5("654321"));
        signIn(me);
        BankCardAddActivity add = start(BankCardAddActivity.class, null);
        // The phone check is started straight from card(); the add form is only opened so it can
        // be seen to finish.
        VerificationPhoneActivity phone = start(VerificationPhoneActivity.class, card());
        idleUntil(() -> server.lastSmsCode(PHONE) != null);
        type(phone, R.id.et_bankcard_verify, server.lastSmsCode(PHONE));
        phone.findViewById(R.id.btn_bankcard_confirm).performClick();
        idleUntil(phone::isFinishing);

        assertTrue(add.isFinishing());
        assertEquals(ResultActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
        assertEquals("6222020012345678", server.find(BankRoutes.CARD, "accountId", me.get("accountId")).get("cardNum").getAsString());
        // The existing pay password must be left unchanged.
        assertEquals(AppServer.md5("654321"), me.get("payPassword").getAsString());
    }

    @Test
    public void refusesWhatIsMissingOrWrong() {
        signIn(me);
        BankCardAddActivity add = start(BankCardAddActivity.class, null);
        // With every field empty, the name is the first one reported.
        add.findViewById(R.id.btn_bankcard_confirm).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_bankcard_name, "王小明");
        // An eight-digit number is too short and is refused before any server call.
        type(add, R.id.et_bankcard_num, "62220200");
        add.findViewById(R.id.btn_bankcard_confirm).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_bankcard_num, "6222020012345678");
        type(add, R.id.et_bankcard_phone, PHONE);
        add.findViewById(R.id.btn_bankcard_confirm).performClick();
        // With name, number and phone valid, the missing bank is what stops submission.
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_agreement).performClick();
        assertEquals(server.baseUrl() + "/mobile/common/bank", shadowOf(add).getNextStartedActivity().getStringExtra("url"));

        // The flag is set and the account signed in again so that the phone check takes the path
        // without a password screen.
        me.addProperty("isPayPsw", 1);
        signIn(me);
        VerificationPhoneActivity phone = start(VerificationPhoneActivity.class, card());
        idleUntil(() -> server.lastSmsCode(PHONE) != null);
        // Five digits fail the local length check; the server is not asked.
        type(phone, R.id.et_bankcard_verify, "12345");
        phone.findViewById(R.id.btn_bankcard_confirm).performClick();
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that is guaranteed to differ from the one actually sent.
        String wrong = server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(phone, R.id.et_bankcard_verify, wrong);
        phone.findViewById(R.id.btn_bankcard_confirm).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A card with the same number, bound to another account, makes the server refuse this one
        // as already bound.
        JsonObject other = new JsonObject();
        other.addProperty("accountId", 99);
        other.addProperty("cardNum", "6222020012345678");
        server.insert(BankRoutes.CARD, "bankCardId", other);
        type(phone, R.id.et_bankcard_verify, server.lastSmsCode(PHONE));
        phone.findViewById(R.id.btn_bankcard_confirm).performClick();
        idleUntil(() -> "该银行卡已绑定".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the request fails and the app shows its generic network error.
        server.stop();
        phone.findViewById(R.id.btn_bankcard_confirm).performClick();
        idleUntil(() -> "网络错误，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Only the other account's card exists, so none of the failed attempts stored anything.
        assertEquals(1, server.table(BankRoutes.CARD).size());
    }
}
