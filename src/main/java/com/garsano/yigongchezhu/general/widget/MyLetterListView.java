/*
 * Draws a vertical strip of 27 index labels, spread evenly over the view's height. A touch maps
 * its y position to a label index, highlights that label and reports it to the listener once for
 * each change of label. mChoose holds the highlighted index that both touch handling and drawing
 * use, and mShowBackground tints the strip while a finger is down.
 */
package com.garsano.yigongchezhu.general.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar (#, A to Z) beside an alphabetical list. Touching or sliding over it tells the
 * {@link OnTouchingLetterChangedListener} each letter reached.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    /**
     * A value of -1 means no letter is highlighted; it is reset when the finger lifts or the touch
     * is cancelled.
     */
    private int mChoose = -1;
    private boolean mShowBackground;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBackground) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        float singleHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            // Centres each label in its slot: ascent is negative, so taking away half of descent
            // plus ascent moves the baseline down to the middle of the slot.
            float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Before layout there is no height to divide by, so touches are not handled.
        if (getHeight() <= 0) {
            return false;
        }
        // Finds the slot index. On a bar 540 px tall, y 95 gives 95 / 540 * 27 = 4.75, cut to 4,
        // the letter D. Results outside 0 to 26 are skipped.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mShowBackground = true;
                // The listener fires only when the slot changes, so sliding within one letter
                // reports it once.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                return true;
            // Up, cancel and any other action clear both the highlight and the tint.
            default:
                mShowBackground = false;
                mChoose = -1;
                invalidate();
                return true;
        }
    }
}
