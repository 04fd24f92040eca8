/*
 * Wraps one private preferences file named yigongchezhu behind static getters and savers keyed by
 * string.
 */
package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; init(Context) runs once from the Application.
 */
public class SharedPreferencesUtil {
    /**
     * Null until init runs, so any getter or saver called earlier throws NullPointerException.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("yigongchezhu", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * apply changes the in-memory values at once and writes to disk in the background, so a later
     * getter sees the value even before the write ends.
     */
    public static void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void saveLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
