/*
 * Touch detector contract: feed it MotionEvents, ask whether a scale is underway, and set the
 * listener.
 */
package com.garsano.yigongchezhu.general.widget.imagelook.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean isScaling();

    public boolean onTouchEvent(MotionEvent ev);

    public void setOnGestureListener(OnGestureListener listener);

}
