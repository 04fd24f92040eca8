package com.garsano.yigongchezhu.general.commonadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of {@link CommonAdapter}: inflates the row layout once, keeps the row's views by id
 * and offers the setters the rows use.
 */
public class ViewHolder extends BaseViewHolder<ViewHolder> {

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The row is inflated against the parent but not attached to it, so it gets the parent's
        // layout params and the list attaches it.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // Only a row tagged with a ViewHolder is reused. Any other view is ignored and a fresh row
        // is inflated instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * Same as {@link #setImageByUrl} for head pictures.
     */
    public ViewHolder setavatarImageByUrl(int viewId, String url) {
        // This loads the same way as setImageByUrl. "#DDDDDD" fills the view while loading and
        // when the picture fails.
        loadImage((ImageView) getView(viewId), url, Color.parseColor("#DDDDDD"));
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
}
