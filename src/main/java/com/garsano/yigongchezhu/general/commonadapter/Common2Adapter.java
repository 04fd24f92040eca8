package com.garsano.yigongchezhu.general.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list and one row layout that hands the row view itself to {@link #convert}.
 */
public abstract class Common2Adapter<T> extends ListHoldingAdapter<T> {

    public Common2Adapter(Context context, List<T> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back as it was left, so convert must set every view or the earlier
        // item's values stay.
        View itemView = convertView;
        if (itemView == null) {
            itemView = mInflater.inflate(mItemLayoutId, parent, false);
        }
        convert(itemView, getItem(position), position);
        return itemView;
    }

    public abstract void convert(View itemView, T item, int position);
}
