package com.garsano.yigongchezhu.general.widget.wheelview;

/**
 * 滚轮变化时的监听接口
 */
public interface OnWheelChangedListener {

    /**
     * 回调 Called when the current item changes
     * 
     * @param wheel
     *            WheelView
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
