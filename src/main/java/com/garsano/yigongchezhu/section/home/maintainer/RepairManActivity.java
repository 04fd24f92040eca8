/*
 * Shows technicians and service centers in a pull-to-refresh list split into four tabs, and lets
 * the user open a detail screen, start map navigation, or assign a technician to a repair.
 * onCreate wires the list, builds the tabs and row adapter in initView, then calls getdata for
 * page 1. The selected tab index, page and rows are shared state sent with every list request. Tab
 * changes and pull-down reset page to 1 and clear workerlist before fetching, while pull-up
 * advances page and setListdata appends the result. The adapter reads rows from workerlist by
 * position, so each change to that list is followed by notifyDataSetChanged.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.garsano.yigongchezhu.general.commonadapter.Common2Adapter;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.home.entity.MaintainerListEntity;
import com.garsano.yigongchezhu.section.home.repairs.FactoryDetailActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 维修师傅列表
 */

public class RepairManActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{
    PullToRefreshListView lv_repairman;
    private TabLayout mTabLayout;
    /**
     * Car id taken from the launching intent and passed on to the detail, search and repair
     * screens and requests.
     */
    String mycarId;
    /**
     * Index of the selected tab (0 to 3), sent as the list type with each request.
     */
    int type = 0;
    private Common2Adapter<MaintainerListEntity.WorkerEntity> adapter;
    /**
     * Tab labels in order; a tab's position becomes type, so reordering them changes which list
     * each tab requests.
     */
    String[] title = new String[]{"我的技师","服务中心","平台技师","附近"};
    public boolean isRefresh;
    /**
     * page is 1-based; rows is both the requested page size and the threshold setListdata uses to
     * decide whether more pages may follow.
     */
    int page = 1;
    int rows = 20;
    private int maxPage = 1;
    /**
     * Backing list shared with the adapter: fetched pages are appended here, and it is cleared on
     * tab change and pull-down.
     */
    private List<MaintainerListEntity.WorkerEntity>workerlist = new ArrayList<MaintainerListEntity.WorkerEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairman);
        lv_repairman = (PullToRefreshListView)findViewById(R.id.lv_repairman);
        lv_repairman.setOnRefreshListener(this);
        mycarId = getIntent().getStringExtra("mycarId");
		initView();
        getdata();
	}

	public void initView()
	{
        TextView title_right_tv=(TextView)findViewById(R.id.title_right_tv);
        title_right_tv.setText("搜索");
        EditText et_title_Search = (EditText)findViewById(R.id.et_title_Search);
        et_title_Search.setOnClickListener(this);
        et_title_Search.setHint("搜技师");
        // The search box is only a tap target: its cursor is hidden and a click opens
        // MaintainerSearchActivity through onClick.
        et_title_Search.setCursorVisible(false);
        findViewById(R.id.tv_clean_search).setVisibility(View.GONE);
        title_right_tv.setOnClickListener(this);
		mTabLayout = (TabLayout) findViewById(R.id.tab_title);
		initTabLayout();
		adapter = new Common2Adapter<MaintainerListEntity.WorkerEntity>(this,workerlist,R.layout.fastmaintainer_item) {
			
			@Override
			public void convert(View helper, MaintainerListEntity.WorkerEntity item, int position) {
				// Reads the row from workerlist by position; the final copy is captured by the
				// click handlers below.
				final MaintainerListEntity.WorkerEntity workerEntity = workerlist.get(position);
				ImageView img_repair = (ImageView)helper.findViewById(R.id.img_repair);
				TextView  tv_name    = (TextView)helper.findViewById(R.id.tv_name);
				TextView  tv_completenum = (TextView)helper.findViewById(R.id.tv_completenum);
				TextView  tv_distance = (TextView)helper.findViewById(R.id.tv_distance);
				RatingBarView ratingBarGoods = (RatingBarView)helper.findViewById(R.id.ratingBarGoods);
				TextView  tv_workertype = (TextView)helper.findViewById(R.id.tv_workertype);
				TextView  tv_factory = (TextView)helper.findViewById(R.id.tv_factory);
				TextView  tv_phone = (TextView)helper.findViewById(R.id.tv_phone);
				TextView  tv_parts = (TextView)helper.findViewById(R.id.tv_parts);
				TextView  tv_local = (TextView)helper.findViewById(R.id.tv_local);
				TextView  tv_timeyear = (TextView)helper.findViewById(R.id.tv_timeyear);
				TextView  tv_statue = (TextView)helper.findViewById(R.id.tv_statue);
				TextView  tv_navigation = (TextView)helper.findViewById(R.id.tv_navigation);
				LinearLayout  ll_address = (LinearLayout)helper.findViewById(R.id.ll_address);
				TextView  tv_workernum = (TextView)helper.findViewById(R.id.tv_workernum);
				RelativeLayout rl_click = (RelativeLayout)helper.findViewById(R.id.rl_click);
				CircleImageView circleImageView1 = (CircleImageView)helper.findViewById(R.id.circleImageView1);
                // Distances above 1000 are shown in kilometres: 2500 gives "2.5km", while 800
                // gives "800m" and exactly 1000 gives "1000m".
                if((double)workerEntity.distance/1000 > 1)
                {
                    tv_distance.setText((double)workerEntity.distance/1000+"km");
                }
                else
                {
                    tv_distance.setText(workerEntity.distance+"m");
                }
                AsyncImageLoader.setAsynAvatarImagesInfo(circleImageView1, ApiConfig.IMAGE_URL+workerEntity.headimg);
                // isOwner 0 shows a single technician with name, service count, skills and years
                // of work; any other value shows a center with contact, technician count and
                // address.
                if(workerEntity.isOwner == 0)
                {
                    tv_statue.setText("已认证");
                    tv_name.setText(workerEntity.name);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_timeyear.setVisibility(View.VISIBLE);
                    tv_completenum.setText("服务："+workerEntity.orderNum+"单");
                    tv_workertype.setText("技师");
                    tv_factory.setVisibility(View.GONE);
                    tv_workernum.setVisibility(View.GONE);
                    ll_address.setVisibility(View.GONE);
                    tv_parts.setVisibility(View.VISIBLE);
                    tv_completenum.setVisibility(View.VISIBLE);
                    // A non-empty goodAt is shown without its first character; null or empty shows
                    // 无.
                    if(workerEntity.goodAt!=null&&!workerEntity.goodAt.equals(""))
                        tv_parts.setText("擅长："+workerEntity.goodAt.substring(1));
                    else
                        tv_parts.setText("擅长："+"无");
                    // A null workTime is shown as zero years.
                    if(workerEntity.workTime==null)
                    {
                        tv_timeyear.setText("从业：0年");
                    }
                    else
                    {
                        tv_timeyear.setText("从业："+workerEntity.workTime+"年");
                    }
                }
                else
                {
                    tv_name.setVisibility(View.GONE);
                    tv_factory.setVisibility(View.VISIBLE);
                    tv_workernum.setVisibility(View.VISIBLE);
                    tv_parts.setVisibility(View.GONE);
                    tv_timeyear.setVisibility(View.GONE);
                    tv_completenum.setVisibility(View.GONE);
                    ll_address.setVisibility(View.VISIBLE);
                    tv_workernum.setText("维修技师："+workerEntity.merchantNum+"人");
                    tv_factory.setText("联系人："+workerEntity.name);
                    tv_local.setText(workerEntity.address);
                    // centerName is preferred; factoryName is used only when centerName is null.
                    if(workerEntity.centerName == null)
                    {
                        tv_workertype.setText(workerEntity.factoryName);
                    }
                    else
                    {
                        tv_workertype.setText(workerEntity.centerName);
                    }
                    // Only isAuthorize 1 shows 已授权; every other value shows 已认证.
                    if(workerEntity.isAuthorize==1)
                    {
                        tv_statue.setText("已授权");
                    }
                    else
                    {
                        tv_statue.setText("已认证");
                    }
                }
                tv_phone.setText("电话："+workerEntity.telPhone);
                int star = workerEntity.star;
                // A rating of 0 is raised to 1 so at least one star is drawn; the bar is
                // display-only.
                if(star == 0)
                {
                    star = 1;
                }
                ratingBarGoods.setStar(star,false);
                ratingBarGoods.setClickable(false);
                // Captured for the click handlers: it is sent as the merchant id for center rows
                // and as the worker id when assigning a repair.
                final int workerId = workerEntity.workerId;
                tv_navigation.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        // Current location is the default destination, replaced only when the
                        // row's coordinates parse.
                        double factorylatitude = Constant.latitude;
                        double factoryLongitude = Constant.longitude;
                        try
                        {
                            factorylatitude = Double.parseDouble(workerEntity.factoryLatitude);
                            factoryLongitude = Double.parseDouble(workerEntity.factoryLongitude);
                        }
                        catch(Exception e)
                        {
                            // unparsable coordinates: fall back to the current location
                        }
						startNavi(workerEntity.address,factorylatitude,factoryLongitude);
					}
				});
                rl_click.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Technician rows open MainTainerDetailActivity with id, name, car id and
                        // phone; other rows open FactoryDetailActivity with the same id as
                        // merchantId.
                        if(workerEntity.isOwner == 0)
                        {
                            int workerId = workerEntity.workerId;
                            Intent intent = new Intent();
                            intent.setClass(RepairManActivity.this, MainTainerDetailActivity.class);
                            intent.putExtra("workerId", workerId + "");
                            intent.putExtra("workerName", workerEntity.name);
                            intent.putExtra("mycarId", mycarId);
                            intent.putExtra("phone", workerEntity.telPhone);
                            startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent();
                            intent.setClass(RepairManActivity.this,FactoryDetailActivity.class);
                            intent.putExtra("merchantId", workerId +"");
                            intent.putExtra("mycarId", mycarId+"");
                            startActivity(intent);
                        }
                    }
                });
				img_repair.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Asks for confirmation before assigning this technician; cancelling does
                        // nothing.
                        MyDialog myDialog = new MyDialog();
                        myDialog.showDialog(RepairManActivity.this,"是否指定该技师");
                        myDialog.setCallBack(new MyDialog.DialogCallBack() {
                            @Override
                            public void handle() {
                                // A repair request needs the current address, so an empty
                                // Constant.location stops here with a toast.
                                if(TextUtils.isEmpty(Constant.location))
                                {
                                    Toast.makeText(mContext,"定位失败，请重新定位地址",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Repair type 1 with this row's worker id.
                                ToRepair(1,""+workerId);
                            }

                            @Override
                            public void cancelHandle()
                            {

                            }
                        });
                    }
                });
			}
		};
		lv_repairman.setAdapter(adapter);
	}
	
	/**
	 * 初始化TabLayout
	 */
	private void initTabLayout() {
		// Adds one tab per title, so tab positions match title indexes.
		for (int i = 0; i < title.length; i++) {
			TabLayout.Tab tab = mTabLayout.newTab().setText(title[i]);
			mTabLayout.addTab(tab);
		}
		// The listener is attached after the tabs are added, so adding the first tab does not
		// fetch; onCreate's getdata loads type 0.
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab arg0) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab arg0) {
				// Switching tabs discards the current rows and reloads from page 1 with the new
				// type.
				type = arg0.getPosition();
				workerlist.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getdata();
			}

			@Override
			public void onTabReselected(TabLayout.Tab arg0) {

			}
		});
		
		// reach the tab strip through reflection to even out the tab widths and margins
		Class<?> tablayout = mTabLayout.getClass();
		Field tabstrip = null;
		LinearLayout ll_tab = null;
		try {
			// Reads TabLayout's private tab strip by field name, so it depends on that field
			// existing in the support library in use.
			tabstrip = tablayout.getDeclaredField("slidingTabIndicator");
			tabstrip.setAccessible(true);
			ll_tab = (LinearLayout) tabstrip.get(mTabLayout);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Each tab view gets zero width and weight 1, giving equal widths, plus the R.dimen.ten
		// margin on the left and right.
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			View child = ll_tab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			int margin = getResources().getDimensionPixelSize(R.dimen.ten);
			params.setMargins(margin, 0, margin, 0);
			child.setLayoutParams(params);
			child.invalidate();
		}
	}

    private void getdata()
    {
        // Requests rows items of page for the current type; the two empty strings are passed as
        // blank arguments.
        HomeApi.getInstance().getmainTainerList1(this, rows, page, "", "", type, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                MaintainerListEntity maintainerlist = (MaintainerListEntity)object;
                // Stores the server's total page count along with the current page's workers.
                maxPage = maintainerlist.content.allPage;
                List<MaintainerListEntity.WorkerEntity> list = maintainerlist.content.workerList;
                // Network and server failures stop the refresh spinner and step back a pulled-up page.
                setListdata(list);
            }

            @Override
            public void onNetworkError() {
                if(page > 1) page--;
                lv_repairman.onRefreshComplete();
                ToastUtil.toastShow(RepairManActivity.this,"网络异常");
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                if(page > 1) page--;
                lv_repairman.onRefreshComplete();
                ToastUtil.toastShow(RepairManActivity.this,msg);
            }
        });
    }



    private void ToRepair(int repairType,String workerId) {
        // Creates a repair for the car at the current coordinates and address, targeted at the
        // given worker.
        HomeApi.getInstance().getAutorepairs(this,mycarId, repairType, workerId, Constant.longitude, Constant.latitude,Constant.location,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                AutoRepair autorepair = (AutoRepair)object;
                Intent intent = new Intent(RepairManActivity.this, AppointRepairActivity.class);
                // On success opens AppointRepairActivity with the new repair's id as item_id.
                intent.putExtra("item_id", autorepair.getContent().repairId);
                startActivity(intent);
            }
            @Override
            public void onNetworkError() {
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
               ToastUtil.toastShow(RepairManActivity.this,msg);
            }
        });
    }

    /**
     * Navigates from the current location to the given point, labelling the start with
     * Constant.location and the end with address.
     */
    public void startNavi(String address,double factoryLocation,double factoryLongitude)
    {
        LatLng pt1 = new LatLng(Constant.latitude, Constant.longitude);
        LatLng pt2 = new LatLng(factoryLocation, factoryLongitude);
        NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).
                startName(Constant.location).endName(address);
        try {
            // Tries the installed map app first; if it cannot navigate, the same route opens in
            // the web version.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        }
        catch (BaiduMapAppNotSupportNaviException e)
        {
            e.printStackTrace();
            BaiduMapNavigation.openWebBaiduMapNavi(para, this);
        }
    }

    private void setListdata(List<MaintainerListEntity.WorkerEntity> list)
    {
        // Appends rather than replaces; callers clear workerlist first when starting again from
        // page 1.
        workerlist.addAll(list);
        // The list view is hidden while there are no rows at all.
        if(workerlist.size()>0)
        {
            lv_repairman.setVisibility(View.VISIBLE);
        }
        else
        {
            lv_repairman.setVisibility(View.GONE);
        }

        lv_repairman.onRefreshComplete();
        // A short page means no more data: with rows 20, a page of 7 allows only pull-down, while
        // a full page of 20 also enables pull-up for the next page.
        if(list.size()<rows){
            lv_repairman.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            lv_repairman.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts again from page 1 with an emptied list before fetching.
        this.page = 1;
        workerlist.clear();
        adapter.notifyDataSetChanged();
        getdata();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request and rolled back if the request fails.
        page++;
        getdata();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.et_title_Search:
                intent = new Intent(RepairManActivity.this,MaintainerSearchActivity.class);
                intent.putExtra("mycarId", mycarId);
                startActivity(intent);
                break;
        }
    }
}
