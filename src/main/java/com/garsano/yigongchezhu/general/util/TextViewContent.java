package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Multi-line content box (comments, reasons, descriptions). Inside a scrolling screen it scrolls
 * its own text while a finger drags in it, instead of the page taking the drag.
 */
public class TextViewContent extends EditText {

    public TextViewContent(Context context) {
        super(context);
    }

    public TextViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only text that can scroll keeps the drag from the parent; otherwise the page scrolls as
        // usual.
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        if (getParent() != null) {
            // The end of every gesture hands interception back to the parent, whether or not the
            // text could scroll.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else if (canScroll) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }
}
