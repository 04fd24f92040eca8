package com.garsano.yigongchezhu.general.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view as tall as it is wide (the single picture of an article row).
 */
public class SquareImageView2 extends SquareImageView {

    /**
     * Adds nothing to SquareImageView; the same square measuring applies.
     */
    public SquareImageView2(Context context) {
        super(context);
    }

    public SquareImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
