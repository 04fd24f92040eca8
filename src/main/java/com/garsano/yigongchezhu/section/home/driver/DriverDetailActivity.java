/*
 * Loads one driver's details for the driverId passed in the launching Intent and fills the
 * profile, car and equipment-tag views from the first entry of the response. iscarintent hides the
 * car section when the screen was opened with that flag, and isdriverintent is passed on unchanged
 * to CarDetailActivity. The phone icon opens the dialer with the loaded mobile number. The
 * car-detail icon first asks for CALL_PHONE through PermissionGen and opens CarDetailActivity only
 * from the success callback. mobile and carId are set only in getData's success callback, so the
 * click handlers use whatever it has stored so far.
 */
package com.garsano.yigongchezhu.section.home.driver;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.flowlayout.FlowLayout;
import com.garsano.yigongchezhu.general.widget.flowlayout.TagAdapter;
import com.garsano.yigongchezhu.general.widget.flowlayout.TagFlowLayout;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.car.CarDetailActivity;
import com.garsano.yigongchezhu.section.home.entity.DriverDetailEntity;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class DriverDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_youche, img_phone, img_cardetail;
	private TextView tv_sex, tv_dirverage01, tv_drivername, tv_xinghao, tv_useryear, tv_dirver_miaosu, tv_name, tv_driverlocation;
	private CircleImageView img_head;
	/**
	 * driverId comes from the launching Intent; mobile is filled in after the detail request
	 * succeeds and is used for the dial action.
	 */
	private String driverId, mobile;
	private LinearLayout ll_havecar;
	/**
	 * Car id of the loaded driver, sent to CarDetailActivity as a string extra.
	 */
	private int carId;
	/**
	 * Response rows are appended here; only the first entry is displayed.
	 */
	ArrayList<DriverDetailEntity.DriverDetailList> datalist = new ArrayList<>();
	/**
	 * Equipment names split from the devices string; they back the tag layout.
	 */
	ArrayList<String> driivertype = new ArrayList<>();
	TagFlowLayout gv_drivertype;
	private TextView title_name;
	/**
	 * Launch flags read in onCreate, both defaulting to false: iscarintent hides the car section
	 * and isdriverintent is forwarded to CarDetailActivity.
	 */
	private boolean iscarintent,isdriverintent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dirverdetail);
		driverId = getIntent().getStringExtra("driverId");
		iscarintent = getIntent().getBooleanExtra("iscarintent",false);
		isdriverintent=getIntent().getBooleanExtra("isdriverintent",false);
		initview();
		getData();

	}

	private void initview() {
		title_name = (TextView) findViewById(R.id.title_name);
		tv_drivername = (TextView) findViewById(R.id.tv_drivername);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_dirverage01 = (TextView) findViewById(R.id.tv_dirverage01);
		img_youche = (ImageView) findViewById(R.id.img_youche);
		img_phone = (ImageView) findViewById(R.id.img_phone);
		img_cardetail = (ImageView) findViewById(R.id.imageView2);
		img_phone.setOnClickListener(this);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		tv_useryear = (TextView) findViewById(R.id.tv_useryear);
		tv_dirver_miaosu = (TextView) findViewById(R.id.tv_dirver_miaosu);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_driverlocation = (TextView) findViewById(R.id.tv_driverlocation);
		img_head = (CircleImageView) findViewById(R.id.circleImageView1);
		ll_havecar = (LinearLayout) findViewById(R.id.ll_havecar);
		img_cardetail.setOnClickListener(this);
		gv_drivertype = (TagFlowLayout) findViewById(R.id.gv_drivertype);


	}


	private void getData() {
		HomeApi.getInstance().getDriverDetail(this, driverId, new BaseApi.RequestCallBack() {
			@Override
			public void onNetworkError() {

			}

			@Override
			public void onSuccess(int code, String msg, Object object) {
					DriverDetailEntity drivatedate = (DriverDetailEntity) object;
				datalist.addAll(drivatedate.content.driverDetailList);
				// An empty driverDetailList leaves the screen unfilled.
				if (datalist.isEmpty()) {
					return;
				}
				title_name.setText(datalist.get(0).name);
				tv_drivername.setText(datalist.get(0).name);
				if (datalist.get(0).sex == 0) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
				tv_dirverage01.setText("驾龄：" + datalist.get(0).driverExp + "年");
				// The car section shows only when haveCar is 1 and the screen was not opened with
				// iscarintent; any other haveCar value hides both the badge and the section.
				if (datalist.get(0).haveCar == 1) {
					img_youche.setVisibility(View.VISIBLE);
					ll_havecar.setVisibility(View.VISIBLE);
					if (iscarintent){
						ll_havecar.setVisibility(View.GONE);
					}
				} else {
					img_youche.setVisibility(View.GONE);
					ll_havecar.setVisibility(View.GONE);
				}
				// The car description joins type, brand and model with hyphens.
				tv_xinghao.setText(datalist.get(0).carType + "-" + datalist.get(0).carBrands + "-" + datalist.get(0).carModel);
				// A null carLife is shown as zero years used.
				if (datalist.get(0).carLife == null) {
					tv_useryear.setText("已用0年");
				} else {
					tv_useryear.setText("已用" + datalist.get(0).carLife + "年");
				}
				tv_driverlocation.setText("司机所在地:  " + datalist.get(0).address);
				tv_dirver_miaosu.setText(datalist.get(0).remark);
				mobile = datalist.get(0).mobile;
				tv_name.setText(datalist.get(0).principal + "(联系人)");
				carId = datalist.get(0).carId;
				AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL + datalist.get(0).headimg);
				// devices is a comma-separated list, e.g. "A,B" yields two tags; a null value
				// leaves the tag list empty, and the adapter is still set.
				if (datalist.get(0).devices != null) {
					String[] devices = datalist.get(0).devices.split(",");
					for (int i = 0; i < devices.length; i++) {
						driivertype.add(devices[i]);
					}
				}
				// Each tag is inflated fresh with its delete icon hidden, so the tags are
				// display-only.
				TagAdapter<String> tagAdapter = new TagAdapter<String>(driivertype){
					@Override
					public View getView(FlowLayout parent, int position, String t) {
						View inflate = getLayoutInflater().inflate(R.layout.item_drivergride, null);
						TextView tv_item = (TextView) inflate.findViewById(R.id.tv_item);
						ImageView img_del = (ImageView) inflate.findViewById(R.id.img_del);
						tv_item.setText(driivertype.get(position));
						img_del.setVisibility(View.GONE);
						return inflate;
					}
				};
				gv_drivertype.setAdapter(tagAdapter);

			}

			@Override
			public void onFailure(int code, String msg, Object object) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Dials without a permission check, since ACTION_DIAL only prefills the dialer; mobile
			// stays null until the detail load succeeds.
			case R.id.img_phone:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + mobile));
				startActivity(intent);
				break;
			case R.id.imageView2:
				// Opening the car detail waits for the CALL_PHONE request; PermissionGen then
				// calls doSomething on grant or doFailSomething on denial, both keyed by request
				// code 100.
				PermissionGen.with(DriverDetailActivity.this).addRequestCode(100).permissions(
						Manifest.permission.CALL_PHONE
				).request();
				break;

		}
	}



	/**
	 * Uses the same row layout as the TagAdapter in getData, built on BaseAdapter; each call
	 * inflates a new view without reuse.
	 */
	class GVAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return driivertype.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.item_drivergride, null);
			TextView tv_item = (TextView) inflate.findViewById(R.id.tv_item);
			ImageView img_del = (ImageView) inflate.findViewById(R.id.img_del);
			tv_item.setText(driivertype.get(position));
			img_del.setVisibility(View.GONE);
			return inflate;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Routes the system result to the PermissionGen-annotated methods below.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	@PermissionSuccess(requestCode = 100)
	public void doSomething() {
		// carId is converted to a String extra, e.g. 15 becomes "15"; isdriverintent is forwarded
		// unchanged.
		Intent intent = new Intent(this, CarDetailActivity.class);
		intent.putExtra("carId",carId+"");
		intent.putExtra("isdriverintent",isdriverintent);

		startActivity(intent);

	}

	@PermissionFail(requestCode = 100)
	private void doFailSomething() {
		// Logs the denial and asks the user to enable the permission in system settings.
		AppLog.redLog("sk", "doFailSomething");
		Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
	}
}
