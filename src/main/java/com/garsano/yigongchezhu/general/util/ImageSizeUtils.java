/*
 * Builds a size suffix string, and sizes an ImageView to the screen width and half that height.
 */
package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageSizeUtils {

    /**
     * 设置图片显示大小
     */
    public static String setIamgeString(int h,int w){

        // For h 200 and w 400 this gives "@1e_1c_0o_0l_200h_400w_90q.src".
        return "@1e_1c_0o_0l_"+h+"h_"+w+"w_90q.src";

    }

    /**
     * 按照宽为屏宽、高为宽1/2的比例显示控件
     */
    public static ViewGroup.LayoutParams heightHalfOfWidth(ImageView imageView, Context context){
        int width = context.getResources().getDisplayMetrics().widthPixels ;
        ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();
        linearParams.width = width;// 控件的宽强制设成屏幕
        // Integer division: a 1080-pixel screen gives a height of 540. The view must already have
        // layout params, or setting the width throws.
        linearParams.height = width/2;// 控件的高 是根据控件的宽按照比例得到的
        return linearParams;
    }
}
