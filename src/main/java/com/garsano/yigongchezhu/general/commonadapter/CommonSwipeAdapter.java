/*
 * BaseSwipeAdapter calls generateView once per new row view and fillValues each time a row is
 * bound to a position. generateView wires the open listener and the delete tap once per view.
 * fillValues stores the bound position in the row's SwipeViewHolder, so those listeners act on the
 * item the row shows now rather than on the position it was created for.
 */
package com.garsano.yigongchezhu.general.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.garsano.yigongchezhu.R;

import java.util.List;

/**
 * Swipe-to-reveal list adapter over a list and one row layout. The row layout holds a
 * {@link SwipeLayout} with id {@code swipe}; its hidden part holds a view with id {@code delete},
 * whose tap closes the row and calls {@link #del}. Opening a row calls {@link #Open}.
 */
public abstract class CommonSwipeAdapter<T> extends BaseSwipeAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public CommonSwipeAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem still needs a non-null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same id is used for every position.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = mInflater.inflate(mItemLayoutId, parent, false);
        // The SwipeViewHolder constructor tags the view with the holder, and fillValues reads it
        // back from there.
        final SwipeViewHolder holder = new SwipeViewHolder(view);
        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout != null) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // The list may have shrunk through notifySetChange since the row was bound.
                    // For example, a row bound at position 4 with only 3 items left calls nothing.
                    if (holder.mPosition < getCount()) {
                        Open(layout, getItem(holder.mPosition));
                    }
                }
            });
            View delete = view.findViewById(R.id.delete);
            if (delete != null) {
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is closed before del runs, so it is shut whatever del does to
                        // the list.
                        swipeLayout.close();
                        if (holder.mPosition < getCount()) {
                            del(swipeLayout, getItem(holder.mPosition));
                        }
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void fillValues(int position, View convertView) {
        SwipeViewHolder holder = (SwipeViewHolder) convertView.getTag();
        // This must be set before convert and before any tap, because the listeners read it.
        holder.mPosition = position;
        convert(holder, getItem(position), position);
    }

    public abstract void convert(SwipeViewHolder helper, T item, int position);

    public abstract void Open(SwipeLayout swipeLayout, T item);

    public abstract void del(SwipeLayout swipeLayout, T item);

    /**
     * Shows the given list (it replaces the one held) and redraws the rows.
     */
    public void notifySetChange(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
