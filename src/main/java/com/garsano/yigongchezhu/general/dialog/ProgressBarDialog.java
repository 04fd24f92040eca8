package com.garsano.yigongchezhu.general.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;

/**
 * Dialog with a title, a progress bar and a line of progress text.
 */
public class ProgressBarDialog extends Dialog {
	private TextView tv_title;
	private TextView tv_info;
	private ProgressBar progressBar;

	public ProgressBarDialog(Activity context) {
		super(context, R.style.Dialog_confirm);
		// This must come before setContentView, since asking for a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progressbar);
		tv_title = (TextView) findViewById(R.id.tv_progress_title);
		tv_info = (TextView) findViewById(R.id.tv_progress_info);
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		// With a maximum of 100, setInfo's percent maps straight onto the bar.
		progressBar.setMax(100);
	}

	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
	}

	/**
	 * Shows the text under the bar and moves the bar to percent (0 to 100).
	 */
	public void setInfo(String info, int percent) {
		tv_info.setText(info);
		// ProgressBar clamps values outside 0 to max.
		progressBar.setProgress(percent);
	}
}
