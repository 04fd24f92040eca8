package com.garsano.yigongchezhu.general.widget.pulltorefresh;

import android.view.View;

/**
 * Indicates that a Wrapper View has exposed internal methods to set the View
 * which is shown when the list is empty.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls upto {@link AbsListView#setEmptyView(View) AbsListView.setEmptyView(View)},
	 * or {@link AdapterView#setEmptyView(View) AdapterView.setEmptyView(View)}
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Should call the View's 'internal' setEmptyView method so that the
	 * PullToRefresh library can hide any Empty Views which are set. <br />
	 * <br />
	 * If the PullToRefresh library calls {@link #setEmptyView(View)}, it delegates calls
	 * through to this method.
	 */
	public void setEmptyViewInternal(View emptyView);

}
