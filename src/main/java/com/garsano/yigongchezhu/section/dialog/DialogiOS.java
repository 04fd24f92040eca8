/*
 * Builds the action sheet anew on each show() call. The fluent setters only store the titles, text
 * size and listener. show() then inflates one clickable row per title into the items container,
 * adds a divider between rows and pins the window full width to the bottom. A tap on any row or on
 * 取消 dismisses the sheet, but only row taps reach the listener.
 */
package com.garsano.yigongchezhu.section.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen: one row per title and 取消 below. A tap
 * on a row closes the sheet and reports the row's position and title.
 */
public class DialogiOS {
	private Context mContext;
	/**
	 * Empty by default, so show() without setTitles gives a sheet with only 取消.
	 */
	private List<String> titles = new ArrayList<String>();
	private int textSize = 16;
	private OnItemClickListener onItemClickListener;
	private Dialog dialog;

	public interface OnItemClickListener {
		void onItemClick(int position, String item);
	}

	public DialogiOS(Context context) {
		mContext = context;
	}

	public DialogiOS setTitles(List<String> titles) {
		// Keeps the caller's list itself; it must not be null, since show() reads its size.
		this.titles = titles;
		return this;
	}

	/**
	 * Text size of the rows, in sp.
	 */
	public DialogiOS setTextSize(int textSize) {
		this.textSize = textSize;
		return this;
	}

	public DialogiOS setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	public void show() {
		dialog = new Dialog(mContext, R.style.dialog_bottom);
		dialog.setContentView(R.layout.dialog_ios);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout itemsLayout = (LinearLayout) dialog.findViewById(R.id.ll_ios_items);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			final String title = titles.get(i);
			// A divider goes before every row but the first, so three titles give row, divider,
			// row, divider, row.
			if (i > 0) {
				inflater.inflate(R.layout.dialog_ios_divider, itemsLayout, true);
			}
			// With attachToRoot false, inflate returns the row itself rather than the parent,
			// which the cast to TextView needs; the row is added by hand below.
			TextView item = (TextView) inflater.inflate(R.layout.dialog_ios_item, itemsLayout, false);
			item.setText(title);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position, title);
					}
				}
			});
			itemsLayout.addView(item);
		}
		TextView cancel = (TextView) dialog.findViewById(R.id.tv_ios_cancel);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
