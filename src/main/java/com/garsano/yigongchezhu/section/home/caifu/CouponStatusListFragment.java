/*
 * Shows one status's coupon list in a pull-to-refresh ListView, loaded page by page from
 * HomeApi.getCouponList. The host calls setStatus right after construction with the status code,
 * the selection mode, the order amount and its own tab labels, and these drive the request and the
 * item rendering. Loading starts from onCreateView, from setUserVisibleHint when the page becomes
 * visible, and from the pull gestures. All of these share page, isRefresh and pageNumber, and
 * every response replaces or extends couponList before the adapter is notified. In selection mode,
 * tapping a usable coupon returns its id and amount to the calling activity and closes it.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseFragmentInitView;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.CouponEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卡Fragment
 */
public class CouponStatusListFragment extends BaseFragmentInitView implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Renders couponList; it is created in onCreateView, so it is null until the view exists.
     */
    private CouponAdapter mAdapter;

    private PullToRefreshListView xl4Order;
    /**
     * page is the 1-based page to request; rows is the page size of 20.
     */
    int page = 1, rows = 20;
    /**
     * True for a pull-down reload and false for a load-more; it decides whether a response
     * replaces or appends and whether a failure rolls page back.
     */
    boolean isRefresh;
    /**
     * Status code "0", "1" or "2", sent with the request and used by getView to choose the item
     * styling.
     */
    private String status;
    private RelativeLayout rl_nodata;
    List<CouponEntity.CouponList> couponList = new ArrayList<CouponEntity.CouponList>();
    /**
     * Total page count (allPage) from the last response; 0 until the first response.
     */
    public int pageNumber;
    /**
     * 1 means the list is used to pick a coupon; copied from the host's couponstate.
     */
    int state;
    TextView tv_can_use, tv_been_use, tv_fail;
    /**
     * A coupon can be picked only when this amount reaches the coupon's couponMax.
     */
    double Money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params are not applied.
        View view = inflater.inflate(R.layout.coupon_content, null);
        xl4Order = (PullToRefreshListView) view.findViewById(R.id.xl4Order);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        mAdapter = new CouponAdapter();
        xl4Order.setAdapter(mAdapter);
        xl4Order.setOnRefreshListener(this);

        // Starts the first load with the current page, which is 1 unless initView or a gesture
        // changed it.
        getdata();

        return view;

    }

    /***
     * 请求网络数据
     */
    private void getdata() {


        // The callbacks read page and isRefresh as they are when the response arrives, not as they
        // were when it was sent.
        HomeApi.getInstance().getCouponList(getActivity(), page, rows, status, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                CouponEntity couponEntity = (CouponEntity) object;

                // Page 1 or a pull-down replaces the list and any later page appends; e.g. pulling
                // up from page 1 to page 2 keeps the first 20 items and adds the next batch.
                if (isRefresh || page == 1) {
                    couponList.clear();
                }

                pageNumber = couponEntity.content.allPage;
                couponList.addAll(couponEntity.content.couponList);

                // Only the first response after the host starts writes the tab counts, and oneNum,
                // twoNum and threeNum go to the three tabs whatever this fragment's status, so
                // whichever page answers first sets all three.
                if (CouPonActivity.IsFirst) {
                    CouPonActivity.IsFirst = false;
                    tv_can_use.setText("未使用(" + couponEntity.content.oneNum + ")");
                    tv_been_use.setText("已使用(" + couponEntity.content.twoNum + ")");
                    tv_fail.setText("已过期(" + couponEntity.content.threeNum + ")");
                }
                // Re-enables load-more while pages remain, e.g. page 2 of allPage 5 sets BOTH;
                // switching it off is done in onPullUpToRefresh.
                if (page < pageNumber) {
                    xl4Order.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // An empty result shows rl_nodata in place of the list.
                if (couponList.size() > 0) {
                    rl_nodata.setVisibility(View.GONE);
                    xl4Order.setVisibility(View.VISIBLE);
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                    xl4Order.setVisibility(View.GONE);
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                // Ends the header or footer spinner in every success case.
                xl4Order.onRefreshComplete();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(getActivity(), R.string.net_error);
                // After the toast, a network error goes through the same rollback as a server
                // failure.
                onFailure(0, null, null);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // Only a failed load-more undoes its page increment, so the next pull-up asks for
                // the same page again; e.g. a failure on page 3 puts page back to 2 and, if 2 <
                // pageNumber, restores pull-up.
                if (!isRefresh && page > 1) {
                    page--;
                    if (page < pageNumber) {
                        xl4Order.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                xl4Order.onRefreshComplete();
            }

        });
    }

    /**
     * Holds the item views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        RelativeLayout rlCoupon;
        TextView usemoney, money, time, info;
    }

    /****
     * 优惠卡列表的adapter
     */
    private class CouponAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return couponList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the CouponEntity.CouponList entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a new row only when there is no recycled view to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_coupon_item, null);
                holder.rlCoupon = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);
                holder.usemoney = (TextView) convertView.findViewById(R.id.tv_money);
                holder.money = (TextView) convertView.findViewById(R.id.tv_coupon_money);
                holder.time = (TextView) convertView.findViewById(R.id.tv_use_time);
                holder.info = (TextView) convertView.findViewById(R.id.tv_use_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CouponEntity.CouponList item = couponList.get(position);

            holder.money.setText("易工优惠劵");

            final String couponId = item.couponId;
            final double couponMax = item.couponMax;
            final double couponMoney = item.couponMoney;

            DateFormatUtils.parseToYMD(item.takeDate);
            DateFormatUtils.parseToYMD(item.pastData);

            // 当前时间在领取日期与过期日期之间时可用
            final boolean useful = DateFormatUtils.parseToYMD(item.pastData) > item.nowDate && item.nowDate > DateFormatUtils.parseToYMD(item.takeDate);
            // A coupon counts as usable only strictly between its takeDate and pastData, so a
            // nowDate equal to either bound is not usable. Only status "0" rows get the usable
            // colors and a click handler; the other statuses share one background and get no
            // handler.
            if (status.equals("0")) {// 可用优惠卡

                holder.money.setTextColor(getResources().getColor(R.color.black));
                holder.time.setTextColor(getResources().getColor(R.color.text_red));
                holder.usemoney.setTextColor(getResources().getColor(
                        R.color.text_red));
                holder.rlCoupon.setBackground(getResources().getDrawable(R.drawable.bg_youhuijuan_canuse));

                holder.rlCoupon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Outside selection mode (state not 1) a tap does nothing.
                        if (state == 1) {

                            if (useful) {
                                // The order amount must reach the coupon's threshold: with Money
                                // 300, a couponMax of 300 passes and 301 shows the not-met toast.
                                if (Money >= couponMax) {
                                    Intent intent = new Intent();
                                    intent.putExtra("couponId", couponId);
                                    intent.putExtra("couponMoney", couponMoney);
                                    // Hands couponId and couponMoney back to whatever started the
                                    // host for a result, then closes the host.
                                    getActivity().setResult(Activity.RESULT_OK,
                                            intent);
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), "该优惠券不满足使用条件", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Shown when the current date falls outside the coupon's take and
                                // expiry dates.
                                Toast.makeText(getActivity(), "该优惠券还没到使用期", Toast.LENGTH_SHORT).show();

                            }
                        }

                    }
                });
            } else if (status.equals("1")) {
                holder.rlCoupon.setBackground(getResources().getDrawable(R.drawable.bg_youhuijuan__isuse));
            } else {
                holder.rlCoupon.setBackground(getResources().getDrawable(R.drawable.bg_youhuijuan__isuse));

            }

            // The int cast drops the fraction, so a couponMoney of 12.9 shows as ¥12; couponMax is
            // truncated the same way two lines below.
            holder.usemoney.setText("¥" + (int) couponMoney);
            // Every "-" in both date strings becomes "/", and the two strings are joined by " - ".
            holder.time.setText(item.takeDate.replace("-", "/") + " - " + item.pastData.replace("-", "/"));
            holder.info.setText("配件满" + (int) couponMax + "元使用");
            return convertView;
        }
    }

    /***
     * 改变状态
     */
    public void setStatus(String status, int state, double money, TextView tv_can_use, TextView tv_been_use, TextView tv_fail) {
        // Must be called before the fragment loads, since getdata sends status and getView calls
        // status.equals.
        this.status = status;
        this.state = state;
        this.Money = money;
        this.tv_can_use = tv_can_use;
        this.tv_been_use = tv_been_use;
        this.tv_fail = tv_fail;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, page is reset to 1 and the list reloaded; isRefresh
        // is left as it was, but page 1 alone makes the response replace the list.
        if (isVisibleToUser) {
            Log.e("status", status);
            this.page = 1;
            getdata();
        }
    }

    @Override
    public void initView() {
        // Called by the host on each page change; it clears the list without notifying the
        // adapter, and the next load fills it again.
        this.page = 1;
        this.couponList.clear();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts from page 1 and replaces the list.
        this.isRefresh = true;
        this.page = 1;
        getdata();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.isRefresh = false;
        // Advances before the request, and pull-up is turned off once the new page reaches
        // pageNumber; e.g. with allPage 3, moving to page 3 leaves only pull-down.
        this.page++;
        if (page >= pageNumber) {
            xl4Order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getdata();
    }
}
