/*
 * Lets the user search drivers by keyword, showing either a saved search history list or a
 * pull-to-refresh list of results. A search from the keyboard, the title button or a history row
 * sets keyWord, resets page to 1 with isRefresh true, and calls getdata. The getdata callback then
 * replaces or appends searchList and switches between the results list and the no-data view. Pull
 * down reloads page 1, pull up appends the next page, and pull-up is enabled only while the
 * server's page count exceeds the current page. History is kept in shared preferences under one
 * key as a comma-joined string, newest first; initData runs before initView because the history
 * adapter is built from historyList.
 */
package com.garsano.yigongchezhu.section.home.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.DriverListEntity;

import java.util.ArrayList;
import java.util.List;

/**司机搜索
 */
public class DriverSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener, View.OnClickListener{

    private PullToRefreshListView ptrListView;
    private ListView ptrListView_history;
    /**
     * Backs the results adapter; getdata clears it when isRefresh is true and otherwise appends
     * the next page, so it holds every loaded page in order.
     */
    private List<DriverListEntity.DriverList> searchList = new ArrayList<DriverListEntity.DriverList>();
    private CommonAdapter<DriverListEntity.DriverList> adapter;
    private CommonAdapter<String> adapterHistory;
    private EditText et_search;
    /**
     * Entries parsed from the stored history string in initData and shown by the history list
     * below a non-selectable header.
     */
    private List<String> historyList;
    /** Keyword of the current results, used when paging or refreshing them. */
    private String keyWord = "";

    ImageView tv_clean_search;

    /**
     * 缺省页
     */
    private CustomView customview;
    private RelativeLayout rl_nodata;

    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size passed to getdriverlist on every request.
     */
    private int rows = 10000;
    /**
     * These coordinates are read from Constant once, when the activity object is created; later
     * changes to Constant are not seen by this screen.
     */
    double latitude = Constant.latitude;
    double longitude= Constant.longitude;

