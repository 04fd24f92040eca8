/*
 * Callbacks for detected gestures: drag deltas, a fling's start point and velocity, and a scale
 * factor about a focus point.
 */
package com.garsano.yigongchezhu.general.widget.imagelook.gestures;

public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);
}
