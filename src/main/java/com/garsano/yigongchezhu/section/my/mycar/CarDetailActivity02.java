/*
 * Shows one car's details, a banner of its pictures, and the people it is shared with, in a
 * pull-to-refresh list. getcarDetail requests one page of data through MyApi. On success it merges
 * the people into carsharedetaillist. The first success also builds the header, the banner and the
 * ShareAdapter; later successes only notify the adapter. The pull listeners set page and isRefresh
 * before calling getcarDetail. The cancel button on a row deletes that share and reloads. All of
 * these share the fields page, isRefresh, carsharedetaillist and imageUrls.
 */
package com.garsano.yigongchezhu.section.my.mycar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.adcycle.ADInfo;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.CarShareDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆详情
 */

public class CarDetailActivity02 extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/******************** View ********************************/
	private CycleViewPager mCycleViewPager;

	/**
	 * Gets the car-info header view on the first successful response, and one row per shared
	 * person after it.
	 */
	private PullToRefreshListView lv_sharepeoples;
	private RelativeLayout rl_driver;

	private TextView tv_pinpai;
	private TextView tv_leixing;
	private TextView tv_xinghao;
	private TextView tv_chejiacode;
	private TextView tv_enginecdoe;

	/********************* Data ***********************************/
	int rows = 20;
	/**
	 * One-based page requested by getcarDetail: pull-down resets it to 1 and pull-up adds 1.
	 */
	int page = 1;
	int pageNumber;
	private int myCarId;
	/**
	 * Backing data read directly by ShareAdapter; each response is appended, and the list is
	 * cleared first only when isRefresh is set.
	 */
	private List<CarShareDetailEntity.PeopleList> carsharedetaillist = new ArrayList<CarShareDetailEntity.PeopleList>();
	private ShareAdapter shareAdapter;
	/**
	 * True makes the next successful response replace the list; false makes it append to the list.
	 */
	boolean isRefresh;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cardetail02);
		initView();
	}

	private void initView() {
		TextView title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText("车辆详情");

		lv_sharepeoples = (PullToRefreshListView) this
				.findViewById(R.id.lv_sharepeoples);

		lv_sharepeoples.setOnRefreshListener(this);
		lv_sharepeoples.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// Falls back to -1 when the launching intent carries no "myCarId" extra.
		myCarId = getIntent().getIntExtra("myCarId", -1);

		getcarDetail();
	}

	private void getcarDetail() {
		// The id is sent as a string, so 12 becomes "12".
		MyApi.getInstance().sharemycardetail(this, rows, page, myCarId + "",
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						CarShareDetailEntity cardateil = (CarShareDetailEntity) object;

						String carPicture = cardateil.getContent().carPicture;// 车辆图片
						String brandName = cardateil.getContent().brandName;// 品牌
						String engineCode = cardateil.getContent().engineCode;// 发动机编号
						String motorcycleName = cardateil.getContent().motorcycleName;// 车型
						String typeName = cardateil.getContent().typeName;// 车辆类型
						String carCode = cardateil.getContent().carCode;// 车架号
						ArrayList<CarShareDetailEntity.PeopleList> peopleList = cardateil.getContent().peopleList;

						// A pull-down reloads page 1, so without this clear the earlier rows would
						// be shown twice.
						if (isRefresh) {
							carsharedetaillist.clear();
						}
						carsharedetaillist.addAll(peopleList);
						
						// Pull-up (Mode.BOTH) is enabled only while page is below pageNumber.
						if(page<pageNumber){
							lv_sharepeoples.setMode(PullToRefreshBase.Mode.BOTH);
						}
						
						// 共享人列表中去掉当前登录用户自己
						for (int i = 0; i < carsharedetaillist.size(); i++) {  
							if(carsharedetaillist.get(i).memberId==AccountConfig.getAccountId()){
								carsharedetaillist.remove(i);
							}
						}

						// The header must be added before setAdapter, so both happen together,
						// once, on the first success.
						if (shareAdapter == null) {

							View view = getLayoutInflater().inflate(R.layout.item_cardetailheadview, null);
							tv_leixing = (TextView) view.findViewById(R.id.tv_leixing);
							tv_pinpai = (TextView) view.findViewById(R.id.tv_pinpai);
							tv_xinghao = (TextView) view.findViewById(R.id.tv_xinghao);
							tv_chejiacode = (TextView) view.findViewById(R.id.tv_chejiacode);
							tv_enginecdoe = (TextView) view.findViewById(R.id.tv_enginecdoe);
							rl_driver = (RelativeLayout)view.findViewById(R.id.rl_driver);
							
								// carPicture is a comma-separated list of image paths, each
								// prefixed with IMAGE_URL, so "a.jpg,b.jpg" gives two banner URLs;
								// this runs only when the header is first built.
								String[] split = carPicture.split(",");
								for (int i = 0; i < split.length; i++) {
									imageUrls.add(ApiConfig.IMAGE_URL + split[i]);
								}

							lv_sharepeoples.addHeaderView(view);
							
							initAD(view);  //初始化广告条
							
							shareAdapter = new ShareAdapter();
							lv_sharepeoples.setAdapter(shareAdapter);

						} else {
							shareAdapter.notifyDataSetChanged();
						}
						
						// Opens CarDetailActivity03 under the "carId" extra, which is the key that
						// activity reads.
						rl_driver.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CarDetailActivity02.this,CarDetailActivity03.class);
								intent.putExtra("carId", myCarId);
								startActivity(intent);
							}});

			// Header text is rewritten on every success, so a pull-down also refreshes these
			// fields.
			tv_pinpai.setText(brandName);
			tv_leixing.setText(typeName);
			tv_xinghao.setText(motorcycleName);
			tv_chejiacode.setText(carCode);
			tv_enginecdoe.setText(engineCode);

			// Each of the three callbacks ends the refresh spinner, so the list never stays stuck
			// in the refreshing state.
			lv_sharepeoples.onRefreshComplete();
		}

		@Override
		public void onNetworkError() {
			lv_sharepeoples.onRefreshComplete();
		}

		@Override
		public void onFailure(int code, String msg, Object object) {
			lv_sharepeoples.onRefreshComplete();
			ToastUtil.showLong(CarDetailActivity02.this, msg);
		}
	});
}

