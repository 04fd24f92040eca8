/*
 * Static helpers that each build a new Toast from a text or a string resource id and show it at
 * once, short or long.
 */
package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
