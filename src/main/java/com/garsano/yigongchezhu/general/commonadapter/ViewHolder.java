package com.garsano.yigongchezhu.general.commonadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.squareup.picasso.Picasso;

/**
 * Row holder of {@link CommonAdapter}: inflates the row layout once, keeps the row's views by id
 * and offers the setters the rows use.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final Context mContext;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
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

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * Loads a picture from the image server; a path without host is joined to the image address.
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        loadImage((ImageView) getView(viewId), url, Color.parseColor("#EEEEEE"));
        return this;
    }

    /**
     * Same as {@link #setImageByUrl} for head pictures.
     */
    public ViewHolder setavatarImageByUrl(int viewId, String url) {
        loadImage((ImageView) getView(viewId), url, Color.parseColor("#DDDDDD"));
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackground(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
        return this;
    }

    static void loadImage(ImageView view, String url, int placeholderColor) {
        Drawable placeholder = new ColorDrawable(placeholderColor);
        String address = ApiConfig.getImageUrl(url);
        if (TextUtils.isEmpty(address)) {
            Picasso.with(view.getContext()).cancelRequest(view);
            view.setImageDrawable(placeholder);
            return;
        }
        Picasso.with(view.getContext()).load(address).placeholder(placeholder).error(placeholder).into(view);
    }
}
