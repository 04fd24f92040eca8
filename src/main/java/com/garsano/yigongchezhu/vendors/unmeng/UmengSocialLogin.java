/*
 * Wraps UMShareAPI for third-party OAuth on one Activity: it can authorize, remove an
 * authorization, and fetch the platform's user profile. The one-argument Auth and deletAuth report
 * their outcome through toasts from the built-in listeners, while the other calls pass results to
 * the caller's listener. The host Activity must forward its onActivityResult here, because the SDK
 * receives the platform's reply through that call.
 */
package com.garsano.yigongchezhu.vendors.unmeng;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UmengSocialLogin{

    private Activity mContext;

	/**
	 * Obtained once in the constructor from the Activity passed in and used for every call.
	 */
	private UMShareAPI mShareAPI = null;


	public UmengSocialLogin(Activity mContext) {
		this.mContext=mContext;
		mShareAPI=UMShareAPI.get(mContext);
	}

	public void Auth(SHARE_MEDIA share_media){
		mShareAPI.doOauthVerify(mContext, share_media, umAuthListener);
	}

	public void Auth(SHARE_MEDIA share_media,UMAuthListener umAuthListener){
		mShareAPI.doOauthVerify(mContext, share_media,umAuthListener);
	}

	public void deletAuth(SHARE_MEDIA share_media){
		mShareAPI.deleteOauth(mContext,share_media,umdelAuthListener);
	}

	public void getUserInfo(SHARE_MEDIA share_media,UMAuthListener umAuthListener){
		mShareAPI.getPlatformInfo(mContext, share_media,umAuthListener);
	}

	/**
	 * Default listener for Auth without a listener; it only shows a toast for success, failure or
	 * cancel and ignores the returned map.
	 */
	private UMAuthListener umAuthListener=new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			Toast.makeText(mContext, "取消授权", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Listener for deletAuth that reports the result of removing a stored authorization with
	 * toasts.
	 */
	private UMAuthListener umdelAuthListener=new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
			Toast.makeText(mContext, "删除授权成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			Toast.makeText(mContext, "删除授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {
			Toast.makeText(mContext, "取消删除授权", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 回调 onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
	
}
