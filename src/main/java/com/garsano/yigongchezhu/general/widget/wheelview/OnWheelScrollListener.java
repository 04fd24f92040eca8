package com.garsano.yigongchezhu.general.widget.wheelview;

/**
 * 滚轮滚动时的监听接口
 */
public interface OnWheelScrollListener {

    /**
     * 开始 滚动时回调 Callback method to be invoked when scrolling started.
     * 
     * @param wheel
     *            the WheelView
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 结束 滚动时回调 Callback method to be invoked when scrolling ended.
     * 
     * @param wheel
     *            the WheelView
     */
    void onScrollingFinished(WheelView wheel);
}
