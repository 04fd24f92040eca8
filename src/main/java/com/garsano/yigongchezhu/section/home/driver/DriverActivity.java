/*
 * Shows a paged list of drivers fetched from HomeApi using the device's coordinates, with
 * pull-to-refresh, and opens a driver's detail screen when a row is tapped. onCreate builds the
 * views, starts Baidu location, loads page one and requests location permission. If that
 * permission is granted, initBaidu runs again. getData is the only loading path: its callbacks
 * either replace or extend driverlist, update the adapter, and switch the list's pull modes and
 * the no-data and failure overlays. Pull-down, pull-up and the retry button all share the page and
 * isRefresh fields, which the callbacks read when the response arrives.
 */
package com.garsano.yigongchezhu.section.home.driver;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.DriverListEntity;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class DriverActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private MyAdapter myAdapter;
	private PullToRefreshListView lv_dirver;
	private RelativeLayout rl_nodata,rl_loding_failed;
	/**
	 * Backing list for MyAdapter; it is cleared only when isRefresh is true on a successful
	 * response, otherwise each page is appended.
	 */
	ArrayList<DriverListEntity.DriverList> driverlist = new ArrayList<>();
	/**
	 * True for reload-from-page-one requests, false for load-more; it starts false, which is
	 * harmless on the first load because the list is still empty.
	 */
	boolean isRefresh;
	/**
	 * Never assigned in this class, so every request passes null here.
	 */
	String dname;
	/**
	 * rows is the page size sent with each request; page is the 1-based page being requested,
	 * advanced on pull-up and rolled back by restorePageAfterFailure.
	 */
	int rows = 20, page = 1;
	/**
	 * Page number reported by the server in the latest successful response; pull-up stops being
	 * offered once page goes past it.
	 */
	private int pageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dirver);
		initView();
		initBaidu();
		getData();
		PermissionGen.with(DriverActivity.this).addRequestCode(100).permissions(
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
		).request();

	}

	private void initView() {
		findViewById(R.id.tv_clean_search).setVisibility(View.INVISIBLE);
		lv_dirver = (PullToRefreshListView) findViewById(R.id.lv_dirver);
		lv_dirver.setOnRefreshListener(this);
		EditText et_title_Search = (EditText) findViewById(R.id.et_title_Search);
		et_title_Search.setOnClickListener(this);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		lv_dirver.setOnItemClickListener(this);
		// The list stays in manual-refresh mode until a successful load reports more pages than
		// the current one and getData switches it to BOTH.
		lv_dirver.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
		Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
		btn_loding_failed.setOnClickListener(this);
		// The search field only acts as a button that opens DriverSearchActivity, so its cursor is
		// hidden.
		et_title_Search.setCursorVisible(false);
	}


	// 点击
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_loding_failed:
				// Retry from the failure overlay behaves like pull-down: it reloads page one and
				// replaces the list.
				isRefresh = true;
				page = 1;
				getData();
				break;
			case R.id.et_title_Search:
				Intent intent = new Intent(this, DriverSearchActivity.class);
				startActivity(intent);
				break;

		}
	}

	private void initBaidu() {
		BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
			@Override
			public void onSuccess(BDLocation bdLocation) {
				// Stores the fix in the shared Constant fields that getData reads for later
				// requests; this callback does not reload the list itself.
				Constant.latitude = bdLocation.getLatitude();
				Constant.longitude = bdLocation.getLongitude();
				Constant.location = bdLocation.getAddrStr();
				// Drops the two-character country prefix, e.g. "中国北京市" becomes "北京市".
				if (Constant.location != null && Constant.location.startsWith("中国")) {
					Constant.location = Constant.location.substring(2);
				}
				AppLog.redLog("定位", Constant.location);
			}

			@Override
			public void onFail() {
				Toast.makeText(DriverActivity.this, "定位失败，请在信号良好的地方重新获取", Toast.LENGTH_SHORT).show();
			}
		});


	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to PermissionGen, which calls the method annotated with the matching
		// request code (100) for success or for failure.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	public void locationSuccess() {
		// Location permission was granted, so Baidu location is started again now that it can
		// obtain a fix.
		initBaidu();
	}

	@PermissionFail(requestCode = 100)
	private void locationFail() {
		Toast.makeText(this, "定位未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page one and marks the request as a refresh, so the success callback
		// clears the old rows.
		isRefresh = true;
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		// Worked example with pageNum 3: the pull-up after page 3 makes page 4, which exceeds 3,
		// so the list is limited to pull-from-start; the request for page 4 is still sent.
		page++;
		if (page > pageNum) {
			lv_dirver.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getData();
	}


	private void getData() {
		// Sends the current page, the page size and the coordinates Constant holds at call time.
		HomeApi.getInstance().getdriverlist(this, rows, dname, page, Constant.latitude, Constant.longitude, new BaseApi.RequestCallBack() {
			@Override
			public void onNetworkError() {
				lv_dirver.onRefreshComplete();
				// On a network error a failed load-more gives its page number back, and the
				// failure overlay with its retry button is shown.
				restorePageAfterFailure();
				rl_loding_failed.setVisibility(View.VISIBLE);
			}


			@Override
			public void onSuccess(int code, String msg, Object object) {
				// A refresh replaces the rows; a load-more keeps them and appends the new page.
				if (isRefresh) {
					driverlist.clear();
				}

				DriverListEntity driverdata = (DriverListEntity) object;
				// pageNum is updated on every successful response, so the pull-up checks use the
				// server's latest value.
				pageNum = driverdata.getContent().pageNumber;
				driverlist.addAll(driverdata.getContent().driverList);

				// The adapter is created on the first success and reused afterwards, when it is
				// only notified of changes.
				if (myAdapter == null) {
					myAdapter = new MyAdapter();
					lv_dirver.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}
				lv_dirver.onRefreshComplete();
				// Re-enables pull-up only while more pages remain; e.g. page 1 with pageNum 3
				// gives BOTH, while on the last page the mode is left as it was.
				if (page < pageNum) {

					lv_dirver.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// Empty results swap the list for the no-data view; otherwise the list is shown.
				if (driverlist.size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					lv_dirver.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					lv_dirver.setVisibility(View.VISIBLE);
				}
				// A successful load always hides the failure overlay that onNetworkError may have
				// shown.
				rl_loding_failed.setVisibility(View.GONE);

			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				// Server-side failures show the message as a toast and roll the page back, but do
				// not show the failure overlay.
				ToastUtil.toastShow(DriverActivity.this, msg);
				lv_dirver.onRefreshComplete();
				restorePageAfterFailure();
				if (driverlist.size() == 0 ) {
					rl_nodata.setVisibility(View.VISIBLE);
					lv_dirver.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					lv_dirver.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void restorePageAfterFailure() {
		// Only a failed load-more past page one is undone. E.g. a failed request for page 3 sets
		// page back to 2, and with pageNum 3 pull-up is enabled again so the user can retry; a
		// failed refresh keeps page at 1.
		if (!isRefresh && page > 1) {
			page--;
			if (page < pageNum) {
				lv_dirver.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}


	/**
	 * Renders the driverlist rows; getItem and getItemId are not relied on, since taps are handled
	 * by a listener set on each row view.
	 */
	class MyAdapter extends BaseAdapter {


		@Override
		public int getCount() {


			return driverlist.size();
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


			// View-holder reuse: the child lookups run once per inflated row and are cached in the
			// view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_dirvier, null);
				holder.imghead = (CircleImageView) convertView.findViewById(R.id.circleImageView1);
				holder.havecar = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.tv_dirverage = (TextView) convertView.findViewById(R.id.tv_dirverage01);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_discount);
				holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DriverListEntity.DriverList driverList = driverlist.get(position);

			AsyncImageLoader.setAsynImages(holder.imghead, ApiConfig.IMAGE_URL + driverList.headimg);
			// Row text is the driving-years label, the distance with a metre suffix, and the name
			// followed by gender; sex 0 is shown as male and any other value as female.
			holder.tv_dirverage.setText("驾龄" + "  " + driverList.driverExp + " 年");
			holder.tv_distance.setText(driverList.distance + "m");
			if (driverList.sex == 0) {
				holder.tv_sex.setText(driverList.name + "   男");
			} else {
				holder.tv_sex.setText(driverList.name + "   女");
			}
			// haveCar 0 hides the car badge and any other value shows it; both branches set
			// visibility because a recycled row keeps the previous row's state.
			if (driverList.haveCar == 0) {
				holder.havecar.setVisibility(View.GONE);

			} else {
				holder.havecar.setVisibility(View.VISIBLE);
			}
			// A new listener is set on each bind so a recycled row opens the driver now at this
			// position; the detail screen gets the isdriverintent flag.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DriverActivity.this, DriverDetailActivity.class);
					intent.putExtra("driverId", driverList.driverId);
					intent.putExtra("isdriverintent",true);

					startActivity(intent);
				}
			});
			return convertView;
		}

	}




	/**
	 * Caches a row's child views so getView does not repeat findViewById for recycled rows.
	 */
	class ViewHolder {
		TextView tv_dirverage, tv_sex, tv_distance;
		ImageView havecar;
		CircleImageView imghead;

	}
}
