/*
 * Receives an HTTP request's result text, a network failure, or progress out of a total.
 */
package com.garsano.yigongchezhu.general.util;

public abstract class HttpCallback {
    public abstract void onSuccess(String result);

    public abstract void onNetworkError();
    public abstract void onProgress(int progress, int total);
}
