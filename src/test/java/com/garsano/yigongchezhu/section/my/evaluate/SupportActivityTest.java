/*
 * Tests tipping the technician. SupportActivity is reached the way a user reaches it, from
 * EvaluateActivity's tv_support, and its intent is handed to MyPayActivity. A valid amount goes
 * out as a WeChat pay request and is stored as an unpaid reward payment. Empty, malformed or zero
 * amounts are each refused with their own toast, and no pay screen opens.
 */
package com.garsano.yigongchezhu.section.my.evaluate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.my.repairrecode.MyPayActivity;
import com.garsano.yigongchezhu.section.my.repairrecode.MyRepairKit;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tipping the technician from the evaluation (SupportActivity, then MyPayActivity with WeChat). */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest extends MyRepairKit {
    private JsonObject repair;

    @Before
    public void setUp() {
        repair = repair(server, paid(server));
        // The requests sent to the WeChat API are cleared so that index 0 below is this test's
        // request.
        WXAPIFactory.clearSentRequests();
    }

    /**
     * Opening through EvaluateActivity means SupportActivity gets the exact intent the evaluation
     * builds, including the technician name from EvaluateActivityTest.start.
     */
    private SupportActivity open() {
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, EvaluateActivityTest.start(repair))
                .setup().get();
        evaluate.findViewById(R.id.tv_support).performClick();
        return Robolectric.buildActivity(SupportActivity.class, shadowOf(evaluate).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tipsTheTechnicianWithWeChat() {
        SupportActivity support = open();
        assertEquals("李志强", ((TextView) support.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) support.findViewById(R.id.tv_price)).setText("8.8");
        support.findViewById(R.id.tv_commit).performClick();
        Intent toPay = shadowOf(support).getNextStartedActivity();
        // otherpay 2 is set for a tip; MyPayActivityTest opens the repair payment with 0.
        assertEquals(2, toPay.getIntExtra("otherpay", 0));
        MyPayActivity pay = Robolectric.buildActivity(MyPayActivity.class, toPay).setup().get();
        assertEquals("打赏技师：李志强", ((TextView) pay.findViewById(R.id.tv_supportname)).getText().toString());
        pay.findViewById(R.id.btn_sure).performClick();
        idleTicking(() -> !WXAPIFactory.getSentRequests().isEmpty());

        PayReq req = (PayReq) WXAPIFactory.getSentRequests().get(0);
        assertEquals("Sign=WXPay", req.packageValue);
        // Only a WeChat request is sent, so the reward row stays unpaid at 8.8 and the owner's
        // balance stays at 500.
        JsonObject tip = server.find("repairPayment", "kind", "reward");
        assertEquals(8.8, tip.get("payMoney").getAsDouble(), 0.001);
        assertEquals("unpaid", tip.get("status").getAsString());
        assertEquals(500.0, owner(server).get("money").getAsDouble(), 0.001);
    }

    @Test
    public void theAmountMustBeAtLeastOneCent() {
        SupportActivity support = open();
        EditText price = support.findViewById(R.id.tv_price);
        // Each input lines up with the toast at the same index: an empty field, a number ending in
        // a dot, and zero.
        String[] typed = {"", "5.", "0"};
        String[] told = {"请输入打赏金额", "请输入正确的金额格式", "打赏金额必须大于一分钱"};
        for (int i = 0; i < typed.length; i++) {
            price.setText(typed[i]);
            support.findViewById(R.id.tv_commit).performClick();
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the three presses started the pay screen.
        assertEquals(null, shadowOf(support).getNextStartedActivity());
    }
}
