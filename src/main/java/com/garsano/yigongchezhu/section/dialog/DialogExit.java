package com.garsano.yigongchezhu.section.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garsano.yigongchezhu.R;

/**
 * 退出登录 confirmation: 退出登录 runs handle(), 取消 just closes.
 */
public class DialogExit implements View.OnClickListener {
	private Dialog dialog;
	private DialogCallBack callBack;

	public interface DialogCallBack {
		void handle();
	}

	public void setCallBack(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.dialog_bottom);
		dialog.setContentView(R.layout.dialog_exit);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.tv_exit_sure).setOnClickListener(this);
		dialog.findViewById(R.id.tv_exit_cancel).setOnClickListener(this);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v.getId() == R.id.tv_exit_sure && callBack != null) {
			callBack.handle();
		}
	}
}
