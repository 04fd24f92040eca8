/*
 * Shows the signed-in user's profile screen: avatar, phone, pay-password state and real-name
 * approval status, all re-read from AccountConfig on each onResume, with rows that open other
 * screens carrying mode extras. Changing the avatar runs as a chain: a two-item dialog sets the
 * permission field and requests permissions with code 100, PermissionGen calls doSomething on
 * grant, which either starts a camera capture (path kept in imgPath) or opens the image selector.
 * onActivityResult then decodes the chosen file into a Bitmap, commitAvatar uploads it, and
 * commitAvatarUrl posts the returned address and updates the view and preferences.
 */
package com.garsano.yigongchezhu.section.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.ImageUtils;
import com.garsano.yigongchezhu.general.util.MediaScannerUtils;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.ForgetPwdActivity;
import com.garsano.yigongchezhu.section.account.SetAliasActivity;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.dialog.DialogExit;
import com.garsano.yigongchezhu.section.dialog.DialogiOS;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyMomey;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyReviewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class MyDataActivity extends BaseActivity implements View.OnClickListener{
	private ImageView circleView;

	private DialogiOS imageDialog;

	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 800;

	/**
	 * Request code for the image selector started in chooseImage, matched by the IMAGE case in
	 * onActivityResult.
	 */
	private static final int IMAGE = 200;

	private static final int IMAGE_CUT = 600;
	/**
	 * Relative address returned by the upload; it is set in the upload handler before
	 * commitAvatarUrl reads it, and is prefixed with ApiConfig.IMAGE_URL only when loading the
	 * image.
	 */
	String avatarUrl;
	private TextView tv_jiaoyi_pwd;
	private TextView tv_phone;
	private TextView tv_realname;
	/**
	 * Replaced by the selector's result list, then handed back as default_list so the previous
	 * pick shows as preselected next time.
	 */
	public ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * Nothing in this class sets these true; when onResume finds one true it clears it and
	 * finishes this screen.
	 */
	public static boolean ischangepassword;
	public static boolean ischangephone;
	private RelativeLayout rl_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymydata);
		initView();
		// Restores the camera photo path so the capture result can still be read if the activity
		// was recreated while the camera was open.
		if (savedInstanceState != null) {
			imgPath = savedInstanceState.getString("imgPath");
		}
	}

	@SuppressWarnings("deprecation") private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("个人信息");
		@SuppressWarnings("static-access") Button btn_exit = (Button)findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);

		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		rl_image.setOnClickListener(this);
		findViewById(R.id.rl_erweima).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_denglumima).setOnClickListener(this);
		findViewById(R.id.rl_jiaoyimima).setOnClickListener(this);	
		findViewById(R.id.rl_realname).setOnClickListener(this);
	
		
		circleView = (ImageView) findViewById(R.id.circleView);
		tv_jiaoyi_pwd = (TextView) findViewById(R.id.tv_jiaoyi_pwd);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		// Order matters: onItemClick treats position 0 as the camera and 1 as the gallery.
		List<String> imagetitles = Arrays.asList("拍照", "从相册选择");
		imageDialog = new DialogiOS(this).setTitles(imagetitles);
		
		circleView.setOnClickListener(this);

	}
	@Override
	protected void onResume() {
		// Reloaded on every resume so an avatar or status changed on another screen shows when the
		// user comes back.
		AsyncImageLoader.setAsynAvatarImagesInfo(circleView, ApiConfig.IMAGE_URL+AccountConfig.getAvatarUrl());
		// A pay-password flag of 0 shows the "set" label; any other value shows "modify".
		if (AccountConfig.ispaypwd() == 0) {
			tv_jiaoyi_pwd.setText("设置");
		}else{
			tv_jiaoyi_pwd.setText("修改");
		}
		// The flag is cleared before finishing so a later instance of this screen is not closed by
		// the same leftover value.
		if (ischangephone) {
			ischangephone = false;
			finish();
		}
		if (ischangepassword) {
			ischangepassword = false;
			finish();
		}
		String phone = AccountConfig.getAccountPhone();
		String mobile = StringUtils.savePhone(phone);
		tv_phone.setText(mobile);
		// Status "0" is in review, "1" approved, "2" rejected; any other value, including an empty
		// string, shows as not verified.
		if (AccountConfig.getApprovalStatus().equals("0")) {
			tv_realname.setText("认证中");
		}else if(AccountConfig.getApprovalStatus().equals("1")){
			tv_realname.setText("认证成功");
		}else if(AccountConfig.getApprovalStatus().equals("2")){
			tv_realname.setText("认证失败");
		}else {
			tv_realname.setText("未认证");
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//个人头像
		case R.id.rl_image:	
			// The listener is set again on each click, replacing the previous one on the same
			// dialog instance.
			imageDialog.setTextSize(16).setOnItemClickListener(new DialogiOS.OnItemClickListener() {
				
				@Override
				public void onItemClick(int position, String item) {
					switch (position) {
					case 0:
						// Both options share request code 100 and one success callback, so this
						// field tells doSomething which action to run once permission is granted.
						permission = 1;
						PermissionGen.with(MyDataActivity.this).addRequestCode(100).permissions(
								"android.permission.CAMERA",
								"android.permission.ACCESS_FINE_LOCATION"
								).request();
						break;
					case 1:
						permission  = 2;
						PermissionGen.with(MyDataActivity.this).addRequestCode(100).permissions(											
								"android.permission.READ_EXTERNAL_STORAGE"
								).request();
						break;
					}
				}
			}).show();
			break;
			case R.id.circleView:
				Intent intent = new Intent(this, BigImageActivity.class);
				// Passes the stored relative address without the IMAGE_URL prefix.
				intent.putExtra("imageurl", AccountConfig.getAvatarUrl());
				startActivity(intent);
				break;
				case R.id.rl_realname:
					// Only an empty status opens the application screen; any other status,
					// including in-review, opens the review screen.
					if(AccountConfig.getApprovalStatus().equals("")){//未认证
						intent = new Intent(this, ApplyMomey.class);
						intent.putExtra("intenttype", 2);
						startActivity(intent);
					}else{
						intent = new Intent(this, ApplyReviewActivity.class);
						intent.putExtra("intentType", 2);
						startActivity(intent);
					}
						
					break;
					//二维码
					case R.id.rl_erweima:
						intent = new Intent(this, ErWeiMaActivity.class);
						startActivity(intent);
						break;
					//修改手机号	
					case R.id.rl_phone:
						intent = new Intent(this, ForgetPwdActivity.class);
						// charge_number picks the mode of ForgetPwdActivity: 2 here for the phone,
						// 1 for the login password, 4 for the pay password.
						intent.putExtra("charge_number", 2);
						startActivity(intent);
						break;
						//修改登陆密码
						case R.id.rl_denglumima:
								intent = new Intent(this, ForgetPwdActivity.class);
								intent.putExtra("charge_number", 1);
								startActivity(intent);
							break;
								//设置或修改交易密码
								case R.id.rl_jiaoyimima:
									if (AccountConfig.ispaypwd() == 0) {
										intent = new Intent(this, ForgetPwdActivity.class);
										intent.putExtra("charge_number", 4);
										startActivity(intent);
									}else{
										intent = new Intent(this, ForgetPwdActivity.class);
										intent.putExtra("charge_number", 4);
										startActivity(intent);
									}
									break;
									//退出登陆	
								case R.id.btn_exit:
									DialogExit dialog = new DialogExit();
									dialog.setCallBack(new DialogExit.DialogCallBack() {
										
										@Override
										public void handle() {
											// Clears the stored account with default values, calls
											// setAlias, then closes this screen.
											AccountConfig.loginout(false, 0L, null, null, null, 0, null, 0, null, null);
											new SetAliasActivity(MyDataActivity.this).setAlias();
											MyDataActivity.this.finish();
										}
									});
									dialog.showDialog(this);
				default:
					break;
		}
	}

	/**拍照的图片路径*/
	private String imgPath;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved because the camera app can push this activity out of memory before the photo
		// result arrives.
		outState.putString("imgPath", imgPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the current avatar unchanged.
		if(resultCode == Activity.RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			case IMAGE:
				// 图片路径
				mSelectPath = data.getStringArrayListExtra("select_result");
				File file = new File(mSelectPath.get(0).replace("sdcard://", ""));
				uri = Uri.fromFile(file);
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
					commitAvatar(bitmap);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Camera result: the photo is read from imgPath, which doSomething filled; an empty
			// path skips the upload, and the media scan makes the new photo visible to other apps.
			case 2048:
				if (TextUtils.isEmpty(imgPath))
					break;
				MediaScannerUtils.mediaScan(this, imgPath);
				File file_capture = new File(imgPath);
				uri = Uri.fromFile(file_capture);
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
					commitAvatar(bitmap);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak") 
	public void commitAvatar(final Bitmap bitmap) {
		// The loading dialog opened here is dismissed in both the failure and success branches of
		// the handler below.
		ProgressDialog.getInstance().createLoadingDialog(this);
		ImageUploadUtils.uploadImg(this, ApiConfig.IMAGE_UPLOAD, 0, "sdfasdf.jpeg", bitmap, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what == 1 means the upload succeeded, with msg.obj holding the PictureEntity;
				// any other value is treated as failure.
				if (msg.what != 1) {//确认上传是否成功
					ToastUtil.toastShow(MyDataActivity.this, "图片上传失败");
					ProgressDialog.getInstance().dismissDialog();	//关闭加载框
				} else {
					PictureEntity entity = (PictureEntity) msg.obj;
					avatarUrl = entity.getContent().getAddress();
						ProgressDialog.getInstance().dismissDialog();	//关闭加载框
						commitAvatarUrl(bitmap);
				}
			}
		});
	}

	private void commitAvatarUrl(final Bitmap bitmap){
		MyApi.getInstance().commitaverurl(this, avatarUrl,new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// The avatar view and the saved preference change only on success; network errors
				// and failures leave the old avatar without any message.
				AsyncImageLoader.setAsynImages(circleView, ApiConfig.IMAGE_URL+avatarUrl);
				SharedPreferencesUtil.saveString("account_avatarul", avatarUrl);
			}
			
			
			@Override
			public void onNetworkError() {
				
			}
			
			
			@Override
			public void onFailure(int code, String msg, Object object) {

			}
		});
	}


	/**打开图库*/
	private void chooseImage() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", false);

		// 选择模式
		intent.putExtra("select_count_mode", 0);

		// 默认选择
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, IMAGE);
	}



	/** 修剪图像*/
	public void cut(Uri mUri) {
		// Asks a crop activity for a 200 by 200 image returned as Bitmap data, with its result
		// arriving under IMAGE_CUT.
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");// 裁剪图片
		intent.setDataAndType(mUri, "image/*");// 设置数据源

		intent.putExtra("crop", "true");
		// 裁剪框比例
		if (Build.MODEL.contains("HUAWEI")) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("outputX", 200);// 输出图片的尺寸
		intent.putExtra("outputY", 200);

		intent.putExtra("return-data", true);//以Bitmap的形式返回
		startActivityForResult(intent, IMAGE_CUT);	//剪切图片返回
	}


	/**权限开启*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to PermissionGen, which calls the method annotated with the matching
		// request code, here 100.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	int permission;
	@PermissionSuccess(requestCode = 100)
	public void doSomething() {
		if (permission == 1) {
			imgPath = ImageUtils.getInstance().capture(this);
		}else if(permission == 2){
			chooseImage();
		}
		AppLog.redLog("sk", "doSomething");
	}
	@PermissionFail(requestCode = 100)
	private void doFailSomething() {
		AppLog.redLog("sk", "doFailSomething");
		Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
	}

}
