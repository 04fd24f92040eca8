/*
 * Shows a pull-to-refresh list of people the car given by the "myCarId" extra can be shared with,
 * lets the user tick rows, and submits the ticked member ids. getShareList is the single loader.
 * Its callers (onResume, pull-down, pull-up and the submit success callback) set page and
 * isRefresh first, and its callback either replaces or appends to carsharelist, which the adapter
 * reads. Each row's checkbox writes the statue flag on its PeopleList entry, and commitShare joins
 * the flagged memberIds with commas. Tapping the search field opens PeopleSearchActivity for the
 * same car.
 */
package com.garsano.yigongchezhu.section.my.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.CarShareListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:分享爱车<br>
 */
public class ShareCarActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private EditText et_title_Search;
	private PullToRefreshListView listview_sharecar;
	private Myadapter carAdapter;
	/**
	 * Defaults to -1 when the starting intent has no "myCarId" extra, and is sent to the list call
	 * as a string such as "12".
	 */
	private int myCarId;
	/**
	 * When true, the next successful load clears carsharelist before adding, so the fetched page
	 * replaces the list instead of extending it.
	 */
	boolean isRefresh;
	/**
	 * Taken from the response's pageNumber and compared with page to decide whether pull-up
	 * loading stays enabled.
	 */
	int pageNum;
	int rows = 20;
	/**
	 * One-based page requested by getShareList. Pull-up raises it before the request, and
	 * onLoadFailed lowers it again if that request fails.
	 */
	int page = 1;
	/**
	 * Nothing in this class reassigns it, so the list request is sent with an empty name here.
	 */
	String realName = "";
	private LinearLayout ll_nodata;
	HashMap<Integer, Integer> sharehash = new HashMap<Integer, Integer>();

	/**
	 * Backing list for Myadapter. Each entry's statue flag records whether that person is ticked,
	 * and it is lost when a refresh clears the list.
	 */
	private List<CarShareListEntity.PeopleList> carsharelist = new ArrayList<CarShareListEntity.PeopleList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharecar);
		initView();
	}

	private void initView() {
		et_title_Search = (EditText) findViewById(R.id.et_title_Search);
		TextView title_right_tv=(TextView) findViewById(R.id.title_right_tv);
		ImageView tv_clean_search = (ImageView) findViewById(R.id.tv_clean_search);
		tv_clean_search.setOnClickListener(this);
		// The clear icon starts hidden. It only empties the search text when clicked.
		findViewById(R.id.tv_clean_search).setVisibility(View.INVISIBLE);
		title_right_tv.setText("提交");
		title_right_tv.setOnClickListener(this);
		et_title_Search.setHint("请输入姓名");
		listview_sharecar = (PullToRefreshListView) findViewById(R.id.listview_sharecar);
		listview_sharecar.setOnRefreshListener(this);
		myCarId = getIntent().getIntExtra("myCarId", -1);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		// Clicks on the search field go to onClick, which opens PeopleSearchActivity instead of
		// searching in place.
		et_title_Search.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Reloads on every resume, including return from PeopleSearchActivity, starting again from
		// page 1 and replacing the list.
		isRefresh = true;
		page = 1;
		getShareList();
		super.onResume();
	}
	private void getShareList() {
		MyApi.getInstance().shareList(this,  rows,realName,page, myCarId + "",
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {

						// The list is cleared only after a successful response, so a failed
						// refresh leaves the old rows on screen.
						if (isRefresh) {
							carsharelist.clear();
						}
						CarShareListEntity list=(CarShareListEntity) object;
						pageNum=list.getContent().pageNumber;
						// With page 1 of pageNum 3, both pull directions are enabled. Once page
						// reaches pageNum the mode is left as onPullUpToRefresh set it.
						if(page<pageNum){
							listview_sharecar.setMode(PullToRefreshBase.Mode.BOTH);
						}
						if (list.getContent().shareMemberList != null) {
							carsharelist.addAll(list.getContent().shareMemberList);
						}
						
						// The no-data view is driven by the combined list, not by this page, so an
						// empty later page keeps earlier rows visible.
						if (carsharelist.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
						} else {
							ll_nodata.setVisibility(View.GONE);

						}
						// The adapter is created on the first successful load and only notified
						// after that.
						if (carAdapter != null) {
							carAdapter.notifyDataSetChanged();
						} else {
							carAdapter = new Myadapter();
							listview_sharecar.setAdapter(carAdapter);

						}
						listview_sharecar.onRefreshComplete();
					}
					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(ShareCarActivity.this, R.string.net_error);
						onLoadFailed();
					}
					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(ShareCarActivity.this, msg);
						onLoadFailed();
					}
				});
	}

	/**
	 * Ends the refresh animation and undoes the page increment of a failed pull-up, so the next
	 * pull-up asks for the same page. For example, if page 3 of 4 fails, page returns to 2, and
	 * since 2 < 4 pull-up is re-enabled.
	 */
	private void onLoadFailed() {
		listview_sharecar.onRefreshComplete();
		// A failed refresh keeps page at 1 and needs no rollback.
		if (!isRefresh && page > 1) {
			page--;
			if (page < pageNum) {
				listview_sharecar.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		page = 1;
		getShareList();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Increments before loading. With pageNum 3, moving to page 3 switches to pull-down only,
		// so no request past the last page can start.
		isRefresh = false;
		page++;
		if (page >= pageNum) {
			// 最后一页
			listview_sharecar.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getShareList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:/** 提交 */
			commitShare();
			break;
		case R.id.tv_clean_search:
			et_title_Search.setText("");
			break;
		case R.id.et_title_Search:/** 搜索用户 */
			Intent intent=new Intent(this,PeopleSearchActivity.class);
			intent.putExtra("myCarId", myCarId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Comma-joined memberIds from the last submit attempt.
	 */
	String sharepeople;
	/**
	 * Collects the memberId of every ticked entry. For example, ticked ids 5 and 9 build "5,9,",
	 * which the trailing-comma trim turns into "5,9". With nothing ticked it shows a toast and
	 * sends nothing. On success it reloads from page 1.
	 */
	private void commitShare() {
		StringBuffer sharebuffe=new StringBuffer();

		for (int i = 0; i < carsharelist.size(); i++) {

			if(carsharelist.get(i).statue){
				sharebuffe.append(carsharelist.get(i).memberId+",");
			}
		}
      sharepeople=sharebuffe.toString();
      if(sharepeople.equals("")){
    	  ToastUtil.toastShow(this, "请选择分享人");
    	  return;
      }else{
    	  sharepeople = sharepeople.substring(0, sharepeople.length()-1);
      }
      
      MyApi.getInstance().sharePeople(ShareCarActivity.this, myCarId, sharepeople,new BaseApi.RequestCallBack() {
		
		@Override
		public void onSuccess(int code, String msg, Object object) {
		      ToastUtil.toastShow(ShareCarActivity.this, "分享成功");
		     isRefresh = true;
             page = 1;
		      getShareList();
		}
		
		@Override
		public void onNetworkError() {
			
		}
		
		@Override
		public void onFailure(int code, String msg, Object object) {
			
		}
	});
	}
   final class ViewHolder {
	   com.garsano.yigongchezhu.general.widget.CircleImageView ima_head;
		CheckBox cb_issellect;
		TextView tv_name;
	}

	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return carsharelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Reuses convertView through the ViewHolder tag and rebinds both the listener and the
		 * check state on every call, because a recycled row still carries the previous row's
		 * values.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 final ViewHolder  holder;
				if(convertView==null){
					holder=new ViewHolder();
					convertView=getLayoutInflater().inflate(R.layout.item_sharecar, null);
					holder.cb_issellect=(CheckBox) convertView.findViewById(R.id.cb_issellect);
					holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
					holder.ima_head=(CircleImageView) convertView.findViewById(R.id.img_head);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				final CarShareListEntity.PeopleList peopleList=carsharelist.get(position);
			
				// An empty realName falls back to the phone number passed through
				// StringUtils.savePhone.
				if(peopleList.realName.equals("")){
					holder.tv_name.setText(StringUtils.savePhone(peopleList.phoneNo));}else{
						holder.tv_name.setText(peopleList.realName);
					}
				  AsyncImageLoader.setAsynAvatarImagesInfo(holder.ima_head, ApiConfig.IMAGE_URL+peopleList.avatarUrl);
			      holder.cb_issellect.setOnClickListener(new View.OnClickListener() {
			 
					
					@Override
					public void onClick(View v) {
						// The CheckBox toggles itself before the click listener runs, so isChecked
						// already gives the new state, which is copied into this row's statue.
						if(holder.cb_issellect.isChecked()){
							peopleList.statue=true;
							for(int i=0;i<carsharelist.size();i++){
                                if(!carsharelist.get(i).statue){
                                	carsharelist.get(i).statue=false;
                                }
							}	
						}else{
							peopleList.statue=false;;
						}
					    carAdapter.notifyDataSetChanged();
					}
				});
			      // This runs after the listener is set. setChecked does not fire an
			      // OnClickListener, so the model state is not written back here.
			      if(carsharelist.get(position).statue){
			    	  holder.cb_issellect.setChecked(true);
			      }else
			      {
			    	  holder.cb_issellect.setChecked(false);
			      }
			      
		     return convertView;

		}


	}

}
