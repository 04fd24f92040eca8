package com.garsano.yigongchezhu.general.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows access to most methods of {@link LoadingLayout}.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Set the Label which is shown during 'Pull to Refresh'. Has no effect when
	 * Refresh Mode is set to DISABLED.
	 * 
	 * @param pullLabel - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the Label which is shown when refreshing. Has no effect when Refresh
	 * Mode is set to DISABLED.
	 * 
	 * @param refreshingLabel - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the Label which is shown when release-to-refresh. Has no effect when
	 * Refresh Mode is set to DISABLED.
	 * 
	 * @param releaseLabel - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the Drawable which is shown in the LoadingLayout.
	 * <p/>
	 * The scale type being used will be adapted to fit best.
	 * 
	 * @param imageDrawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Sets the Typeface used by the text in the LoadingLayout.
	 * 
	 * @param tf - Typeface object
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Sets the last-updated label shown in the LoadingLayout.
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
