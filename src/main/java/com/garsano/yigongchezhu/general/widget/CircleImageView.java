/*
 * Draws the image clipped to the largest circle that fits inside the padding, with the picture
 * center-cropped so that it fills that circle.
 */
package com.garsano.yigongchezhu.general.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture cut to a circle (head pictures).
 */
public class CircleImageView extends ImageView {

    /**
     * The path is reused across draws and rebuilt on each onDraw, so a change of size or padding
     * is picked up.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        // The radius is half the shorter side: a 100 by 60 content box gets a circle of radius 30,
        // centred in the box.
        mClipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.save();
        // The clip is undone by restore after the image is drawn, so drawing that happens later is
        // not cut to the circle.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
