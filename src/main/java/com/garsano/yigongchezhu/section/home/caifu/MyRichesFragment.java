/*
 * Shows one type-filtered list of account bills in a pull-to-refresh list, page by page, and opens
 * a bill's detail screen on tap. The type string given to the constructor, or later to ChangeDate,
 * is sent with every list request. FirstList can preload rows so they show before any request. The
 * first request waits until the view is prepared and the fragment is visible; after that,
 * pull-down reloads page 1 and pull-up asks for the next page. Replies add to billList, which the
 * inner adapter reads directly, and failures step the page counter back.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseFragment;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.my.ZhangDanXqActivity;
import com.garsano.yigongchezhu.section.my.entity.MyRechageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的财富
 */
@SuppressLint("ValidFragment")
public class MyRichesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private Myadapter adapter;
    LayoutInflater inflater;
    /**
     * Rows the adapter draws; replies append to it and pull-down clears it.
     */
    private List<MyRechageEntity.BillList> billList = new ArrayList<>();
    private PullToRefreshListView ptrListView;
    private RelativeLayout rl_nodata;
    private View view;
    /**
     * Last requested page, starting at 1; pull-down resets it and onRequestFailed may lower it.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size sent with each request, and the threshold below which pull-up is turned off.
     */
    private int rows = 20;

    /**
     * Filter code sent with every list request; the activity passes one code per tab.
     */
    String type;
    public MyRichesFragment(String id) {
        this.type = id;
    }

    /**
     * 改变数据(切换数据)
     */
    public void ChangeDate(String ty) {
        this.type = ty;
        // Only the stored filter changes here and no request is sent, so the new type applies from
        // the next pull while the adapter just redraws the rows already held.
        adapter.notifyDataSetChanged();
    }

    protected boolean isVisible;
    private boolean isPrepared;
    /**
     * Cleared after the first automatic load, so lazyLoad fires once per fragment instance.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    public void FirstList(List<MyRechageEntity.BillList> list){
       // Keeps the caller's list object itself, so rows the caller adds or this fragment clears
       // are seen by both; calling it before the view is built lets initUI's empty-view check see
       // the rows.
       this.billList = list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can be reported before or after onActivityCreated; both paths call lazyLoad,
        // and whichever comes last passes its checks.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 防止重复
        if (view == null) {
            // The inflater is kept for the adapter's row inflation, and the built view is reused
            // if the view is requested again, so initUI and its listeners run once.
            this.inflater = inflater;
            view = inflater.inflate(R.layout.fragment_knowledge, container, false);
            initUI();
        }
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready, so lazyLoad is tried again here.
        isPrepared = true;
        lazyLoad();
    }

    protected void lazyLoad() {
        // All three must hold: view built, fragment visible, and no earlier automatic load. A tab
        // made visible before onActivityCreated returns here first, then loads when
        // onActivityCreated calls again.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
            getList(page, rows);
        isFirst = false;
    }

    protected void onInvisible() {
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview_knowledge);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        // BOTH enables pull-down and pull-up until a short reply turns pull-up off.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        // Rows preloaded through FirstList show at once; otherwise the empty view shows until a
        // reply arrives.
        if (billList.size() > 0){
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_nodata.setVisibility(View.VISIBLE);
        }
        adapter = new Myadapter();
        ptrListView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // Old rows are cleared and redrawn before the request, so stale entries are gone while
        // page 1 loads.
        billList.clear();
        adapter.notifyDataSetChanged();
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the reply arrives and is stepped back when the request
        // fails.
        page += 1;
        getList(page, rows);
    }

    // 获取列表
    private void getList(int page, final int rows) {
        // A reply is appended even if a newer pull has started; onNetworkError and onFailure end
        // the refresh indicator and step a page above the first back.
        HomeApi.getInstance().getMyTreasurelist(getActivity(), page, rows, type, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Ends the pull animation first, whatever the reply holds.
                ptrListView.onRefreshComplete();
                MyRechageEntity rechagedata = (MyRechageEntity) object;
                // Page 1 replaces the rows: the first tab already holds page 1 from FirstList.
                if (page == 1) {
                    billList.clear();
                }
                billList.addAll(rechagedata.content.billList);
                // The adapter normally exists from initUI; this builds it only if it is still
                // missing.
                if(adapter==null){
                    adapter=new Myadapter();
                    ptrListView.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }

                // A short page means no more data. With rows at 20, a reply of 13 bills leaves
                // only pull-down, while a full 20 keeps pull-up for the next page.
                if (rechagedata.content.billList.size() < rows){
                    ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // When nothing is held, the list view itself is hidden so only the empty view
                // shows.
                if (billList.size() > 0){
                    rl_nodata.setVisibility(View.GONE);
                    ptrListView.setVisibility(View.VISIBLE);
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                    ptrListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetworkError() {
                onRequestFailed(page);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                onRequestFailed(page);
            }
        });
    }



    /**
     * failedPage is the page the failed request asked for. The counter steps back only while it
     * still equals that page and the page is above 1. After a pull-up from 2 to 3 fails, page
     * returns to 2; if a pull-down has since reset page to 1, it stays 1.
     */
    private void onRequestFailed(int failedPage) {
        ptrListView.onRefreshComplete();
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    /**
     * Draws billList by index; getCount reads the list on each call, so changes appear after
     * notifyDataSetChanged.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return billList.size();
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // 获得缓存视图
                convertView = inflater.inflate(R.layout.item_myriches, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                // The holder is stored on the row, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MyRechageEntity.BillList bill = billList.get(position);
            // This is the bill's own type, which hides the fragment's filter field here; the click
            // listener captures it.
            final int type = bill.type;
            holder.tv_time.setText(TimeUtil.timechang2(bill.time));
            // The amount is formatted once through StringUtils.save2, then gets the sign chosen
            // below.
            String strmoney = StringUtils.save2(bill.money);
            // Types 1, 5, 7, 10 and 12 are shown as money out (minus), the others as money in
            // (plus); type 9 and unknown types show an empty title and amount.
            if (type == 1) {
                // 提现
                holder.tv_title.setText("提现");
                holder.tv_price.setText("-" + strmoney + "元");
            } else if (type == 2) {
                // 充值
                holder.tv_title.setText("充值");
                holder.tv_price.setText("+" + strmoney + "元");
            } else if (type == 3) {
                // 维修收入
                holder.tv_title.setText("维修收入");
                holder.tv_price.setText("+" + strmoney + "元");
            } else if (type == 4) {
                // 退款
                holder.tv_title.setText("退款");
                holder.tv_price.setText("+" + strmoney + "元");
            } else if (type == 5) {
                // 代付
                holder.tv_title.setText("代付");
                holder.tv_price.setText("-" + strmoney + "元");
            } else if (type == 6) {
                // 打赏
                holder.tv_title.setText("打赏");
                holder.tv_price.setText("+" + strmoney + "元");
            } else if (type == 7) {
                holder.tv_title.setText("维修编号 ：" + bill.orderNo);
                holder.tv_price.setText("-" + strmoney + "元");
            } else if (type == 8) {
                holder.tv_title.setText("推广返利 ：" + bill.orderNo);
                holder.tv_price.setText("+" + strmoney + "元");
            } else if (type == 10) {
                holder.tv_title.setText("订单编号 ：" + bill.orderNo);
                holder.tv_price.setText("-" + strmoney + "元");
            } else if (type == 11) {
                //商城退款
                holder.tv_title.setText("商城退款 ：" + bill.orderNo);
                holder.tv_price.setText("+" + strmoney + "元");
            } else if (type == 12) {// 新加配件
                holder.tv_title.setText("新增配件 ：" + bill.repairsCode);
                holder.tv_price.setText("-" + strmoney + "元");
            } else {
                holder.tv_title.setText("");
                holder.tv_price.setText("");
            }

            // 点击
            convertView.setOnClickListener(new View.OnClickListener() {
                Intent intent;

                @Override
                public void onClick(View v) {
                    // The intent is built at click time from the captured bill. getView sets a
                    // fresh listener on every bind, so a recycled row opens the bill it currently
                    // shows.
                    intent = new Intent(getActivity(), ZhangDanXqActivity.class);
                    intent.putExtra("type", type);
                    // Every type gets the bill's own onlyId (flatId is only the money's direction).
                    if (type == 5 || type == 8) {
                        // 代付  推广返利
                        intent.putExtra("onlyId", bill.onlyId);
                    } else {
                        intent.putExtra("onlyId", bill.onlyId);
                    }

                    intent.putExtra("time", bill.time);
                    intent.putExtra("money", bill.money);
                    intent.putExtra("orderNo", bill.orderNo);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }



    /**
     * Caches the three text views of one row.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_price;
    }


}
