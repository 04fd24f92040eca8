package com.garsano.yigongchezhu.general.commonadapter;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of {@link CommonSwipeAdapter}: keeps the swipe row's views by id and offers the
 * setters the rows use.
 */
public class SwipeViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    int mPosition;

    SwipeViewHolder(View convertView) {
        mConvertView = convertView;
        mConvertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public SwipeViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public SwipeViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public SwipeViewHolder setImageByUrl(int viewId, String url) {
        ViewHolder.loadImage((ImageView) getView(viewId), url, Color.parseColor("#EEEEEE"));
        return this;
    }

    public SwipeViewHolder setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public SwipeViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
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
