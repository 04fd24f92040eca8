/*
 * Wraps an Android Dialog built from the dialog_order layout, showing a title with confirm and
 * cancel buttons. Callers construct it, chain the optional listener setters, then call show.
 * Either button runs its listener, if one is set, and then dismisses the dialog. Closing it with
 * back or an outside touch dismisses it without calling either listener.
 */
package com.garsano.yigongchezhu.section.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;

/**
 * 自定义对话框
 * 
 */
public class DialogConfirm implements View.OnClickListener {
	private Dialog dialog;
	private TextView cancel;
	private OnPositiveListener positiveListener;
	private OnNegativeListener negativeListener;

	public interface OnPositiveListener {
		void onClick();
	}

	public interface OnNegativeListener {
		void onClick();
	}

	/**
	 * Both setters return this so that calls can be chained before show.
	 */
	public DialogConfirm setOnPositiveListener(OnPositiveListener positiveListener) {
		this.positiveListener = positiveListener;
		return this;
	}
	public DialogConfirm setOnNegativeListene(OnNegativeListener negativeListener) {
		this.negativeListener = negativeListener;
		return this;
	}

	
	/**
	 * Back and outside touches are both allowed to close the dialog at first. setCancelable can
	 * later change the back-key behaviour.
	 */
	public DialogConfirm(Context contex, String title ) {
		dialog = new Dialog(contex, R.style.Dialog_confirm);
		dialog.setContentView(R.layout.dialog_order);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		tv.setText(title);
		TextView confirm = (TextView) dialog.findViewById(R.id.confirm);
		// cancel is kept as a field so GoneCancle can hide it after construction. confirm is only
		// needed here.
		cancel = (TextView) dialog.findViewById(R.id.cancel);
		
		
		
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void show() {
		dialog.show();
	}
	/**
	 * 设置能否取消
	 */
	public void setCancelable(boolean f){
		dialog.setCancelable(f);
	}

	
	/**
	 * 隐藏取消
	 */
     public void GoneCancle(){
    	 // Hides only the cancel button. The dialog can still be closed by back or an outside
    	 // touch unless setCancelable(false) is also called.
    	 cancel.setVisibility(View.GONE);
     }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm:
			// A null listener is skipped, but the dialog is still dismissed afterwards.
			if (positiveListener != null) {
				positiveListener.onClick();
			}
			dialog.dismiss();
			break;
		case R.id.cancel:
			if (negativeListener != null) {
				negativeListener.onClick();
			}
			dialog.dismiss();
			break;

		default:
			break;
		}

	}

}
