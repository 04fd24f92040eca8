package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and sizing views by them.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest; e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Makes the view as wide as the screen and as high as the ratio width : height gives; e.g.
     * 5.0 : 2.0 on a 1080 px screen gives 1080 x 432.
     */
    public static void setParams2(Context context, View view, double width, double height) {
        int screenWidth = getScreenWidth(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view that is not yet attached may have no params, so new ones are made.
            params = new ViewGroup.LayoutParams(screenWidth, 0);
        }
        params.width = screenWidth;
        // Fractions are truncated; e.g. 1080 * 9 / 16 = 607.5 gives 607.
        params.height = (int) (screenWidth * height / width);
        view.setLayoutParams(params);
    }
}
