/*
 * Shows the user's repair records in a pull-to-refresh list under four status tabs, loading them
 * page by page from MyApi. Tab selection, resume, the retry button and pull-down all set page to
 * 1, clear mList and call getData, while pull-up raises page and calls getData. getData tags each
 * request with requestSeq, so only the newest request's success or failure changes the screen.
 * setListdata appends each page and chooses between the list, the no-data panel and the pull mode.
 * mList backs the adapter and every loader, so it is cleared before each page-1 request and kept
 * between pages.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.RepairRecordEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RepairRecordActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private CommonAdapter<RepairRecordEntity.RecodeList> adapter;
    private ListView listView;
    private PullToRefreshListView ptrListView;
    private RelativeLayout rl_nodata, rl_loding_failed;
    /**
     * Backing list of the adapter; pages are appended to it, so its size is the total of all pages
     * loaded so far.
     */
    private List<RepairRecordEntity.RecodeList> mList = new ArrayList<RepairRecordEntity.RecodeList>();
    private int page = 1;    //页数
    private int rows = 20;   //显示的条数
    private TabLayout mTabLayout;
    String[] title = {"全部", "待付款", "维修中", "已完成"};
    String word;
    int pageNum;
    /**
     * Counts the requests sent; a callback whose captured number no longer equals this value
     * belongs to an older request and is ignored.
     */
    private int requestSeq = 0;
    int type = 0;     //0-全部，1-待付款， 2-维修中， 3-已完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repair_record);

        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
        Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
        btn_loding_failed.setOnClickListener(this);

        initUI();
        initTabLayout();
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so the first page is requested here, and coming
        // back to the screen reloads from page 1.
        page = 1;
        mList.clear();
        getData();
        super.onResume();
    }

    private void initUI() {
        initToolbar();

        mTabLayout = (TabLayout) findViewById(R.id.tab_title);
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_order);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        listView = ptrListView.getRefreshableView();
        adapter = new RecordAdapter(this, mList, R.layout.list_item_repair_record);
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setImageResource(R.drawable.search_white_right);
        title_right_iv.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setText("我的维修");

    }

    private void initTabLayout() {

        for (int i = 0; i < title.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(title[i]);
            mTabLayout.addTab(tab);
        }
        // The listener is set after the tabs are added, so the automatic selection of the first
        // tab does not start a load; onResume does that instead.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is sent to the server as the type, so the order of title must
                // match the type values.
                type = tab.getPosition();
                mList.clear();
                page = 1;
                getData();
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Reads TabLayout's private slidingTabIndicator field by reflection to reach the
        // LinearLayout that holds the tab views, so each tab can get an equal width and side
        // margins.
        Class<?> tablayout = mTabLayout.getClass();
        Field tabStrip = null;
        LinearLayout ll_tab = null;

        try {
            tabStrip = tablayout.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            ll_tab = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the row evenly among the four tabs, and the
            // R.dimen.ten margin goes on both sides of each tab.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int dp20 = getResources().getDimensionPixelSize(R.dimen.ten);
            params.setMargins(dp20, 0, dp20, 0);
            child.setLayoutParams(params);
            child.invalidate();

        }

    }

    @Override
    public void onLoadData() {    //加载失败
        page = 1;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loding_failed:   //加载失败重新加载
                mList.clear();
                page = 1;
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {    //下拉刷新
        mList.clear();
        // Notifying before the reload lets the list view drop the old rows while the new page is
        // pending.
        adapter.notifyDataSetChanged();
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {      //上拉加载
        // If this request fails, onFailure steps page back, so the next pull-up asks for the same
        // page again.
        page++;
        getData();
    }

    private void setListdata(List<RepairRecordEntity.RecodeList> list) {

        // Appends rather than replaces; a caller that wants a fresh list clears mList first.
        mList.addAll(list);

        //如果没数据显示暂无相关（没有网络和没有数据的判断）
        if (mList.size() == 0) {
            ptrListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
        } else {
            rl_loding_failed.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
            ptrListView.setVisibility(View.VISIBLE);
        }

        // A page shorter than rows is taken as the last one, so pull-up is turned off. With rows
        // 20, a page of 7 items leaves only pull-down, while a full page of 20 keeps both
        // directions.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);
    }

    private void getData() {
        // Example: switching tabs while page 1 of the old tab is loading sends seq 2 after seq 1.
        // When the reply to seq 1 arrives, 1 != requestSeq, so it is dropped.
        final int seq = ++requestSeq;
        MyApi.getInstance().getmyRepairRpecode(this, rows, page, word, type, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (seq != requestSeq) {
                    return;
                }
                // Ends the pull-to-refresh spinner before the list is updated.
                ptrListView.onRefreshComplete();
                RepairRecordEntity repairrecorddata = (RepairRecordEntity) object;
                pageNum = repairrecorddata.content.pageNumber;
                setListdata(repairrecorddata.content.content);
                if (mList.size() == 0) {
                    ptrListView.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    ptrListView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                if (seq != requestSeq) {
                    return;
                }
                ptrListView.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh; a failed first page leaves page at
                // 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(RepairRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkError() {
                // Swaps the list for the failure panel, whose button goes through onClick to
                // reload from page 1.
                rl_loding_failed.setVisibility(View.VISIBLE);
                ptrListView.setVisibility(View.GONE);
            }


        });

    }

}
