/*
 * Shows a paged, pull-to-refresh list of invited members, filtered by the isConsume flag received
 * in the launching Intent. onResume and a pull-down reset to page 1 and mark a refresh, while a
 * pull-up advances the page. getdata sends rows, the account phone, page and isConsume to MyApi.
 * Its success callback either clears or appends to invitedlist, records the total page count,
 * enables or limits pulling, and switches between the list and the no-data view. Myadapter renders
 * rows straight from invitedlist, so the list and the adapter share that state.
 */
package com.garsano.yigongchezhu.section.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.my.entity.InvitedListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvitedListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private PullToRefreshListView listview_sharecar;
	private Myadapter carAdapter;
	private LinearLayout ll_nodata;
	private int myCarId;
	/**
	 * pageNum holds the total page count from the latest successful response; isConsume is fixed
	 * for the activity's life.
	 */
	int pageNum, isConsume;
	/**
	 * Page size sent with every request.
	 */
	int rows = 20;
	int page = 1;
	/**
	 * Set before each getdata call; it decides whether the response replaces the list or is
	 * appended to it.
	 */
	boolean isRefresh;
	String sharepeople,realName = "";
	HashMap<Integer, Integer> sharehash = new HashMap<>();

	/**
	 * Changed only in the success callback, which then notifies the adapter that reads it.
	 */
	private List<InvitedListEntity.PersonnelRelationList> invitedlist = new ArrayList<InvitedListEntity.PersonnelRelationList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitedlist);
		// A missing extra falls back to 0.
		isConsume = getIntent().getIntExtra("isConsume", 0);
		initView();

	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("邀请成员");

		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("提交");
		title_right_tv.setOnClickListener(this);

		listview_sharecar = (PullToRefreshListView) findViewById(R.id.listview_sharecar);
		listview_sharecar.setOnRefreshListener(this);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

	}

	@Override
	protected void onResume() {
		// Runs on every resume, not just once in onCreate, so coming back reloads from the first
		// page and replaces the list.
		isRefresh = true;
		page = 1;
		getdata();
		super.onResume();
	}

	private void getdata() {
		MyApi.getInstance().invitedList(InvitedListActivity.this,rows, AccountConfig.getAccountPhone(), page, isConsume, new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						// A pull-down or resume clears the list; otherwise the new page is appended.
						if (isRefresh) {
							invitedlist.clear();
						}
						InvitedListEntity mInfo = (InvitedListEntity) object;
						// Refreshed on every success, so later pull-ups compare against the newest
						// total.
						pageNum = mInfo.content.allPage;

						// With allPage 3 and page 1, this enables both directions so the user can
						// pull up for more; limiting to pull-down happens in onPullUpToRefresh.
						if (page < pageNum) {
							listview_sharecar
									.setMode(com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.Mode.BOTH);
						}
						// A null list adds nothing, so a refresh that returns null leaves the list
						// empty and shows the no-data view.
						if (mInfo.content.personnelRelationList != null) {
							invitedlist.addAll(mInfo.content.personnelRelationList);
						}

						if (invitedlist.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							listview_sharecar.setVisibility(View.GONE);
						} else {
							ll_nodata.setVisibility(View.GONE);
							listview_sharecar.setVisibility(View.VISIBLE);
						}
						// The adapter is created on the first success and reused after that, since
						// it reads invitedlist directly.
						if (carAdapter != null) {
							carAdapter.notifyDataSetChanged();
						} else {
							carAdapter = new Myadapter();
							listview_sharecar.setAdapter(carAdapter);
						}
						// Every outcome ends the refresh indicator.
						listview_sharecar.onRefreshComplete();
					}

					@Override
					public void onNetworkError() {
						ToastUtil
								.toastShow(InvitedListActivity.this, R.string.net_error);
						listview_sharecar.onRefreshComplete();
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(InvitedListActivity.this, msg);
						listview_sharecar.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		page = 1;
		getdata();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		// The page advances before the check: with pageNum 3, pulling up from page 2 requests page
		// 3 and, since 3 >= 3, switches to pull-down only.
		page++;
		if (page >= pageNum) {
			listview_sharecar
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void commitShare() {
		StringBuffer stringBuffer = new StringBuffer();
	}

	/**
	 * Cached in each row view's tag so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		TextView tv_name;
		TextView tv_iscase;
		TextView tv_phone;
		CircleImageView ima_head;
		CheckBox cb_issellect;

	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return invitedlist.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is supplied; otherwise its stored
			// holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_invitedlist, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_iscase = (TextView) convertView.findViewById(R.id.tv_iscase);
				holder.ima_head=(CircleImageView)convertView.findViewById(R.id.img_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InvitedListEntity.PersonnelRelationList mInfo = invitedlist.get(position);
			// Expects realName to be non-null, since equals is called on it; an empty name falls
			// back to childMobile passed through StringUtils.savePhone.
			if (mInfo.realName.equals("")) {
				holder.tv_name.setText(StringUtils.savePhone(mInfo.childMobile));
			}else {
				holder.tv_name.setText(mInfo.realName);
			}
			
			// Only the value 1 gets the first label; any other value gets the second.
			if(mInfo.isConsume == 1){
				holder.tv_iscase.setText("已消费");
			}else {
				holder.tv_iscase.setText("未消费");
			}	
			holder.tv_phone.setText(mInfo.childMobile);
			// The avatar path is appended to ApiConfig.IMAGE_URL and loaded asynchronously into
			// the recycled holder's image view.
			AsyncImageLoader.setAsynAvatarImagesInfo(holder.ima_head,
					ApiConfig.IMAGE_URL + mInfo.avatarUrl);
		
			return convertView;
		}

	}

}
