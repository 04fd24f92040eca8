package com.garsano.yigongchezhu.general.commonadapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.squareup.picasso.Picasso;

/**
 * What {@link ViewHolder} and {@link SwipeViewHolder} share: the row view (tagged with its holder),
 * its views kept by id, and the setters both offer. {@code H} is the holder type itself, so the
 * setters return it for chaining.
 */
public abstract class BaseViewHolder<H extends BaseViewHolder<H>> {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    BaseViewHolder(View convertView) {
        mConvertView = convertView;
        // The holder rides on the row view's tag, and recycling reads it back from there, so
        // nothing else may set this tag.
        mConvertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    private H self() {
        // This cast holds because every subclass names itself as H.
        return (H) this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Each id is looked up in the row only once, and later calls hit the cache. An id the row
        // lacks always gives null.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked. The caller's target type must match the view's class, or a
        // ClassCastException follows at the assignment.
        return (T) view;
    }

    public H setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return self();
    }

    public H setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return self();
    }

    /**
     * Loads a picture from the image server; a path without host is joined to the image address.
     */
    public H setImageByUrl(int viewId, String url) {
        loadImage((ImageView) getView(viewId), url, Color.parseColor("#EEEEEE"));
        return self();
    }

    public H setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return self();
    }

    public H setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return self();
    }

    static void loadImage(ImageView view, String url, int placeholderColor) {
        Drawable placeholder = new ColorDrawable(placeholderColor);
        String address = ApiConfig.getImageUrl(url);
        // When there is no address, the pending load is cancelled, so an earlier load cannot land
        // in a recycled row. The placeholder then shows instead.
        if (TextUtils.isEmpty(address)) {
            Picasso.with(view.getContext()).cancelRequest(view);
            view.setImageDrawable(placeholder);
            return;
        }
        Picasso.with(view.getContext()).load(address).placeholder(placeholder).error(placeholder).into(view);
    }
}
