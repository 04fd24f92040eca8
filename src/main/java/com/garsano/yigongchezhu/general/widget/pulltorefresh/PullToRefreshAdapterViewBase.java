package com.garsano.yigongchezhu.general.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * What {@link PullToRefreshListView} and {@link PullToRefreshGridView} share: pulling up is ready
 * when the last row is shown whole, and the adapter and item clicks go to the wrapped view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        if (showsNoRows(view)) {
            return true;
        }
        // The last child is the last visible row; its bottom must sit above the bottom padding for
        // the row to be shown whole.
        View lastChild = view.getChildAt(view.getChildCount() - 1);
        // For example, with 20 rows the last visible position must be 19.
        return view.getLastVisiblePosition() >= view.getCount() - 1
                && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    /**
     * Nothing to show, or the first row is shown whole ({@code hiddenRows} rows of no height may
     * come before it).
     */
    protected boolean isListAtStart(int hiddenRows) {
        T view = getRefreshableView();
        if (showsNoRows(view)) {
            return true;
        }
        // The hiddenRows count lets zero-height rows before the first real row still count as
        // being at the start.
        return view.getFirstVisiblePosition() <= hiddenRows && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    private static boolean showsNoRows(AbsListView view) {
        Adapter adapter = view.getAdapter();
        // This is checked first because getChildAt would return null when there are no children.
        return adapter == null || adapter.isEmpty() || view.getChildCount() == 0;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
