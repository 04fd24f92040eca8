/*
 * Draws one fixed horizontal dashed line in the app's line color each time the view is drawn.
 */
package com.garsano.yigongchezhu.general.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.garsano.yigongchezhu.R;

public class DashedLineView extends View{
	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@SuppressLint("ResourceAsColor") 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(getContext().getResources().getColor(R.color.line));//线条颜色
		Path path = new Path();
		// These are raw pixels, not scaled to the view's size, so the line always runs from x 0 to
		// 480 at y 20.
		path.moveTo(0, 20);//起始坐标
		path.lineTo(480,20);//终点坐标
		// The pattern is 3 on and 3 off, and the phase of 10 shifts where the pattern starts.
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 },10); // 设置虚线的间隔和点的长度
		p.setPathEffect(effects);
		canvas.drawPath(path, p);
	}
}
