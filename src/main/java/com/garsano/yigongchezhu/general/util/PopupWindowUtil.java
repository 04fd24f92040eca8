package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down panels.
 */
public class PopupWindowUtil {

    /**
     * A full-width panel showing view; it takes focus (so its inputs can be typed into) and closes
     * on a touch outside it or on back.
     */
    public static PopupWindow getPopupWindow(Context context, View view) {
        // true makes the window focusable, which its inputs need for typing and back needs to
        // close it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so outside touches and back close the window. It is fully
        // transparent, so only view shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
