/*
 * Searches technicians and service-provider shops by keyword and shows them in a pull-to-refresh
 * list, next to a list of past search terms kept as one comma-joined string under the
 * "historyworker" preference. onCreate loads that history through initData before initView builds
 * both lists, and onResume picks which list is visible from it. A keyboard search, a tap on the
 * title-right button or a tap on a history entry resets page to 1, sets isRefresh and calls
 * getdata, whose callback replaces or extends searchList and redraws the adapter. From each row
 * the user can open a detail screen, book the worker through ToRepair, or start navigation through
 * startNavi.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseApi.RequestCallBack;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.CustomView.OnLoadStateLinstener;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeSearchEntity;
import com.garsano.yigongchezhu.section.home.entity.MaintainerListEntity;
import com.garsano.yigongchezhu.section.home.entity.MaintainerListEntity.WorkerEntity;
import com.garsano.yigongchezhu.section.home.repairs.FactoryDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MaintainerSearchActivity extends BaseActivity implements OnRefreshListener2<ListView>,OnLoadStateLinstener,OnClickListener{
/**
 * Result list; its mode is switched between BOTH and PULL_FROM_START to allow or stop loading
 * further pages.
 */
private PullToRefreshListView ptrListView;
    /**
     * Past search terms, shown under a "历史记录" header row and above a clear-history footer added in
     * initHistoryList.
     */
    private ListView ptrListView_history;
    private CommonAdapter<MaintainerListEntity.WorkerEntity> adapter;
    private CommonAdapter<String> adapterHistory;
    /**
     * Backing list shared by the result adapter and getdata: cleared when isRefresh is set,
     * appended to otherwise.
     */
    private List<MaintainerListEntity.WorkerEntity> searchList=new ArrayList<MaintainerListEntity.WorkerEntity>();
    /**
     * Built once in initData and not reloaded afterwards, so terms saved by saveHistory only show
     * the next time this screen is created.
     */
    private List<String> historyList;
    private EditText et_search;
    /**
     * When true, the next successful response replaces searchList instead of being appended to it.
     */
    boolean isRefresh =false;
    /**
     * Total page count taken from allPage in the last response; onPullUpToRefresh compares page
     * against it.
     */
    int pageNum;
    private CustomView customview;
    /**
     * 1-based page number sent by getdata; every new search resets it to 1.
     */
    private int page=1;
    private int maxPage=1;
    private RelativeLayout rl_nodata;
    private boolean isV;
    private ImageView tv_clean_search;
    /**
     * Car id from the launching Intent, passed on to the detail screens and to the repair booking
     * request.
     */
    String mycarId;
    /** 每页数量 */
	private int rows = 1000;
    /**
     * initData has to run before initView, because initHistoryList hands historyList to its
     * adapter and the field is still null until initData fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        tv_clean_search = (ImageView) findViewById(R.id.tv_clean_search);
        tv_clean_search.setOnClickListener(this);
        // The clear icon stays hidden until the text watcher sees non-empty text.
        tv_clean_search.setVisibility(View.GONE);
        mycarId = getIntent().getStringExtra("mycarId");
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        initData();

        initView();

    }
    
    /**
     * The stored string is empty or ends with a comma, and split drops trailing empty strings, so
     * "" gives one "" entry and the result list is shown, while "a,b," gives ["a","b"] and the
     * history list is shown.
     */
    @Override
	protected void onResume() {
		// 根据数据 切换页面
		if (historyList.size() == 0 || historyList.get(0).equals("")) {
			ptrListView_history.setVisibility(View.GONE);
			ptrListView.setVisibility(View.VISIBLE);
		} else {
			ptrListView_history.setVisibility(View.VISIBLE);
			ptrListView.setVisibility(View.GONE);
		}
		super.onResume();
	}
    
    private void initView() {
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        // isshowrepair is read here and kept in its field.
        isshowrepair = getIntent().getBooleanExtra("isshowrepair", false);
        initHistoryList();
        initSearchList();
        et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 点击搜索键或者按回车键时搜索
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					// Resetting page and setting isRefresh before getdata makes the callback clear
					// the old results rather than append to them; the term is saved to history
					// right after the request is sent, before any reply.
					page = 1;
                    isRefresh=true;
					getdata();

					saveHistory(et_search.getText().toString().trim());

				}
				// Returning false leaves the editor free to run its own default handling of the
				// action as well.
				return false;
			}
		});
        et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the clear icon reacts to typing; no search starts until the search key or
				// the title button is used.
				if (s.toString() == null || s.toString().equals("")) {
					tv_clean_search.setVisibility(View.GONE);
				} else {
					tv_clean_search.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    }

    private void initHistoryList() {
    	ptrListView_history = (ListView) findViewById(R.id.listview_knowledge_history);
        View header = new View(MaintainerSearchActivity.this);
        // The header reuses the item_textview row layout, so it occupies position 0 and history
        // entries start at position 1.
        View history=LayoutInflater.from(MaintainerSearchActivity.this).inflate(R.layout.item_textview, null);
        TextView item_tv = (TextView) history.findViewById(R.id.item_tv);
        item_tv.setText("历史记录");
        item_tv.setTextColor(getResources().getColor(R.color.txt_black_falt));
        
        item_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        history.setBackgroundColor(getResources().getColor(R.color.white));
        // Size of R.dimen.ten in pixels, used as equal padding on all four sides of the footer.
        int pdd=getResources().getDimensionPixelSize(R.dimen.ten);
        TextView cleanhistory=new TextView(this);
        cleanhistory.setText("清除历史记录");
        cleanhistory.setGravity(Gravity.CENTER);
        cleanhistory.setPadding(pdd, pdd, pdd, pdd);
        cleanhistory.setTextColor(getResources().getColor(R.color.txt_black_falt));
        cleanhistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cleanhistory.setBackgroundColor(getResources().getColor(R.color.white));
        cleanhistory.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				// 清除历史记录
				SharedPreferencesUtil.saveString("historyworker","");
				MaintainerSearchActivity.this.finish();
			}
		});
		ptrListView_history.addHeaderView(history);
		ptrListView_history.addFooterView(cleanhistory);

        adapterHistory = new CommonAdapter<String>(MaintainerSearchActivity.this, historyList, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.item_tv, item);
            }
        };
        ptrListView_history.setAdapter(adapterHistory);
        ptrListView_history.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 点击表头时不处理
                if (position < 1) {
                    return;
                }
            	// position counts the header row, so the entry at position 3 is
            	// historyList.get(2); the chosen term fills the search box and a fresh page-1
            	// search starts.
            	ptrListView_history.setVisibility(View.GONE);
            	ptrListView.setVisibility(View.VISIBLE);
                et_search.setText(historyList.get(position - 1));
                isRefresh =true;
        		page = 1;
        		getdata();

                // This redraws with the current searchList before any reply arrives; the success
                // callback redraws again with the new results.
                adapter.notifySetChange(searchList);
            }
        });
    }

    private void initSearchList() {
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_knowledge);
        // BOTH enables pulling down to reload and pulling up for the next page; this activity
        // handles both through OnRefreshListener2.
        ptrListView.setMode(Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        adapter = new CommonAdapter<MaintainerListEntity.WorkerEntity>(MaintainerSearchActivity.this,searchList,R.layout.fastmaintainer_item) {

			@Override
			public void convert(final ViewHolder helper, final WorkerEntity item, int position) {

				// Row text is read from searchList at this position, while the click listeners
				// below use item.
				final WorkerEntity workerEntity = searchList.get(position);
                RatingBarView ratingBarGoods = helper.getView(R.id.ratingBarGoods);
                CircleImageView img_head = helper.getView(R.id.circleImageView1);
                // isOwner 0 gets the technician layout (order count, years, skills); any other
                // value gets the shop layout with address, technician count and contact, and hides
                // name and years.
                if(workerEntity.isOwner == 0){
                    helper.setText(R.id.tv_completenum,"服务:"+workerEntity.orderNum+"单");
                    helper.setText(R.id.tv_workertype,"技师");
                    helper.setText(R.id.tv_statue,"已认证");
                    helper.setVisible(R.id.tv_factory,View.GONE);
                    helper.setVisible(R.id.tv_workernum,View.GONE);
                    helper.setVisible(R.id.ll_address,View.GONE);
                    helper.setVisible(R.id.tv_parts,View.VISIBLE);
                    helper.setVisible(R.id.tv_completenum,View.VISIBLE);
                    helper.setVisible(R.id.tv_name,View.VISIBLE);
                    helper.setVisible(R.id.tv_timeyear,View.VISIBLE);

                    if(workerEntity.goodAt!=null && !workerEntity.goodAt.equals("")){
                        // The skill text is shown without its first character, e.g. "abc" is shown
                        // as "bc"; null or empty shows "擅长：无".
                        helper.setText(R.id.tv_parts,workerEntity.goodAt.substring(1));
                    }else{
                        helper.setText(R.id.tv_parts,"擅长：无");
                    }
                    
                }else{
                    // A shop's heading is centerName when set, otherwise factoryName.
                    if(workerEntity.centerName == null){
                        helper.setText(R.id.tv_workertype,workerEntity.factoryName);
                    }else {
                        helper.setText(R.id.tv_workertype,workerEntity.centerName);
                    }
                    helper.setVisible(R.id.tv_name,View.GONE);
                    helper.setVisible(R.id.tv_timeyear,View.GONE);
                    // isAuthorize 1 shows "已授权"; every other value shows "已认证".
                    if(workerEntity.isAuthorize == 1){
                        helper.setText(R.id.tv_statue,"已授权");
                    }else {
                        helper.setText(R.id.tv_statue,"已认证");
                    }
                    helper.setVisible(R.id.tv_factory,View.VISIBLE);
                    helper.setVisible(R.id.tv_workernum,View.VISIBLE);
                    helper.setVisible(R.id.ll_address,View.VISIBLE);
                    helper.setVisible(R.id.tv_parts,View.GONE);
                    helper.setVisible(R.id.tv_completenum,View.GONE);
                    helper.setText(R.id.tv_workernum,"维修技师："+workerEntity.merchantNum+"人");
                    helper.setText(R.id.tv_local,workerEntity.address);
                    // The contact name is only shown when factoryName is non-null; otherwise the
                    // label is left without a name.
                    if(workerEntity.factoryName !=null){
                        helper.setText(R.id.tv_factory,"联系人："+workerEntity.name);
                    }else {
                        helper.setText(R.id.tv_factory,"联系人：");
                    }
                }

                // distance is shown as received, with "m" appended.
                helper.setText(R.id.tv_distance,workerEntity.distance+"m");
                helper.setText(R.id.tv_phone,"电话："+workerEntity.telPhone);
                // A null workTime is shown as 0 years.
                if(workerEntity.workTime==null){
                    helper.setText(R.id.tv_timeyear,"从业：0年");
                }else {
                    helper.setText(R.id.tv_timeyear,"从业："+workerEntity.workTime+"年");
                }
                if(workerEntity.recommend == 0){
                    helper.setVisible(R.id.img_repair,View.VISIBLE);
                }else {
                    helper.setVisible(R.id.img_repair,View.GONE);
                }

                helper.setVisible(R.id.img_repair, View.VISIBLE);
                int star=workerEntity.star;
                // A star value of 0 is raised to 1, so the bar always shows at least one star;
                // other values pass unchanged.
                if(star ==0)star=1;
                ratingBarGoods.setStar(star,false);
                ratingBarGoods.setClickable(false);
                // Avatar URL is ApiConfig.IMAGE_URL followed by the worker's headimg path.
                AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL + workerEntity.headimg);
                final int workerId = workerEntity.workerId;
                helper.setText(R.id.tv_name,workerEntity.name);
                // Row taps route by isOwner: technicians open MainTainerDetailActivity with
                // workerId, mycarId and workerName, shops open FactoryDetailActivity with workerId
                // sent as merchantId; ids go out as strings, and a null mycarId becomes the text
                // "null".
                helper.setOnClickListener(R.id.rl_click, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        int workerId = item.workerId;
                        if(item.isOwner == 0){
                            intent.setClass(MaintainerSearchActivity.this,MainTainerDetailActivity.class);
                            intent.putExtra("workerId",workerId+"");
                            intent.putExtra("mycarId",mycarId+"");
                            intent.putExtra("workerName",item.name);
                            startActivity(intent);
                        }else {
                            intent.setClass(MaintainerSearchActivity.this,FactoryDetailActivity.class);
                            intent.putExtra("merchantId",workerId+"");
                            intent.putExtra("mycarId",mycarId+"");
                            startActivity(intent);
                        }
                    }
                });

                // Asks for confirmation with MyDialog; confirming books this worker through
                // ToRepair with repair type 1, and cancelling does nothing.
                helper.setOnClickListener(R.id.img_repair, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog myDialog = new MyDialog();
                        myDialog.showDialog(MaintainerSearchActivity.this,"是否指定该技师");
                        myDialog.setCallBack(new MyDialog.DialogCallBack() {
                            @Override
                            public void handle() {
                                ToRepair(1,item.workerId+"");
                            }

                            @Override
                            public void cancelHandle() {

                            }
                        });

                    }
                });
                helper.setOnClickListener(R.id.tv_navigation, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each coordinate falls back to the current location on its own: if
                        // factoryLatitude parses but factoryLongitude is null or not a number, the
                        // parsed latitude is kept and only the longitude falls back.
                        double factorylatitude = Constant.latitude;
                        double factoryLongitude = Constant.longitude;
                        try {
                        	factorylatitude = Double.parseDouble(item.factoryLatitude);
                        	factoryLongitude = Double.parseDouble(item.factoryLongitude);
                        } catch (Exception e) {
                        }
                        startNavi(item.address, factorylatitude, factoryLongitude);
                    }

                });
			}
        	
        };
        ptrListView
                .setAdapter(adapter);
        // Draws the adapter once with the still-empty searchList.
        adapter.notifySetChange(searchList);
    }

    private void initData() {
    	// History entries are split on commas; if there are 8 or more, the preference is rewritten
    	// with only the first 8, each followed by a comma.
    	String[] phones = SharedPreferencesUtil.getString("historyworker", "").split(",");
        
        if (phones.length >= 8) {
        	String str = "";
        	for (int i = 0; i < 8; i ++) {
        		str += phones[i] + ",";
        	}
        	SharedPreferencesUtil.saveString("historyworker", str);
        }

        // historyList still gets every split entry, so with 10 stored terms this screen shows 10
        // while the preference now holds 8.
        this.historyList = new ArrayList<String>();
        for (int i = 0; i < phones.length; i++) {
			historyList.add(phones[i]);
		}
    }

    /**
     * Pulling down reloads page 1 and replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        page = 1;
        getdata();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Pulling up asks for the next page and appends it. With pageNum 3, going from page 2 to 3
    	// hits page>=pageNum and limits the list to pull-from-start before page 3 is requested;
    	// getdata switches back to BOTH only while page<pageNum.
    	isRefresh = false;
        page++;
        if(page>=pageNum){
        ptrListView.setMode(Mode.PULL_FROM_START);
        }
        getdata();
    }

    /**
     * Chooses a load-state view by whether searchList has items, and allows load-more only when
     * the given list filled a whole page of rows (1000).
     */
    private void setListdata(List<KnowledgeSearchEntity> list){
        	if(searchList.size()>0){
    	            this.customview.showLoadStateView(0);
    	        }else{
    	        	this.customview.showLoadStateView(2);
    	        }
        	if(list.size()<rows){
                ptrListView.setMode(Mode.PULL_FROM_START);
            }else{
            	ptrListView.setMode(Mode.BOTH);
            }
            adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // The title-right button rejects a blank trimmed term with a toast; otherwise it shows the
        // result list, starts a page-1 search and saves the term. The clear icon empties the box,
        // and the text watcher then hides the icon.
        switch (v.getId()) {
            case R.id.title_right_tv:
                if(et_search.getText().toString().trim() == null || et_search.getText().toString().trim().equals("")){
                    ToastUtil.toastShow(MaintainerSearchActivity.this,"请输入关键字");
                    break;
                }
                
                
                if (et_search.getText().toString().trim() != null) {
                	ptrListView.setVisibility(View.VISIBLE);
				} else {
					isV = isV ? false : true;
                	ptrListView.setVisibility(View.GONE);
				}
                isRefresh = true;
                page = 1;
                getdata();
                saveHistory(et_search.getText().toString().trim());
                
                
                break;
            case R.id.tv_clean_search:
			et_search.setText("");
			break;
            default:
                break;
        }
    }
    /**
     * 获取技师或者服务商数据
     */
