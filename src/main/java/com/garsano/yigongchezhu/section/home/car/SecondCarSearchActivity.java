/*
 * Runs a keyword search over second-hand car listings and keeps a history of past keywords as one
 * comma-joined string in shared preferences. A search can start from the keyboard search action,
 * the title button or a tapped history entry. Each of these resets page to 1, stores the trimmed
 * text in keyWord and calls getdata, whose callback either replaces or extends searchList
 * depending on isRefresh. Pulling down reloads page 1 and pulling up fetches the next page, with
 * the list mode switched so pull-up is offered only while pages remain. The history list and the
 * results list share the screen and are swapped by visibility.
 */
package com.garsano.yigongchezhu.section.home.car;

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
import com.garsano.yigongchezhu.section.home.entity.SecondCarListEntity;

import java.util.ArrayList;
import java.util.List;

public class SecondCarSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener, View.OnClickListener {
    private EditText et_search;
    private PullToRefreshListView ptrListView;
    private RelativeLayout rl_nodata;
    /**
     * Cleared and appended in place by getdata's success callback before the adapter is notified,
     * and read by position in the result click handler.
     */
    private List<SecondCarListEntity.VoitureList> searchList = new ArrayList<>();
    private CommonAdapter<SecondCarListEntity.VoitureList> adapter;
    /**
     * Filled only in initData, from the preference split on commas; later saves write only to the
     * preference, so this list does not gain new terms while the activity lives.
     */
    private List<String> historyList;
    private CommonAdapter<String> adapterHistory;
    private ListView ptrListView_history;
    private boolean isV;
    private CustomView customview;
    /**
     * One-based page number sent with each request; pageNumber holds the total page count from the
     * last successful response.
     */
    private int page = 1;
    private ImageView tv_clean_search;
    private int maxPage = 1;
    /**
     * Page size sent as rows with each request.
     */
    private int rows = 20;
    int pageNumber;
    /**
     * True makes the next successful response replace the list; false makes it append and lets
     * onLoadFailed roll page back.
     */
    boolean isRefresh;

