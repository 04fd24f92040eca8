/*
 * Handler subclass that only keeps the Context passed to its constructor, with no message
 * handling.
 */
package com.garsano.yigongchezhu.general.widget.adcycle;

import android.content.Context;
import android.os.Handler;

/**
 * 循环滚动控件
 * 
 */
public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}

}
