/*
 * Puts a GridView inside the pull-to-refresh layout. The grid has no header row, so its top check
 * counts no hidden rows, and setting its empty view goes through the accessor method.
 */
package com.garsano.yigongchezhu.general.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Pull-to-refresh around a {@link GridView} (no header: item positions are data indexes).
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new InternalGridView(context, attrs);
        gridView.setId(View.generateViewId());
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // No rows of zero height come before the first item here; the list version passes 1 for
        // its own header.
        return isListAtStart(0);
    }

    private static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

        InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Both routes end in GridView's own setEmptyView.
            setEmptyViewInternal(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
