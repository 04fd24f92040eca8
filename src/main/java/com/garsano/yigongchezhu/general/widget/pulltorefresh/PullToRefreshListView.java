package com.garsano.yigongchezhu.general.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a {@link ListView}. The list always holds one (empty) header row of its
 * own, so the positions given to item click listeners are one more than the data index.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(View.generateViewId());
        // The header is an empty, unselectable row at position 0. It shifts every item position by
        // one, so data index = position - 1.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The 1 counts the empty header added in createRefreshableView.
        return isListAtStart(1);
    }

    /**
     * Headers added here come after the built-in empty one. The first one takes position 1, and
     * data rows move down one more place for each header.
     */
    public void addHeaderView(View view) {
        getRefreshableView().addHeaderView(view);
    }

    private static class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Both entry points end in ListView's own setEmptyView.
            setEmptyViewInternal(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
