/*
 * Builds a TextView with a dashed-circle background, sized and placed by FrameLayout parameters,
 * and appends it to the given view. That view must be a ViewGroup, or the cast throws.
 */
package com.garsano.yigongchezhu.general.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;

public class AddButton {

	public AddButton() {

	}

	@SuppressLint("ResourceAsColor")
	public static TextView addbutton(Context content, int marginLeft,
			int marginTop, int width, int height, View view) {
		TextView textView = new TextView(content);
		textView.setBackgroundResource(R.drawable.dashed_circle);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		// Only the left and top margins position it; the right and bottom margins stay zero.
		params.setMargins(marginLeft, marginTop, 0, 0);
		textView.setLayoutParams(params);
		((ViewGroup) view).addView(textView);
		return textView;
	}

}
