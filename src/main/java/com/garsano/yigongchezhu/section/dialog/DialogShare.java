package com.garsano.yigongchezhu.section.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garsano.yigongchezhu.R;

/**
 * Share sheet at the bottom: 微信好友 (type 0), 微信朋友圈 (1), QQ (2). A choice closes the sheet
 * and is handed to the call-back.
 */
public class DialogShare implements View.OnClickListener {
	private Dialog dialog;
	private DialogShareCallBack callBack;

	public interface DialogShareCallBack {
		void handle(int type);
	}

	public void setCallBack(DialogShareCallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.dialog_bottom);
		dialog.setContentView(R.layout.dialog_share);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.tv_share_wx).setOnClickListener(this);
		dialog.findViewById(R.id.tv_share_wxcircle).setOnClickListener(this);
		dialog.findViewById(R.id.tv_share_qq).setOnClickListener(this);
		dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int type;
		switch (v.getId()) {
		case R.id.tv_share_wx:
			type = 0;
			break;
		case R.id.tv_share_wxcircle:
			type = 1;
			break;
		case R.id.tv_share_qq:
			type = 2;
			break;
		default:
			return;
		}
		if (callBack != null) {
			callBack.handle(type);
		}
	}
}
