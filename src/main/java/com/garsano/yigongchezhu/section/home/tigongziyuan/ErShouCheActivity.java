/*
 * Form screen for posting a used-car resource or editing one, collecting photos, type, brand,
 * model, location, age, price and contact details, then sending them to the server. In edit mode
 * the intent's "item" pre-fills every field. Submitting validates the fields, then uploadImage
 * uploads each local photo through commitCarImg, sumbit joins the server addresses, and commit
 * posts the record. onActivityResult feeds back picker, camera and gallery results. Permission
 * results reach the annotated success and fail methods through PermissionGen. mData,
 * uploadImagePath and the flag counter are shared across these asynchronous upload callbacks.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.ImageUtils;
import com.garsano.yigongchezhu.general.util.MediaScannerUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollGridView;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.adapt.PickImageAdapter;
import com.garsano.yigongchezhu.section.my.MyProvidingResourcesActivity;
import com.garsano.yigongchezhu.section.my.bank.ListDisplayActivity;
import com.garsano.yigongchezhu.section.my.entity.MyResourceEntity;

import java.io.File;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class ErShouCheActivity extends BaseActivity implements View.OnClickListener {
	private static final int CAREMA = 100;
	private static final int STROAGE = 200;
	private static final int LOCATION = 998;
	private NoScrollGridView gv_img_pick;
	private PickImageAdapter adapter;
	private EditText et_miaosu;
	private EditText et_lianxiren;
	private EditText et_phone;
	private EditText et_money;
	private EditText et_carAge;
	private TextView tv_choosetype;
	private TextView tv_pinpai;
	private TextView tv_xinghao;
	private TextView tv_weizhi;
	private TextView tv_remind;
	/**
	 * Read from the "isedit" extra: 1 pre-fills the form from an existing item, and any other
	 * value, including the default 0, starts a blank form.
	 */
	private int isEdit;
	/**
	 * Server addresses collected for submission; cleared at the start of each upload pass in
	 * uploadImage.
	 */
	public ArrayList<String> uploadImagePath = new ArrayList<String>();
	private ArrayList<String> mData = new ArrayList<String>();
	private String typeId;
	private String brandId;
	private String modleId;
	private String money;
	private String describe;
	private String address;
	private String contacts;
	private String contactsPattern;
	private String carAge;
	private String uploadPicUrl;
	/**
	 * Set only in edit mode, so a new resource passes null to addSecondDriver.
	 */
	private String usedCarId;

	/**
	 * Camera output path, set in capture before the camera starts and read back when request 2048
	 * returns.
	 */
	private String imgPath;
	private File dir;
	/**
	 * Count of images whose server address is already in uploadImagePath.
	 */
	int flag = 0;
	/**
	 * Filled either by a location fix or from the edited item; both stay 0.0 until one of these
	 * happens.
	 */
	double latitude;
	double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityershouche);
		isEdit = getIntent().getIntExtra("isedit", 0);
		initView();

	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("上传资源");
		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("提交");
		title_right_tv.setOnClickListener(this);
		gv_img_pick = (NoScrollGridView) findViewById(R.id.gv_img_pick);
		// The same limit of 8 caps the gallery selection in chooseImage.
		adapter = new PickImageAdapter(this, mData, 8);
		gv_img_pick.setAdapter(adapter);
		tv_remind = (TextView) findViewById(R.id.tv_remind);
		tv_choosetype = (TextView) findViewById(R.id.tv_choosetype);
		tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao01);
		tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
		et_carAge = (EditText) findViewById(R.id.et_carAge);
		et_money = (EditText) findViewById(R.id.et_money);
		et_miaosu = (EditText) findViewById(R.id.et_miaosu);
		et_lianxiren = (EditText) findViewById(R.id.et_lianxiren);
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.rl_leixing).setOnClickListener(this);
		findViewById(R.id.rl_pinpai).setOnClickListener(this);
		findViewById(R.id.rl_xinghao).setOnClickListener(this);
		findViewById(R.id.rl_weizhi).setOnClickListener(this);

		// String concatenation turns the numeric ids into non-empty strings, so an edited item
		// passes the required-field checks without reopening any picker.
		if (isEdit == 1) {
			tv_remind.setVisibility(View.GONE);
			MyResourceEntity.ResourceDetail carItem = (MyResourceEntity.ResourceDetail) getIntent()
					.getSerializableExtra("item");
			usedCarId = "" + carItem.carId;
			// Stored image addresses are comma-separated, so "a,b" becomes two grid entries.
			String s[] = carItem.carImage.split(",");
			for (int i = 0; i < s.length; i++) {
				mData.add(s[i]);
			}
			adapter.notifyDataSetChanged(mData);
			typeId = carItem.voitureTypeId + "";
			modleId = carItem.motorcycleTypeId + "";
			brandId = carItem.systemBrandId + "";
			latitude = carItem.latitude; 
			longitude = carItem.longitude;
			address = carItem.address;
			tv_weizhi.setText(carItem.address);
			tv_xinghao.setText(carItem.motorcycleName);
			tv_pinpai.setText(carItem.brandName);
			tv_choosetype.setText(carItem.typeName);

			et_money.setText(carItem.money + "");
			et_miaosu.setText(carItem.cardescribe);
			et_lianxiren.setText(carItem.contacts);
			et_phone.setText(carItem.contactsPattern);
			et_carAge.setText(carItem.userAge + "");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_weizhi:// 位置定位
				// The result comes back through onRequestPermissionsResult, and PermissionGen then
				// calls locationSuccess or locationFail.
				PermissionGen.with(this).addRequestCode(LOCATION).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).request();
				break;
			case R.id.title_right_tv:// 提交
				// Fields are checked in order, and the first missing one shows its toast and
				// stops; uploadImage runs only after every check passes.
				money = et_money.getText().toString().trim();
				describe = et_miaosu.getText().toString().trim();
				contacts = et_lianxiren.getText().toString().trim();
				contactsPattern = et_phone.getText().toString().trim();
				carAge = et_carAge.getText().toString().trim();
				if (mData.size() == 0) {
					ToastUtil.toastShow(this, "请添加车辆图片");
				} else if (TextUtils.isEmpty(typeId)) {
					ToastUtil.toastShow(this, "请选择车辆类型");
				} else if (TextUtils.isEmpty(brandId)) {
					ToastUtil.toastShow(this, "请选择车品牌");
				} else if (TextUtils.isEmpty(modleId)) {
					ToastUtil.toastShow(this, "请选择车辆型号");
				} else if (TextUtils.isEmpty(carAge)) {
					ToastUtil.toastShow(this, "请填写车辆年限");
				} else if (TextUtils.isEmpty(money)) {
					ToastUtil.toastShow(this, "请填写车辆售价");
				} else if (TextUtils.isEmpty(contacts)) {
					ToastUtil.toastShow(this, "请填写联系人");
				} else if (TextUtils.isEmpty(contactsPattern)) {
					ToastUtil.toastShow(this, "请填写联系人手机号");
				} else if (!StringUtils.isPhone(contactsPattern)) {
					ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
					return;
				} else if (TextUtils.isEmpty(address)) {
					ToastUtil.toastShow(this, "请选择当前位置");
				} else {
					uploadImage();
				}
				break;
			case R.id.rl_xinghao:// 型号
				// A model can only be chosen after a brand, because brandId is passed as
				// "item_textbrandid" to filter the list. Display type 15 and request code 15 match
				// the case in onActivityResult.
				if (TextUtils.isEmpty(brandId)) {
					ToastUtil.toastShow(this, "请选择车辆品牌");
				} else {
					intent = new Intent();
					intent.setClass(this, ListDisplayActivity.class);
					intent.putExtra("display", 15);
					intent.putExtra("item_text", modleId);
					intent.putExtra("item_textbrandid", brandId);
					startActivityForResult(intent, 15);
				}

				break;
			case R.id.rl_leixing:// 类型
				// Passes the current typeId as "item_text" so the list can show the existing
				// choice; request 14 is handled in onActivityResult.
				intent = new Intent();
				intent.setClass(this, ListDisplayActivity.class);
				intent.putExtra("display", 14);
				intent.putExtra("item_text", typeId);
				startActivityForResult(intent, 14);
				break;
			case R.id.rl_pinpai:// 品牌
				intent = new Intent();
				// Brands come from CarBrandActivity, and request code 16 routes its result to the
				// brand case.
				intent.setClass(this, CarBrandActivity.class);
				startActivityForResult(intent, 16);
				break;
		}
	}

	private void commit() {
		// On success, any open MyProvidingResourcesActivity and ShangChuanZiYuan screens are
		// closed before this one finishes. A fresh list screen is then started with "isintent" 0.
		HomeApi.getInstance().addSecondDriver(this, usedCarId, uploadPicUrl, typeId, brandId, modleId, money, describe, address, contacts, carAge, contactsPattern, latitude, longitude, 0, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				if (MyProvidingResourcesActivity.resource_instant != null) {
					MyProvidingResourcesActivity.resource_instant.finish();
				}
				if (ShangChuanZiYuan.shangchuanziyuan_infance != null) {
					ShangChuanZiYuan.shangchuanziyuan_infance.finish();
				}
				finish();
				Intent intent = new Intent(ErShouCheActivity.this, MyProvidingResourcesActivity.class);
				intent.putExtra("isintent", 0);
				startActivity(intent);
			}
			@Override
			public void onNetworkError() {

			}
			@Override
			public void onFailure(int code, String msg, Object object) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled pickers leave the form unchanged.
		if (resultCode == -1) {
			switch (requestCode) {
				case 14:// 类型
					tv_choosetype.setText(data.getStringExtra("item_text"));
					typeId = data.getStringExtra("item_id");
					break;
				case 15:// 型号
					tv_xinghao.setText(data.getStringExtra("item_text"));
					modleId = data.getStringExtra("item_id");
					break;
				case 16:// 品牌
					tv_pinpai.setText(data.getStringExtra("item_text"));
					brandId = data.getStringExtra("item_id");
					// A new brand clears the model, because the old model belonged to the previous
					// brand and has to be chosen again.
					tv_xinghao.setText("");
					modleId = "";
					break;
				case 2048:// 相机
					// imgPath was set in capture before launch; the media scan lets the new photo
					// show up in the system gallery.
					Log.e(imgPath);
					if (!TextUtils.isEmpty(imgPath)) {
						MediaScannerUtils.mediaScan(this, imgPath);
						mData.add(imgPath);
						adapter.notifyDataSetChanged(mData);
						if (mData.size() > 0) {
							tv_remind.setVisibility(View.GONE);
						}
					}
					break;
				case 1024:// 图库
					if (data != null) {
						// The selector returns the chosen paths under "select_result", and they
						// are appended after the existing images.
						mData.addAll(data.getStringArrayListExtra("select_result"));
						adapter.notifyDataSetChanged(mData);
						if (mData.size() > 0) {
							tv_remind.setVisibility(View.GONE);
						}
					}
					break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 第一步上传图片
	private void uploadImage() {
		// flag is the number of images already accounted for; when flag equals mData.size(),
		// every image is counted and the upload step is skipped, otherwise counting restarts at 0.
		if (flag != mData.size()) {
			flag = 0;
			uploadImagePath.clear();
			// Server entries are added directly, while local entries are decoded and uploaded with
			// their index. For example, with mData ["upload…", "/x/b.jpg"], the first entry brings
			// flag to 1 and b starts uploading; its success callback brings flag to 2, which
			// equals the size, so sumbit runs.
			for (int i = flag; i < mData.size(); i++) {
				if (mData.get(i).substring(0, 6).equals("upload")) {
					flag++;
					uploadImagePath.add(mData.get(i));
					if (flag == mData.size()) {
						sumbit();
					}
				}else {
					Bitmap bitmap = ImageUtils.File2Bitmap(mData.get(i).replace("sdcard://", ""));
					commitCarImg(bitmap, i);
				}
				
			}
		} else {
			sumbit();
		}
	}

	/**
	 * 上传车辆图片
	 */
	public void commitCarImg(Bitmap theImage, int index) {
		// A loading dialog is opened for each image. It is dismissed on a failure or when the last
		// upload completes.
		ProgressDialog.getInstance().createLoadingDialog(this);
		ImageUploadUtils
				.uploadImg(this, ApiConfig.IMAGE_UPLOAD, index, "car.jpeg", theImage, new Handler(getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Log.e(msg.toString());
						// what == 1 marks success, with the server's PictureEntity carried in
						// msg.obj.
						if (msg.what == 1) {
							Log.e("上传成功");
							flag++;
							PictureEntity mPictureEntity = (PictureEntity) msg.obj;
							uploadImagePath.add(mPictureEntity.getContent().getAddress());
							// Only the callback that brings flag up to mData.size() dismisses the
							// dialog and moves on; on failure flag is not advanced, so a later
							// submit goes through all images again.
							if (flag == mData.size()) {
								ProgressDialog.getInstance().dismissDialog();
								sumbit();
							}
						} else {
							ToastUtil.toastShow(ErShouCheActivity.this, "图片上传失败");
							ProgressDialog.getInstance().dismissDialog();
						}
					}
				});
	}

	// 第二步，衔接字符串
	private void sumbit() {
		// Each address is followed by a comma, and the last comma is cut off, so ["a","b"] first
		// gives "a,b," and then "a,b". With no addresses, uploadPicUrl keeps its previous value,
		// which is null at first.
		StringBuffer picUrl = new StringBuffer();
		if (uploadImagePath.size() > 0) {
			for (int i = 0; i < uploadImagePath.size(); i++) {
				picUrl.append(uploadImagePath.get(i) + ",");
				Log.e(picUrl.toString());
			}
			uploadPicUrl = picUrl.substring(0, picUrl.length() - 1).toString();
		}
		commit();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to PermissionGen, which calls the annotated method whose requestCode
		// matches.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * 获取位置成功
	 */
	@PermissionSuccess(requestCode = LOCATION)
	public void locationSuccess() {
		initBaidu();  
	}

	@PermissionFail(requestCode = LOCATION)
	private void locationFail() {
		Toast.makeText(this, "定位未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
	}

	private void initBaidu() {
		// The fix sets latitude, longitude and address for commit; a non-null address also
		// satisfies the location check on submit.
		BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
			@Override
			public void onSuccess(BDLocation location) {
				String city = location.getCity();    //获取城市  
				String county = location.getDistrict();    //获取区县
				String province = location.getProvince();    //获取省份
				AppLog.redLog("百度定位", "网络正常 " + city + county);
				AppLog.redLog("百度定位", "网络正常 " + city);
				AppLog.redLog("百度定位", "网络正常 " + city);
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				// The country prefix is removed from the address, e.g. "中国某省某市" becomes "某省某市";
				// a missing or short address is left as it is.
				if (address != null && address.startsWith("中国")) {
					address = address.substring(2);
				}
				AppLog.redLog("定位", address);
				tv_weizhi.setText(address);
			}

			@Override
			public void onFail() {
				Toast.makeText(ErShouCheActivity.this, "定位失败，请在信号良好的地方重新获取", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@PermissionSuccess(requestCode = CAREMA)
	public void caremaSuccse() {
		capture();
	}

	@PermissionFail(requestCode = CAREMA)
	private void caremaFail() {
		Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
	}

	@PermissionSuccess(requestCode = STROAGE)
	public void imageSuccess() {
		chooseImage();
	}

	@PermissionFail(requestCode = STROAGE)
	private void imageFail() {
		Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
	}

	private void capture() {
		// The camera path is only used when external storage is mounted; otherwise a toast asks
		// for an SD card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			initImgSavePath();
			// The file name is the current time in milliseconds, inside the YG folder under the
			// external storage root.
			imgPath = dir + "/" + System.currentTimeMillis() + ".jpg";
			Uri uri = Uri.fromFile(new File(imgPath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to imgPath, which is why the
			// returned intent is not read for request 2048.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 2048);
		} else {
			Toast.makeText(getApplicationContext(), "请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	private void initImgSavePath() {
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String imgSavePath = rootPath + "/YG/";
		dir = new File(imgSavePath);
		// The folder is created, including any missing parents, only if it does not exist yet.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private void chooseImage() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", false);//设置是否显示拍照按钮

		//选择模式
		intent.putExtra("select_count_mode", 1);
		//选择图片最大值:
		intent.putExtra("max_select_count", 8 - mData.size());

		startActivityForResult(intent, 1024);

	}
}
