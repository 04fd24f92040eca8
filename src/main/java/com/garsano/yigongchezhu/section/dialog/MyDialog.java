/*
 * Keeps the button texts, the hidden-cancel flag and the close-mark flag in fields, and applyTexts
 * copies them onto the views. showDialog calls applyTexts after wiring the buttons, and each
 * setter calls it again. All three buttons report to onClick, which dismisses first and then picks
 * the call-back by view id.
 */
package com.garsano.yigongchezhu.section.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;

/**
 * 确认对话框: a message with 取消 / 确定. 确定 runs handle(), 取消 runs cancelHandle(); both close the
 * dialog first. The call-back and the setters may be given before or after showDialog.
 */
public class MyDialog implements View.OnClickListener {
	private Dialog dialog;
	private DialogCallBack callBack;
	private String sureText;
	private String cancleText;
	private boolean cancleGone;
	private boolean closeVisible;

	public interface DialogCallBack {
		void handle();

		void cancelHandle();
	}

	public void setCallBack(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog(Context context, String message) {
		// A fresh dialog on every call; the stored texts and flags outlive it and are applied to
		// the new one.
		dialog = new Dialog(context, R.style.Dialog_confirm);
		dialog.setContentView(R.layout.dialog_my);
		// Back closes the dialog without a call-back, while a tap outside does nothing.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.tv_mydialog_message)).setText(message);
		dialog.findViewById(R.id.tv_mydialog_sure).setOnClickListener(this);
		dialog.findViewById(R.id.tv_mydialog_cancel).setOnClickListener(this);
		dialog.findViewById(R.id.iv_mydialog_close).setOnClickListener(this);
		applyTexts();
		dialog.show();
	}

	/**
	 * Shows the close mark in the corner, which closes the dialog without a call-back.
	 */
	public void visCloseBtn() {
		closeVisible = true;
		applyTexts();
	}

	/**
	 * Leaves only the 确定 button.
	 */
	public void setCancleGone() {
		cancleGone = true;
		applyTexts();
	}

	public void setSureText(String text) {
		sureText = text;
		applyTexts();
	}

	public void setCancleText(String text) {
		cancleText = text;
		applyTexts();
	}

	private void applyTexts() {
		// Before showDialog there are no views yet, so the setters only record their values.
		if (dialog == null) {
			return;
		}
		if (sureText != null) {
			((TextView) dialog.findViewById(R.id.tv_mydialog_sure)).setText(sureText);
		}
		if (cancleText != null) {
			((TextView) dialog.findViewById(R.id.tv_mydialog_cancel)).setText(cancleText);
		}
		// The divider is hidden and shown together with 取消.
		dialog.findViewById(R.id.tv_mydialog_cancel).setVisibility(cancleGone ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.v_mydialog_divider).setVisibility(cancleGone ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.iv_mydialog_close).setVisibility(closeVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.tv_mydialog_sure:
			if (callBack != null) {
				callBack.handle();
			}
			break;
		case R.id.tv_mydialog_cancel:
			if (callBack != null) {
				callBack.cancelHandle();
			}
			break;
		default:
			break;
		}
	}
}
