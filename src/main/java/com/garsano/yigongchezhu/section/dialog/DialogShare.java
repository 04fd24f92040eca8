package com.garsano.yigongchezhu.section.dialog;

import android.app.Activity;
import android.view.View;

import com.garsano.yigongchezhu.R;

/**
 * Share sheet at the bottom: 微信好友 (type 0), 微信朋友圈 (1), QQ (2). A choice closes the sheet
 * and is handed to the call-back.
 */
public class DialogShare extends BottomSheet {
	private DialogShareCallBack callBack;

	public interface DialogShareCallBack {
		void handle(int type);
	}

	public void setCallBack(DialogShareCallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog(Activity activity) {
		create(activity, R.layout.dialog_share);
		// 取消 is wired too, so it closes the sheet. shareType gives it -1, so no call-back runs.
		show(R.id.tv_share_wx, R.id.tv_share_wxcircle, R.id.tv_share_qq, R.id.tv_share_cancel);
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Only the three share buttons map to 0 to 2 and reach handle().
		int type = shareType(v.getId());
		if (type >= 0 && callBack != null) {
			callBack.handle(type);
		}
	}
}
