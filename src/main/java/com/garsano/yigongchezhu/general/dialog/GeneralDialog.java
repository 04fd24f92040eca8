package com.garsano.yigongchezhu.general.dialog;

import android.app.Dialog;
import android.content.Context;

import com.garsano.yigongchezhu.R;

/**
 * Base look of the app's own dialogs: no window title, the app's dialog frame.
 */
public class GeneralDialog extends Dialog {

	public GeneralDialog(Context context) {
		// The Dialog_confirm style gives these dialogs their frame.
		super(context, R.style.Dialog_confirm);
	}
}