/**
 * Configures the banner fragment from imageUrls, so it must run after the URLs have been added.
 */
private void initAD(View view) {

	mCycleViewPager = (CycleViewPager) getSupportFragmentManager()
			.findFragmentById(R.id.cycleViewPager);
	/** 广告栏 **/
	RelativeLayout relat_banner = (RelativeLayout)view.findViewById(R.id.relat_banner);
	LinearLayout.LayoutParams vpLayout = (LinearLayout.LayoutParams) relat_banner.getLayoutParams();
	// Sets the banner height to the screen width, which makes the banner square.
	vpLayout.height = ScreenUtils.getScreenWidth(this);
	mCycleViewPager.setCycle(true);
	mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
	// Wheel mode is set from the image count: off for exactly one image, on otherwise.
	if(imageUrls.size()==1){
		mCycleViewPager.setWheel(false);
	}else{
		mCycleViewPager.setWheel(true);
	}
	
	mCycleViewPager.setTime(5000);
	mCycleViewPager.setIndicatorCenter();
}

/** 广告 */
ArrayList<String> imageUrls = new ArrayList<String>();

private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

	@Override
	public void onImageClick(ADInfo info, int position, View imageView) {
		if (mCycleViewPager.isCycle()) {
		}

	}
};

@Override
public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Starts again from page 1 and replaces the list.
	isRefresh = true;
	page = 1;
	getcarDetail();

}

@Override
public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Appends the next page; once page reaches pageNumber the mode drops back to pull-down only,
	// so no further pages are requested.
	isRefresh = false;
	page++;
	if(page>=pageNumber){
		lv_sharepeoples.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	getcarDetail();
}

