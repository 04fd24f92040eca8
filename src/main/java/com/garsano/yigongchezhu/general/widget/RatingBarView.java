/*
 * Shows a horizontal row of five 16 dp star images, drawn from a star path, each filled or grey by
 * the current score. setStar clamps and stores the score and redraws every star. Each star's click
 * listener keeps its own score, starting at 1; it sets that score and passes it, with mBindObject,
 * to the rating listener, and mClickable can turn taps off.
 */
package com.garsano.yigongchezhu.general.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars. {@link #setStar(int, boolean)} fills the first stars; while clickable
 * (the default) a tap on a star sets the score to it and tells the {@link OnRatingListener}.
 */
public class RatingBarView extends LinearLayout {

    public interface OnRatingListener {
        void onRating(Object bindObject, int RatingScore);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = Color.parseColor("#FFB400");
    private static final int COLOR_EMPTY = Color.parseColor("#DDDDDD");

    private final ImageView[] mStars = new ImageView[STAR_COUNT];
    private boolean mClickable = true;
    private int mStarCount;
    private Object mBindObject;
    private OnRatingListener mOnRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        for (int i = 0; i < STAR_COUNT; i++) {
            // Kept for each star so its listener knows its score: the third star (i = 2) rates 3.
            final int score = i + 1;
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            // Puts a gap of a quarter of the star size after each star, so a 16 px star gets a 4
            // px gap.
            params.rightMargin = size / 4;
            addView(star, params);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mClickable) {
                        return;
                    }
                    setStar(score, true);
                    if (mOnRatingListener != null) {
                        mOnRatingListener.onRating(mBindObject, score);
                    }
                }
            });
            mStars[i] = star;
        }
        // All five stars start empty.
        setStar(0, false);
        // This goes through the override, so every star is made clickable as well.
        setClickable(true);
    }

    private static ShapeDrawable starDrawable(int color) {
        Path path = new Path();
        // Ten points take turns between outer radius 50 and inner radius 20, 36 degrees apart. The
        // first point is straight up at (50, 2), and y is flipped because canvas y grows downward.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = i % 2 == 0 ? 50f : 20f;
            float x = 50f + (float) (radius * Math.cos(angle));
            float y = 52f - (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        // The path lies in a 100 by 100 box that PathShape scales to the drawable's bounds.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100f, 100f));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Fills the first {@code starCount} stars (0 to 5). The stars change at once, animated or not.
     */
    public void setStar(int starCount, boolean animation) {
        // Clamps the score to 0 to 5: setStar(7) fills all five stars and setStar(-1) fills none.
        mStarCount = Math.max(0, Math.min(STAR_COUNT, starCount));
        for (int i = 0; i < STAR_COUNT; i++) {
            mStars[i].setImageDrawable(starDrawable(i < mStarCount ? COLOR_FILL : COLOR_EMPTY));
        }
        // The content description gives the score to accessibility services.
        setContentDescription(mStarCount + "星");
    }

    public int getStarCount() {
        return mStarCount;
    }

    /** false makes the stars display only (taps pass through to the row). */
    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
        // The array is null if this runs during the superclass constructor, before the field
        // initializers, and its slots stay null until the star loop fills them.
        if (mStars == null) {
            return;
        }
        for (ImageView star : mStars) {
            if (star != null) {
                star.setClickable(clickable);
            }
        }
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mOnRatingListener = listener;
    }
}
