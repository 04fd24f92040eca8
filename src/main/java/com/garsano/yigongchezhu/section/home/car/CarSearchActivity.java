/*
 * Searches cars by keyword and keeps a search history. onCreate loads the history from the
 * "historycar" preference as a comma-separated string, then builds two lists: a history list with
 * a header and a clear-all footer, and a pull-to-refresh result list. A search started from the
 * keyboard, the title button or a history row resets page and isRefresh, stores keyWord and calls
 * getdata. getdata replaces or extends searchList depending on isRefresh and switches pull-up
 * paging on or off by comparing page with the server's pageNumber. onResume decides which of the
 * two lists is shown.
 */
package com.garsano.yigongchezhu.section.home.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import com.garsano.yigongchezhu.section.home.entity.CarListEntity;

import java.util.ArrayList;
import java.util.List;

public class CarSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener, View.OnClickListener {

    private PullToRefreshListView ptrListView;

    /**
     * Rows of the result list; the adapter is built on this same list, so it is mutated in place
     * and followed by a notify call.
     */
    private List<CarListEntity.VoitureList> searchList = new ArrayList<>();

    /**
     * One-based page of the next request; pull-up increments it and a failed pull-up steps it
     * back.
     */
    private int page = 1;
    private int maxPage = 1;
    private int rows = 20;

    ImageView tv_clean_search;
    private EditText et_search;
    private RelativeLayout rl_nodata;

    //历史记录
    private List<String> historyList;
    private CommonAdapter<String> adapterHistory;
    private ListView ptrListView_history;
    private boolean isV;
    private CustomView customview;
    private CommonAdapter<CarListEntity.VoitureList> adapter;
    /**
     * Filter values passed to getCarList; this class never assigns them, so they keep their
     * defaults.
     */
    String logoId,typeId,type,leftRent,rightRent;
    int typeRent;
    /**
     * Location starts from Constant's values at construction and is sent with every request.
     */
    double latitude = Constant.latitude;
    double longitude = Constant.longitude;
    String keyWord = "";
    /**
     * True for a new search or a pull-down, where the results replace searchList; false for a
     * pull-up, where they are appended.
     */
    boolean isRefresh;
    /**
     * Total page count from the last successful response; compared with page to enable or disable
     * pull-up.
     */
    int pageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        // initData must run before initView, because initHistoryList builds its adapter on
        // historyList.
        initData();
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

