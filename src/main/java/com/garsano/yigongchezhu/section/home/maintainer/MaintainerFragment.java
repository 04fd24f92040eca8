/*
 * Shows a paged, pull-to-refresh list of repair workers for one expert id, requested around the
 * location held in Constant. Loading is lazy: the first request waits until the view is built, the
 * activity is created and the fragment is visible, and it is skipped if the caller already
 * supplied data through FirstList. Each successful response is appended to workerlist, which the
 * adapter renders. Pull-down and the retry button reset to page 1 and clear the list, pull-up asks
 * for the next page, and a failed request steps the page counter back. Row controls open the
 * worker detail, start Baidu Map navigation, or request an appointment with a recommended worker.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseFragment;
import com.garsano.yigongchezhu.general.commonadapter.Common2Adapter;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.home.entity.MaintainerListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment is suppressed because the only constructor takes the expert id instead of having
 * no arguments.
 */
@SuppressLint("ValidFragment")
public class MaintainerFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Built in initUI over workerlist, so it stays null until onCreateView first inflates the
     * layout.
     */
    private Common2Adapter<MaintainerListEntity.WorkerEntity> adapter;

    private ListView listView;
    private PullToRefreshListView ptrListView;
    private RelativeLayout rl_nodata;
    private View view;
    private List<MaintainerListEntity.WorkerEntity> workerlist = new ArrayList<MaintainerListEntity.WorkerEntity>();
    Context content;
    /**
     * One-based page counter. Pull-up increments it before requesting, pull-down and retry reset
     * it to 1, and onListRequestFailed steps it back after a failed page above 1.
     */
    private int page = 1;// 起始页
    /**
     * Overwritten with content.allPage on every successful list response.
     */
    private int maxPage = 1;// 总页数
    /**
     * Page size sent with each request. setListdata also uses it to decide whether pull-up stays
     * enabled.
     */
    private int rows = 10;// 每页结果数
    ArrayList<String> firstlist = new ArrayList<String>();
    /**
     * Sent as the filter id on every list request, so a later getList uses whatever value
     * ChangeDate last set.
     */
    String expertId = "";
    /**
     * Tracks the user-visible hint, and lazyLoad requires it before the first fetch.
     */
    protected boolean isVisible;

    /**
     * Stores the id both as the request filter and as the first entry of firstlist.
     */
    public MaintainerFragment(String id) {
        this.expertId = id;
        firstlist.add(id);
    }

    /**
     * Only swaps the filter id and redraws the current rows. No new request is made until the next
     * refresh or page load.
     */
    public void ChangeDate(String id) {
        expertId = id;
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置初始列表数据
     * @param repositoryList
     */
    public void FirstList(List<MaintainerListEntity.WorkerEntity> repositoryList) {
        // Replaces the list reference and clears isFirst, so lazyLoad will not fetch page 1 over
        // the supplied data.
        workerlist = repositoryList;
        isFirst = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before or after the view exists, so lazyLoad is tried here and
        // again in onActivityCreated, and whichever happens last performs the fetch.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 复用已创建的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initUI and the adapter setup run once per fragment
        // instance even when the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_knowledge, container, false);
            initUI();
        }
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready, then retries the load in case the fragment became visible
        // before the activity was created.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 仅在首次可见时加载数据
     */
    protected void lazyLoad() {

        // All three flags must hold. For example, visible but not yet prepared returns here, and
        // the later onActivityCreated call proceeds and then clears isFirst so the fetch happens
        // once.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        getList(page, rows);
        isFirst = false;
    }

    /**
     * Set only in onActivityCreated, and it stays true afterwards.
     */
    private boolean isPrepared = false;
    /**
     * Cleared by the first lazyLoad fetch or by FirstList, and it is not set again, so later loads
     * come only from refresh, paging or retry.
     */
    private boolean isFirst = true;


    private void initUI() {
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview_knowledge);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        Button btn_loding_failed = (Button) view.findViewById(R.id.btn_loding_failed);
        btn_loding_failed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry behaves like pull-down: it returns to page 1 and empties the rows before
                // requesting, so old entries are not duplicated.
                page = 1;
                workerlist.clear();
                adapter.notifyDataSetChanged();
                getList(page, rows);

            }
        });

        // Both pull directions start enabled. setListdata narrows this to pull-down only when a
        // page comes back short.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        listView = ptrListView.getRefreshableView();
        adapter = new Common2Adapter<MaintainerListEntity.WorkerEntity>(getActivity(), workerlist, R.layout.fastmaintainer_item) {

            @Override
            public void convert(View helper, final MaintainerListEntity.WorkerEntity item, final int position) {
                // Reads the row from the workerlist field by position rather than from the item
                // argument.
                final MaintainerListEntity.WorkerEntity workerEntity = workerlist.get(position);
                ImageView img_repair = (ImageView) helper.findViewById(R.id.img_repair);
                TextView tv_name = (TextView) helper.findViewById(R.id.tv_name);
                tv_name.setText(workerEntity.name);
                TextView tv_completenum = (TextView) helper.findViewById(R.id.tv_completenum);
                TextView tv_distance = (TextView) helper.findViewById(R.id.tv_distance);
                RatingBarView ratingBarGoods = (RatingBarView) helper.findViewById(R.id.ratingBarGoods);
                TextView tv_workertype = (TextView) helper.findViewById(R.id.tv_workertype);
                TextView tv_factory = (TextView) helper.findViewById(R.id.tv_factory);
                TextView tv_phone = (TextView) helper.findViewById(R.id.tv_phone);
                TextView tv_parts = (TextView) helper.findViewById(R.id.tv_parts);
                TextView tv_local = (TextView) helper.findViewById(R.id.tv_local);
                TextView tv_timeyear = (TextView) helper.findViewById(R.id.tv_timeyear);
                TextView tv_statue = (TextView) helper.findViewById(R.id.tv_statue);
                TextView tv_navigation = (TextView) helper.findViewById(R.id.tv_navigation);
                LinearLayout ll_address = (LinearLayout) helper.findViewById(R.id.ll_address);
                TextView tv_workernum = (TextView) helper.findViewById(R.id.tv_workernum);
                RelativeLayout rl_click = (RelativeLayout) helper.findViewById(R.id.rl_click);
                CircleImageView circleImageView1 = (CircleImageView) helper.findViewById(R.id.circleImageView1);

                // The distance value is shown as received, with only the "m" suffix appended.
                tv_distance.setText(workerEntity.distance + "m");
                AsyncImageLoader.setAsynAvatarImagesInfo(circleImageView1, ApiConfig.IMAGE_URL + workerEntity.headimg);
                // isOwner 0 is shown as a certified technician with order count and specialties.
                // Any other value is shown as a service centre with factory name, technician count
                // and address, and the other group of views is hidden.
                if (workerEntity.isOwner == 0) {
                    tv_statue.setText("已认证");
                    tv_completenum.setText("服务：" + workerEntity.orderNum + "单");
                    tv_workertype.setText("技师");
                    tv_factory.setVisibility(View.GONE);
                    tv_workernum.setVisibility(View.GONE);
                    ll_address.setVisibility(View.GONE);
                    tv_parts.setVisibility(View.VISIBLE);
                    tv_completenum.setVisibility(View.VISIBLE);
                    // Specialties are shown only for a non-null, non-empty string. Their first
                    // character is dropped before display, and otherwise the text reads none.
                    if (workerEntity.goodAt != null && !workerEntity.goodAt.equals("")) {
                        tv_parts.setText("擅长：" + workerEntity.goodAt.substring(1));
                    } else {
                        tv_parts.setText("擅长：无");
                    }
                } else {
                    tv_statue.setText("已授权");
                    tv_factory.setVisibility(View.VISIBLE);
                    tv_workernum.setVisibility(View.VISIBLE);
                    tv_parts.setVisibility(View.GONE);
                    tv_completenum.setVisibility(View.GONE);
                    ll_address.setVisibility(View.VISIBLE);
                    tv_workernum.setText("维修技师：" + workerEntity.merchantNum + "人");
                    tv_local.setText(workerEntity.address);
                    tv_workertype.setText("维修服务中心");
                    if (workerEntity.factoryName != null) {
                        tv_factory.setText("厂名：" + workerEntity.factoryName);
                    } else {
                        tv_factory.setText("厂名：");
                    }
                }

                tv_phone.setText("电话：" + workerEntity.telPhone);

                // A null workTime is displayed as zero years.
                if (workerEntity.workTime == null) {
                    tv_timeyear.setText("从业：0年");
                } else {
                    tv_timeyear.setText("从业：" + workerEntity.workTime + "年");
                }
                /**
                 * 0 :推荐 1 ：不推荐
                 */
                if (workerEntity.recommend == 0) {
                    img_repair.setVisibility(View.VISIBLE);
                } else {
                    img_repair.setVisibility(View.GONE);
                }
                // A rating of 0 is raised to 1, so the bar always shows at least one star.
                int star = workerEntity.star;
                if (star == 0) {
                    star = 1;
                }
                ratingBarGoods.setStar(star, false);
                ratingBarGoods.setClickable(false);
                // Captured so the appointment dialog's callback can send this row's worker id.
                final int workerId = workerEntity.workerId;
                tv_navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current location from Constant is the default. If the first parse
                        // succeeds and the second fails, the parsed latitude is kept with the
                        // default longitude, because the exception is caught after the first
                        // assignment.
                        double factorylatitude = Constant.latitude;// 经纬度
                        double factoryLongitude = Constant.longitude;
                        try {
                            factorylatitude = Double.parseDouble(workerEntity.factoryLatitude);
                            factoryLongitude = Double.parseDouble(workerEntity.factoryLongitude);
                        } catch (Exception e) {
                        }

                        startNavi(workerEntity.address, factorylatitude, factoryLongitude);
                    }
                });

                rl_click.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int workerId = workerEntity.workerId;


                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MainTainerDetailActivity.class);
                        // The id is sent as a string extra, and mycarId is always empty from this
                        // list.
                        intent.putExtra("workerId", workerId + "");

                        intent.putExtra("workerName", workerEntity.name);
                        intent.putExtra("phone", workerEntity.telPhone);
                        intent.putExtra("mycarId", "");
                        startActivity(intent);


                    }
                });
                img_repair.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only reachable on recommended rows, because img_repair is hidden
                        // otherwise. Confirming the dialog requests an appointment of type 1 for
                        // this worker.
                        MyDialog myDialog = new MyDialog();
                        myDialog.showDialog(getActivity(), "是否指定该技师");
                        myDialog.setCallBack(new MyDialog.DialogCallBack() {

                            @Override
                            public void handle() {
                                ToRepair(1, workerId + "");
                            }

                            @Override
                            public void cancelHandle() {

                            }
                        });

                    }
                });

            }
        };
        ptrListView.setAdapter(adapter);

    }//initUI

    private void getList(int page, int rows) {
        double latitude = Constant.latitude;// 经纬度
        double longitude = Constant.longitude;
        // The page parameter shadows the field, so the callbacks report the page that was actually
        // requested even if the field changes before the reply arrives.
        HomeApi.getInstance().getmainTainerList(getActivity(), rows, page, expertId, "", latitude, longitude, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                MaintainerListEntity maintainerlist = (MaintainerListEntity) object;
                // Stores the total page count from the response before the rows are appended.
                maxPage = maintainerlist.content.allPage;
                setListdata(maintainerlist.content.workerList);
            }

            @Override
            public void onNetworkError() {
                onListRequestFailed(page);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                onListRequestFailed(page);
            }
        });


    }

    private void onListRequestFailed(int requestedPage) {
        // A failed page above 1 rolls the counter back so the next pull-up asks for the same page
        // again. For example, a failure on page 3 leaves page at 2. Page 1 stays 1.
        if (requestedPage > 1) {
            page = requestedPage - 1;
        }
        ptrListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // 下拉刷新
        page = 1;
        // The list is cleared and redrawn before the request, so the rows are empty while page 1
        // loads.
        workerlist.clear();
        adapter.notifyDataSetChanged();
        getList(page, rows);

    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request. If it fails, onListRequestFailed restores the previous
        // value.
        page++;
        getList(page, rows);
    }

    /**
     * 设置内容
     *
     * @param list
     */
    private void setListdata(List<MaintainerListEntity.WorkerEntity> list) {
        // Appends rather than replaces, so a refresh relies on the earlier clear. The empty
        // placeholder is shown only when the combined list has no rows.
        workerlist.addAll(list);
        if (workerlist.size() > 0) {
            rl_nodata.setVisibility(View.GONE);
            ptrListView.setVisibility(View.VISIBLE);
        } else {
            rl_nodata.setVisibility(View.VISIBLE);
            ptrListView.setVisibility(View.GONE);

        }
        // The pull gesture's spinner is stopped here on success; the network-error and failure
        // callbacks stop it as well.
        ptrListView.onRefreshComplete();
        // A short page is treated as the last one. With rows at 10, a reply of 7 disables pull-up,
        // and a full reply of 10 keeps both directions.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }

    protected void onInvisible() {

    }

    /**
     * 一键预约
     *
     * @param repairType
     * @param workerId   维修技师id，如果为普通预约则不需要
     */
    private void ToRepair(int repairType, final String workerId) {

        // Uses the current position and location name from Constant, and the longitude is passed
        // before the latitude in this call.
        HomeApi.getInstance().getAutorepairs(getActivity(), "", repairType, workerId, Constant.longitude, Constant.latitude, Constant.location,
                new BaseApi.RequestCallBack() {

                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        AutoRepair autorepair = (AutoRepair) object;
                        Intent intent = new Intent(getActivity(), AppointRepairActivity.class);
                        intent.putExtra("item_id", autorepair.getContent().repairId);
                        startActivity(intent);
                    }

                    // A network error produces no feedback here, unlike onFailure.
                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        // Shows the server's message for a failed appointment request.
                        ToastUtil.toastShow(getActivity(), msg);
                    }
                });
    }

    /**
     * The route runs from the current Constant position, named by Constant.location, to the given
     * point, whose second argument is used as the end latitude.
     */
    public void startNavi(String address, double factoryLocation, double factoryLongitude) {
        LatLng pt1 = new LatLng(Constant.latitude, Constant.longitude);// 经纬度
        LatLng pt2 = new LatLng(factoryLocation, factoryLongitude);

        NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName(Constant.location).endName(address);

        // 打开百度地图路径导航界面：支持web导航
        try {
            // If the Baidu Map app cannot handle navigation it throws this exception, and the same
            // route parameters are then opened in web navigation.
            BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            BaiduMapNavigation.openWebBaiduMapNavi(para, getActivity());
        }
    }
}
