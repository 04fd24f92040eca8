/*
 * Shows a paged, pull-to-refresh list of either red-packet records or accumulated-refund records,
 * chosen once by the int extra "intentLeijifanhuan": 1 selects red packets, and any other value
 * selects refunds. onCreate reads the mode, initView sets up the header and list, then getdata
 * requests the current page. The pull-down, pull-up and tab listeners set page, type and isRefresh
 * before calling getdata again. Each success callback clears or extends the list for the mode,
 * updates the header total, enables pull-up while pages remain and refreshes the one MyAdapt,
 * which checks the same mode flag to choose which list to draw.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.my.entity.LeiJiFanHuanEntity;
import com.garsano.yigongchezhu.section.my.entity.RedPageEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 累计返还明细界面
 */
public class LeiJiFanHuanActiVity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private MyAdapt myadapter;
    private PullToRefreshListView lv_mingxi;
    private TextView tv_leijifanhuan;
    /**
     * page is 1-based and rows is the page size sent with every request. type is the selected tab
     * position (0, 1, 2 in the order of title) and is sent only in red-packet mode. pageNum is the
     * page count from the last response and decides whether pull-up stays enabled. isRefresh
     * starts false, so the first load appends into the empty list.
     */
    int page = 1;
    int rows = 20;
    int type = 0;
    int pageNum;
    /**
     * 是否刷新标示
     */
    boolean isRefresh;


    /**
     * Both lists live as long as the activity, but only the one matching intentLeijifanhuan is
     * ever filled or read by the adapter.
     */
    public List<LeiJiFanHuanEntity.BackList> backList = new ArrayList<>();
    public List<RedPageEntity.RedPacketsRecordList> redPageList = new ArrayList<>();
    int intentLeijifanhuan;
    RelativeLayout rl_nodata;
    private TabLayout mTabLayout;
    String[] title = {"全部", "支出", "收入"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leijifanhuan);
        // A missing extra yields 0, which selects refund mode; initView and getdata both branch on
        // this value, so it must be read before either runs.
        intentLeijifanhuan = getIntent().getIntExtra("intentLeijifanhuan", 0);
        initView();
        // initView must come first because the request callbacks use lv_mingxi, tv_leijifanhuan
        // and rl_nodata.
        getdata();
    }

    private void getdata() {

        if (intentLeijifanhuan == 1) {
            MyApi.getInstance().getRedbags(this,page, rows,type, new BaseApi.RequestCallBack() {
                @Override
                public void onSuccess(int code, String msg, Object object) {
                    RedPageEntity entity = (RedPageEntity) object;
                    // The list is cleared inside the callback rather than before the request, so
                    // the old rows stay on screen until the replacement page arrives.
                    if (isRefresh) redPageList.clear();
                    // allNum is treated as the page count. For example, with allNum 3 and page 1,
                    // the check 1 < 3 switches the list to BOTH so pull-up can load page 2.
                    pageNum = entity.content.allNum;
                    double money = entity.content.redPackets;
                    // The header total is reformatted by save2 and overwritten on every successful
                    // page, not only the first.
                    String backmoney = StringUtils.save2(money);
                    tv_leijifanhuan.setText("" + backmoney);
                    if (page < pageNum) {
                        lv_mingxi.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Pull-down and tab switches reach this after clearing, which replaces the
                    // rows; pull-up arrives with isRefresh false, which appends them.
                    redPageList.addAll(entity.content.redPacketsRecordList);
                    AppLog.redLog("aaa", "" + redPageList.size());
                    // Only the red-packet branch switches between the no-data view and the list;
                    // the refund branch leaves both as initView set them.
                    if (redPageList.size() > 0) {
                        rl_nodata.setVisibility(View.GONE);
                        lv_mingxi.setVisibility(View.VISIBLE);
                    } else {
                        rl_nodata.setVisibility(View.VISIBLE);
                        lv_mingxi.setVisibility(View.GONE);
                    }

                    // The adapter is created and bound on the first success only. Later pages just
                    // notify it, because it reads the lists directly.
                    if (myadapter == null) {
                        myadapter = new MyAdapt();
                        lv_mingxi.setAdapter(myadapter);
                    } else {
                        myadapter.notifyDataSetChanged();
                    }
                    // Failure and network-error paths also call onRefreshComplete.
                    lv_mingxi.onRefreshComplete();
                }

                @Override
                public void onFailure(int code, String msg, Object object) {
                    ToastUtil.toastShow(LeiJiFanHuanActiVity.this, msg);
                    lv_mingxi.onRefreshComplete();
                }

                @Override
                public void onNetworkError() {
                    ToastUtil.toastShow(LeiJiFanHuanActiVity.this, R.string.net_error);
                    lv_mingxi.onRefreshComplete();
                }
            });
        } else {
            // The refund request sends no type, and it takes its page count from pageNumber
            // instead of allNum.
            MyApi.getInstance().returntrrasurelist(this, page, rows, new BaseApi.RequestCallBack() {
                @Override
                public void onSuccess(int code, String msg, Object object) {
                    LeiJiFanHuanEntity entity = (LeiJiFanHuanEntity) object;
                    if (isRefresh) backList.clear();
                    pageNum = entity.content.pageNumber;
                    double money = entity.content.backMoney;
                    String backmoney = StringUtils.save2(money);
                    tv_leijifanhuan.setText("" + backmoney);
                    if (page < pageNum) {
                        lv_mingxi.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    backList.addAll(entity.content.backList);
                    if (myadapter == null) {
                        myadapter = new MyAdapt();
                        lv_mingxi.setAdapter(myadapter);
                    } else {
                        myadapter.notifyDataSetChanged();
                    }
                    lv_mingxi.onRefreshComplete();
                }

                @Override
                public void onNetworkError() {
                    ToastUtil.toastShow(LeiJiFanHuanActiVity.this, R.string.net_error);
                    lv_mingxi.onRefreshComplete();
                }

                @Override
                public void onFailure(int code, String msg, Object object) {
                    ToastUtil.toastShow(LeiJiFanHuanActiVity.this, msg);
                    lv_mingxi.onRefreshComplete();
                }
            });
        }

    }

    /**
     * Configures the header by mode. Red-packet mode builds and shows the tabs and hides rl_top
     * and rl_leijimiddle; refund mode hides the tabs and shows both blocks.
     */
    private void initView() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        TextView tv_leijifanhuan01 = (TextView) findViewById(R.id.tv_leijifanhuan01);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        RelativeLayout rl_leijimiddle = (RelativeLayout) findViewById(R.id.rl_leijimiddle);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        mTabLayout = (TabLayout) findViewById(R.id.tab_title);
        if (intentLeijifanhuan == 1) {
            initTabLayout();
            title_name.setText("红包明细");
            tv_leijifanhuan01.setText("我的红包（元）");
            mTabLayout.setVisibility(View.VISIBLE);
            rl_top.setVisibility(View.GONE);
            rl_leijimiddle.setVisibility(View.GONE);
        } else {
            tv_leijifanhuan01.setText("累计返还（元）");
            title_name.setText("累计返还");
            mTabLayout.setVisibility(View.GONE);
            rl_leijimiddle.setVisibility(View.VISIBLE);
            rl_top.setVisibility(View.VISIBLE);
        }


        lv_mingxi = (PullToRefreshListView) findViewById(R.id.lv_mingxi);
        // The list starts with pull-down only; a success callback widens it to BOTH when more
        // pages exist.
        lv_mingxi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_mingxi.setOnRefreshListener(this);
        tv_leijifanhuan = (TextView) findViewById(R.id.tv_leijifanhuan);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1 and replaces the list contents.
        isRefresh = true;
        page = 1;
        getdata();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        // page is advanced before the request. With pageNum 3, pulling from page 2 to 3 gives 3 >=
        // 3, so pull-up is turned off. The success check 3 < 3 then does not turn it back on, so
        // no request is made past the last page.
        page++;
        if (page >= pageNum) lv_mingxi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getdata();
    }

    /**
     * 初始化头部TabLayout
     */
    private void initTabLayout() {
        // Tabs are added before the listener is attached, so selecting the first tab during setup
        // triggers no request; onCreate's getdata loads type 0.
        for (int i = 0; i < title.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(title[i]);
            mTabLayout.addTab(tab);
        }
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position becomes the type filter. The list restarts at page 1 and is
                // replaced, not appended.
                type = tab.getPosition();
                isRefresh = true;
                page = 1;
                getdata();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 通过反射取出TabLayout内部的标签容器，调整每个标签的间距
        Class<?> tablayout = mTabLayout.getClass();
        Field tabStrip = null;
        LinearLayout ll_tab=null;
        try {
            // slidingTabIndicator (mTabStrip before support 28) is a private field of the support
            // TabLayout. Looking it up by name ties this code to that library's internal layout.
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

        // Each tab view loses its padding and gets width 0 with weight 1, so the tabs share the
        // strip width evenly. Each also gets left and right margins of R.dimen.ten.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.ten);
            params.setMargins(dimensionPixelSize, 0, dimensionPixelSize, 0);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * 返还/红包明细适配器
     */
    class MyAdapt extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the same mode flag as getView, so it always matches the list
            // that getView indexes.
            return intentLeijifanhuan == 1 ? redPageList.size() : backList.size();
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
            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated and its TextViews are cached in a
            // ViewHolder tag, and a reused row takes them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.itme_leijifanhuanmingxi, null);
                holder.tv_weixiubianhao = (TextView) convertView
                        .findViewById(R.id.tv_weixiubianhao);
                holder.tv_weixiubianhao01 = (TextView) convertView
                        .findViewById(R.id.tv_weixiubianhao01);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.tv_fangfanprice = (TextView) convertView
                        .findViewById(R.id.tv_fangfanprice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (intentLeijifanhuan == 1) {
                final RedPageEntity.RedPacketsRecordList redPacketsRecordList = redPageList.get(position);
                // The label prefers repairsCode, then orderNo. With neither present, the number
                // text is blanked, because a recycled row may still hold an earlier value, and a
                // recharge-rebate label is shown.
                if (redPacketsRecordList.repairsCode!= null && !redPacketsRecordList.repairsCode.equals("")) {
                    holder.tv_weixiubianhao01.setText("维修编号");
                    holder.tv_weixiubianhao.setText(""+redPacketsRecordList.repairsCode);
                } else if (redPacketsRecordList.orderNo!= null && !redPacketsRecordList.orderNo.equals("")){
                    holder.tv_weixiubianhao01.setText("订单编号");
                    holder.tv_weixiubianhao.setText(""+redPacketsRecordList.orderNo);
                } else {
                    holder.tv_weixiubianhao.setText("");
                    holder.tv_weixiubianhao01.setText("充值返利");
                }
                String time = DateFormatUtils.formatWithYMDHms(redPacketsRecordList.createdTime);
                holder.tv_date.setText(time);
                String reducePartsAllMoneye = StringUtils.save2(redPacketsRecordList.money);
                // type 0 is shown with a plus sign and any other type with a minus sign, both with
                // the amount formatted by save2.
                if (redPacketsRecordList.type == 0) {
                    holder.tv_fangfanprice.setText("+" + reducePartsAllMoneye + "元");
                } else {
                    holder.tv_fangfanprice.setText("-" + reducePartsAllMoneye + "元");
                }
            } else {
                final LeiJiFanHuanEntity.BackList backList1 = backList.get(position);
                holder.tv_weixiubianhao.setText(backList1.number);
                String time = DateFormatUtils.formatWithYMDHms(backList1.time);
                holder.tv_date.setText(time);
                String reducePartsAllMoneye = StringUtils.save2(backList1.money);
                holder.tv_fangfanprice.setText("+" + reducePartsAllMoneye + "元");
                // The listener is set again on every bind, so a recycled row opens the record it
                // now shows; red-packet rows get no click handler.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with type 8, passing the record's backId, time,
                        // money and its number as orderNo.
                        Intent intent = new Intent(LeiJiFanHuanActiVity.this, ZhangDanXqActivity.class);
                        intent.putExtra("type", 8);
                        intent.putExtra("onlyId", backList1.backId);
                        intent.putExtra("time", backList1.time);
                        intent.putExtra("money", backList1.money);
                        intent.putExtra("orderNo", backList1.number);
                        startActivity(intent);
                    }
                });


            }
            return convertView;
        }

    }

    class ViewHolder {
        TextView tv_weixiubianhao;
        TextView tv_weixiubianhao01;
        TextView tv_date;
        TextView tv_fangfanprice;
    }

}
