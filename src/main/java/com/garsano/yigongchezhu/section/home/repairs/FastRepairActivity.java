/*
 * Shows nearby technicians and service centres in a paged pull-to-refresh list, and lets the user
 * start a one-key repair, appoint a listed worker, search, or navigate to a centre. onCreate asks
 * for location permission, and a grant starts a location client whose listener writes coordinates
 * and address into Constant and into this activity's fields. Those values go with every list and
 * repair request. Paging state is shared by getData, the pull handlers and
 * restorePageAfterFailure, so page, isRefresh and pageNum must be changed together. A successful
 * repair request opens the next screen and finishes this one.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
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
import com.garsano.yigongchezhu.section.home.entity.OneKeyRepair;
import com.garsano.yigongchezhu.section.home.entity.UnMatchEntity;
import com.garsano.yigongchezhu.section.home.entity.WorkerEntity;
import com.garsano.yigongchezhu.section.home.entity.WorkerListEntity;
import com.garsano.yigongchezhu.section.home.maintainer.AppointRepairActivity;
import com.garsano.yigongchezhu.section.home.maintainer.MainTainerDetailActivity;
import com.garsano.yigongchezhu.section.home.maintainer.MaintainerSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Listens for its own clicks and for both pull directions of the worker list.
 */
public class FastRepairActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    public static AutoRepair autorepair;
    private PullToRefreshListView lv_repail;
    /**
     * Backing list for MyAdapter. A refresh replaces its contents and a load-more appends to them.
     */
    private List<WorkerEntity> workerlist = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Set before each request. True means the next successful response replaces the list; false
     * means it appends a further page.
     */
    private boolean isRefresh;

    /**
     * One-based page number of the next request. Load-more advances it before sending, and
     * restorePageAfterFailure takes it back if the request fails.
     */
    private int page = 1;
    /**
     * Sent unchanged with every list request, together with pageSize.
     */
    int pageSize = 20;
    int statu = 0;
    /**
     * The pageNumber value from the last successful response. It is compared with page to decide
     * whether pulling up may load more.
     */
    private int pageNum;
    int min = 1;
    private RelativeLayout rl_nodata;
    private static RelativeLayout rl_isrepair;
    private TextView tv_remind;
    private diolagAdapter diolagadapter;
    private Timer timer;
    private int addtime;
    EditText et_title_Search;
    /**
     * Text shown after the label in the single diolagAdapter row.
     */
    String strtime = "0";
    /**
     * Start as copies of the Constant values. MyLocationListener overwrites them after a fix, and
     * repair and list requests send whatever they hold at that moment.
     */
    double longitude = Constant.longitude;
    double latitude = Constant.latitude;
    String location = Constant.location;

    /**
     * Permission results come back through onRequestPermissionsResult and are matched to
     * doSomething or doFailSomething by request code 100. initView runs without waiting for that
     * answer, so the list exists before any location is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastrepair);
        PermissionGen.with(FastRepairActivity.this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .request();
        initView();
    }

    /**
     * Reloads the first page each time the screen comes to the front. It then closes this screen
     * when another screen has raised one of two static flags. Each flag is cleared before finish
     * so it takes effect only once. The reload request is already sent when finish runs.
     */
    @Override
    protected void onResume() {
        isRefresh = true;
        page = 1;
        getData();

        if (Constant.EXTRA.EXTRA_CAUSESUCCESS) {
            Constant.EXTRA.EXTRA_CAUSESUCCESS = false;
            finish();
        }
        if (AccurateRepaireActivity.isaccurefinish) {
            AccurateRepaireActivity.isaccurefinish = false;
            finish();
        }
        super.onResume();
    }

    /**
     * Fetches one page for the current page number and coordinates. The callbacks either merge the
     * page into workerlist or undo the page step. Every branch ends the refresh spinner.
     */
    private void getData() {
        HomeApi.getInstance().getWorkerList(this, page, pageSize, statu, longitude, latitude, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The list is cleared only when the response arrives, so the old rows stay visible
                // while the request is in flight.
                if (isRefresh) {
                    workerlist.clear();
                }
                WorkerListEntity list = (WorkerListEntity) object;
                pageNum = list.getContent().pageNumber;
                // Pulling up is enabled only while pages remain. For example, pageNum 3 with page
                // 1 gives BOTH.
                if (page < pageNum) {
                    lv_repail.setMode(PullToRefreshBase.Mode.BOTH);
                }

                workerlist.addAll(list.getContent().getWorkerList());
                // The adapter is created on the first successful load and only notified after
                // that.
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                } else {
                    myAdapter = new MyAdapter();
                    lv_repail.setAdapter(myAdapter);
                }
                // Ends the pull-to-refresh spinner. A network error or failure ends it as well.
                lv_repail.onRefreshComplete();
                if (workerlist.size() == 0) {
                }
                int isRepairs = list.getContent().isRepairs;

            }

            @Override
            public void onNetworkError() {
                lv_repail.onRefreshComplete();
                restorePageAfterFailure();
                ToastUtil.toastShow(FastRepairActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                lv_repail.onRefreshComplete();
                restorePageAfterFailure();
                ToastUtil.toastShow(FastRepairActivity.this, msg);
            }
        });
    }

    /**
     * Only a failed load-more (isRefresh false, page above 1) has something to undo, because a
     * refresh always asks for page 1. For example, a failed request for page 3 with pageNum 3 sets
     * page back to 2. Since 2 < 3, pulling up is enabled again after onPullUpToRefresh had limited
     * it to PULL_FROM_START.
     */
    private void restorePageAfterFailure() {
        if (!isRefresh && page > 1) {
            page--;
            if (page < pageNum) {
                lv_repail.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    /**
     * Finds the title bar, repair buttons and list, and registers this activity as their listener.
     * The list starts in MANUAL_REFRESH_ONLY mode, and getData switches it to BOTH when more pages
     * remain.
     */
    private void initView() {
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setText("搜索");
        findViewById(R.id.tv_clean_search).setVisibility(View.INVISIBLE);
        et_title_Search = (EditText) findViewById(R.id.et_title_Search);
        et_title_Search.setOnClickListener(this);
        et_title_Search.setHint("搜技师");
        // With its cursor hidden, the search field behaves as a button: a tap opens the search
        // screen through onClick instead of editing text here.
        et_title_Search.setCursorVisible(false);
        title_right_tv.setOnClickListener(this);
        lv_repail = (PullToRefreshListView) findViewById(R.id.lv_repail);


        TextView tv_fastrepair = (TextView) findViewById(R.id.tv_fastrepair);
        tv_fastrepair.setOnClickListener(this);
        TextView tv_accuraterepair = (TextView) findViewById(R.id.tv_accuraterepair);
        tv_accuraterepair.setOnClickListener(this);
        rl_isrepair = (RelativeLayout) findViewById(R.id.rl_isrepair);

        lv_repail.setOnRefreshListener(this);
        lv_repail.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);

        tv_remind = (TextView) findViewById(R.id.tv_remind);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

    }


    /**
     * Both repair buttons check isloaction, which only MyLocationListener clears after a failed
     * fix. Before any fix arrives it is still true, so the buttons work at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_accuraterepair://精确维修
                if (isloaction)
                    startActivity(new Intent(this, AccurateRepaireActivity.class));
                else {
                    ToastUtil.toastShow(FastRepairActivity.this, "请检查网络，并在GPS信号良好的地方定位");
                }
                break;
            case R.id.tv_fastrepair:
                if (isloaction) {
                    // The request is sent only from the dialog's confirm callback. Cancelling does
                    // nothing.
                    MyDialog myDialog = new MyDialog();
                    myDialog.showDialog(this, "确定一键报修吗？");
                    myDialog.setCallBack(new MyDialog.DialogCallBack() {
                        @Override
                        public void handle() {
                            toonekeyrepaire();
                        }

                        @Override
                        public void cancelHandle() {
                        }
                    });
                } else {
                    ToastUtil.toastShow(FastRepairActivity.this, "请检查网络，并在GPS信号良好的地方定位");
                }
                break;
            case R.id.et_title_Search://搜索技师
                Intent intent = new Intent(this, MaintainerSearchActivity.class);
                // Tells the search screen, through a boolean extra, to show its repair option.
                intent.putExtra("isshowrepair", true);
                startActivity(intent);
                break;


        }

    }

    /**
     * Sends the current address text and coordinates. On success it opens the one-key repair
     * screen with the returned code and id, then finishes this screen so Back does not return to
     * the list.
     */
    private void toonekeyrepaire() {   //一键报修
        HomeApi.getInstance().onerepaire(FastRepairActivity.this, location, longitude, latitude, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                OneKeyRepair onekeycode = (OneKeyRepair) object;
                String repairscode = onekeycode.getContent().repairsCode;
                long repairsId = onekeycode.getContent().repairsId;
                Intent intent = new Intent(FastRepairActivity.this, OneKeyRepairActivity.class);
                // A new request passes 0 under "times", while getunmatcher passes the server's
                // repairsTime under the same key.
                intent.putExtra("times", 0);
                intent.putExtra("repairscode", repairscode);
                intent.putExtra("repairId", repairsId);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FastRepairActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });

    }

    /**
     * Starts over from page 1 and replaces the list when the response arrives.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        page = 1;
        getData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        // The page number is advanced before the request and is rolled back if the request
        // fails.
        page++;
        // On the last page, pulling up is turned off. For example, with pageNum 3, moving from
        // page 2 to page 3 makes page >= pageNum and switches the mode to PULL_FROM_START.
        if (page >= pageNum) {
            lv_repail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getData();
    }

    /**
     * Hands the system result to PermissionGen, which calls the method annotated with the matching
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(FastRepairActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Location tracking starts only after permission is granted. On denial the coordinates keep
     * their Constant values and isloaction stays true.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        initBaidu();
        AppLog.redLog("sk", "doSomething");
    }

    /**
     * Only tells the user how to enable the permission. The location client is never started.
     */
    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        AppLog.redLog("sk", "doFailSomething");
        Toast.makeText(FastRepairActivity.this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one row per workerlist entry and reuses recycled rows through ViewHolder.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return workerlist.size();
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
            ViewHolder holder;
            // Views are looked up once per inflated row and cached in the tag. Recycled rows skip
            // the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.fastmaintainer_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_workertype = (TextView) convertView.findViewById(R.id.tv_workertype);
                holder.tv_factory = (TextView) convertView.findViewById(R.id.tv_factory);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.rl_click = (RelativeLayout) convertView.findViewById(R.id.rl_click);
                holder.tv_parts = (TextView) convertView.findViewById(R.id.tv_parts);
                holder.tv_local = (TextView) convertView.findViewById(R.id.tv_local);
                holder.tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
                holder.tv_timeyear = (TextView) convertView.findViewById(R.id.tv_timeyear);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tv_navigation = (TextView) convertView.findViewById(R.id.tv_navigation);
                holder.tv_completenum = (TextView) convertView.findViewById(R.id.tv_completenum);
                holder.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
                holder.tv_workernum = (TextView) convertView.findViewById(R.id.tv_workernum);
                holder.ratingBarGoods = (RatingBarView) convertView.findViewById(R.id.ratingBarGoods);
                holder.img_repair = (ImageView) convertView.findViewById(R.id.img_repair);
                holder.imghead = (CircleImageView) convertView.findViewById(R.id.circleImageView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final WorkerEntity workerEntity = workerlist.get(position);
            holder.tv_name.setText(workerEntity.getName());
            holder.tv_distance.setText(workerEntity.distance + "m");
            int star = workerEntity.getStar();
            // isOwner 0 selects the individual technician layout, and any other value selects the
            // service centre layout. Both branches set the visibility of every view they share,
            // because a recycled row may still carry the other layout's hidden or shown views.
            if (workerEntity.isOwner == 0) {
                holder.tv_completenum.setText("服务：" + (int) workerEntity.getOrderNum() + "单");
                holder.tv_workertype.setText("技师");
                holder.tv_factory.setVisibility(View.GONE);
                holder.tv_workernum.setVisibility(View.GONE);
                holder.ll_address.setVisibility(View.GONE);
                holder.tv_parts.setVisibility(View.VISIBLE);
                holder.tv_completenum.setVisibility(View.VISIBLE);
                holder.tv_statue.setText("已认证");
                // The empty-string check matters because substring(1) on "" would throw. Otherwise
                // the first character of the repair list is dropped before display.
                if (workerEntity.getRepairList() != null && !workerEntity.getRepairList().equals("")) {
                    holder.tv_parts.setText("擅长：" + workerEntity.getRepairList().substring(1));
                } else
                    holder.tv_parts.setText("擅长：无");
            } else {
                holder.tv_factory.setVisibility(View.VISIBLE);
                holder.tv_workernum.setVisibility(View.VISIBLE);
                holder.tv_parts.setVisibility(View.GONE);
                holder.tv_completenum.setVisibility(View.GONE);
                holder.ll_address.setVisibility(View.VISIBLE);
                holder.tv_statue.setText("已授权");
                holder.tv_workernum.setText("维修技师：" + workerEntity.merchantNum + "人");
                holder.tv_local.setText(workerEntity.address);
                holder.tv_workertype.setText("维修服务中心");
                if (workerEntity.factoryName != null) {
                    holder.tv_factory.setText("厂名：" + workerEntity.factoryName);
                } else
                    holder.tv_factory.setText("厂名：");
            }
            holder.tv_phone.setText("电话：" + workerEntity.telPhone);
            // A missing work time is shown as zero years.
            if (workerEntity.workTime == null) {
                holder.tv_timeyear.setText("从业：0年");
            } else {
                holder.tv_timeyear.setText("从业：" + workerEntity.workTime + "年");
            }
            // A rating of 0 is raised to 1 so the bar always shows at least one star.
            if (star == 0) {
                star = 1;
            }
            holder.ratingBarGoods.setClickable(false);
            if (star == 0) {
                star = 1;
            }
            holder.ratingBarGoods.setStar(star, false);
            // Only the first entry of the comma-separated head image value is loaded as the
            // avatar.
            String headimg = null;
            if (workerEntity.getHeadimg() != null) {
                String[] split = workerEntity.getHeadimg().split(",");
                headimg = split[0];
            }

            AsyncImageLoader.setAsynAvatarImagesInfo(holder.imghead, ApiConfig.IMAGE_URL + headimg);

            // Tapping the row body opens the worker's detail screen with the worker id and name.
            holder.rl_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FastRepairActivity.this, MainTainerDetailActivity.class);
                    intent.putExtra("workerId", workerEntity.getWorkerId());
                    intent.putExtra("workerName", workerEntity.getName());
                    startActivity(intent);

                }
            });

            holder.img_repair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same location check as the top buttons. repairType is a field set
                    // to 1 here and read by the dialog callback when ToRepair is called.
                    if (isloaction) {
                        repairType = 1;
                        MyDialog myDialog = new MyDialog();
                        myDialog.showDialog(FastRepairActivity.this, "是否指定该技师");
                        myDialog.setCallBack(new MyDialog.DialogCallBack() {
                            @Override
                            public void handle() {
                                ToRepair(repairType, workerEntity.getWorkerId());
                            }

                            @Override
                            public void cancelHandle() {

                            }
                        });

                    } else {
                        ToastUtil.toastShow(FastRepairActivity.this, "请检查网络，并在GPS信号良好的地方定位");
                    }
                }
            });
            holder.tv_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current position is used as a fallback when the factory coordinates are
                    // null or cannot be parsed. Each value is parsed separately, so if latitude
                    // parses but longitude fails, the destination mixes the parsed latitude with
                    // the current longitude.
                    double factorylatitude = Constant.latitude;
                    double factoryLongitude = Constant.longitude;
                    try {
                        factorylatitude = Double.parseDouble(workerEntity.factoryLatitude);
                        factoryLongitude = Double.parseDouble(workerEntity.factoryLongitude);
                    } catch (Exception e) {

                    }
                    startNavi(workerEntity.address, factorylatitude, factoryLongitude);
                }
            });
            return convertView;
        }
    }

    /**
     * Set by the appoint-worker button just before its confirmation dialog opens.
     */
    int repairType;
    int time;

    /**
     * Asks the server to create a repair for the given type and worker, with an empty first
     * argument and the current coordinates and address. On success it opens the appointment screen
     * with the returned repairId as "item_id" and finishes this screen. On failure it only shows a
     * toast.
     */
    private void ToRepair(int repairType, String workerId) {
        if (latitude != 0 && longitude == 0) {
        }
        HomeApi.getInstance().getAutorepairs(this, "", repairType, workerId, longitude, latitude, location, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                AutoRepair autorepair = (AutoRepair) object;
                Intent intent = new Intent(FastRepairActivity.this, AppointRepairActivity.class);
                intent.putExtra("item_id", autorepair.getContent().repairId);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FastRepairActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FastRepairActivity.this, msg);
            }
        });
    }

    /**
     * Per-row cache of child views, kept in the row's tag by MyAdapter.getView.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_distance;
        TextView tv_timeyear;
        TextView tv_statue;
        TextView tv_local;
        TextView tv_parts;
        TextView tv_factory;
        ImageView img_repair;
        TextView tv_phone;
        RelativeLayout rl_click;
        TextView tv_workertype;
        RatingBarView ratingBarGoods;
        TextView tv_completenum;
        TextView tv_workernum;
        LinearLayout ll_address;
        TextView tv_navigation;
        CircleImageView imghead;

    }

    /*
    获取是否有未完成的多数事情
     */
    public void getunmatcher() {
        // On success the reminder text gets a click listener that resumes the unfinished repair. A
        // network error or failure leaves the reminder without a listener.
        HomeApi.getInstance().unmatched(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                UnMatchEntity unmatchdata = (UnMatchEntity) object;
                final String repairsCode = unmatchdata.content.repairsCode;
                final long repairsTime = unmatchdata.content.repairsTime;
                final long repairsId = unmatchdata.content.repairsId;
                final int repairsType = unmatchdata.content.repairsType;
                tv_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Type 0 reopens the one-key screen with its time, code and id. Any other
                        // type opens the accurate-repair detail screen, which receives only the
                        // code.
                        if (repairsType == 0) {
                            Intent intent = new Intent(FastRepairActivity.this,OneKeyRepairActivity.class);
                            intent.putExtra("times", repairsTime);
                            intent.putExtra("repairscode", repairsCode);
                            intent.putExtra("repairId", repairsId);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(FastRepairActivity.this,AccurateRepaireDetailActivity.class);
                            intent.putExtra("repairsCode", repairsCode);
                            startActivity(intent);
                        }

                    }
                });
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }


    /**
     * Single-row adapter showing the matching label followed by strtime. It inflates a new view on
     * every call and does not reuse convertView.
     */
    class diolagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always exactly one row.
            return 1;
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
            View inflate = getLayoutInflater().inflate(R.layout.item_textviewmiddle, null);
            TextView item_tv = (TextView) inflate.findViewById(R.id.item_tv);
            item_tv.setText("报修匹配中    " + strtime);
            return inflate;
        }
    }

    //    百度定位
    public LocationClient mLocationClient = null;
    /**
     * Created together with the activity. initBaidu registers it with the client once location
     * permission is granted.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * The client is built on the application context. The listener is registered and the options
     * applied before start, so the first result already uses these settings.
     */
    private void initBaidu() {
//声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
//注册监听函数
        mLocationClient.registerLocationListener(myListener);
        initLocation();
//开始定位
        mLocationClient.start();
    }

    /**
     * Results use bd09ll coordinates, and startNavi uses them as the navigation start point. The
     * 1000 ms scan span would request repeated fixes, but MyLocationListener stops the client
     * after its first callback, so only one result is handled.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }


    /**
     * Handles the single location result. Network and GPS fixes update the coordinates and
     * address, an offline result is only logged, and any other type switches to fixed fallback
     * coordinates.
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * The client is stopped at the end of every branch, so this runs once per start.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            AppLog.redLog("百度定位", location.getLocType() + "");
//161表示网络定位结果，
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                String city = location.getCity();//市级
                String Disciton = location.getDistrict();//区县级
                String province = location.getProvince();//省级
                String addrStr = location.getAddrStr();
                AppLog.redLog("百度定位", "网络正常 " + city + Disciton);
                AppLog.redLog("百度定位", "网络正常 " + city);
                AppLog.redLog("百度定位", "网络正常 " + city);
                AppLog.redLog("百度定位", "网络正常 " + addrStr);

                // Both the global Constant values and this activity's fields are updated. The
                // fields feed list and repair requests, and Constant feeds the navigation start
                // point.
                Constant.latitude = location.getLatitude();
                Constant.longitude = location.getLongitude();
                latitude = Constant.latitude;
                longitude = Constant.longitude;
                Constant.location = location.getAddrStr();

                // A leading country name is stripped from the address when one is present.
                if (Constant.location != null && Constant.location.startsWith("中国"))
                    Constant.location = Constant.location.substring(2);
                FastRepairActivity.this.location = Constant.location;
                AppLog.redLog("定位", Constant.location);

            } else if (location.getLocType() == BDLocation.TypeGpsLocation) {

                // Same handling as the network branch: coordinates and the address, with any
                // leading country name stripped, are copied into Constant and the fields.
                String city = location.getCity();//市级
                String Disciton = location.getDistrict();//区县级
                String province = location.getProvince();//省级
                String addrStr = location.getAddrStr();
                AppLog.redLog("百度定位", "网络正常 " + city + Disciton);
                AppLog.redLog("百度定位", "网络正常 " + city);
                AppLog.redLog("百度定位", "网络正常 " + city);
                AppLog.redLog("百度定位", "网络正常 " + addrStr);

                Constant.latitude = location.getLatitude();
                Constant.longitude = location.getLongitude();
                latitude = Constant.latitude;
                longitude = Constant.longitude;
                Constant.location = location.getAddrStr();
                if (Constant.location != null && Constant.location.startsWith("中国"))
                    Constant.location = Constant.location.substring(2);
                FastRepairActivity.this.location = Constant.location;
                AppLog.redLog("定位", Constant.location);

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {


                // An offline result is only logged. The coordinates, the address and isloaction
                // keep their previous values.
                String city = location.getCity();//市级
                String district = location.getDistrict();//区县级
                String province = location.getProvince();//省级
                AppLog.redLog("百度定位", "离线" + city);
            } else {
                // Clearing this flag blocks one-key, accurate and appoint-worker requests. This
                // activity never sets it back to true. The list still loads, using the fallback
                // coordinates set below.
                isloaction = false;
//            没有定位成功，暂时使用固定点
                Constant.latitude = 24.4878;
                Constant.longitude = 118.178;
                latitude = Constant.latitude;
                longitude = Constant.longitude;

            }

            // Stopping after the first callback ends the repeating scan configured in
            // initLocation.
            mLocationClient.stop();
        }
    }

    /**
     * Starts true so repair actions are allowed before any location result has been handled.
     */
    boolean isloaction = true;

    /**
     * Builds a route from the current Constant position and address to the given point. The second
     * parameter carries the destination latitude.
     */
    public void startNavi(String address, double factoryLocation, double factoryLongitude) {
        // 构建 导航参数
        LatLng pt1 = new LatLng(Constant.latitude, Constant.longitude);
        LatLng pt2 = new LatLng(factoryLocation, factoryLongitude);

        NaviParaOption para = new NaviParaOption()
                .startPoint(pt1).endPoint(pt2)
                .startName(Constant.location).endName(address);

        // The map app is tried first. If it throws BaiduMapAppNotSupportNaviException, the same
        // parameters are opened in web navigation instead.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, FastRepairActivity.this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            //调起百度地图客户端失败或百度地图版本过低,
            //调起web页面
            BaiduMapNavigation.openWebBaiduMapNavi(para, FastRepairActivity.this);
        }

    }
}
