/*
 * Progress dialog that runs a package download. The caller sets the URL, an optional success
 * callback and, if needed, isMustUpdate; show() then starts the download through
 * DownloadingSoftwareUtils.getInstance() with the inner callback. Progress events update the info
 * text and put the percentage in the title. Success calls openDownloadSoftware, closes the dialog
 * and notifies the caller. Failure shows a toast and, half a second later, exits the process or
 * closes the dialog. setDownloadUrl has to be called before show(); otherwise only a no-URL toast
 * appears.
 */
package com.garsano.yigongchezhu.general.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.DownloadingSoftwareUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;

/**
 * 正在下载app的dialog
 */
public class DownloadingSoftwareDialog extends ProgressBarDialog {
	private String title;

	private Context mContext;
	//apk下载地址
	String mSoftwareUrl = null;
	//apk名字
	String fileName = null;

	private int isMustUpdate;

	DownloadSuccessCallBack downSucessBack;

	public interface DownloadSuccessCallBack{
		public void onSuccess();
	}
	public DownloadingSoftwareDialog(Activity context, String title) {
		super(context);
		mContext = context;
		this.title = title;
		setTitle(title);
	}

	public DownloadingSoftwareDialog(Context context) {
		// Casts to Activity, so passing any other kind of Context throws ClassCastException.
		super((Activity)context);
		mContext = context;
		title = context.getResources().getString(R.string.version_update_wait);
		setTitle(title);

	}


	public void setDownloadUrl(String aSoftwareUrl,String fileName,DownloadSuccessCallBack  downSucessBack){
		mSoftwareUrl = aSoftwareUrl;
		this.fileName = fileName;
		this.downSucessBack = downSucessBack;
	}

	/**
	 * Leaves fileName as it was, which is null unless the three-argument overload ran earlier.
	 */
	public void setDownloadUrl(String aSoftwareUrl,DownloadSuccessCallBack  downSucessBack){
		mSoftwareUrl = aSoftwareUrl;
		this.downSucessBack = downSucessBack;
	}

	/**
	 * 下载apk回调
	 */
	DownloadingSoftwareUtils.DownloadCallBack mDownloadCallBack = new DownloadingSoftwareUtils.DownloadCallBack() {
		
		@Override
		public void onDownloadStart() {
			setInfo(mContext.getResources().getString(R.string.version_update_wait), 0);
		}
		
		@Override
		public void onDownloading(int percent,String tips) {
			setInfo(tips, percent);
			// Always builds from the title set at construction, so each update replaces the old
			// percentage. For example, title X at 40 percent shows X(40%).
			setTitle(title+"("+percent+"%)");
		}
		
		@Override
		public void onDownloadSuccess() {
			DownloadingSoftwareUtils.getInstance().openDownloadSoftware(mContext);
			cancel();
			if (downSucessBack != null ){
				downSucessBack.onSuccess();
			}
		}
		
		@Override
		public void onDownloadFailed() {
			ToastUtil.toastShow(mContext, R.string.version_update_error);
			// isMustUpdate is read when the delayed task runs, not when the failure arrives, so a
			// later call to isMustUpdate still takes effect.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Only the value 1 forces an exit. The default 0, left when isMustUpdate was
					// never called, or any other value just closes the dialog.
					if(isMustUpdate == 1){
						System.exit(0);
					}else{
						cancel();
					}
				}
			}, 500);
		}

		@Override
		public void ondownstop() {
			ToastUtil.toastShow(mContext, R.string.version_update_concel);
			cancel();
		}

		};

	@Override
	public void show() {
		 super.show();

		// With a null or empty URL nothing starts. The dialog stays open and a toast is the only
		// feedback.
		if( mSoftwareUrl != null && mSoftwareUrl.length()>0) {
			DownloadingSoftwareUtils.getInstance().startDownload(
					mSoftwareUrl,
					mDownloadCallBack);
		}else {
			ToastUtil.toastShow(mContext, R.string.version_update_no_url);
		}
	}
	public void stopDownload(){
		DownloadingSoftwareUtils.getInstance().stopDownload();

	}

	public void isMustUpdate(int isMustUpdate){
		this.isMustUpdate = isMustUpdate;
	}
}