    int typeRent;
    String type;
    String typeId;
    String logoId;
    String leftRent;
    String rightRent;
    /**
     * Read once when the activity is created and sent with every request.
     */
    double latitude = Constant.latitude;
    double longitude = Constant.longitude;
    /**
     * Set only when a new search starts, so pull-down and pull-up keep paging the same query even
     * if the input text has changed since.
     */
    String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_search);
        // Must run before initView, because initHistoryList hands historyList to its adapter and
        // onResume reads it.
        initData();
        // Looked up before any request, because getdata's callback toggles it when a response has
        // no cars.
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        initView();
    }

    @Override
    protected void onResume() {
        // Shows history only when there is at least one non-empty saved term and no results are
        // loaded; with no history the results list is shown. This runs after initView, so it
        // overrides the visibility set there.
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
        tv_clean_search.setVisibility(View.GONE);
        tv_clean_search.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field holds text.
                if (s.length() == 0) {
                    tv_clean_search.setVisibility(View.GONE);
                } else {
                    tv_clean_search.setVisibility(View.VISIBLE);
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Besides the search key, IME_NULL is also accepted, which is the action id
                // reported for a plain Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    page = 1;
                    isRefresh = true;
                    keyWord = et_search.getText().toString().trim();
                    getdata();
                    // Only the preference is updated; the visible history list keeps what initData
                    // loaded.
                    saveHistory(et_search.getText().toString().trim());
                }
                return false;
            }
        });

        initHistoryList();
        initSearchList();
        // Starting state; onResume runs afterwards and may switch to the results list.
        ptrListView_history.setVisibility(View.VISIBLE);
        ptrListView.setVisibility(View.GONE);
    }

    private void initHistoryList() {
        ptrListView_history = (ListView) findViewById(R.id.listview_knowledge_history);
        ptrListView_history.setVisibility(View.VISIBLE);

        View history = new View(this);
        // The header reuses the history row layout, restyled as a small label on a white
        // background.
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
        cleanhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing touches both the stored string and the in-memory list, then hides the
                // history list entirely.
                SharedPreferencesUtil.saveString("historysecondcar", "");
                historyList.clear();
                adapterHistory.notifyDataSetChanged();
                ptrListView_history.setVisibility(View.GONE);
            }
        });

        // The header takes position 0, so history entry i sits at position i + 1 in click
        // callbacks.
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
                // Ignores taps on the header label.
                if (position == 0) {
                    return;
                }
                ptrListView_history.setVisibility(View.GONE);
                ptrListView.setVisibility(View.VISIBLE);
                // Puts the tapped term in the field before reading it back, so keyWord gets the
                // same trimmed value a typed search would.
                et_search.setText(historyList.get(position - 1));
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
        // Pull-up stays off until a response reports more pages than the current one.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setOnRefreshListener(this);
        adapter = new CommonAdapter<SecondCarListEntity.VoitureList>(this, searchList,
                R.layout.item_car) {
            @Override
            public void convert(ViewHolder helper, SecondCarListEntity.VoitureList item,
                                int position) {
                // carImage holds comma-separated names and only the first is shown; when it is
                // null, the bare IMAGE_URL prefix is passed.
                String imgurl = "";
                if (item.carImage != null) {
                    String carImage = item.carImage;
                    String[] split = carImage.split(",");
                    imgurl = split[0];
                }
                helper.setImageByUrl(R.id.imageView1, ApiConfig.IMAGE_URL + imgurl);
                helper.setText(R.id.tv_cartype, item.typeName + "-" + item.brandName + "-" + item.motorcycleName);
                helper.setText(R.id.tv_adviserents, "售价" + item.money + "元/月");
                helper.setText(R.id.tv_lenght, item.distance + "m");
                // A zero carDirver hides the second image; any other value shows it.
                if (item.carDirver == 0) {
                    helper.setVisible(R.id.imageView2, View.GONE);
                } else {
                    helper.setVisible(R.id.imageView2, View.VISIBLE);
                }

            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SecondCarSearchActivity.this,SecondCarDetailActivity.class);
                // The click position runs one ahead of the searchList index, so position - 1 picks
                // the tapped car.
                intent.putExtra("carId",searchList.get(position - 1).carId);
                intent.putExtra("iscarintent",true);
                startActivity(intent);
            }
        });
        adapter.notifySetChange(searchList);
    }

    private void initData() {
        // The stored string ends in a comma after each save, e.g. "c,a,b,", and split drops the
        // trailing empty piece, giving c, a, b.
        String[] phones = SharedPreferencesUtil.getString("historysecondcar", "").split(",");
        // With fewer than 8 entries the stored string is left unchanged.
        if (phones.length < 8) {
            int length = phones.length;
        } else {
            // Rewrites the preference with only the first 8 entries, though historyList below
            // still receives every entry read; e.g. 10 saved terms are cut to 8 in storage but all
            // 10 show this time.
            String str = "";
            for (int i = 0; i < 8; i++) {
                str += phones[i] + ",";
            }
            SharedPreferencesUtil.saveString("historysecondcar", str);
        }
        historyList = new ArrayList<String>();
        for (int i = 0; i < phones.length; i++) {
            historyList.add(phones[i]);
        }
    }

    private void initToolbar() {
        ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setVisibility(View.VISIBLE);
        title_right_iv.setImageResource(R.drawable.search_white_right);
        title_right_iv.setOnClickListener(this);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("知识库");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads the first page for the current keyWord and replaces the list on success.
        isRefresh = true;
        page = 1;
        getdata();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        // Advances before the request so the callback appends the next page; e.g. with pageNumber
        // 3, the pull from page 2 to 3 turns pull-up off, and success leaves it off because 3 < 3
        // is false.
        page++;
        if (page >= pageNumber) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getdata();
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Runs a search only for non-empty trimmed input; otherwise it shows a prompt toast.
            case R.id.title_right_tv:
                if (et_search.getText().toString().trim() == null || et_search.getText().toString().trim().equals("")) {
                    ToastUtil.toastShow(this, "请输入关键字");
                } else {
                    if (et_search.getText().toString().trim() != null) {
                        ptrListView.setVisibility(View.VISIBLE);
                    } else {
                        isV = !isV ? true : false;
                        ptrListView.setVisibility(View.GONE);
                    }
                    // page is reset here, so this search starts from the first page and replaces
                    // the list.
                    page = 1;
                    isRefresh = true;
                    keyWord = et_search.getText().toString().trim();
                    getdata();
                    saveHistory(et_search.getText().toString().trim());
                }
                break;
            case R.id.tv_clean_search:
                // Only empties the field; loaded results and history stay as they are.
                et_search.setText("");
                tv_clean_search.setVisibility(View.GONE);

                break;
        }
    }

    private void getdata() {
        // Sends the current filters, page size, page, keyWord and location; the callback decides
        // replace or append from isRefresh as it stands when the response arrives.
        HomeApi.getInstance().getSecondCarList(this, typeRent, type, typeId, logoId, rows,
                page, keyWord, leftRent, rightRent, latitude,
                longitude, new BaseApi.RequestCallBack() {

                    @Override
                    public void onSuccess(int code, String msg, Object obj) {
                        SecondCarListEntity carlistdata = (SecondCarListEntity) obj;
                        if (isRefresh) {
                            searchList.clear();
                        }
                        searchList.addAll(carlistdata.content.usedCarList);
                        // Refreshed on every success, so the page limit follows the latest
                        // response.
                        pageNumber = carlistdata.content.pageNumber;
                        // Turns pull-up back on while more pages remain; turning it off at the
                        // last page happens in onPullUpToRefresh.
                        if (page < pageNumber) {
                            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty result swaps the list for the no-data view, and any later
                        // non-empty result swaps it back.
                        if (searchList.size() == 0) {
                            rl_nodata.setVisibility(View.VISIBLE);
                            ptrListView.setVisibility(View.GONE);
                        } else {
                            rl_nodata.setVisibility(View.GONE);
                            ptrListView.setVisibility(View.VISIBLE);
                        }
                        // Ends the pull animation; the error callbacks end it as well.
                        ptrListView.onRefreshComplete();
                    }

                    @Override
                    public void onNetworkError() {
                        // Both failure callbacks show a message and then go through onLoadFailed.
                        ToastUtil.toastShow(SecondCarSearchActivity.this, R.string.net_error);
                        onLoadFailed();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object obj) {
                        ToastUtil.toastShow(SecondCarSearchActivity.this, msg);
                        onLoadFailed();
                    }
                });
    }

    /**
     * Undoes the page step of a failed pull-up and ends the refresh spinner.
     */
    private void onLoadFailed() {
        // Only a pull-up moved page forward, so only then is it stepped back; e.g. a failed pull
        // from page 2 to 3 returns page to 2, and since 2 < 3 pull-up is offered again for a
        // retry.
        if (!isRefresh) {
            page--;
            if (page < pageNumber) {
                ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        ptrListView.onRefreshComplete();
    }

    /**
     * Prepends the term followed by a comma, e.g. "a,b," plus c gives "c,a,b,". A term whose text
     * followed by a comma already appears anywhere in the string is not saved again and not moved
     * to the front.
     */
    private void saveHistory(String ecseacher) {
        String history = SharedPreferencesUtil.getString("historysecondcar", "");
        if (!history.contains(ecseacher + ",")) {
            StringBuilder historyBuilder = new StringBuilder(history);
            historyBuilder.insert(0, ecseacher + ",");
            SharedPreferencesUtil.saveString("historysecondcar", historyBuilder.toString());
        }
    }
}
