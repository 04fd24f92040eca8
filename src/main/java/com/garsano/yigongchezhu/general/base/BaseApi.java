/*
 * Sends form POSTs through one shared AsyncHttpClient and turns each answer into one callback.
 * post and postThree differ only in the base address and both go through send, which adds the
 * session's accountId and random to the form and may show the shared loading dialog until the
 * answer arrives. The response handler closes the dialog and passes the body to deliver. deliver
 * reads code and msg with org.json, signs the user out on a session timeout, parses the whole body
 * with Gson into the entity class (BaseEntity when none is given), and picks the callback by code.
 */
package com.garsano.yigongchezhu.general.base;

import android.content.Context;

import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Posts a form to the server (ApiConfig.BASE_URL + path) with the signed-in session and hands
 * the answer {"code", "msg", "content"} back parsed into the caller's entity class:
 * code 1 to onSuccess, any other code to onFailure, no answer to onNetworkError.
 */
public class BaseApi {
    private static final String TAG = "BaseApi";
    /**
     * Created on the first getClient call and shared by every BaseApi instance, so the 15 second
     * timeout is set only once.
     */
    private static AsyncHttpClient client;
    private static final Gson gson = new Gson();

    public interface RequestCallBack {
        void onSuccess(int code, String msg, Object object);

        void onFailure(int code, String msg, Object object);

        void onNetworkError();
    }

    public BaseApi() {
    }

    public static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(15000);
        }
        return client;
    }

    /**
     * flag 1 shows the loading dialog while the request runs; 0 is silent.
     */
    public void post(Context context, String path, RequestParams params, int flag,
                     RequestCallBack callBack, Class<?> entityClass) {
        send(context, ApiConfig.BASE_URL + path, params, flag, callBack, entityClass);
    }

    /**
     * The same, against the payment server (ApiConfig.PAY_URL).
     */
    public void postThree(Context context, String path, RequestParams params, int flag, boolean isPay,
                          RequestCallBack callBack, Class<?> entityClass) {
        send(context, ApiConfig.PAY_URL + path, params, flag, callBack, entityClass);
    }

    private void send(Context context, final String url, RequestParams params, final int flag,
                      final RequestCallBack callBack, final Class<?> entityClass) {
        // The caller's params object is changed in place; put replaces the two session fields if
        // they are already there.
        if (params == null) {
            params = new RequestParams();
        }
        params.put("accountId", AccountConfig.getAccountId());
        params.put("random", AccountConfig.getAccountRandom());
        AppLog.redLog(TAG, url + "?" + params);
        // Only 1 shows the dialog; every other value is treated as silent.
        if (flag == 1) {
            ProgressDialog.getInstance().createLoadingDialog(context);
        }
        getClient().post(context, url, params, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The same flag decides the dismiss, so a silent request never closes a dialog
                // opened by another request.
                if (flag == 1) {
                    ProgressDialog.getInstance().dismissDialog();
                }
                AppLog.redLog(TAG, url + " -> " + responseString);
                // A 2xx answer goes to deliver; which callback runs depends on the body's code,
                // not on the HTTP status.
                deliver(responseString, callBack, entityClass);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (flag == 1) {
                    ProgressDialog.getInstance().dismissDialog();
                }
                AppLog.redLog(TAG, url + " failed: " + statusCode + " " + throwable);
                // The body of a failed HTTP answer is not examined; every failure counts as a
                // network error.
                callBack.onNetworkError();
            }
        });
    }

    private static void deliver(String body, RequestCallBack callBack, Class<?> entityClass) {
        int code;
        String msg;
        try {
            JSONObject json = new JSONObject(body);
            // A missing code reads as 0, which goes to onFailure.
            code = json.optInt("code", 0);
            msg = json.optString("msg", "");
        } catch (JSONException e) {
            // A body that is not a JSON object is reported the same way as no answer.
            callBack.onNetworkError();
            return;
        }
        // Checked before any callback, so the callback already sees the signed-out state.
        if (AccountConfig.checkIsOutTime(body)) {
            // 登录超时: the session is gone, so the app counts as signed out.
            AccountConfig.loginout(false, -1, "", "", "", 0, "", 0, "", "");
        }
        Object entity = null;
        try {
            entity = gson.fromJson(body, entityClass == null ? BaseEntity.class : entityClass);
        } catch (JsonParseException e) {
            AppLog.redLog(TAG, "parse " + entityClass + ": " + e);
            // If content does not fit the entity class, a code 1 answer goes to onFailure with a
            // null entity, and any other code still gets onFailure with a null entity.
            if (code == 1) {
                callBack.onFailure(code, msg, null);
                return;
            }
        }
        // For example, {"code":1,"msg":"ok"} gives onSuccess(1, "ok", entity), and
        // {"code":0,"msg":"x"} gives onFailure(0, "x", entity).
        if (code == 1) {
            callBack.onSuccess(code, msg, entity);
        } else {
            callBack.onFailure(code, msg, entity);
        }
    }
}
