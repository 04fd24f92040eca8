package com.garsano.yigongchezhu.general.widget.timer;

/**
 * Callback for timer events. onTimeOver receives the remaining seconds as diff, and onTimeNotice
 * receives diff together with an extra long value.
 */
public interface TimerEventListner {
    
    /**
     * when user's time is over, will be invoked!
     */
     void onTimeOver(int diff);
    
    /* 通知信息
     * @param diff:剩余时间秒数
     * @function 还剩多少分,0时为还剩一分钟，其他为一般消息
     */
     void onTimeNotice(int diff, long l);
}
