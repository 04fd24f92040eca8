/*
 * Static helpers for hiding the soft keyboard of an activity and starting an activity by its
 * class.
 */
package com.garsano.yigongchezhu.general.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token, so the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Starts cls; a flag of -1 leaves the intent's flags alone.
     */
    public static void toIntent(Context context, Class<?> cls, int flag) {
        Intent intent = new Intent(context, cls);
        if (flag != -1) {
            // setFlags replaces every flag. A context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK here.
            intent.setFlags(flag);
        }
        context.startActivity(intent);
    }
}
