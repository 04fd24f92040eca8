/*
 * Collects a driver's resource profile (photo, name, driving years, description, contact person,
 * phone, location and a list of driving equipment) and submits it through HomeApi.adddriver,
 * either as a new entry or, when the "isdriveredit" extra is 1, as an edit prefilled from a
 * serialized ResourceDetail. The photo is taken with the camera or picked in
 * MultiImageSelectorActivity, then uploaded at once; the returned server path is kept in logo,
 * which submission requires. Tapping the location field asks for location permission through
 * PermissionGen, and on success BaiduUtils fills latitude, longitude and address. The equipment
 * list lives in the static drivertypelist, which has public accessors; the grid reads it, its
 * delete buttons change it, and the screen refreshes it when ChooseCarTypeActivity returns with
 * request code 11.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.util.EditStringInputFilter;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.ImageUtils;
import com.garsano.yigongchezhu.general.util.MediaScannerUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.TextViewContent;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.NoScrollGridView;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.dialog.DialogiOS;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.Content;
import com.garsano.yigongchezhu.section.my.MyProvidingResourcesActivity;
import com.garsano.yigongchezhu.section.my.entity.MyResourceEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 描述 我是司机(上传司机资源)
 *
 */
public class WoShiSiJiActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView img_head;
	private EditText et_siji, et_jianing, et_lianxiren, et_phone;
	private TextViewContent et_miaosu;
	/**
	 * 0 for man and 1 for woman, set only by the radio group listener and read by commit; it stays
	 * 0 if no button is ever checked.
	 */
	int sex;
	private TextView tv_weizhi;
	private static final int IMAGE = 200;
	private static final int IMAGE_CUT = 600;
	/**
	 * Last result from the image selector, sent back as default_list so the next pick starts with
	 * it preselected.
	 */
	public ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * imgPath is set when the camera is launched and read when the camera result (code 2048)
	 * arrives; address is filled by the edit prefill or by location and must be non-empty to
	 * submit.
	 */
	private String imgPath, address;//图片路径
	private DialogiOS imageDialog;
	/**
	 * Static, so its contents outlive one screen instance; onCreate and a successful submit clear
	 * it so entries don't carry over.
	 */
	private static ArrayList<Content> drivertypelist = new ArrayList<Content>();
	DrivertypeAdapter mdriveradapter;
	NoScrollGridView gv_drivertype;
	String devices="";
	/**
	 * Set only in edit mode; for a new entry it stays null and is passed as null to adddriver.
	 */
	String driverId;
	public static ArrayList<Content> getDrivertypelist() {
		return drivertypelist;
	}

	public static void setDDrivertypelist(ArrayList<Content> drivertypelist) {
		WoShiSiJiActivity.drivertypelist = drivertypelist;
	}
	/**
	 * 1 means edit an existing entry; the extra defaults to 0, meaning a new entry.
	 */
	private int isdriveredit; //判断是否为修改
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woshisiji);
		isdriveredit=getIntent().getIntExtra("isdriveredit",0);
		// Cleared before initView so the grid doesn't show equipment left over from an earlier
		// screen.
		drivertypelist.clear();
		initView();
	}
 
	private void initView() {
		TextView title_right_iv = (TextView)findViewById(R.id.title_right_tv);
		gv_drivertype=(NoScrollGridView)findViewById(R.id.gv_drivertype);
		mdriveradapter=new DrivertypeAdapter();
		gv_drivertype.setAdapter(mdriveradapter);
		RelativeLayout rl_drivertype=(RelativeLayout)findViewById(R.id.rl_drivertype);
		rl_drivertype.setOnClickListener(this);
		title_right_iv.setVisibility(View.VISIBLE);
		title_right_iv.setText("提交");
		title_right_iv.setOnClickListener(this);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("上传资源");
		img_head = (CircleImageView) findViewById(R.id.circleImageView1);
		img_head.setOnClickListener(this);
		et_siji = (EditText) findViewById(R.id.et_siji); // 司机姓名
		et_jianing = (EditText) findViewById(R.id.et_jianing); // 司机驾龄
		et_miaosu = (TextViewContent) findViewById(R.id.et_miaosu); 
		et_lianxiren = (EditText) findViewById(R.id.et_lianxiren);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
		tv_weizhi.setOnClickListener(this);
		RadioGroup rg_group = (RadioGroup) findViewById(R.id.rg_group);
		final RadioButton rb_man = (RadioButton) findViewById(R.id.rb_man);
		final RadioButton rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		InputFilter[] filters= {new EditStringInputFilter()};

		et_lianxiren.setFilters(filters);
		et_siji.setFilters(filters);

		String[] items = new String[] { "拍照", "从相册选择" };
		List<String> imagetitles = Arrays.asList(items);
		imageDialog = new DialogiOS(WoShiSiJiActivity.this).setTitles(imagetitles);
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_man) {
					sex = 0;
				}else if(checkedId == R.id.rb_woman){
					sex = 1;
				}
			}
		});
		
		// Edit mode: every field, the coordinates and the equipment list are loaded from the
		// entity passed in the "item" extra.
		if(isdriveredit==1){
			MyResourceEntity.ResourceDetail entity=(MyResourceEntity.ResourceDetail) getIntent().getSerializableExtra("item");
			driverId=entity.driverId;
			String carImg=entity.carImg;
			et_miaosu.setText(entity.remark);
			et_lianxiren.setText(entity.principal);
			et_phone.setText(entity.mobile);
			et_siji.setText(entity.name);
			et_jianing.setText(entity.driverExp+"");
			String headImg=entity.headimg;
			// Presetting logo with the existing photo path lets commit pass the photo check
			// without a new upload.
			logo=headImg;
			tv_weizhi.setText(entity.address);
			latitude=entity.latitude;
			longitude=entity.longitude;
			address=entity.address;
			devices=entity.devices;
			drivertypelist.clear();
			if(devices!=null) {
				// Example: "A,,B" splits to ["A","","B"]; the empty item is skipped, so A gets
				// typeId 0 and B typeId 2, since the id is the index in the split array.
				String[] strarray = devices.split(",");
				for (int i = 0; i < strarray.length; i++) {
					Content content = new Content();
					try{
						if(!TextUtils.isEmpty(strarray[i])) {
							content.typeName = strarray[i];
							content.typeId = i;
							drivertypelist.add(content);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}

				}
				mdriveradapter.notifyDataSetChanged();
			}
			AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL+headImg);

			// This local shadows the field; the field is still updated because checking a button
			// below fires the group listener set above.
			int sex=entity.sex;

			if(sex==0){
				rb_man.setChecked(true);
			}else{
				rb_woman.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dialog position 0 takes a photo, position 1 opens the album picker.
		case R.id.circleImageView1:
			// 修改头像
			imageDialog.setTextSize(16).setOnItemClickListener(
					new DialogiOS.OnItemClickListener() {
						@Override
						public void onItemClick(int position, String str) {
							switch (position) {
							case 0:
								// The capture path is kept so the case 2048 branch of
								// onActivityResult can load the photo from it.
								imgPath = ImageUtils.getInstance().capture(
										WoShiSiJiActivity.this);
								break;
							case 1:
								chooseImage();
								break;

							default:
								break;
							}
						}
					}).show();
			break;
		case R.id.title_right_tv:
			commit();
			break;
		case R.id.tv_weizhi:
			// Request code 100 ties the outcome to locationSuccess or locationFail through their
			// annotations.
			PermissionGen.with(WoShiSiJiActivity.this)
					.addRequestCode(100)
					.permissions(
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
					)
					.request();
			break;
			case R.id.rl_drivertype:
				// On RESULT_OK for code 11 only a grid refresh is done; the entries come from the
				// static drivertypelist.
				Intent intent=new Intent(WoShiSiJiActivity.this,ChooseCarTypeActivity.class);
				intent.putExtra("intenttype","mydriver");
				startActivityForResult(intent,11);
				break;
		default:
			break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarding the result is what makes PermissionGen call the annotated success or fail
		// method.
		PermissionGen.onRequestPermissionsResult(WoShiSiJiActivity.this, requestCode, permissions, grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	public void locationSuccess() {
		//做一些成功后续的处理
		initBaidu();
	}

	@PermissionFail(requestCode = 100)
	private void locationFail() {
		Toast.makeText(WoShiSiJiActivity.this, "定位未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Builds the devices string, then checks the fields in a fixed order; the first failing check
	 * shows a toast and nothing is sent.
	 */
	private void commit() {
		String dname = et_siji.getText().toString().trim(); // 姓名
		String years = et_jianing.getText().toString().trim(); // 驾龄
		String sdescribe = et_miaosu.getText().toString().trim();
		String contacts = et_lianxiren.getText().toString().trim();
		String contactsPattern = et_phone.getText().toString().trim();
		devices="";
		// Example: types "A" and "B" join to "A,B," and the trailing comma is cut below to give
		// "A,B"; an empty list leaves "" and fails the equipment check.
		for(int i=0;i<drivertypelist.size();i++)
		{
			 devices=devices+drivertypelist.get(i).typeName+",";
		}
		if(devices.length()>1){
			devices=devices.substring(0,devices.length()-1);
		}
		// logo is null until an upload succeeds or edit mode presets it.
		if(logo == null){
			ToastUtil.toastShow(WoShiSiJiActivity.this, "请上传司机照片");
		}else if (dname.equals("")) {
			ToastUtil.toastShow(WoShiSiJiActivity.this, "请输入司机姓名");
		} else if (years.equals("")) {
			ToastUtil.toastShow(WoShiSiJiActivity.this, "请输入驾龄");
		} else if (contacts.equals("")) {
			ToastUtil.toastShow(WoShiSiJiActivity.this, "请输入联系人");
		} else if (contactsPattern.equals("")) {
			ToastUtil.toastShow(WoShiSiJiActivity.this, "请输入联系人电话");
		} else if (!StringUtils.isPhone(contactsPattern)) {
			ToastUtil.toastShow(WoShiSiJiActivity.this, StringUtils.getString(this, R.string.please_input_right_phone));
		}else if(address==null || address.equals("")){
			ToastUtil.toastShow(WoShiSiJiActivity.this, "请选择当前位置");
		}else if(TextUtils.isEmpty(devices)){
			ToastUtil.toastShow(WoShiSiJiActivity.this, "请选择驾驶设备");
		}
		else {
			HomeApi.getInstance().adddriver(WoShiSiJiActivity.this, driverId,isdriveredit,dname, logo, sex, years, address, sdescribe,contacts, contactsPattern,latitude,longitude,devices,new BaseApi.RequestCallBack() {
				@Override
				public void onSuccess(int code, String msg, Object object) {
					// Any open list screen is closed and a new one started with isintent 2, so the
					// list shows after the submit and is not left twice on the stack.
					if(MyProvidingResourcesActivity.resource_instant!=null)
					    MyProvidingResourcesActivity.resource_instant.finish();
					Intent intent=new Intent(WoShiSiJiActivity.this,MyProvidingResourcesActivity.class);
					intent.putExtra("isintent",2);
					startActivity(intent);
					ToastUtil.toastShow(WoShiSiJiActivity.this, "提交成功");
					// Emptied so the next driver form starts with no equipment.
					drivertypelist.clear();
					finish();
				}
				@Override
				public void onNetworkError() {
					ToastUtil.toastShow(WoShiSiJiActivity.this, R.string.net_error);
				}

				@Override
				public void onFailure(int code, String msg, Object object) {
					ToastUtil.toastShow(WoShiSiJiActivity.this, msg);
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 11:
					mdriveradapter.notifyDataSetChanged();
					break;
				case IMAGE:
					mSelectPath = data.getStringArrayListExtra("select_result");
					File file = new File(mSelectPath.get(0).replace("sdcard://", ""));
					Uri uri = Uri.fromFile(file);
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						// 需要被上传的Bitmap
						commitAvatar(bitmap);// 提交上传头像
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 2048:
					// 从相机返回的数据
					if (TextUtils.isEmpty(imgPath))
						break;
					MediaScannerUtils.mediaScan(WoShiSiJiActivity.this, imgPath);
					// Reached only when imgPath is set; an empty path skips the whole case.
					File file_capture = new File(imgPath);
					Uri uri_capture = Uri.fromFile(file_capture);
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri_capture);
						// 需要被上传的Bitmap
						commitAvatar(bitmap);// 提交上传头像
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Server path of the driver photo, shown by prefixing ApiConfig.IMAGE_URL and sent as the
	 * photo in commit.
	 */
	String logo; //图片

	@SuppressLint("HandlerLeak")
	public void commitAvatar(Bitmap photo) {
		// The loading dialog opened here is closed in both branches of the handler below.
		ProgressDialog.getInstance().createLoadingDialog(WoShiSiJiActivity.this);
		ImageUploadUtils.uploadImg(WoShiSiJiActivity.this, ApiConfig.IMAGE_UPLOAD, 0, "sdfasdf.jpeg", photo, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 means success; any other value is a failure, which leaves logo and the
				// shown photo unchanged.
				switch (msg.what) {
					case 1://成功
						PictureEntity entity = (PictureEntity) msg.obj;
						logo = entity.getContent().getAddress();
						AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL + logo);
						ProgressDialog.getInstance().dismissDialog();
						break;
					default://失败
						ToastUtil.toastShow(WoShiSiJiActivity.this, "图片上传失败");

						ProgressDialog.getInstance().dismissDialog();
						break;
				}
			}
		});
	}
	// 选择照片
	private void chooseImage() {
		Intent intent = new Intent(WoShiSiJiActivity.this, MultiImageSelectorActivity.class);
		// whether show camera
		intent.putExtra("show_camera", false);
		// select mode
		intent.putExtra("select_count_mode", 0);
		// default select images (support array list)
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, IMAGE);
	}
	//==========================================百度定位==========================================

	double latitude;	//纬度
	double longitude;	//经度

	/**
	 * Runs only after location permission is granted; a failed lookup shows a toast and keeps the
	 * earlier coordinates and address.
	 */
	private void initBaidu() {
		BaiduUtils.getInstance().initBaidu(WoShiSiJiActivity.this, new BaiduUtils.BaiduLocationListener() {
			@Override
			public void onSuccess(BDLocation location) {
				// These coordinates are stored in fields and sent with the address in commit.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr(); //当前地址全文

				// A null or short address is left as it is. The "中国" prefix is stripped so the
				// field shows the address without the country.
				if (address != null && address.startsWith("中国")) {
					address = address.substring(2);
				}

				tv_weizhi.setText(address);
			}

			@Override
			public void onFail() {
				ToastUtil.toastShow(WoShiSiJiActivity.this, "定位失败,请重试");
			}
		});
	}
	//==========================================百度定位结束=======================================
	class DrivertypeAdapter extends BaseAdapter {

		/**
		 * Shows drivertypelist as a grid; each cell's delete button removes its entry and
		 * refreshes the grid.
		 */
		@Override
		public int getCount() {
			Log.e("drivertypelist.size()",drivertypelist.size()+"");
			return drivertypelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every cell and convertView is not reused, so each cell
			// gets a listener bound to its current position.
			View inflate=getLayoutInflater().inflate(R.layout.item_drivergride,null);
			TextView tv_item=(TextView)inflate.findViewById(R.id.tv_item);
			ImageView img_del=(ImageView)inflate.findViewById(R.id.img_del);
			tv_item.setText(drivertypelist.get(position).typeName);
			img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removal goes by the position captured when the cell was built; the refresh
					// rebuilds all cells so positions match the list again.
					drivertypelist.remove(position);
					mdriveradapter.notifyDataSetChanged();
				}
			});
			return inflate;
		}

	}
}
