package com.garsano.yigongchezhu.section.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garsano.yigongchezhu.R;

/**
 * What {@link DialogShare}, {@link DialogShare2} and {@link DialogExit} share: a full-width sheet
 * at the bottom that a tap outside closes, whose buttons report to {@link #onClick}.
 */
abstract class BottomSheet implements View.OnClickListener {
	/**
	 * This is null until create runs. Both show and onClick use it, so create must come first.
	 */
	protected Dialog dialog;

	/** Makes the sheet from the layout; fill it, then call {@link #show}. */
	protected void create(Activity activity, int layoutId) {
		dialog = new Dialog(activity, R.style.dialog_bottom);
		dialog.setContentView(layoutId);
		// A tap outside closes the sheet without calling onClick, so no call-back runs.
		dialog.setCanceledOnTouchOutside(true);
	}

	/** Sends taps on the views with the given ids to {@link #onClick} and shows the sheet. */
	protected void show(int... clickableIds) {
		for (int id : clickableIds) {
			// Every id must exist in the layout given to create. Otherwise findViewById returns
			// null and this line throws.
			dialog.findViewById(id).setOnClickListener(this);
		}
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Without this the window keeps the dialog's default width. MATCH_PARENT makes the sheet
		// span the screen.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * The share type of a button of the share sheets: 微信好友 0, 微信朋友圈 1, QQ 2; -1 for any other view.
	 */
	static int shareType(int viewId) {
		// Cancel and any other view give -1, which the share sheets treat as "no call-back".
		switch (viewId) {
		case R.id.tv_share_wx:
			return 0;
		case R.id.tv_share_wxcircle:
			return 1;
		case R.id.tv_share_qq:
			return 2;
		default:
			return -1;
		}
	}
}
