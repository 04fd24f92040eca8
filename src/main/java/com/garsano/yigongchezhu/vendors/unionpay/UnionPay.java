/*
 * Starts UnionPay payments for a transaction number through the UnionPay SDK, either with the
 * payment activity bundled in the app or through the separately installed plugin. A single shared
 * instance holds the Activity that launches payments and shows dialogs.
 */
package com.garsano.yigongchezhu.vendors.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPay {

	/**
	 * Return codes of UPPayAssistEx.startPay that doStartUnionPayPluginByApk compares against.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;

	public static final int PLUGIN_VALID = 0;

	public static final int PLUGIN_NEED_UPGRADE = 2;

	private Activity activity;

	private static UnionPay mUnionPay;
	private static final Object syncObj = new Object();

	/**
	 * Process-wide singleton. Each call replaces the kept Activity with the one passed in, so
	 * payments run on the most recent caller.
	 */
	public static UnionPay getInstance(Activity activity) {
		synchronized (syncObj) {
			if (mUnionPay == null) {
				mUnionPay = new UnionPay(activity);
			} else {
				mUnionPay.activity = activity;
			}
			return mUnionPay;
		}
	}

	private UnionPay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 启动手机控件支付和开放平台SDK两种
	 */

	public void doStartUnionPayPlugin(String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	public void doStartUnionPayPluginByApk(String tn, String mode) {
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
		// When the plugin is missing or needs an upgrade, the user is asked whether to install it;
		// a PLUGIN_VALID result shows no dialog.
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			// The negative-role button carries the confirm label and starts the plugin install;
			// the positive-role button carries the cancel label and only closes the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(activity);
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

}