/**
 * Has no list of its own; it reads carsharedetaillist every time the list asks for rows.
 */
class ShareAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		// An empty list still reports one row so the "no data" placeholder shows: 0 people gives
		// 1, 3 people gives 3.
		return carsharedetaillist.size()==0?1:carsharedetaillist.size()  ;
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
		ViewHolder holder;
		// Inflates a new row only when no recycled view is passed in; otherwise it reuses the
		// child views cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_sharecar2,
					null);
			holder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_sharecar_phone = (ImageView) convertView.findViewById(R.id.img_sharecar_phone);
			holder.img_cancelshare = (ImageView) convertView.findViewById(R.id.img_cancelshare);
			holder.rl_nodata = (RelativeLayout)convertView.findViewById(R.id.rl_nodata);
			holder.rl_data = (RelativeLayout)convertView.findViewById(R.id.rl_data);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Both branches set the visibility of rl_data and rl_nodata, so a recycled row shows the
		// right section.
		if(carsharedetaillist.size()!=0){
			holder.rl_nodata.setVisibility(View.GONE);
			holder.rl_data.setVisibility(View.VISIBLE);
			// position indexes the data list directly; the ListView accounts for the header row
			// itself.
			CarShareDetailEntity.PeopleList peopleList = carsharedetaillist.get(position);
			AsyncImageLoader.setAsynAvatarImagesInfo(holder.img_head, ApiConfig.IMAGE_URL+peopleList.avatarUrl);
			final String phoneNo = peopleList.phoneNo;
			// When the real name is null or empty, the phone number formatted by
			// StringUtils.savePhone is shown instead.
			if (peopleList.realName==null||peopleList.realName.equals("")) {
				holder.tv_name.setText(StringUtils.savePhone(phoneNo));
			} else {
				holder.tv_name.setText(peopleList.realName);
			}
			// / 打电话
			holder.img_sharecar_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// / 打电话
					Intent in2 = new Intent();
					// ACTION_DIAL only opens the dialer with the number filled in, so no call is
					// placed without the user.
					in2.setAction(Intent.ACTION_DIAL);
					in2.setData(Uri.parse("tel:" + phoneNo));
					startActivity(in2);
				}
			});
			
			// Captured at bind time, so the dialog deletes the share of the person this row
			// showed.
			final CarShareDetailEntity.PeopleList parcel = peopleList;
			holder.img_cancelshare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog dialog = new MyDialog();
					dialog.showDialog(CarDetailActivity02.this, "是否取消该共享车辆");
					dialog.setCallBack(new MyDialog.DialogCallBack() {
						
						@Override
						public void handle() {
							// The share is removed by car id plus the shared person's memberId.
							MyApi.getInstance().delshare(CarDetailActivity02.this,myCarId, parcel.memberId,
									new BaseApi.RequestCallBack() {

										@Override
										public void onSuccess(int code,
												String msg, Object object) {
											ToastUtil.showLong(CarDetailActivity02.this, "取消分享成功");
											// The reload replaces the list rather than appending
											// to it.
											isRefresh = true;
											getcarDetail();	
										}

										@Override
										public void onNetworkError() {
											
										}

										@Override
										public void onFailure(int code,
												String msg, Object object) {
											ToastUtil.showLong(CarDetailActivity02.this, msg);
										}
									});
							
						}
						@Override
						public void cancelHandle() {
							
						}
					});
					
				}
			});
			
		}else{
			holder.rl_nodata.setVisibility(View.VISIBLE);
			holder.rl_data.setVisibility(View.GONE);
			
		}

		return convertView;
	}

}

/**
 * Caches a row's child views in the row's tag, so findViewById is not repeated for recycled rows.
 */
class ViewHolder {
	CircleImageView img_head;
	TextView tv_name;
	ImageView img_sharecar_phone;
	ImageView img_cancelshare;
	RelativeLayout rl_data;
	RelativeLayout rl_nodata;
}
}
