/*
 * Registers a JPush alias for the logged-in account, or sends an empty alias, by posting a message
 * to a private Handler that calls JPushInterface.setAliasAndTags with no tags. The callback logs
 * each result code. On code 6002 it posts the same alias back to the handler after 60 seconds, so
 * the call repeats for as long as that code keeps coming back.
 */
package com.garsano.yigongchezhu.section.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;

import java.util.Set;

/**
 * JPush 设置别名
 */
public class SetAliasActivity {

	protected final String TAG = "SetAliasActivity";

	private static final int MSG_SET_ALIAS = 1001;

	private Context mContext;


	public SetAliasActivity(Context context) {
		mContext = context;
	}


	public void setAlias() {
		// The alias is ApiConfig.JPUSH_NAME with the account id appended. It goes through the
		// handler like every other alias request, not straight to JPush.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ApiConfig.JPUSH_NAME+ AccountConfig.getAccountId()));
	}

	public void loginOutAlias() {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				AppLog.redLog(TAG,logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				AppLog.redLog(TAG,logs);
				// 1000 * 60 = 60000 ms. The alias the callback received is reused, so a retry
				// after a logout request resends the empty alias, not the account alias.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				AppLog.redLog(TAG,logs);
			}
		}

	};

	/**
	 * Built by a field initializer with the no-argument Handler constructor, so it binds to the
	 * looper of the thread that constructs this object.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null,
						mAliasCallback);
				break;

			default:
			}
		}
	};

}
