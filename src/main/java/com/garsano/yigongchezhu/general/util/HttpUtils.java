package com.garsano.yigongchezhu.general.util;

import android.content.Context;

import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Posts to the payment server and reads fields of its JSON answers.
 */
public class HttpUtils {

    /**
     * One client is shared by every request and built on first use, with a 20 s timeout.
     */
    private static AsyncHttpClient client;

    private static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(20 * 1000);
        }
        return client;
    }

    /**
     * Sends params to ApiConfig.PAY_URL + path, with the signed-in account (accountId, random)
     * added as every request of the app carries it. type 1 posts, any other value gets.
     * isShowDialog shows the loading dialog until the answer comes. The callback gets the raw body
     * of a 2xx answer; any other answer or a failed connection is onNetworkError.
     */
    public static void postWXPayUrl(final Context context, String path, RequestParams params, int type,
                                    final boolean isShowDialog, final HttpCallback callback) {
        // Callers may pass null params; the account fields are still added.
        if (params == null) {
            params = new RequestParams();
        }
        // Added after the caller's params, on every request.
        params.put("accountId", AccountConfig.getAccountId());
        params.put("random", AccountConfig.getAccountRandom());
        if (isShowDialog) {
            ProgressDialog.getInstance().createLoadingDialog(context);
        }
        // The dialog is dismissed on both success and failure, so a dialog that was shown is
        // always closed.
        TextHttpResponseHandler handler = new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (isShowDialog) {
                    ProgressDialog.getInstance().dismissDialog();
                }
                if (callback != null) {
                    callback.onSuccess(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (isShowDialog) {
                    ProgressDialog.getInstance().dismissDialog();
                }
                if (callback != null) {
                    // The status code and body of a failed answer are not passed on; the callback
                    // only learns that it failed.
                    callback.onNetworkError();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (callback != null) {
                    // Byte counts are cast to int, so sizes above 2^31-1 bytes wrap to negative
                    // numbers.
                    callback.onProgress((int) bytesWritten, (int) totalSize);
                }
            }
        };
        String url = ApiConfig.PAY_URL + path;
        // Any type other than 1, including 0, sends a GET with params in the query string.
        if (type == 1) {
            getClient().post(context, url, params, handler);
        } else {
            getClient().get(context, url, params, handler);
        }
    }

    /**
     * The int under key; 0 when the object is null or has no such number.
     */
    public static int getJSONInt(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        // optInt also converts numeric strings, e.g. "12" gives 12, and gives 0 for anything else.
        return json.optInt(key, 0);
    }

    /**
     * The text under key; "" when the object is null, has no such key or holds null there.
     */
    public static String getJSONString(JSONObject json, String key) {
        // isNull is checked first because optString would turn a JSON null into the text "null".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /**
     * The object under key; null when there is none.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        // This is also null when the value under key is not an object.
        return json.optJSONObject(key);
    }
}
