package com.garsano.yigongchezhu.general.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List handling shared by {@link CommonAdapter} and {@link Common2Adapter}: a list and one row
 * layout. The list given is kept (not copied), and may be null until {@link #notifySetChange}.
 */
public abstract class ListHoldingAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public ListHoldingAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Only positions below getCount are valid here.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items when the list changes.
        return position;
    }

    /**
     * Shows the given list (it replaces the one held) and redraws the rows.
     */
    public void notifySetChange(List<T> datas) {
        mDatas = datas;
        // After the swap, rows are redrawn from the new list, including rows that are on screen
        // now.
        notifyDataSetChanged();
    }
}