        initView();
    }
    private void initView() {
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setOnClickListener(this);
        tv_clean_search = (ImageView) findViewById(R.id.tv_clean_search);
        tv_clean_search.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnClickListener(this);

        initHistoryList();
        initSearchList();
        ptrListView_history.setVisibility(View.VISIBLE);
        ptrListView.setVisibility(View.GONE);
        tv_clean_search.setVisibility(View.GONE);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Responds to the keyboard search action and to IME_NULL, which covers a hardware
                // Enter key; returning false lets the editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    page = 1;
                    isRefresh = true;
                    keyWord = et_search.getText().toString().trim();
                    getdata();
                    // The same trimmed text becomes both the query keyword and the new history
                    // entry.
                    saveHistory(et_search.getText().toString().trim());
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds text.
                if (s.toString() != null && !s.toString().equals("")){
                    tv_clean_search.setVisibility(View.VISIBLE);
                }else {
                    tv_clean_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        // A history of one empty string is what initData produces from an empty preference, so it
        // counts as no history and the result list is shown; otherwise history shows only while
        // there are no results.
        if(historyList.size() == 0 || historyList.get(0).equals("")){
            ptrListView_history.setVisibility(View.GONE);
            ptrListView.setVisibility(View.VISIBLE);
        }else if (searchList.isEmpty()) {
            ptrListView_history.setVisibility(View.VISIBLE);
            ptrListView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void initHistoryList() {
        ptrListView_history = (ListView) findViewById(R.id.listview_knowledge_history);
        ptrListView_history.setVisibility(View.VISIBLE);
        // This View is never attached; the header below is inflated from item_textview.
        View v = new View(this);
        View view = LayoutInflater.from(this).inflate( R.layout.item_textview,null);
        TextView item_tv = (TextView) view.findViewById(R.id.item_tv);
        item_tv.setText("历史记录");
        item_tv.setTextColor(getResources().getColor(R.color.txt_black_falt));
        item_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        int dimen = (int) getResources().getDimensionPixelSize(R.dimen.ten);
        TextView cleanhistory = new TextView(this);
        cleanhistory.setText("清除历史记录");
        // Gravity 17 is Gravity.CENTER.
        cleanhistory.setGravity(17);//居中
        cleanhistory.setPadding(dimen,dimen,dimen,dimen);
        cleanhistory.setTextColor(getResources().getColor(R.color.txt_black_falt));
        cleanhistory.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        cleanhistory.setBackgroundColor(getResources().getColor(R.color.white));
        cleanhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored string and historyList together, so the old entries do not
                // come back on resume.
                SharedPreferencesUtil.saveString("historycar","");
                historyList.clear();
                adapterHistory.notifyDataSetChanged();
                ptrListView_history.setVisibility(View.GONE);
            }
        });
        ptrListView_history.addHeaderView(view);
        ptrListView_history.addFooterView(cleanhistory);
        adapterHistory = new CommonAdapter<String>(this, historyList, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.item_tv, item);
            }
        };

        ptrListView_history.setAdapter(adapterHistory);
        ptrListView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//                position 包含了头条目
                if (position < 1 || position > historyList.size()) {
                    return;
                }
                ptrListView_history.setVisibility(View.GONE);
                ptrListView.setVisibility(View.VISIBLE);
                et_search.setText(historyList.get(position-1));
                isRefresh = true;
                page = 1;
                keyWord = et_search.getText().toString().trim();
                getdata();
                adapter.notifySetChange(searchList);

            }
        });
    }

    private void initSearchList() {
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_knowledge);
        // Pull-up starts disabled; getdata turns it on once a response shows more pages.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setOnRefreshListener(this);
        adapter = new CommonAdapter<CarListEntity.VoitureList>(CarSearchActivity.this, searchList, R.layout.item_car) {
            @Override
            public void convert(ViewHolder helper, CarListEntity.VoitureList item, int position) {
                String carImage = item.carImage;
                String imgurl = "";
                if (null != carImage){
                    String[] split = carImage.split(",");
                    // Only the first comma-separated path is shown; with no carImage the URL is
                    // ApiConfig.IMAGE_URL alone.
                    imgurl = split[0];
                }
                helper.setImageByUrl(R.id.imageView1, ApiConfig.IMAGE_URL + imgurl);
                helper.setText(R.id.tv_cartype, item.typeName + "-"+item.brandName+"-"+item.motorcycleName);
                helper.setText(R.id.tv_adviserents, "参考租金" + item.carRant+"元/月");

                helper.setText(R.id.tv_lenght, item.distance + "m");
                int isHaveDriver = item.isHaveDriver;
                if (isHaveDriver == 0){
                    helper.setVisible(R.id.imageView2,View.GONE);
                }else {
                    helper.setVisible(R.id.imageView2,View.VISIBLE);
                }
            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(CarSearchActivity.this,CarDetailActivity.class);
                // List positions run one ahead of searchList, so position - 1 picks the tapped
                // car.
                intent.putExtra("carId",searchList.get(position-1).carId);
                // Tells CarDetailActivity it was opened from this list; it forwards the flag to
                // the driver page.
                intent.putExtra("iscarintent",true);
                startActivity(intent);
            }
        });
        adapter.notifySetChange(searchList);

    }

    private void initData() {
        // Stored form is newest first with a trailing comma, e.g. "c,a,b,"; String.split drops the
        // trailing empty piece, giving c, a and b.
        String str = SharedPreferencesUtil.getString("historycar", "");
        String[] phones = str.split(",");
        // At eight or more entries the preference is rewritten with only the first eight, while
        // historyList below is still filled from every entry read.
        if (phones.length < 8){
            str = str;
        }else {
            String strnew = "";
            for (int i = 0; i < 8; i++) {
                strnew += phones[i] + ',';
            }
            SharedPreferencesUtil.saveString("historycar",strnew);
        }
        historyList = new ArrayList<>();
        // An empty preference splits into one empty string, so historyList then holds a single ""
        // entry rather than being empty.
        for (int i = 0; i < phones.length; i++) {
            historyList.add(phones[i]);
        }

    }

    private void initToolbar() {
        ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setVisibility(View.VISIBLE);
        title_right_iv.setImageResource(R.drawable.search_white_right);
        title_right_iv.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText("知识库");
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
        // page is incremented before the request; when it reaches pageNumber pull-up is turned
        // off, e.g. with pageNumber 3 the pull that loads page 3 leaves only pull-down.
        page++;
        if(page>=pageNumber){
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getdata();
    }

    private void getList(int page,final int rows) {
        ptrListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrListView.onRefreshComplete();

            }
        }, 1000);

    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // An empty or whitespace-only field gets a toast instead of a search.
                if (!(et_search.getText().toString().trim() == null) && !et_search.getText().toString().trim().equals("")) {
                    if (!(et_search.getText().toString().trim() == null)) {
                        ptrListView.setVisibility(View.VISIBLE);
                    } else {
                        isV = !isV;
                        ptrListView.setVisibility(View.GONE);
                    }
                    // A new search starts again from the first page.
                    page = 1;
                    isRefresh = true;
                    keyWord = et_search.getText().toString().trim();
                    getdata();
                    saveHistory(et_search.getText().toString().trim());
                } else {
                    ToastUtil.toastShow(CarSearchActivity.this, "请输入关键字");
                }

                break;
            case R.id.tv_clean_search://清除
                et_search.setText("");
                break;

            default:
                break;
        }
    }

    private void getdata() {
        // The query uses keyWord, the text of the search that started these results.
        HomeApi.getInstance().getCarList(this,typeRent,type,typeId,logoId,rows,page,keyWord,leftRent,rightRent,latitude,longitude, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                CarListEntity carlistdata = (CarListEntity) object;
                // A new search or pull-down clears old rows first, so the result list shows only
                // the current keyword's pages.
                if (isRefresh) {
                    searchList.clear();
                }
                searchList.addAll(carlistdata.content.voitureList);
                pageNumber = carlistdata.content.pageNumber;
                // Pull-up is re-enabled only while pages remain; it is never switched off here,
                // only in onPullUpToRefresh.
                if (page < pageNumber) {
                    ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                adapter.notifyDataSetChanged();
                // No rows at all hides the list behind the no-data panel; any row brings the list
                // back.
                if (searchList.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    ptrListView.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    ptrListView.setVisibility(View.VISIBLE);
                }
                // Success, error and failure all end the refresh spinner.
                ptrListView.onRefreshComplete();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(CarSearchActivity.this, R.string.net_error);
                onLoadFailed();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(CarSearchActivity.this, msg);
                onLoadFailed();
            }
        });
    }

    /**
     * Undoes the page step of a failed pull-up and ends the refresh spinner.
     */
    private void onLoadFailed() {
        // Only a pull-up advanced page, so only then is it stepped back; e.g. a failed load of
        // page 3 of 3 returns page to 2 and, since 2 < 3, turns pull-up back on for a retry.
        if (!isRefresh) {
            page--;
            if (page < pageNumber) {
                ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        ptrListView.onRefreshComplete();
    }

    private void saveHistory(String ecseacher) {
        String history = SharedPreferencesUtil.getString("historycar", "");
        // The keyword plus comma is inserted at the front unless that text already appears, e.g.
        // "a,b," with keyword "c" becomes "c,a,b,", while keyword "a" leaves it unchanged.
        if(!history.contains(ecseacher+",")){
            StringBuilder sb = new StringBuilder(history);
            sb.insert(0, ecseacher+",");
            SharedPreferencesUtil.saveString("historycar",sb.toString());
        }
    }
}
