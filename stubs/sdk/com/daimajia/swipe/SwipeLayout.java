// Stand-in for the daimajia AndroidSwipeLayout library (com.daimajia.swipe.SwipeLayout): a row
// whose last child (the surface) slides left with the finger to reveal the child before it (the
// bottom view, kept at the right edge). Only the members the app calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides the surface by setting its translationX, kept between 0 and the bottom view's width, from
 * drags caught in onInterceptTouchEvent and onTouchEvent; on release it opens past half that width
 * and closes otherwise. Only a bottom view on the right edge is modelled, and SwipeListener
 * carries just onOpen and onClose, where the library's listener also has start, update and
 * hand-release callbacks.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private float mOffset;
    private boolean mDragging;
    private boolean mOpen;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    /**
     * Jumps straight to the open offset with no animation, unlike the library's open(), which
     * animates by default; onOpen fires only on a change from closed and only when a bottom view
     * exists.
     */
    public void open() {
        View bottom = getBottomView();
        setOffset(bottom == null ? 0 : bottom.getWidth());
        if (!mOpen && bottom != null) {
            mOpen = true;
            for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        setOffset(0);
        if (mOpen) {
            mOpen = false;
            for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
                l.onClose(this);
            }
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private void setOffset(float offset) {
        View bottom = getBottomView();
        float max = bottom == null ? 0 : bottom.getWidth();
        mOffset = Math.max(0, Math.min(max, offset));
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(-mOffset);
        }
        if (bottom != null) {
            // hidden under the surface, the bottom view takes no taps
            bottom.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int w = bottomView.getMeasuredWidth();
            int r = right - left - getPaddingRight();
            bottomView.layout(r - w, bottomView.getTop(), r, bottomView.getBottom());
        }
        if (mOpen) {
            setOffset(bottomView == null ? 0 : bottomView.getWidth());
        }
    }

    private boolean checkDrag(MotionEvent ev) {
        if (!mDragging && getBottomView() != null) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                mDragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return mDragging;
    }

    /** A finger went down: a drag may start from the current offset. */
    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mOffset;
        mDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    setOffset(mStartOffset - (ev.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settle();
                } else if (mOpen) {
                    close();
                } else {
                    performRowClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        View bottom = getBottomView();
        if (bottom != null && mOffset > bottom.getWidth() / 2f) {
            open();
        } else {
            close();
        }
    }

    /** A tap on a closed row acts as a tap on the list row that holds it. */
    private void performRowClick() {
        if (hasOnClickListeners()) {
            performClick();
            return;
        }
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
