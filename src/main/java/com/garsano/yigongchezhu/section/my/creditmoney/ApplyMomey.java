/*
 * Collects a name, an ID number and photos of an ID card, then submits them either as a
 * credit-limit application or as a real-name verification, depending on the "intenttype" extra.
 * Tapping a photo slot records the slot and asks for camera permission. A grant opens a one-item
 * dialog that starts the camera. The camera result is shown as a thumbnail and uploaded, and the
 * server address that comes back is stored in the field for that slot. commit() then checks the
 * form fields in a fixed order and sends the stored addresses through MyApi.
 */
package com.garsano.yigongchezhu.section.my.creditmoney;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.EditStringInputFilter;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.MediaScannerUtils;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.dialog.DialogiOS;
import com.garsano.yigongchezhu.section.home.OtherWebViewActivity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.AuthentEntity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 不论时实名认证过 还是授信申请
 *
 *
 */
public class ApplyMomey extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that ties the camera launch in capture() to its branch in onActivityResult.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 800;
	private static final int IMAGE_CUT = 200;

	/**
	 * A value of 1 selects the credit-limit mode, which sets the title and button text and calls
	 * creaditExtension. Any other value, including the default 0, selects real-name verification.
	 */
	int intentType;// 记录入口
	/**
	 * A value of 1 makes initView prefill the form and show the rejection reason from
	 * authentEntity.
	 */
	int isreason;// 记录是否有原因
	AuthentEntity authentEntity;

	/**
	 * Server addresses of the uploaded photos, not local paths. commit() requires front and
	 * reverse to be non-null and always overwrites the hand photo field.
	 */
	private String idCardInHand;
	private String idCardInFront;
	private String idCardInReverseSide;
	/**
	 * Path the camera writes its photo to. It is set before the camera starts and read back when
	 * the result arrives.
	 */
	private String imgPath;
	private File dir;

	private Button btn_next;
	TextView tv_failreason;

	private EditText et_realname, et_phone, et_accoundcode;

	private ImageView img_handcard, img_zhengmian, img_fanmian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applymoney);
		initView();
		// Restores the photo path and target slot, so a camera result that arrives after this
		// activity was recreated still finds the file and the slot.
		if (savedInstanceState != null) {
			imgPath = savedInstanceState.getString("imgPath");
			imgchoose = savedInstanceState.getInt("imgchoose");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imgPath", imgPath);
		outState.putInt("imgchoose", imgchoose);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		intentType = getIntent().getIntExtra("intenttype", 0);
		isreason = getIntent().getIntExtra("isreason", 0);
		// Read from a static field of ApplyReviewActivity. It must be non-null when isreason is 1,
		// or the prefill below throws.
		authentEntity = ApplyReviewActivity.entity;

		TextView title_name = (TextView) findViewById(R.id.title_name);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		et_realname = (EditText) findViewById(R.id.et_realname);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_accoundcode = (EditText) findViewById(R.id.et_accoundcode);
		tv_failreason = (TextView) findViewById(R.id.tv_failreason);

		// The displayed number is only a formatted copy in a disabled field. commit() reads
		// AccountConfig again, so this text is never submitted.
		String phone = StringUtils.savePhone(AccountConfig.getAccountPhone());
		et_phone.setText(phone);
		et_phone.setEnabled(false);
		// 图片展示
		img_handcard = (ImageView) findViewById(R.id.img_handcard);
		img_zhengmian = (ImageView) findViewById(R.id.img_zhengmian);
		img_fanmian = (ImageView) findViewById(R.id.img_fanmian);
		img_handcard.setOnClickListener(this);
		img_zhengmian.setOnClickListener(this);
		img_fanmian.setOnClickListener(this);
		TextView tv_register_service = (TextView) findViewById(R.id
				.tv_register_service);
		CheckBox cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		// 身份证输入长度限制
		et_accoundcode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				18) });
		InputFilter[] filters = { new EditStringInputFilter() };
		et_realname.setFilters(filters);// 限制姓名输入

		if (intentType == 1) {
			title_name.setText("申请授信金额");
			btn_next.setText("提交");
		} else {
			title_name.setText("实名认证");
			btn_next.setText("申请认证");
		}
		// 协议选取改变
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Unchecking the agreement makes the submit button unclickable and swaps its
			// background. Checking it restores both.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					btn_next.setClickable(false);
					btn_next.setBackgroundResource(R.drawable.btn_nologin);

				} else {
					btn_next.setClickable(true);
					btn_next.setBackgroundResource(R.drawable.btn_login);
				}
			}
		});
		tv_register_service.setOnClickListener(this);
		// 失败原因提示，照常赋值
		if (isreason == 1) {
			String opinFailReason = authentEntity.content.noPassReason;
			tv_failreason.setText("失败原因：" + opinFailReason);

			String idCardInFront = authentEntity.content.positiveIdentity;
			String idCardInHand = authentEntity.content.handIdentity;
			String idCardInReverseSide = authentEntity.content.reverseIdentity;
			String mobile = authentEntity.content.mobile;
			String username = authentEntity.content.realName;
			String identityCard = authentEntity.content.identityCode;

			et_realname.setText(username);
			// The ID number is only set when it is non-empty, while the name is set whatever its
			// value.
			if (identityCard != null && !identityCard.equals(""))
				et_accoundcode.setText(identityCard);

			// Each image URL is IMAGE_URL followed by the stored address.
			AsyncImageLoader.setAsynImages(img_handcard, ApiConfig.IMAGE_URL
					+ idCardInHand);
			AsyncImageLoader.setAsynImages(img_fanmian, ApiConfig.IMAGE_URL
					+ idCardInReverseSide);
			AsyncImageLoader.setAsynImages(img_zhengmian, ApiConfig.IMAGE_URL
					+ idCardInFront);
			// The locals above share names with the fields, so this. is needed to reach the
			// fields.
			this.idCardInHand = idCardInHand;
			this.idCardInFront = idCardInFront;
			this.idCardInReverseSide = idCardInReverseSide;
		}
	}

	/**
	 * Target slot for the next photo: 1 hand, 2 front, 3 reverse. It is set in doSomething and
	 * read again when the image and the upload reply arrive.
	 */
	int imgchoose;// 具体哪个

	@Override
	public void onClick(View v) {
		// Each photo tap stores its slot in permission and requests the camera under code 100.
		// PermissionGen then calls doSomething or doFailSomething through their annotations.
		switch (v.getId()) {
		case R.id.img_handcard:
			permission = 1;

			PermissionGen.with(this).addRequestCode(100).permissions(
					Manifest.permission.CAMERA).request();
			break;
		case R.id.img_zhengmian:
			permission = 2;
			PermissionGen.with(this).addRequestCode(100).permissions(
					Manifest.permission.CAMERA).request();
			break;
		case R.id.img_fanmian:
			permission = 3;
			PermissionGen.with(this).addRequestCode(100).permissions(
					Manifest.permission.CAMERA).request();
			break;
		case R.id.tv_register_service:// 协议
			String url = ApiConfig.BASE_URL + "/mobile/common/chezhu-shouxin";
			Intent intent = new Intent(this, OtherWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("name", getResources().getString(
					R.string.terms_service));
			startActivity(intent);
			break;
		// Clicks only arrive here while the button is clickable, which the agreement checkbox
		// controls.
		case R.id.btn_next:
			commit();
			break;
		default:
			break;
		}
	}

	private DialogiOS imageDialog;

	// 弹出拍照选项
	private void paizhao() {
		// The dialog has a single entry, so position 0, which starts the camera, is the only case
		// handled.
		List<String> imagetitles2 = Arrays.asList("拍照");
		imageDialog = new DialogiOS(this).setTitles(imagetitles2);
		imageDialog.setTextSize(16).setOnItemClickListener(
				new DialogiOS.OnItemClickListener() {
					@Override
					public void onItemClick(int position, String title) {
						switch (position) {
						case 0:// 0.照相
							capture();
							break;
						default:
							break;
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for the camera request are handled. Cancelled captures and other
		// codes fall through.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_CAPTURE_CAMEIA:

				// Has the media scanner index the new file before it is read back.
				MediaScannerUtils.mediaScan(this, this.imgPath); // 通知图库更新
				File file_capture = new File(imgPath);
				final Uri uri_capture = Uri.fromFile(file_capture);
				Bitmap bitmap = null;
				// 上传
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							ApplyMomey.this.getContentResolver(), uri_capture);
					// A 100x100 copy is used only for the thumbnail. The full bitmap is what gets
					// uploaded.
					Bitmap bitmap1 = ImageUploadUtils.zoomBitmap(bitmap, 100,
							100);
					if (imgchoose == 1) {
						img_handcard.setImageBitmap(bitmap1);
					} else if (imgchoose == 2) {
						img_zhengmian.setImageBitmap(bitmap1);
					} else if (imgchoose == 3) {
						img_fanmian.setImageBitmap(bitmap1);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs after the try, so the upload starts whether or not the load succeeded. If
				// loading threw, bitmap is still null here.
				this.commitAvatar(bitmap);
				break;
			}
		}
	}

	// 上传证件照片到服务器
	@SuppressLint("HandlerLeak")
	public void commitAvatar(Bitmap bitmap) {
		// The loading dialog opened here is dismissed in both branches of the reply handler.
		ProgressDialog.getInstance().createLoadingDialog(this);
		ImageUploadUtils.uploadImg(this, ApiConfig.IMAGE_UPLOAD, 0,
				"sdfasdf.jpeg", bitmap, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// A what value of 1 means success, with a PictureEntity in obj. The
						// address goes into whichever slot imgchoose names when the reply arrives.
						if (msg.what == 1) {
							PictureEntity entity = (PictureEntity) msg.obj;
							if (imgchoose == 1) {
								idCardInHand = entity.getContent().getAddress();
							} else if (imgchoose == 2) {
								idCardInFront = entity.getContent()
										.getAddress();
							} else if (imgchoose == 3) {
								idCardInReverseSide = entity.getContent()
										.getAddress();
							}
							ProgressDialog.getInstance().dismissDialog();
						} else {// 上传失败
							ToastUtil.toastShow(ApplyMomey.this, "图片上传失败");
							ProgressDialog.getInstance().dismissDialog();
						}
					}
				});
	}

	/**
	 * 开始裁剪
	 */
	public void cut(Uri mUri) {
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(mUri, "image/*");
		intent.putExtra("crop", "true");
		// 判断华为
		if (Build.MODEL.contains("HUAWEI")) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_CUT);
	}

	// 调用相机
	private void capture() {
		// A camera file is only created when external storage is mounted. Otherwise a toast asks
		// for storage and nothing starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			initImgSavePath();
			// The file name is a timestamp with one-second resolution, placed in the directory
			// that initImgSavePath prepares.
			this.imgPath = dir + "/" + formatTimeMillis(System.currentTimeMillis()) + ".jpg";
			Uri uri = Uri.fromFile(new File(this.imgPath));
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(getApplicationContext(), "请插入SD卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Builds a directory path under the external storage root and creates any missing levels. The
	 * result of mkdirs is not checked.
	 */
	private void initImgSavePath() {
		final String stringPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/MZK/";
		dir = new File(stringPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTimeMillis(long timeMillis) {
		// A zero time yields an empty name instead of a formatted one.
		if (timeMillis == 0) {
			return "";
		}
		String timeStr = "";
		// Output is 8 date digits, '&', then HH:mm:ss. That is 8 + 1 + 8 = 17 characters.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd&HH:mm:ss");
		timeStr = sdf.format(new Date(timeMillis));
		return timeStr;
	}

	/**
	 * Slot tapped while the permission request is pending: 1, 2 or 3. Unlike imgchoose, it is not
	 * saved in the instance state.
	 */
	int permission;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so PermissionGen can call the method annotated for code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
	public void doSomething() {
		// Any value other than 1 or 2, including the default 0, selects slot 3.
		if (permission == 1) {
			imgchoose = 1;
			paizhao();
		} else if (permission == 2) {
			imgchoose = 2;
			paizhao();
		} else {
			imgchoose = 3;
			paizhao();
		}
		AppLog.redLog("sk", "doSomething");
	}
	/**
	 * A denial only logs and shows a toast, so no dialog opens and the slot stays unchanged.
	 */
	@PermissionFail(requestCode = 100)
    private void doFailSomething() {
        AppLog.redLog("sk", "doFailSomething");
        Toast.makeText(this,"未获得权限，请系统设置中开启权限",Toast.LENGTH_SHORT).show();
    }
	/**
	 * Checks run in order, and the first one that fails shows its toast and sends nothing. For
	 * example, a name of "A" passes the empty check but stops at the two-character check.
	 */
	private void commit() {
		String phone = AccountConfig.getAccountPhone();
		String realName = et_realname.getText().toString().trim();
		String identitycard = et_accoundcode.getText().toString().trim();

		if (realName.equals("")) {
			ToastUtil.toastShow(ApplyMomey.this, "请填写真实姓名");
		} else if (realName.length() < 2) {
			ToastUtil.toastShow(ApplyMomey.this, "姓名必须为两个字以上");
		} else if (phone.equals("")) {
			ToastUtil.toastShow(ApplyMomey.this, "请填写真实手机号");
		} else if (identitycard.equals("")) {
			ToastUtil.toastShow(ApplyMomey.this, "请填写身份证号");
		} else if (identitycard.length() < 15) {
			ToastUtil.toastShow(ApplyMomey.this, "请输入正确的身份证号");
		} else if (idCardInFront == null) {
			ToastUtil.toastShow(ApplyMomey.this, "请上传身份证正面照");
		} else if (idCardInReverseSide == null) {
			ToastUtil.toastShow(ApplyMomey.this, "请上传身份证反面照");
		} else {
			// 手持照固定提交为空格
			idCardInHand = " ";
			// In credit-limit mode, success opens the review screen with extra "intentType" 1,
			// sets ShouXinJinErActivity.isapply and closes this form.
			if (intentType == 1) {
				// 拓展进入
				MyApi.getInstance().creaditExtension(ApplyMomey.this, phone,
						realName, identitycard, idCardInReverseSide,
						idCardInHand, idCardInFront, new BaseApi.RequestCallBack() {
							@Override
							public void onSuccess(int code, String msg,
									Object object) {
								Intent intent = new Intent(ApplyMomey.this,
										ApplyReviewActivity.class);
								intent.putExtra("intentType", 1);
								startActivity(intent);
								ShouXinJinErActivity.isapply = true;
								finish();
							}

							@Override
							public void onNetworkError() {
								ToastUtil.showLong(ApplyMomey.this,
										R.string.net_error);
							}

							@Override
							public void onFailure(int code, String msg,
									Object object) {
								// On failure the server message is shown and the form stays open,
								// so the user can submit again.
								ToastUtil.showLong(ApplyMomey.this, msg);
							}
						});
			} else {
				// In verification mode, success opens the review screen with extra "intentType" 2,
				// saves "0" under "is_approvalStatus" and closes this form.
				MyApi.getInstance().toAuthentication(ApplyMomey.this, phone,
						realName, identitycard, idCardInReverseSide,
						idCardInHand, idCardInFront, new BaseApi.RequestCallBack() {
							@Override
							public void onSuccess(int code, String msg,
									Object object) {
								Intent intent = new Intent(ApplyMomey.this,
										ApplyReviewActivity.class);
								intent.putExtra("intentType", 2);
								startActivity(intent);
								SharedPreferencesUtil.saveString(
										"is_approvalStatus", "0");
								finish();
							}

							@Override
							public void onNetworkError() {
								ToastUtil.showLong(ApplyMomey.this,
										R.string.net_error);
							}

							@Override
							public void onFailure(int code, String msg,
									Object object) {
								ToastUtil.showLong(ApplyMomey.this, msg);
							}
						});
			}
		}
	}
}
