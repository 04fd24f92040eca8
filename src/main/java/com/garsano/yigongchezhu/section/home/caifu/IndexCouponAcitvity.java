/*
 * Lists coupon offers the user can claim, loaded page by page from HomeApi.getIndexCouponList into
 * a pull-to-refresh list that a CommonAdapter draws from indexlist. onCreate builds the views and
 * the adapter first, then requests page 1. A pull-down reloads from page 1, a pull-up appends the
 * next page, and a failed pull-up rolls the page back. Tapping an unclaimed row sends its
 * couponRuleId to userIndexCouponList, and on success the list is reloaded from page 1 so the row
 * shows as claimed.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.IndexCouponEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页优惠卡
 */
public class IndexCouponAcitvity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    PullToRefreshListView listview_indexcoupon;
    /**
     * page is the 1-based page requested next; rows is the page size.
     */
    int page = 1, rows = 20;
    /**
     * True while the current load should replace indexlist rather than extend it.
     */
    boolean isRefresh;
    /**
     * allPage from the last response; 0 before the first one.
     */
    private int pageNumber;
    private CommonAdapter<IndexCouponEntity.IndexCouponList> adapter;

    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    public List<IndexCouponEntity.IndexCouponList> indexlist = new ArrayList<IndexCouponEntity.IndexCouponList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.indexcoupon);
        // Runs before getData so the adapter exists when the first response calls
        // notifyDataSetChanged.
        initView();
        getData();
    }

    public void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("优惠券");

        listview_indexcoupon = (PullToRefreshListView) findViewById(R.id.listview_indexcoupon);
        listview_indexcoupon.setOnRefreshListener(this);

        // Binds each row with the amounts truncated to int, e.g. fullMoney 100.0 and couponMoney
        // 10.0 give "满100减10".
        adapter = new CommonAdapter<IndexCouponEntity.IndexCouponList>(
                IndexCouponAcitvity.this, indexlist, R.layout.item_indexcoupon) {

            @Override
            public void convert(ViewHolder holder,
                                IndexCouponEntity.IndexCouponList indexCouponList, int position) {

                holder.setText(R.id.tv_momey, "" + (int) indexCouponList.couponMoney);

                RelativeLayout rl_userbg1 = (RelativeLayout) holder.getView(R.id.rl_userbg1);
                RelativeLayout rl_userbg2 = (RelativeLayout) holder.getView(R.id.rl_userbg2);

                holder.setText(R.id.tv_coupon, "满"
                        + (int) indexCouponList.fullMoney + "减"
                        + (int) indexCouponList.couponMoney);

                // isReceive 0 means not yet claimed: the button reads 立即领取 with the offer colors,
                // and any other value shows 已领取 with the claimed colors.
                if (indexCouponList.isReceive == 0) {
                    holder.setText(R.id.tv_isuser, "立即领取");
                    rl_userbg1
                            .setBackgroundColor(getResources().getColor(
                                    R.color.index_coponcolorbg1));
                    rl_userbg2
                            .setBackgroundColor(getResources().getColor(
                                    R.color.index_coponcolorbg2));
                } else {
                    rl_userbg1.setBackgroundColor(getResources().getColor(
                            R.color.index_userbg1));
                    rl_userbg2.setBackgroundColor(getResources().getColor(
                            R.color.index_userbg2));
                    holder.setText(R.id.tv_isuser, "已领取");
                }
            }
        };

        listview_indexcoupon.setAdapter(adapter);

        // Only rows with isReceive 0 start a claim; taps on claimed rows are ignored.
        listview_indexcoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 列表带有刷新头，位置需减一
                if (indexlist.get(position - 1).isReceive == 0) {
                    getCoupon(indexlist.get(position - 1).couponRuleId);
                }

            }
        });
    }

    /***
     * 请求网络数据
     */
    public void getData() {

        // The callbacks read page and isRefresh as they are when the response arrives.
        HomeApi.getInstance().getIndexCouponList(this, page, rows,
                new BaseApi.RequestCallBack() {

                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // Only isRefresh clears the list, not page 1 by itself; isRefresh starts
                        // false, so the first load from onCreate appends to the empty list.
                        if (isRefresh) {
                            indexlist.clear();
                        }
                        IndexCouponEntity indexCouponEntity = (IndexCouponEntity) object;

                        indexlist.addAll(indexCouponEntity.content.list);

                        // The list is redrawn before pageNumber is updated; the mode check below
                        // uses the new allPage.
                        adapter.notifyDataSetChanged();

                        pageNumber = indexCouponEntity.content.allPage;
                        // Turns pull-up back on while more pages remain, e.g. page 1 of 4.
                        if (page < pageNumber) {
                            listview_indexcoupon.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        listview_indexcoupon.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        onLoadFailed();
                    }

                    @Override
                    public void onNetworkError() {
                        onLoadFailed();
                    }
                });

    }

    /**
     * Shared by both failure callbacks: a failed load-more steps page back so the next pull-up
     * retries it, a refresh keeps page 1, and the spinner is always stopped.
     */
    private void onLoadFailed() {
        if (!isRefresh && page > 1) {
            page--;
            if (page < pageNumber) {
                listview_indexcoupon.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        listview_indexcoupon.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.isRefresh = true;
        // A pull-down always restarts from page 1 and replaces the list.
        this.page = 1;
        getData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        this.isRefresh = false;
        // Advances first, and reaching the last page disables pull-up before the request, e.g.
        // with allPage 2 once page becomes 2.
        this.page++;
        if (page >= pageNumber) {
            listview_indexcoupon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getData();

    }

    /*****
     * 用户领取优惠券
     */
    private void getCoupon(String id) {
        // Claims the coupon rule with the given id; the failure and network-error callbacks do
        // nothing.
        HomeApi.getInstance().userIndexCouponList(this, id,
                new BaseApi.RequestCallBack() {

                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(IndexCouponAcitvity.this, "优惠券领取成功");
                        // Reloads from page 1 with isRefresh set so server data showing the new
                        // claim replaces the list; isRefresh stays true until a pull-up clears it.
                        page = 1;
                        isRefresh = true;
                        getData();
                        // Runs right after the reload request is sent and before its response, so
                        // it only redraws the current list.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {

                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }
}
