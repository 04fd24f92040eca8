// Stand-in for the Umeng share SDK (com.umeng.socialize.utils.Log): the SDK's log helper, which the
// app uses as a general log; it writes to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

    private static final String TAG = "umengsocial";

    private Log() {
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
