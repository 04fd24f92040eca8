/*
 * Searches knowledge articles by keyword and lists them in a pull-to-refresh list, 20 rows per
 * page. Until a search starts, a stored list of recent keywords is shown in place of the results.
 * The history is read from SharedPreferences on creation, written back on each search, and wiped
 * by the footer row. search() records the keyword, resets to page 1 and stores it in
 * searchKeyword. Pulls reuse searchKeyword, so paging stays on the last searched word even after
 * the box is edited. Each answer replaces or extends searchList depending on isRefresh.
 */
package com.garsano.yigongchezhu.section.home.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.SquareImageView2;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity.RepositoryDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库搜索
 * Searches articles by keyword (HomeApi.KnowledgeListseacher, results in
 * content.repositoryAllList). Before the first search the recent keywords are listed; tapping one
 * searches it again. A result row opens KnowledgeDetailActivity like the category lists do.
 */
public class KnowledgeSearchActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    /** SharedPreferences key of the comma-joined keyword history, newest first. */
    private static final String HISTORY_KEY = "historyknowledge";
    /**
     * Most keywords kept; on overflow the oldest drop off the end.
     */
    private static final int MAX_HISTORY = 8;

    private PullToRefreshListView ptrListView;
    private ListView ptrListView_history;
    private CommonAdapter<RepositoryDetail> adapter;
    private CommonAdapter<String> adapterHistory;
    private List<RepositoryDetail> searchList = new ArrayList<RepositoryDetail>();
    private List<String> historyList = new ArrayList<String>();
    private EditText et_search;
    private ImageView tv_clean_search;
    private RelativeLayout rl_nodata;
    /**
     * True when the pending request starts over at page 1; false when it appends the next page.
     */
    private boolean isRefresh;
    /**
     * Page numbers start at 1 and are sent with each request. rows is the page size and also the
     * test for the last page.
     */
    private int page = 1;
    private int rows = 20;
    /** Keyword of the current results, used when paging or refreshing them. */
    private String searchKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        rl_nodata.setVisibility(View.GONE);
        initData();
        initView();
    }

    private void initData() {
        historyList.clear();
        String history = SharedPreferencesUtil.getString(HISTORY_KEY, "");
        // An empty history splits into one empty word, and trailing empty pieces are dropped by
        // split. The isEmpty check skips any empty word that remains.
        for (String word : history.split(",")) {
            if (!TextUtils.isEmpty(word) && historyList.size() < MAX_HISTORY) {
                historyList.add(word);
            }
        }
    }

    private void initView() {
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("搜索");
        title_right_tv.setOnClickListener(this);
        tv_clean_search = (ImageView) findViewById(R.id.tv_clean_search);
        tv_clean_search.setOnClickListener(this);
        tv_clean_search.setVisibility(View.GONE);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("搜索文章");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击搜索键或者按回车键时搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    search();
                    return true;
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
                // The clear icon shows only while the box holds text.
                tv_clean_search.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initHistoryList();
        initSearchList();
        // History is shown only when there is some. Otherwise the result list shows, starting out
        // empty.
        showHistory(!historyList.isEmpty());
    }

    private void initHistoryList() {
        ptrListView_history = (ListView) findViewById(R.id.listview_knowledge_history);
        View history = LayoutInflater.from(this).inflate(R.layout.item_textview, null);
        TextView item_tv = (TextView) history.findViewById(R.id.item_tv);
        item_tv.setText("历史记录");
        item_tv.setTextColor(getResources().getColor(R.color.txt_black_falt));
        item_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        history.setBackgroundColor(getResources().getColor(R.color.white));
        int pdd = getResources().getDimensionPixelSize(R.dimen.ten);
        TextView cleanhistory = new TextView(this);
        cleanhistory.setText("清除历史记录");
        cleanhistory.setGravity(Gravity.CENTER);
        cleanhistory.setPadding(pdd, pdd, pdd, pdd);
        cleanhistory.setTextColor(getResources().getColor(R.color.txt_black_falt));
        cleanhistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cleanhistory.setBackgroundColor(getResources().getColor(R.color.white));
        cleanhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清除历史记录
                SharedPreferencesUtil.saveString(HISTORY_KEY, "");
                historyList.clear();
                adapterHistory.notifyDataSetChanged();
                showHistory(false);
            }
        });
        // Header and footer are added before setAdapter, which older Android versions require.
        ptrListView_history.addHeaderView(history);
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
                // Position 0 is the "历史记录" header; the footer comes after the last keyword.
                if (position < 1 || position > historyList.size()) {
                    return;
                }
                et_search.setText(historyList.get(position - 1));
                // Puts the cursor after the filled-in keyword.
                et_search.setSelection(et_search.getText().length());
                search();
            }
        });
    }

    private void initSearchList() {
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_knowledge);
        // Starts pull-down only; getdata turns on both directions once a full page arrives.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setOnRefreshListener(this);
        adapter = new CommonAdapter<RepositoryDetail>(this, searchList, R.layout.list_item_knowledge) {

            @Override
            public void convert(ViewHolder helper, final RepositoryDetail item, int position) {
                helper.setText(R.id.tv_knowledge_title, item.articleTitle);
                helper.setText(R.id.tv_knowlwdge_time, DateFormatUtils.formatWithYMDHms(item.time));
                helper.setText(R.id.tv_knowlwdge_praise, item.praiseNumber + "人点赞");
                helper.setText(R.id.tv_knowlwdge_read, item.readedNumber + "人阅读");
                GridView gridView = helper.getView(R.id.gridview_knowledge_item);
                SquareImageView2 iv_knowledge_title = helper.getView(R.id.iv_knowledge_title);
                if (TextUtils.isEmpty(item.articleImages)) {
                    iv_knowledge_title.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    return;
                }
                // articleImages is comma-separated. A single entry goes whole to
                // ApiConfig.getImageUrl; several are prefixed with ApiConfig.IMAGE_URL. For
                // example, 'a.jpg,b.jpg,c.jpg,d.jpg' shows the first three in the grid.
                String[] split = item.articleImages.split(",");
                if (split.length == 1) {
                    // One image is shown large, several as a grid of at most three.
                    iv_knowledge_title.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    AsyncImageLoader.setAsynImages(iv_knowledge_title, ApiConfig.getImageUrl(item.articleImages));
                } else {
                    List<String> urlList = new ArrayList<String>();
                    for (int i = 0; i < split.length && urlList.size() < 3; i++) {
                        urlList.add(split[i]);
                    }
                    iv_knowledge_title.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // The inner grid and its images are not focusable, so a tap on the row still
                    // reaches the list's item click. A tap on an image opens the same detail
                    // through its own listener.
                    gridView.setFocusable(false);
                    // A new grid adapter is built on every bind, because a recycled row's grid may
                    // still hold another article's images.
                    CommonAdapter<String> gridAdapter = new CommonAdapter<String>(KnowledgeSearchActivity.this, urlList, R.layout.gridview_item_img) {

                        @Override
                        public void convert(ViewHolder helper, String url, int pos) {
                            helper.setImageByUrl(R.id.iv_gridview_item, ApiConfig.IMAGE_URL + url);
                            helper.getView(R.id.iv_gridview_item).setFocusable(false);
                            helper.setOnClickListener(R.id.iv_gridview_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openDetail(item);
                                }
                            });
                        }
                    };
                    gridView.setAdapter(gridAdapter);
                }
            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header row at position 0.
                openDetail(searchList.get(position - 1));
            }
        });
    }

    private void openDetail(RepositoryDetail item) {
        Intent intent = new Intent();
        intent.setClass(this, KnowledgeDetailActivity.class);
        // Sent as item_id, the extra BaseActivity.getItemId reads.
        intent.putExtra("item_id", item.articleId);
        startActivity(intent);
    }

    /** Shows the keyword history in place of the results, or the results in its place. */
    private void showHistory(boolean show) {
        if (show) {
            ptrListView_history.setVisibility(View.VISIBLE);
            ptrListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            ptrListView_history.setVisibility(View.GONE);
            // Hiding the history leaves rl_nodata alone; getdata sets it once results arrive.
            ptrListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                search();
                break;
            case R.id.tv_clean_search:
                // Emptying the box also hides the clear icon, through the text watcher.
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    /** Starts a new search for the keyword in et_search and keeps the keyword in the history. */
    private void search() {
        // Trimmed first, so a keyword of only spaces is rejected like an empty one.
        String keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.toastShow(this, "请输入关键字");
            return;
        }
        saveHistory(keyword);
        searchKeyword = keyword;
        showHistory(false);
        isRefresh = true;
        page = 1;
        getdata();
    }

    private void saveHistory(String keyword) {
        // A repeated keyword moves to the front instead of appearing twice. For example, history
        // [b, a] plus a search for a gives [a, b].
        historyList.remove(keyword);
        historyList.add(0, keyword);
        while (historyList.size() > MAX_HISTORY) {
            historyList.remove(historyList.size() - 1);
        }
        // Each word is followed by a comma, so [a, b] is stored as 'a,b,'.
        StringBuilder sb = new StringBuilder();
        for (String word : historyList) {
            sb.append(word).append(",");
        }
        SharedPreferencesUtil.saveString(HISTORY_KEY, sb.toString());
        adapterHistory.notifyDataSetChanged();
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
        getdata();
    }

    private void getdata() {
        // Sends searchKeyword rather than the box text, so pulls page through the last search.
        HomeApi.getInstance().KnowledgeListseacher(this, "", searchKeyword, page, rows, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                // A missing content or list counts as an empty page.
                KnowledgeEntity.Content content = ((KnowledgeEntity) object).content;
                List<RepositoryDetail> list = new ArrayList<RepositoryDetail>();
                if (content != null && content.repositoryAllList != null) {
                    list = content.repositoryAllList;
                }
                // A refresh replaces the rows; a page-up appends to them.
                if (isRefresh) {
                    searchList.clear();
                }
                searchList.addAll(list);
                // A page shorter than rows is the last one, so only pull-down stays on.
                if (list.size() < rows) {
                    ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                adapter.notifyDataSetChanged();
                // No rows at all swaps the list for the no-data view.
                if (searchList.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    ptrListView.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    ptrListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // A failed page-up rolls page back, so the next pull asks for the same page again.
                // For example, if page 3 fails, page returns to 2 and the next pull-up requests 3.
                if (!isRefresh) {
                    page--;
                }
                ToastUtil.toastShow(KnowledgeSearchActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                if (!isRefresh) {
                    page--;
                }
                ToastUtil.toastShow(KnowledgeSearchActivity.this, msg);
            }
        });
    }
}
