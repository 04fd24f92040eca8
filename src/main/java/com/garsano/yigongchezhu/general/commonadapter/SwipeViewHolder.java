package com.garsano.yigongchezhu.general.commonadapter;

import android.view.View;

/**
 * Row holder of {@link CommonSwipeAdapter}: keeps the swipe row's views by id and offers the
 * setters the rows use.
 */
public class SwipeViewHolder extends BaseViewHolder<SwipeViewHolder> {

    /**
     * This is the position of the item the row shows now. fillValues sets it, and the row's
     * listeners read it.
     */
    int mPosition;

    SwipeViewHolder(View convertView) {
        super(convertView);
    }

    /**
     * For a control inside the row (such as its check box): sets the click listener and keeps the
     * control from taking the focus, so taps on the rest of the row still reach the list.
     */
    public SwipeViewHolder setOnClick2Listener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setFocusable(false);
        view.setOnClickListener(listener);
        return this;
    }
}
