package com.garsano.yigongchezhu.general.widget.timer;

/**
 * 倒计时控件监听
 */
public interface TimerListner {
    /**
     *控件一秒回调一次
     */
     void onClockListner();
}
