// Stand-in for the UnionPay payment SDK (com.unionpay): billing that answers unpaid. Both ways of
// paying start the payment screen (com.unionpay.uppay.PayActivity, request code 10), which answers
// the caller's onActivityResult with pay_result "cancel": no payment happens.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /** startPay's answer when the payment screen was started. */
    private static final int PLUGIN_VALID = 0;

    private static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(PayActivity.EXTRA_TN, tn);
        intent.putExtra(PayActivity.EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn,
            String mode) {
        startPayByJAR(activity, PayActivity.class, spId, sysProvider, tn, mode);
        return PLUGIN_VALID;
    }

    /**
     * There is no plugin app to install here.
     */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
