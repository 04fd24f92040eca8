/*
 * Shows the detail page of one car listing and lets the user dial its contact or open the linked
 * driver's page. onCreate reads the car id and flags from the launching intent, binds the views,
 * then asks HomeApi for the detail. The success callback fills the text fields, sets driver-row
 * visibility, loads the driver head image and hands the car image URLs to the cycling banner.
 * mobile and driverId are set only by that callback, so taps made before it runs see null and 0.
 * The phone tap goes through a PermissionGen request whose result reaches the methods annotated
 * with request code 100.
 */
package com.garsano.yigongchezhu.section.home.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.adcycle.ADInfo;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.driver.DriverDetailActivity;
import com.garsano.yigongchezhu.section.home.entity.CarDetailEctity;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 车辆详情
 */
public class SecondCarDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_nianxian,tv_shuliang,tv_chesuoziadi,tv_dirverage01;
	private TextView tv_name,tv_cankaozujin,tv_cankaozujin2,tv_xiangqing,tv_sex,tv_fabushijian,tv_liulan,tv_leixing,tv_pinpai,tv_xinghao;
	private ImageView img_has_driver,img_driverdetail;
	private CircleImageView img_head;
	private CycleViewPager mCycleViewPager;
	private RelativeLayout rl_driver;
	/**
	 * Passed unchanged to getSecondCarDdetail; it is null when the launching intent has no "carId"
	 * extra.
	 */
	private String carId;
	/**
	 * Filled from the response and used to build the tel: URI in doSomething.
	 */
	private String mobile;
	/**
	 * Stays 0 until the detail request succeeds, and is sent to DriverDetailActivity as a string
	 * extra.
	 */
	private int driverId;
	private int isresuoce;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardetail);
		// Each missing extra falls back to its default: null for carId, 0 for isresuoce, false for
		// both booleans.
		carId = getIntent().getStringExtra("carId");
		isresuoce = getIntent().getIntExtra("isresuoce", 0);
		iscarintent = getIntent().getBooleanExtra("iscarintent", false);
		isdriverintent = getIntent().getBooleanExtra("isdriverintent", false);
		initView();
		getData();
	}
	
	/**
	 * Forwarded unchanged to DriverDetailActivity when the driver detail image is tapped.
	 */
	private boolean iscarintent;
	/**
	 * When true, getData keeps the driver row hidden even for listings that have a driver.
	 */
	private boolean isdriverintent;
	
	private void getData() {
		
		// The response object is cast to CarDetailEctity, so the API must deliver that type on
		// success; the network-error and failure callbacks change nothing on screen.
		HomeApi.getInstance().getSecondCarDdetail(this, carId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				CarDetailEctity cardetaildata = (CarDetailEctity) object;
				CarDetailEctity.Content content = cardetaildata.content;
				// The amount is passed through StringUtils.save2 before the "元" unit is appended.
				String save2 = StringUtils.save2(content.money);
				tv_cankaozujin.setText(save2+"元");
				tv_fabushijian.setText("发布时间："+TimeUtil.timechang2(content.releaseTime));
					// A missing browse count is written back as "0", so the label reads "0人浏览"
					// instead of "null人浏览".
					if (content.browseNum == null) {
						content.browseNum = "0";
					}
					
				tv_liulan.setText(content.browseNum+"人浏览");
				tv_leixing.setText(content.carType);
				tv_pinpai.setText(content.carBrands);
				tv_xinghao.setText(content.carModel);
				tv_nianxian.setText(content.userAge+"年");
				tv_shuliang.setText(""+content.voitureNum);
				tv_chesuoziadi.setText(content.address);
				tv_dirverage01.setText("驾龄"+content.driverExp+"年");
				tv_name.setText(content.contacts+"(联系人)");
				driverId = content.driverId;
				tv_xiangqing.setText(content.carDescribe);
				String dricverimg = content.driverheadimg;
				mobile = content.mobile;
					// With isDriver 0, the badge and the driver row are hidden; otherwise both are
					// shown, and the row is hidden again if the page was opened with
					// isdriverintent.
					int isDriver = content.isDriver;
					if (isDriver == 0) {
						img_has_driver.setVisibility(View.GONE);
						rl_driver.setVisibility(View.GONE);
					}else {
						img_has_driver.setVisibility(View.VISIBLE);
						rl_driver.setVisibility(View.VISIBLE);
						if (isdriverintent) {
							rl_driver.setVisibility(View.GONE);
						}
					}
					// This check runs after the isDriver branch and sets the badge on its own, so
					// isHaveDriver decides its final visibility; for example, isDriver 1 and
					// isHaveDriver 0 gives a visible driver row with a hidden badge.
					if (content.isHaveDriver == 0) {//车有没有关联司机 0没有司机 1有司机
						img_has_driver.setVisibility(View.GONE);
					}else {
						img_has_driver.setVisibility(View.VISIBLE);
					}
					// Only the first comma-separated entry is used; "a.jpg,b.jpg" loads
					// ApiConfig.IMAGE_URL + "a.jpg".
					if (dricverimg != null) {
						String[] split2 = dricverimg.split(",");
						String string = split2[0];
						AsyncImageLoader.setAsynImages(img_head,ApiConfig.IMAGE_URL+string);
					}
					
					String carImg = content.masterMap;
					ArrayList<String> imageurl = new ArrayList<String>();
					// Each comma-separated entry becomes one banner URL; when masterMap is null,
					// initAD is not called and the banner is left unconfigured.
					if (carImg != null) {
						String[] split = carImg.split(",");
						for (int i = 0; i < split.length; i++) {
							String string = split[i];
							imageurl.add(string);
						}
						initAD(imageurl);
					}
					
					// A driversex of 0 shows 男; any other value shows 女.
					int sex = content.driversex;
					if (sex == 0) {
						tv_sex.setText(content.drivername+"  "+"男");
					}else {
						tv_sex.setText(content.drivername+"  "+"女");
					}
			}
			
			@Override
			public void onNetworkError() {
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
			}
		});
	}
	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText("车辆详情");
		tv_cankaozujin = (TextView) findViewById(R.id.tv_cankaozujin);
		tv_fabushijian = (TextView) findViewById(R.id.tv_fabushijian);
		tv_liulan = (TextView) findViewById(R.id.tv_liulan);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		tv_nianxian = (TextView) findViewById(R.id.tv_nianxian);
		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
		tv_chesuoziadi = (TextView) findViewById(R.id.tv_chesuoziadi);
		tv_dirverage01 = (TextView) findViewById(R.id.tv_dirverage01);
		// The quantity row is hidden here, although getData still writes to tv_shuliang.
		findViewById(R.id.rl_shuliang).setVisibility(View.GONE);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_xiangqing = (TextView) findViewById(R.id.tv_xiangqing);
		tv_name = (TextView) findViewById(R.id.tv_name);
		img_head = (CircleImageView) findViewById(R.id.circleImageView1);
		img_has_driver = (ImageView) findViewById(R.id.imageView2);
		img_driverdetail = (ImageView) findViewById(R.id.imageView1);
		ImageView img_phone = (ImageView) findViewById(R.id.img_phone);
		img_phone.setOnClickListener(this);
		img_driverdetail.setOnClickListener(this);
		rl_driver = (RelativeLayout) findViewById(R.id.rl_driver);
		rl_driver.setOnClickListener(this);
		// The banner is a fragment looked up by id; initAD looks it up again before configuring
		// it.
		mCycleViewPager = (CycleViewPager) getSupportFragmentManager()
				.findFragmentById(R.id.cycleViewPager);
		RelativeLayout relat_banner = (RelativeLayout) findViewById(R.id.relat_banner);
		android.widget.LinearLayout.LayoutParams vpLayout= (android.widget.LinearLayout.LayoutParams) relat_banner.getLayoutParams();
		// Changes the existing layout params object in place, giving the banner container the
		// screen width from ScreenUtils as its height.
		vpLayout.height = ScreenUtils.getScreenWidth(this);

	}
	private void initAD(ArrayList<String> imageUrls) {
		mCycleViewPager = (CycleViewPager) getSupportFragmentManager()
				.findFragmentById(R.id.cycleViewPager);

		RelativeLayout relat_banner = (RelativeLayout) findViewById(R.id.relat_banner);
		android.widget.LinearLayout.LayoutParams vpLayout= (android.widget.LinearLayout.LayoutParams) relat_banner.getLayoutParams();
		vpLayout.height = ScreenUtils.getScreenWidth(this);
		mCycleViewPager.setCycle(true);
		mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
		// A single image does not scroll automatically; two or more images rotate every 5000 ms.
		if (imageUrls.size() == 1) {
			mCycleViewPager.setWheel(false);
		}else {
			mCycleViewPager.setWheel(true);
		}
		mCycleViewPager.setTime(5000);
		mCycleViewPager.setIndicatorCenter();
	}

	/**
	 * 初始化Toolbar
	 */
	private void initToolbar() {
		TextView tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText("配件详情");
	}

	@Override
	public void onClick(View v) {
		// Only the phone icon and the driver detail image are handled here; any other clicked view
		// reaches the empty default branch.
		switch (v.getId()) {
		case R.id.img_phone:
			// Request code 100 links this request to the @PermissionSuccess and @PermissionFail
			// methods below.
			PermissionGen.with(this)
					.addRequestCode(100)
					.permissions("android.permission.CALL_PHONE")
					.request();
			break;
		case R.id.imageView1:
			Intent intent1 = new Intent(this, DriverDetailActivity.class);
			intent1.putExtra("driverId", driverId + "");
			intent1.putExtra("iscarintent", iscarintent);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}



	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (mCycleViewPager.isCycle()) {

				
			}
		}

	};


	/**
	 * Hands the system result to PermissionGen, which calls the annotated method that matches the
	 * request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//添加权限管理回调
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	
	@PermissionSuccess(requestCode = 100)
	public void doSomething() {
		// ACTION_DIAL opens the dialer with the number filled in; the call itself is not placed by
		// this code.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}

	/**
	 * Runs when CALL_PHONE is refused for request code 100; it logs the refusal and tells the user
	 * to enable the permission in system settings.
	 */
	@PermissionFail(requestCode = 100)
	private void doFailSomething() {
		AppLog.redLog("sk", "doFailSomething");
		Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
	}
}
