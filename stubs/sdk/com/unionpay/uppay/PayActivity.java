// Stand-in for the UnionPay payment SDK (com.unionpay.uppay.PayActivity): the payment screen.
// There is no UnionPay service here, so it answers at once with pay_result "cancel" (unpaid) and
// closes. It must be declared in the manifest.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
