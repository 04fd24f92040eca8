/*
 * Wraps android.util.Log at error, info and debug level behind one switch; a null message is
 * written as "null" through String.valueOf.
 */
package com.garsano.yigongchezhu.general.helper.log;

import android.util.Log;

import com.garsano.yigongchezhu.general.marco.ApiConfig;

/**
 * Debug log; writes only while ApiConfig.IS_LOG is on.
 */
public class AppLog {
    private static boolean on() {
        // An unset (null) IS_LOG counts as on.
        return ApiConfig.IS_LOG == null || ApiConfig.IS_LOG;
    }

    public static void redLog(String tag, String msg) {
        if (on()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void blackLog(String tag, String msg) {
        if (on()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (on()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
