package com.garsano.yigongchezhu.general.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list and one row layout; subclasses fill a row in {@link #convert}.
 * The list given is kept (not copied), and may be null until {@link #notifySetChange}.
 */
public abstract class CommonAdapter<T> extends ListHoldingAdapter<T> {

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from the recycled row's tag when there is one. convert must therefore
        // set every view, not only the ones that differ.
        ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(helper, getItem(position), position);
        return helper.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