    /**
     * Page count from the last successful response; onSuccess leaves the pull mode untouched when
     * it is 0, and onPullUpToRefresh compares page against it.
     */
    int pageNum;
    /**
     * True when the next response replaces searchList, false when it is appended as a further
     * page; endFailedRequest also reads it to decide whether to roll page back.
     */
    boolean isRefresh;
    private boolean isV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        initData();
        initView();
    }
    
    @Override
    protected void onResume() {
        // Runs after onCreate too, so it overrides the initial visibility set in initView. An
        // empty stored string splits into one empty entry, which is why a lone blank first item
        // counts as no history; otherwise history is shown only while there are no results.
        if (historyList.size() == 0 || historyList.get(0).equals("")) {
            ptrListView_history.setVisibility(View.GONE);
            ptrListView.setVisibility(View.VISIBLE);
        } else if (searchList.isEmpty()) {
            ptrListView_history.setVisibility(View.VISIBLE);
            ptrListView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void initView() {
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setOnClickListener(this);
        tv_clean_search = (ImageView) findViewById(R.id.tv_clean_search);
        tv_clean_search.setOnClickListener(this);
        tv_clean_search.setVisibility(View.GONE);
        et_search = (EditText)findViewById(R.id.et_search);

        initHistoryList();
        initSearchList();
        ptrListView_history.setVisibility(View.VISIBLE);
        ptrListView.setVisibility(View.GONE);

        // Searches on the keyboard's search action or an unspecified action such as a hardware
        // enter; returning false lets the editor's default handling continue.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    page = 1;
                    isRefresh = true;
                    keyWord = et_search.getText().toString().trim();
                    getdata();
                    // Only writes preferences; historyList is not touched, so the new entry
                    // appears once initData reads it when the activity is created again.
                    saveHistory(et_search.getText().toString().trim());
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the box has text; clearing through the icon
                // fires this and hides it again.
                if (s.toString() == null || s.toString().equals("")) {
                    tv_clean_search.setVisibility(View.GONE);
                }else {
                    tv_clean_search.setVisibility(View.VISIBLE);
                }
           }
            @Override
	        public void afterTextChanged(Editable s){}
        });

    }

    private void initHistoryList() {
        ptrListView_history = (ListView) findViewById(R.id.listview_knowledge_history);
        View history = new View(this);
        // The header reuses the history row layout with smaller text and is added as
        // non-selectable, which shifts every history row position up by one.
        history = LayoutInflater.from(this).inflate(R.layout.item_textview, null);
        TextView item_tv = (TextView) history.findViewById(R.id.item_tv);
        item_tv.setText("历史记录");
        item_tv.setTextColor(getResources().getColor(R.color.txt_black_falt));
        item_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        history.setBackgroundColor(getResources().getColor(R.color.white));

        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.ten);
        TextView cleanhistory = new TextView(this);
        cleanhistory.setText("清除历史记录");
        cleanhistory.setGravity(Gravity.CENTER);
        cleanhistory.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        cleanhistory.setTextColor(getResources().getColor(R.color.txt_black_falt));
        cleanhistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cleanhistory.setBackgroundColor(getResources().getColor(R.color.white));
        // Blanks the stored history key and empties the in-memory list, then hides the whole
        // history list including its header and this footer.
        cleanhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.saveString("historydriver", "");
                historyList.clear();
                adapterHistory.notifyDataSetChanged();
                ptrListView_history.setVisibility(View.GONE);
            }
        });
        // Header and footer are attached before setAdapter, which older ListView versions require.
        ptrListView_history.addHeaderView(history, null, false);
        ptrListView_history.addFooterView(cleanhistory);
        adapterHistory = new CommonAdapter<String>(this,historyList, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.item_tv, item);
            }
        };
        ptrListView_history.setAdapter(adapterHistory);
        ptrListView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        		ptrListView_history.setVisibility(View.GONE);
        		ptrListView.setVisibility(View.VISIBLE);
                // position counts the header row, so subtracting one maps it back into
                // historyList; for example, the first entry arrives as position 1.
                et_search.setText(historyList.get(position-1));
                isRefresh = true;
                page=1;
                keyWord = et_search.getText().toString().trim();
                getdata();
                adapter.notifySetChange(searchList);
			}
		});
    }

    private void initSearchList() {
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_knowledge);
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setOnRefreshListener(this);
        adapter = new CommonAdapter<DriverListEntity.DriverList>(this, searchList, R.layout.item_dirvier) {
            @Override
            public void convert(ViewHolder helper, DriverListEntity.DriverList item, int position) {
                DriverListEntity.DriverList driverList = searchList.get(position);
                helper.setText(R.id.tv_dirverage01,"驾龄  " + driverList.driverExp + " 年");
                helper.setText(R.id.tv_discount ,driverList.distance + " m");
                // sex 0 is shown as male and any other value as female; haveCar 0 hides the car
                // icon and any other value shows it.
                if(driverList.sex == 0){
                	helper.setText(R.id.tv_sex,driverList.name + "    " + "男");
                }else{
                	helper.setText(R.id.tv_sex,driverList.name + "    " + "女");
                }
                if(driverList.haveCar == 0){
                	helper.setVisible(R.id.imageView1, View.GONE);
                }else{
                	helper.setVisible(R.id.imageView1, View.VISIBLE);
                }
                helper.setavatarImageByUrl(R.id.circleImageView1, ApiConfig.IMAGE_URL + driverList.headimg);
            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DriverListEntity.DriverList driverList = searchList.get(position-1);
                Intent intent = new Intent(DriverSearchActivity.this,DriverDetailActivity.class);
                intent.putExtra("driverId", driverList.driverId);
                intent.putExtra("isdriverintent", true);
                startActivity(intent);
            }
        });
        adapter.notifySetChange(searchList);
    }

    private void initData() {
        String historystr = SharedPreferencesUtil.getString("historydriver", "");
        // String.split drops trailing empty strings, so a stored value of c,a,b, gives three
        // entries, while an empty value gives one empty entry.
        String[] historyarray = historystr.split(",");
        // keep at most the 8 most recent entries in the stored history
        if(historyarray.length < 8){
        	int count = historyarray.length;
        }else{
        	// With eight or more entries, only the first eight (the newest, since saveHistory
        	// prepends) are written back, each followed by a comma; historyList below is still
        	// filled from the full array read here.
        	String hisStr = "";
        	for(int i=0;i<8;i++){
        		hisStr += historyarray[i] + ",";
        	}
        	SharedPreferencesUtil.saveString("historydriver", hisStr);
        }
        historyList = new ArrayList<String>();
        for(int i=0;i<historyarray.length;i++){
            historyList.add(historyarray[i]);
        }
    }

    private void getdata() {
        // Every request sends the current keyWord, page, page size and coordinates; the callback
        // reads isRefresh when the response arrives to choose between replacing and appending.
        HomeApi.getInstance().getdriverlist(this, rows, keyWord, page, latitude, longitude, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if(isRefresh){
                    searchList.clear();
                } 
                DriverListEntity driverdata = (DriverListEntity) object;
                pageNum = driverdata.getContent().pageNumber;
                searchList.addAll(driverdata.getContent().driverList);
                // Pull-up is switched on only when more pages exist; for example, pageNum 3 with
                // page 1 gives BOTH, while pageNum 1 leaves the mode as it was.
                if (pageNum != 0) {
                    if (page < pageNum) {
                        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                adapter.notifyDataSetChanged();
                // An empty result, whether from a new search or a refresh, swaps the list for the
                // no-data view.
                if(searchList.size() == 0){
                    rl_nodata.setVisibility(View.VISIBLE);
                    ptrListView.setVisibility(View.GONE);
                }else{
                    rl_nodata.setVisibility(View.GONE);
                    ptrListView.setVisibility(View.VISIBLE);
                }
                // Ends the pull animation after a pull or a search. Error paths end it through
                // endFailedRequest.
                ptrListView.onRefreshComplete();
            }

            @Override
            public void onNetworkError() {
            	ToastUtil.toastShow(DriverSearchActivity.this, "网络错误");
            	endFailedRequest();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            	ToastUtil.toastShow(DriverSearchActivity.this, msg);
            	endFailedRequest();
            }
        });
    }

    /**
     * After a failed page load, the page counter is rolled back and pull-up is re-enabled so the
     * same page can be requested again; a failed refresh keeps page at 1.
     */
    private void endFailedRequest() {
        if (!isRefresh) {
            page--;
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        ptrListView.onRefreshComplete();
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
        page++;
        if(page >= pageNum){
        	ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getdata();
    }

    @Override
    public void onLoadData() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv: //搜索按钮
                // An empty keyword only shows a toast and sends nothing; otherwise the button
                // behaves like the keyboard search action, showing the results list first.
                if (et_search.getText().toString().trim() == null || et_search.getText().toString().trim().equals("")) {
                	ToastUtil.toastShow(DriverSearchActivity.this, "请输入关键字");
                    return;
                }
                if (et_search.getText().toString().trim() != null) {
                    ptrListView.setVisibility(View.VISIBLE);
                }else {
                	isV = isV?false:true;
        		    ptrListView.setVisibility(View.GONE);
        		}
                isRefresh = true;
                page = 1;
                keyWord = et_search.getText().toString().trim();
                getdata();
                saveHistory(et_search.getText().toString().trim());
                break;
            case R.id.tv_clean_search: //清空按钮
                // Clearing the text fires the text watcher, which hides this icon; it does not
                // clear the results or the keyword used for paging.
                et_search.setText(""); //清空搜索框的文本
                break;
        }
    }

    /**
     * Prepends the keyword with a trailing comma unless keyword plus comma already occurs in the
     * stored string; for example, stored a,b, and a search for c gives c,a,b,.
     */
    private void saveHistory(String ecseacher) {
        String historyString = SharedPreferencesUtil.getString("historydriver", "");
        boolean contains = historyString.contains(ecseacher + ",");
        if (!contains) {
            StringBuilder sBuilder = new StringBuilder(historyString);
            sBuilder = sBuilder.insert(0, ecseacher + ",");
            SharedPreferencesUtil.saveString("historydriver", sBuilder.toString());
        }
    }

}
