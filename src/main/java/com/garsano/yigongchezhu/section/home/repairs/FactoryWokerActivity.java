/*
 * Lists the technicians of one factory page by page, with pull-to-refresh. merchantId comes from
 * the intent. getData requests page `page` of `rows` entries, then appends the result to mlist or
 * replaces it when isrefresh is set, and Workeradapter renders mlist. Pulling down resets to page
 * 1. Pulling up advances the page. A short page turns pull-up off again by switching the mode back
 * to PULL_FROM_START.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.FactoryWorkerEntity;
import com.garsano.yigongchezhu.section.home.entity.WokerDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 工厂的技师信息
 */
public class FactoryWokerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	String merchantId;
	/**
	 * This is the page size, and also the threshold that decides whether another page may exist.
	 */
	int rows = 20;
	int  page = 1;
	/**
	 * This is true after a pull-down, so the next success replaces the list. It is false for the
	 * first load (by default) and after a pull-up, so those results are appended.
	 */
	boolean  isrefresh;
	PullToRefreshListView listview_factorywork;
	RelativeLayout rl_nodata;
	Workeradapter adapter;
    List<WokerDetailEntity.FactoryMerchantList> mlist=new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_factory_woker);
		merchantId= getIntent().getStringExtra("merchantId");
		initView();
		getData();
	}

	public void initView(){
		((TextView)findViewById(R.id.title_name)).setText("厂内技师");
		rl_nodata = (RelativeLayout)findViewById(R.id.rl_nodata);
		listview_factorywork = (PullToRefreshListView)findViewById(R.id.listview_factorywork);
		// Only pull-down is enabled at first. getData enables pull-up once a full page arrives.
		listview_factorywork.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview_factorywork.setOnRefreshListener(this);
	}

	public void  getData(){
		HomeApi.getInstance().factoryWorkerList(this,page,rows,merchantId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				FactoryWorkerEntity entity = (FactoryWorkerEntity) object;
				if(isrefresh){
					mlist.clear();
				}
				// For example, page 1 returns 20 rows, so mlist holds 20 and the mode becomes
				// BOTH. Pulling up gets page 2 with 7 rows, so mlist holds 27 and the mode returns
				// to PULL_FROM_START.
				mlist.addAll(entity.content);
				// The empty view depends on the whole accumulated list, not just the latest page.
				if(mlist.size()>0){
					rl_nodata.setVisibility(View.GONE);
					listview_factorywork.setVisibility(View.VISIBLE);
				}else{
					rl_nodata.setVisibility(View.VISIBLE);
					listview_factorywork.setVisibility(View.GONE);
				}
				if(entity.content.size()<rows){
					listview_factorywork.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					listview_factorywork.setMode(PullToRefreshBase.Mode.BOTH);
				}

				if(adapter == null) {
					adapter = new Workeradapter();
					listview_factorywork.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				// Must run on success to end the refresh indicator. The failure and network-error
				// callbacks also call it.
				listview_factorywork.onRefreshComplete();

			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				// This undoes the increment from onPullUpToRefresh, so the next pull-up asks for
				// the same page again. The page > 1 check keeps page at least 1, and a pull-down
				// refresh keeps it at 1.
				if(!isrefresh && page > 1) page--;
				listview_factorywork.onRefreshComplete();
			}

			@Override
			public void onNetworkError() {
				if(!isrefresh && page > 1) page--;
				listview_factorywork.onRefreshComplete();
			}
		});
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared only when the response arrives, so the old rows stay visible while
		// the request runs.
		page = 1;
		isrefresh = true;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request. The failure callbacks roll it back.
		page++;
		isrefresh = false;
		getData();
	}

	class Workeradapter extends BaseAdapter{

		@Override
		public int getCount() {
			AppLog.redLog("长度",""+mlist.size());
			return mlist.size();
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
			View view = getLayoutInflater().inflate(R.layout.list_item_car_owner1,null);
			CircleImageView img_head = (CircleImageView) view.findViewById(R.id.circleImageView1);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_parts = (TextView) view.findViewById(R.id.tv_parts);
			RatingBarView worker_star = (RatingBarView)view. findViewById(R.id.worker_star);
			WokerDetailEntity.FactoryMerchantList entity = mlist.get(position);
			AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL+entity.avatarUrl);
			tv_name.setText(entity.servicerManName +"[已认证]");
			tv_parts.setText(entity.goodAtt);
			// A star count of 0 is shown as one star. Other counts are passed through unchanged.
			int star = entity.starNumber;
			if(star == 0){
				star = 1;
			}
			worker_star.setStar(star,false);
			// Disabling clicks makes the rating display-only.
			worker_star.setClickable(false);

			return view;
		}
	}


}
