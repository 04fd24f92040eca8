/*
 * Shows one repair factory's details and lets the user call it, navigate to it, open its
 * technician list or file a repair request that names it. onCreate reads the "mycarId" extra,
 * initView reads "merchantId" and finds the views, and then getdata fills the views. getdata also
 * splits the comma-separated photo string into factoryimg, which Myadapter reads directly. The
 * call and navigation taps share permission request code 100 and record the chosen action in
 * iscall, and the PermissionGen success handler branches on that value. A confirmed repair request
 * runs ToRepair, which opens AppointRepairActivity with the returned repair id and closes this
 * screen.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.view.ListViewForScrollView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.home.entity.FactoryDetailEntity;
import com.garsano.yigongchezhu.section.home.maintainer.AppointRepairActivity;
import com.garsano.yigongchezhu.section.my.BigImageActivity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 维修厂详情
 */
public class FactoryDetailActivity1 extends BaseActivity implements View.OnClickListener {



	/**
	 * lv_factorydetail lists the factory photos through Myadapter. lv_factoryworker is hidden in
	 * initView and is not filled anywhere in this class.
	 */
	ListViewForScrollView lv_factorydetail;
	ListViewForScrollView lv_factoryworker;
	Myadapter myadapter;
	/**
	 * Read from the "merchantId" extra in initView. It is the factory id for the detail request
	 * and the technician screen, and it is the worker id in a repair request.
	 */
	String merchantId;
	/**
	 *  车辆id
	 */
	String mycarId = "";
	TextView tv_fackorname;
	TextView tv_repairNum;
	TextView tv_goohat;
	TextView tv_introduct;
	TextView tv_local;
	TextView tv_tel;
	TextView tv_attentnum;
	TextView tv_repairnum;
	String address;
	/**
	 * Photo paths split from factoryPhoto. The array stays null until a non-empty photo string
	 * arrives, and Myadapter.getCount treats null as zero rows.
	 */
	String [] factoryimg;
	/**
	 * These coordinates hold 0 until getdata succeeds. startWebNavi uses them as the destination.
	 */
	double longitude;//经度
	double latitude;//纬度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_factordetail);
		mycarId = getIntent().getStringExtra("mycarId");
		// initView must run before getdata, because getdata sends merchantId, which initView sets,
		// and its callback writes into the views that initView finds.
		initView();
		getdata();
	}

	private void initView() {
		((TextView)findViewById(R.id.title_name)).setText("维修厂详情");
		merchantId = getIntent().getStringExtra("merchantId");
		tv_fackorname = (TextView)findViewById(R.id.tv_fackorname);
		tv_repairNum = (TextView)findViewById(R.id.tv_repairNum);
		findViewById(R.id.ll_middle).setVisibility(View.GONE);
		findViewById(R.id.rl_repair).setVisibility(View.GONE);
		tv_goohat = (TextView)findViewById(R.id.tv_goohat);
		tv_introduct = (TextView)findViewById(R.id.tv_introduct);
		tv_local = (TextView)findViewById(R.id.tv_local);
		tv_tel = (TextView)findViewById(R.id.tv_tel);
		tv_attentnum = (TextView)findViewById(R.id.tv_attentnum);
		tv_repairnum = (TextView)findViewById(R.id.tv_repairnum);
		Button btn_repair = (Button)findViewById(R.id.btn_repair);
		btn_repair.setOnClickListener(this);
		LinearLayout ll_tocall = (LinearLayout)findViewById(R.id.ll_tocall);
		TextView tv_navigation = (TextView)findViewById(R.id.tv_navigation);
		findViewById(R.id.tv_factorworkerall).setOnClickListener(this);
		tv_navigation.setOnClickListener(this);
		ll_tocall.setOnClickListener(this);
		lv_factorydetail = (ListViewForScrollView)findViewById(R.id.lv_factorydetail);
		lv_factoryworker = (ListViewForScrollView)findViewById(R.id.lv_factoryworker);
		lv_factoryworker.setVisibility(View.GONE);
	}


	/**
	 * Loads the factory detail for merchantId through HomeApi and fills the header views on
	 * success. It also stores address, telphone and the coordinates for the call and navigation
	 * actions. Failure and network-error callbacks leave the views as laid out.
	 */
	public void getdata(){

		HomeApi.getInstance().getFactoryDetial(this,merchantId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				FactoryDetailEntity entity = (FactoryDetailEntity) object;
				AppLog.redLog("entity",entity.content.factoryName);
				tv_fackorname.setText("厂名："+entity.content.factoryName);
				// For example, merchantNum 3 shows "维修技师：3人", while 0 or a negative count shows
				// "无".
				if(entity.content.merchantNum>0){
					tv_repairNum.setText("维修技师："+entity.content.merchantNum+"人");
				}else{
					tv_repairNum.setText("维修技师：无");
				}
				if(!TextUtils.isEmpty(entity.content.goodAt)){
					tv_goohat.setText("擅长："+entity.content.goodAt);
				}else{
					tv_goohat.setText("擅长：无");
				}
				tv_local.setText(entity.content.address);
				address = entity.content.address;
				telphone = entity.content.telPhone;
				tv_tel.setText(entity.content.telPhone);
				String factoryPhoto = entity.content.factoryPhoto;
				latitude = entity.content.factoryLatitude;
				longitude = entity.content.factoryLongitude;
				// For example, "a.jpg,b.jpg" gives two photo rows.
				if(factoryPhoto != null &&!factoryPhoto.equals("")){
					factoryimg = factoryPhoto.split(",");
				}
				// The adapter is created on the first success. Later loads only notify it, because
				// it reads factoryimg directly.
				if(myadapter == null) {
					myadapter = new Myadapter();
					lv_factorydetail.setAdapter(myadapter);
				} else {
					myadapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(int code, String msg, Object object) {

			}

			@Override
			public void onNetworkError() {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_navigation:
				// 2 marks navigation. doSomething treats any value other than 1 as navigation.
				iscall =2;
				// Both permission requests use code 100, so a single pair of annotated handlers
				// serves them, and iscall tells them apart.
				PermissionGen.with(this)
						.addRequestCode(100)
						.permissions(
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION)
						.request();
				break;
			case R.id.ll_tocall :
				iscall = 1;
				PermissionGen.with(this)
						.addRequestCode(100)
						.permissions(
								Manifest.permission.CALL_PHONE)
						.request();
				break;
			case R.id.tv_factorworkerall :
				Intent intent = new Intent(this,FactoryWokerActivity.class);
				intent.putExtra("merchantId",merchantId);
				startActivity(intent);
				break;
			case R.id.btn_repair:
				MyDialog myDialog = new MyDialog();
				// Confirming calls ToRepair with repair type 1 and the factory's merchantId as the
				// worker id. Cancelling does nothing.
				myDialog.showDialog(this, "是否指定该技师");
				myDialog.setCallBack(new MyDialog.DialogCallBack() {
					@Override
					public void handle() {
						ToRepair(1,merchantId);
					}

					@Override
					public void cancelHandle() {

					}
				});
				break;

		}
	}

	/**
	 * Sends the car id, the repair type, the worker id and the user's current location from
	 * Constant. On success it opens AppointRepairActivity with the new repairId and finishes, so
	 * Back does not return here. A failure toasts the server message, and a network error toasts
	 * net_error.
	 */
	private void ToRepair(final int repairType, final String workerId) {
		AppLog.redLog("维修厂报修","维修厂baoxiu");
		HomeApi.getInstance().getAutorepairs(this, mycarId, repairType, workerId, Constant.longitude, Constant.latitude,Constant.location, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				AutoRepair autorepair = (AutoRepair) object;
				Intent intent = new Intent(FactoryDetailActivity1.this, AppointRepairActivity.class);
				intent.putExtra("item_id", autorepair.getContent().repairId);
				startActivity(intent);
				finish();
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(FactoryDetailActivity1.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(FactoryDetailActivity1.this, msg);
			}
		});
	}

	/**
	 * 发起导航，百度地图App不支持时改用Web导航
	 */
	public void startWebNavi() {

		// The start point is the user's location held in Constant. The end point is the factory
		// position loaded in getdata.
		LatLng pt1 = new LatLng(Constant.latitude, Constant.longitude);
		LatLng pt2 = new LatLng(latitude, longitude);
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName(Constant.location).endName(address);

		try {

			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// The web fallback passes only the two points and no place names.
			NaviParaOption para1 = new NaviParaOption().startPoint(pt1).endPoint(pt2);
			BaiduMapNavigation.openWebBaiduMapNavi(para1, this);

		}
	}


	/**
	 * Shows one row per photo path in factoryimg.
	 */
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return factoryimg == null ? 0 : factoryimg.length;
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
			View view = getLayoutInflater().inflate(R.layout.item_factordetail,null);
			ImageView img = (ImageView)view.findViewById(R.id.img);
			double ratio = 1;
			RelativeLayout.LayoutParams vpLayout = (RelativeLayout.LayoutParams) img.getLayoutParams();
			// With ratio 1 the image height equals the screen width. For example, a 1080 px wide
			// screen gives a 1080 px tall image, and a ratio of 2 would halve it.
			vpLayout.height =(int) (ScreenUtils.getScreenWidth(FactoryDetailActivity1.this)/ratio);

			// The loader gets IMAGE_URL plus the relative path, while the big-image screen gets
			// only the relative path.
			AsyncImageLoader.setAsynImages(img, ApiConfig.IMAGE_URL+factoryimg[position]);

			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FactoryDetailActivity1.this, BigImageActivity.class);
					intent.putExtra("imageurl", factoryimg[position]);
					startActivity(intent);
				}
			});

			return view;
		}
	}

	/**
	 * 1 means a phone call and 2 means navigation. onClick sets it before requesting permission,
	 * and doSomething reads it.
	 */
	int iscall;
	String telphone;


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the result to PermissionGen, which dispatches it to the @PermissionSuccess or
		// @PermissionFail method for code 100.
		PermissionGen.onRequestPermissionsResult(this,
				requestCode, permissions, grantResults);
	}



	/**
	 * Runs once permission is granted. ACTION_DIAL opens the dialer with telphone filled in but
	 * does not place the call.
	 */
	@PermissionSuccess(requestCode=100)
	public void doSomething(){
		if(iscall ==1){
			Intent in2= new Intent();
			// 设定拨打电话的动作
			in2.setAction("android.intent.action.DIAL");
			// 给要拨打的电话绑定Uri
			in2.setData(Uri.parse("tel:"+telphone));
			// 执行Intent
			startActivity(in2);
		}else{
			startWebNavi();
		}

		AppLog.redLog("sk","doSomething");
	}

	/**
	 * When permission is denied, the only response is a toast that points the user to system
	 * settings.
	 */
	@PermissionFail(requestCode=100)
	private void doFailSomething(){
		AppLog.redLog("sk","doFailSomething");
		Toast.makeText(this,"未获得权限，请系统设置中开启权限",Toast.LENGTH_SHORT).show();
	}

}
