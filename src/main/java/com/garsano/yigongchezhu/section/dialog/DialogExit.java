/*
 * Builds a bottom sheet from the exit layout with two buttons. A tap on either one dismisses the
 * sheet first; only the confirm button then calls the registered handler, and only if one was set.
 */
package com.garsano.yigongchezhu.section.dialog;

import android.app.Activity;
import android.view.View;

import com.garsano.yigongchezhu.R;

/**
 * 退出登录 confirmation: 退出登录 runs handle(), 取消 just closes.
 */
public class DialogExit extends BottomSheet {
	private DialogCallBack callBack;

	public interface DialogCallBack {
		void handle();
	}

	public void setCallBack(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog(Activity activity) {
		create(activity, R.layout.dialog_exit);
		show(R.id.tv_exit_sure, R.id.tv_exit_cancel);
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v.getId() == R.id.tv_exit_sure && callBack != null) {
			callBack.handle();
		}
	}
}