private void getdata(){
	// Requests page "page" of size rows for the trimmed text in et_search; the fixed 4 and the
	// empty string are passed as they stand. Failures and network errors leave the list unchanged,
	// say so and end the pull-to-refresh spinner.
	HomeApi.getInstance().getmainTainerList1(this,rows,page ,"", et_search.getText().toString().trim(), 4, new RequestCallBack() {

        @Override
        public void onSuccess(int code, String msg, Object object) {
            // A successful reply sets pageNum from allPage, then clears searchList first when
            // isRefresh is set, so a pull-up page is added after the rows already shown.
            MaintainerListEntity maintainerlist = (MaintainerListEntity)object;
            pageNum = maintainerlist.content.allPage;
            if (isRefresh){
                searchList.clear();
            }
            searchList.addAll(maintainerlist.content.workerList);
            // Mode is set back to BOTH only while pages remain; once page reaches pageNum the mode
            // chosen in onPullUpToRefresh stays.
            if(page<pageNum){
                ptrListView.setMode(Mode.BOTH);
            }
            adapter.notifySetChange(searchList);
            // An empty result shows rl_nodata in place of the list; any rows show the list again.
            if(searchList.size() == 0){
                rl_nodata.setVisibility(View.VISIBLE);
                ptrListView.setVisibility(View.GONE);
            }else {
                rl_nodata.setVisibility(View.GONE);
                ptrListView.setVisibility(View.VISIBLE);
            }

            ptrListView.onRefreshComplete();

        }

        @Override
        public void onNetworkError() {
            ToastUtil.toastShow(MaintainerSearchActivity.this, R.string.net_error);
            ptrListView.onRefreshComplete();
        }

        @Override
        public void onFailure(int code, String msg, Object object) {
            ToastUtil.toastShow(MaintainerSearchActivity.this, msg);
            ptrListView.onRefreshComplete();
        }
    });

}



    /**
     * 保存历史记录
     */
    private void saveHistory(String ecseacher) {
        // A new term is put at the front with a trailing comma, unless "term," already appears in
        // the stored string; a repeated term keeps its old place rather than moving to the front.
        String history = SharedPreferencesUtil.getString("historyworker", "");
        if (!history.contains(ecseacher + ",")) {
            StringBuilder sb = new StringBuilder(history);
            sb.insert(0, ecseacher + ",");
            SharedPreferencesUtil.saveString("historyworker", sb.toString());
        }
    }

    /**
     * Required by OnLoadStateLinstener; does nothing here.
     */
    @Override
    public void onLoadData() {

    }
     /**
      * Read from the launching Intent in initView.
      */
     boolean isshowrepair;

    /**
     * 预约维修单
     */

    private void ToRepair(int repairType,String workerId) {
        // Books a repair for mycarId with the chosen worker and the current longitude, latitude
        // and place name from Constant; on success it opens AppointRepairActivity with the
        // returned repairId and closes this screen, while errors only show a toast.
        HomeApi.getInstance().getAutorepairs(this,mycarId,repairType,workerId,Constant.longitude,Constant.latitude,Constant.location,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                AutoRepair autorepair = (AutoRepair) object;
                Intent intent = new Intent(MaintainerSearchActivity.this,AppointRepairActivity.class);
                intent.putExtra("item_id",autorepair.getContent().repairId);
                startActivity(intent);
                finish();
                
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(MaintainerSearchActivity.this,R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(MaintainerSearchActivity.this,msg);
            }
        });
    }

    /**
     * Starts from the current position and name in Constant and ends at the given point and
     * address; it tries the map app first and opens web navigation when the app throws
     * BaiduMapAppNotSupportNaviException.
     */
    public void startNavi(String address,double latitude,double longitude) {
        LatLng pt1 = new LatLng(Constant.latitude, Constant.longitude);
        LatLng pt2 = new LatLng(latitude, longitude);
        NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).
                startName(Constant.location).endName(address);
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            BaiduMapNavigation.openWebBaiduMapNavi(para, this);
        }
    }
}
