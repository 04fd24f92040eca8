/*
 * Collects an after-sale request: a required text reason plus optional voice clips recorded with
 * the hold button. Each finished recording is copied to a temporary WAV file and uploaded, and on
 * success it is appended to voicelist, which Myadapter shows as rows you can play or long-press to
 * delete. After a confirm dialog, the title-bar submit button joins the uploaded clip addresses
 * and their lengths into comma-separated strings and sends them with serviceId and the reason. On
 * success the detail screen closes if it is open, this screen closes, and the success screen
 * opens.
 */
package com.garsano.yigongchezhu.section.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.TextViewContent;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.nickming.view.AudioRecordButton;
import com.garsano.yigongchezhu.section.home.nickming.view.MediaManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class AfterSaleReasonActivity extends BaseActivity implements View.OnClickListener {
	AudioRecordButton recordButton;
	ListView lv_voice;
	TextViewContent et_reason;
	// 待发送的内容列表
	 ArrayList<SentContent> voicelist = new
			ArrayList<SentContent>();
	 /**
	  * Read from the launching Intent's "serviceId" extra; it is 0 when the extra is absent.
	  */
	 long serviceId;
	 /**
	  * Shared by the upload handler and the delete dialog, which both call notifyDataSetChanged on
	  * it after changing voicelist.
	  */
	 Myadapter myadapt;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sale_reason);
		// Request code 100 ties this request to doSomething and doFailSomething below; the result
		// reaches them through onRequestPermissionsResult.
		PermissionGen.with(this)
	    .addRequestCode(100)
	    .permissions(
	    		Manifest.permission.READ_EXTERNAL_STORAGE,
	            Manifest.permission.RECORD_AUDIO)
	    .request();
		initView();
		serviceId = getIntent().getLongExtra("serviceId", 0);

	}

	// 初始化
	private void initView() {
		// 标题
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("一键售后");
		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("提交");
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setOnClickListener(this);

		et_reason = (TextViewContent) findViewById(R.id.et_reason);
		recordButton = (AudioRecordButton) findViewById(R.id.recordButton);
		lv_voice = (ListView) findViewById(R.id.lv_voice);
		myadapt = new Myadapter();
		lv_voice.setAdapter(myadapt);
		// Each finished recording is uploaded at once; nothing is added to voicelist until the
		// upload handler reports success.
		recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
					@Override
					public void onFinished(float second, String filePath) {
						final Recorder mRecoder = new Recorder(second,
								filePath);
						Log.e("sdsd", filePath);
						File file = new File(filePath);

						// The float seconds value is widened to double here and later truncated to
						// whole seconds for display and submission.
						commitVideofile(file, second, filePath);
					}
				});
	}

	// 提交
	private void commit(String reason) {

		String voice = "";
		String voice1 = "";
		String voiceLength = "";
		String voiceLength1 = "";

		// Addresses are joined with a trailing comma that is then cut off: contents a and b give
		// "a,b," and then "a,b". An empty list leaves both strings empty.
		for (int i = 0; i < voicelist.size(); i++) {
			voice += voicelist.get(i).content + ",";
		}

		if (voice.length() > 1) {
			voice1 = voice.substring(0, voice.length() - 1);
		}
		// Lengths are joined the same way and in the same order, so the nth length belongs to the
		// nth address; for example 3 and 5 give "3,5".
		for (int i = 0; i < voicelist.size(); i++) {
			voiceLength += voicelist.get(i).length + ",";
		}

		if (voiceLength.length() > 1) {
			voiceLength1 = voiceLength.substring(0, voiceLength.length() - 1);
		}

		AppLog.redLog("voice", voice1);

		MyApi.getInstance().submitAfterSale(this, serviceId, reason, voice1,
				voiceLength1, new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int flag, String message, Object object) {

						// Closes the detail screen if it is still open, then replaces this screen
						// with the success screen.
						if (AfterSaleDetailActivity.instance != null) {
							AfterSaleDetailActivity.instance.finish();
						}
						Intent intent = new Intent(AfterSaleReasonActivity.this,
								AftersaleSuccessActivity.class);

						startActivity(intent);
						finish();

					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(AfterSaleReasonActivity.this,
								R.string.net_error);

					}

					@Override
					public void onFailure(int flag, String message, Object objec) {
						ToastUtil.toastShow(AfterSaleReasonActivity.this, message);

					}
				});

	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:

			// Submitting needs a non-blank reason; voice clips are optional. The dialog calls
			// commit only when the user confirms.
			if (et_reason.getText().toString().trim() != null
					&& !et_reason.getText().toString().trim().equals("")) {

				final MyDialog dialog = new MyDialog();
				dialog.showDialog(this, "您是否要提交售后申请");
				dialog.setCallBack(new MyDialog.DialogCallBack() {
					public void cancelHandle() {

					}

					public void handle() {
						commit(et_reason.getText().toString().trim());

					}
				});
			} else {
				ToastUtil.toastShow(this, "请填写售后原因");
			}
			break;

		default:
			break;
		}

	}

	
	/**
	 * 上传语音文件
	 * 
	 * @param file
	 * @param seconds
	 * @param filePath
	 */
	@SuppressLint("HandlerLeak")
	private void commitVideofile(File file, final double seconds,
			final String filePath) {
		try {
			// The recording is read, rewritten to temp.wav by playWav and read back, and those
			// bytes are uploaded under the name video.wav.
			byte[] data = ImageUploadUtils.file2Byte(file);
			final File files = playWav(data, seconds);
			byte[] videodata = ImageUploadUtils.file2Byte(files);

			ImageUploadUtils.uploadVideoFile(this, 0, "", "video.wav",
					videodata, new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// A what value of 1 marks a successful upload; msg.obj then holds the
							// server's PictureEntity, whose address becomes the clip's content
							// that commit sends.
							if (msg.what == 1) {

								PictureEntity pictureEntity = (PictureEntity) msg.obj;
								SentContent sentplay = new SentContent();
								sentplay.content = pictureEntity.getContent()
										.getAddress();
								sentplay.videopath = filePath;
								Log.e("语音路径", filePath);
								sentplay.type = 2;
								// Truncated to whole seconds, so 3.7 becomes 3.
								sentplay.length = (int) seconds;
								voicelist.add(sentplay);
								if (voicelist.size() == 0) {
									lv_voice.setVisibility(View.GONE);
								} else {
									lv_voice.setVisibility(View.VISIBLE);
								}
								myadapt.notifyDataSetChanged();
							} else {
								ToastUtil.toastShow(AfterSaleReasonActivity.this,
										"文件上传失败");
								ProgressDialog.getInstance().dismissDialog();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bytes to temp.wav in the parent of the app cache directory and returns that file,
	 * or null if any step throws. Every call overwrites the same file.
	 */
	public File playWav(byte[] byteWav, double seconds) {
		File file = null;
		String path = getCacheDir().getParent() + File.separator;
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(dir, "temp.wav");
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);// 建立一个可存取字节的文件
			fos.write(byteWav);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;

	}

	// 待发送的内容
	public class SentContent {

		/**
		 * Only type, content, videopath and length are filled in by this activity; voice clips get
		 * type 2.
		 */
		public int type;
		public String localpath;
		public String content;
		public String videopath;
		/**
		 * 语音消息长度
		 */
		public int length;
		public float second;
		public Drawable drawable;
		public int width;
		public int height;

		@Override
		public String toString() {
			return "SentContent [type=" + type + ", content=" + content
					+ ", length=" + length + "]";
		}

	}

	class Recorder {
		float time;
		String filePathString;

		public Recorder(float time, String filePathString) {
			super();
			this.time = time;
			this.filePathString = filePathString;
		}

		public float getTime() {
			return time;
		}

		public void setTime(float time) {
			this.time = time;
		}

		public String getFilePathString() {
			return filePathString;
		}

		public void setFilePathString(String filePathString) {
			this.filePathString = filePathString;
		}

	}

	/**
	 * Shows one row for each entry in voicelist, in list order.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return voicelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call, so the position captured by its listeners
			// matches voicelist after each notifyDataSetChanged.
			View inflate = getLayoutInflater().inflate(R.layout.item_voice,
					null);

			TextView tv_mission_second = (TextView) inflate
					.findViewById(R.id.tv_mission_second);

			final TextView tv_voice_img = (TextView) inflate
					.findViewById(R.id.tv_voice_img);
			final SentContent sentContent = voicelist.get(position);
			// A double-quote mark serves as the seconds symbol, so a length of 3 shows as 3".
			tv_mission_second.setText(sentContent.length + "\"");
			int time = sentContent.length;

			// Playback is attached only when the local recording path is set, and it plays the
			// local file, not the uploaded copy.
			if (!TextUtils.isEmpty(sentContent.videopath)) {
				tv_voice_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MediaManager.playSound(sentContent.videopath,
								new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
							// Clears the shared player reference once playback finishes.
							MediaManager.mPlayer = null;
							}
						});
					}

				});
			}
			// A long press asks for confirmation, then removes the entry at this row's position
			// and refreshes the list.
			tv_voice_img.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View view) {
					final MyDialog dialog = new MyDialog();
					dialog.showDialog(AfterSaleReasonActivity.this, "是否删除此信息");
					dialog.setCallBack(new MyDialog.DialogCallBack() {
						public void cancelHandle() {
						}

						public void handle() {
							voicelist.remove(position);
							myadapt.notifyDataSetChanged();
						}
					});

					return false;
				}
			});
			return inflate;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the result to PermissionGen, which calls whichever method here is annotated for
		// request code 100 with the matching success or failure.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	@PermissionSuccess(requestCode = 100)
	public  void doSomething(){
		AppLog.redLog("sk","doSomething");
	}
	@PermissionFail(requestCode = 100)
	private void doFailSomething(){
		AppLog.redLog("sk","doFailSomething");
		Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
	}
}
