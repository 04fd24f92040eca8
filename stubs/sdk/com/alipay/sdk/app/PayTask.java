// Stand-in for the Alipay SDK (com.alipay.sdk.app): billing that answers unpaid. There is no Alipay
// app or server here, so pay(...) answers "user cancelled" (resultStatus 6001) in the SDK's result
// format: resultStatus={...};memo={...};result={...}. Only a test's own call to
// setNextResultStatus(...) makes the next pay(...) answer another status (e.g. 9000, paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the next call of pay(...) (one call) answers this resultStatus instead of
     * 6001; later calls answer 6001 again.
     */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : CANCELLED;
        nextResultStatus = null;
        return status;
    }

    /**
     * Returns at once with no payment page; the real call blocks while Alipay runs.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = takeResultStatus();
        String memo;
        String result = "";
        if ("9000".equals(status)) {
            memo = "";
            result = orderInfo + "&success=\"true\"";
        } else if ("8000".equals(status)) {
            memo = "正在处理中";
            result = orderInfo;
        } else if ("4000".equals(status)) {
            memo = "订单支付失败";
        } else if ("6002".equals(status)) {
            memo = "网络连接出错";
        } else if (CANCELLED.equals(status)) {
            memo = "用户中途取消";
        } else {
            memo = "";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
