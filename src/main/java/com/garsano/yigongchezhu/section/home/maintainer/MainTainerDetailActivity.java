/*
 * Shows a repair technician's profile, loaded from the server by the technician id passed in the
 * launching Intent, and lets the user follow or unfollow the technician, expand the introduction,
 * open the technician's factory or full review list, and request a repair by this technician.
 * onCreate starts a Baidu location request, reads the Intent extras, then fetches the detail, and
 * each successful fetch repaints every view through initViewdata. The location listener writes its
 * fix both into this activity's fields and into the static Constant coordinates, and ToRepair
 * sends those fields with the repair request. A successful repair request stores its result in the
 * static autorepair field, opens the appointment screen and finishes this one.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.view.ListViewForScrollView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.EvaluateListActivity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.home.entity.Comment;
import com.garsano.yigongchezhu.section.home.entity.WokerDetailEntity;
import com.garsano.yigongchezhu.section.home.repairs.FactoryDetailActivity1;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师页面
 */
public class MainTainerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both avatar fields are bound to the same view id in initView, and only img_head is given an
     * image, in initViewdata.
     */
    private CircleImageView workermage, img_head;
    private TextView tv_name, tv_fabutime, tv_liulanNum,
            tv_attentnum, tv_repairnum, tv_skilled, tv_introduct, tv_evaluate, tv_findmore;
    private ImageView img_attend;
    private RatingBarView worker_star;
    private TextView title_name;
    private ListViewForScrollView lv_evaluate;
    /**
     * Replaced by the server's list on each successful fetch; MyAdapter reads this field on every
     * call, so it always shows whichever list was assigned last.
     */
    public List<Comment> commentlist = new ArrayList<>();
    private String phone;
    /**
     * Comes from the "mycarId" extra and may be null; ToRepair turns null into an empty string,
     * and the factory screen receives it as it is.
     */
    String mycarId;
    private RelativeLayout rl_evaluate;
    Button btn_repair;
    RelativeLayout rl_ishavefactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the next three calls matters: initView must set workerId before getdata
        // sends it, and initBaidu runs first so the location fix can arrive while the detail
        // request is in flight.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintainerdetail);
        initBaidu();
        initView();
        getdata();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        String title = getIntent().getStringExtra("workerName");
        mycarId = getIntent().getStringExtra("mycarId");
        title_name = (TextView) findViewById(R.id.title_name);
        lv_evaluate = (ListViewForScrollView) findViewById(R.id.lv_evaluate);
        rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        btn_repair = (Button) findViewById(R.id.btn_repair);
        btn_repair.setOnClickListener(this);
        workermage = (CircleImageView) findViewById(R.id.circleImageView1);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_fabutime = (TextView) findViewById(R.id.tv_fabutime);
        tv_liulanNum = (TextView) findViewById(R.id.tv_liulanNum);
        tv_attentnum = (TextView) findViewById(R.id.tv_attentnum);
        tv_repairnum = (TextView) findViewById(R.id.tv_repairnum);
        tv_skilled = (TextView) findViewById(R.id.tv_skilled);
        tv_introduct = (TextView) findViewById(R.id.tv_introduct);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_findmore = (TextView) findViewById(R.id.tv_findmore);
        rl_ishavefactor = (RelativeLayout) findViewById(R.id.rl_ishavefactor);
        worker_star = (RatingBarView) findViewById(R.id.worker_star);
        img_attend = (ImageView) findViewById(R.id.img_attend);
        img_head = (CircleImageView) findViewById(R.id.circleImageView1);
        tv_findmore.setOnClickListener(this);
        img_attend.setOnClickListener(this);
        title_name.setText(title);
        rl_ishavefactor.setOnClickListener(this);
        findViewById(R.id.img_evaluate).setOnClickListener(this);
        // workerId is read here, at the end of initView, which is why getdata has to run after
        // initView.
        workerId = getIntent().getStringExtra("workerId");
        phone=getIntent().getStringExtra("phone");
    }

    /**
     * 初始化页面数据
     *
     * @param workerdetail
     */
    private void initViewdata(WokerDetailEntity.Content workerdetail) {
        // Only the value 1 adds the verified marker; 0 or any other value shows the bare name.
        if (workerdetail.getAuthenticate() == 1) {//是否认证修改界面
            tv_name.setText(workerdetail.getWorkerName() + "[已认证]");
        } else {
            tv_name.setText(workerdetail.getWorkerName());
        }
        tv_fabutime.setText("发布时间：" + TimeUtil.timechang(workerdetail.getReleaseTime()));
        tv_liulanNum.setText("已有" + workerdetail.getBrowseNum() + "人浏览");
        // The counts are joined to an empty string so setText gets text; passing a bare int to
        // setText would treat it as a string resource id.
        tv_attentnum.setText("" + workerdetail.getAttentionNum());
        tv_repairnum.setText("" + workerdetail.getOrderNum());

        tv_evaluate.setText("评价 (" + workerdetail.commentNum + ")");
        AppLog.redLog("是否有厂", workerdetail.isHaveFactory + "");
        // A value of 1 shows the row that opens FactoryDetailActivity1; any other value hides it.
        if (workerdetail.isHaveFactory == 1) {
            rl_ishavefactor.setVisibility(View.VISIBLE);
        } else {
            rl_ishavefactor.setVisibility(View.GONE);
        }


        if (workerdetail.getIntroduction() != null && !workerdetail.getIntroduction().equals("")) {
            tv_introduct.setText("简介：" + workerdetail.getIntroduction());
        } else {
            tv_introduct.setText("简介：暂未填写");
        }
        if (workerdetail.goodAt == null || workerdetail.goodAt.equals("")) {
            tv_skilled.setText("擅长：暂未填写");
        } else {
            tv_skilled.setText("擅长：" + workerdetail.goodAt);
        }
        // A value of 0 hides the repair button, so onClick can only reach the repair path when the
        // server sends a nonzero value.
        if (workerdetail.compile == 0) {
            btn_repair.setVisibility(View.GONE);
        } else {
            btn_repair.setVisibility(View.VISIBLE);
        }
        // 布局完成后根据简介行数决定是否折叠并显示“查看更多”
        final ViewTreeObserver observer = tv_introduct.getViewTreeObserver();
        // The introduction's line count is only known after layout, so it is read in a global
        // layout listener that removes itself on its first call; because initViewdata can run
        // again, a new one-shot listener is registered on each refresh.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv_introduct.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                // Saved for the "see more" toggle; for example a 5-line introduction shows the
                // link, collapses to 2 lines with an ellipsis, and expanding restores all 5.
                lineCount = tv_introduct.getLineCount();
                if (tv_introduct.getLineCount() > 2) {

                    tv_findmore.setVisibility(View.VISIBLE);
                    tv_introduct.setLines(2);
                    tv_introduct.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    tv_findmore.setVisibility(View.GONE);
                }
            }

        });
        commentlist = workerdetail.getCommentList();
        // An empty comment list hides the whole review section, so the list view is only visible
        // when it has rows.
        if (commentlist.size() == 0) {
            rl_evaluate.setVisibility(View.GONE);
        } else {
            rl_evaluate.setVisibility(View.VISIBLE);
        }
        int star = workerdetail.getStar();
        // The avatar URL is the configured image base followed by the server's merchantPic path.
        AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL + workerdetail.merchantPic);
        // A rating of 0 is drawn as 1 star; other values are passed through unchanged.
        if (star == 0) star = 1;

        worker_star.setStar(star, false);
        worker_star.setClickable(false);
        // A fresh adapter is set on each refresh so the list is rebuilt from the newly assigned
        // commentlist.
        MyAdapter myAdapter = new MyAdapter();
        lv_evaluate.setAdapter(myAdapter);
        // Keeps the follow state in step with the server: 0 means not followed and draws the
        // follow icon, any other value the followed icon.
        attentionState = workerdetail.getIsAttention();
        if (workerdetail.getIsAttention() == 0) {
            img_attend.setBackgroundResource(R.drawable.btn_guanzhu);
        } else {
            img_attend.setBackgroundResource(R.drawable.btn_yiguanzhu_p);
        }

    }

    /**
     * Read by onClick to decide which follow state to send next; set from the server in
     * initViewdata.
     */
    int attentionState;
    private String workerId;
    /**
     * Whether the introduction is expanded; starts false, matching the collapsed state set by the
     * layout listener.
     */
    boolean ismore;
    private int lineCount;

    private void getdata() {

        // The network-error and failure callbacks are empty, so if the fetch does not succeed the
        // views keep their layout defaults and no message is shown.
        HomeApi.getInstance().getWorkerDetial(this, workerId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                WokerDetailEntity woker = (WokerDetailEntity) object;
                WokerDetailEntity.Content workerdetail = woker.getContent();
                initViewdata(workerdetail);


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
     * Static, so the repair result outlives this activity, which finishes right after storing it.
     */
    public static AutoRepair autorepair;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repair:
                // isloaction starts true and only becomes false after a failed location callback,
                // so a tap before any fix arrives goes ahead with the coordinates copied from
                // Constant.
                if(isloaction){
                    MyDialog myDialog = new MyDialog();
                    myDialog.showDialog(this, "是否指定该技师");
                    myDialog.setCallBack(new MyDialog.DialogCallBack() {
                        @Override
                        public void handle() {

                            // Repair type 1 is the technician repair documented on ToRepair, tied
                            // to this page's technician id.
                            ToRepair(1, workerId);
                        }

                        @Override
                        public void cancelHandle() {

                        }
                    });
                }else{
                    ToastUtil.toastShow(this,"请在系统设置打开定位开关");
                }
                break;
            case R.id.img_attend:
                // The state is flipped before the request so the call sends the desired new state;
                // on success the icon is redrawn from it and getdata reloads the counts.
                if (attentionState == 0) {
                    attentionState = 1;
                } else {
                    attentionState = 0;
                }
                HomeApi.getInstance().attendworker(this, workerId, attentionState, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(MainTainerDetailActivity.this, msg);
                        if (attentionState == 0) {
                            img_attend.setBackgroundResource(R.drawable.btn_guanzhu);
                        } else {
                            img_attend.setBackgroundResource(R.drawable.btn_yiguanzhu_p);
                        }
                        // Refetching repaints the whole page, which updates the follower count
                        // after the change.
                        getdata();
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(MainTainerDetailActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(MainTainerDetailActivity.this, msg);
                    }
                });


                break;
            case R.id.tv_findmore:
                // Each tap flips between expanded and collapsed; expanding only changes anything
                // when more than two lines were measured.
                ismore = !ismore;
                if (ismore) {
                    if (lineCount > 2) {
                        tv_introduct.setLines(lineCount);

                        tv_findmore.setText("收起∧");
                    }
                } else {
                    // Collapsing restores the same two-line, ellipsized form that the layout
                    // listener first applied.
                    tv_introduct.setLines(2);
                    tv_introduct.setEllipsize(TextUtils.TruncateAt.END);
                    tv_findmore.setText("查看更多V");
                }


                break;
            case R.id.rl_ishavefactor:
                Intent intent = new Intent(this, FactoryDetailActivity1.class);
               intent.putExtra("mycarId", mycarId);
               // The technician id is sent under the key "merchantId", so the factory screen loads
               // the record for this technician's id.
               intent.putExtra("merchantId",workerId);
               startActivity(intent);
                break;
            case R.id.img_evaluate:
                Intent intentevaluate = new Intent(this, EvaluateListActivity.class);
                intentevaluate.putExtra("workerId", workerId);
                startActivity(intentevaluate);
                break;
        }


    }
    /**
     * 维修请求
     *
     * @param repairType 维修类型
     *                   1=技师维修
     * @param workerId   技师ID
     */
    private void ToRepair(int repairType, String workerId) {

        // A missing car id is sent as an empty string rather than null.
        if (mycarId==null){
            mycarId="";
        }
        HomeApi.getInstance().getAutorepairs(this, mycarId, repairType, workerId, longitude, latitude,location, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                autorepair = (AutoRepair) object;
                //直接去预约
                Intent intent = new Intent(MainTainerDetailActivity.this, AppointRepairActivity.class);
                intent.putExtra("item_id", autorepair.getContent().repairId);

                startActivity(intent);
                // Finishing here means going back from the appointment screen skips this page.
                finish();

            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(MainTainerDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(MainTainerDetailActivity.this, msg);
            }
        });
    }
    /**
     * Row count follows commentlist; getItem and getItemId are not used by the row building, which
     * works straight from the list by position.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {


            return commentlist.size();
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
            Comment comment = commentlist.get(position);
            // A new row is inflated on every call, without using convertView, so each row is
            // always built from scratch.
            View inflate = getLayoutInflater().inflate(R.layout.evaluate_item, null);
            TextView tv_commentname = (TextView) inflate.findViewById(R.id.tv_commitname);
            TextView tv_commentcontent = (TextView) inflate.findViewById(R.id.tv_commitcontent);
            ImageView imgcomment_head = (ImageView) inflate.findViewById(R.id.imgcommit_head);
            RatingBarView comment_star = (RatingBarView) inflate.findViewById(R.id.comment_star);
            comment_star.setClickable(false);
            // A null or empty commenter name shows the anonymous label, and a null or empty
            // comment shows default praise text.
            if (comment.getCommentName() == null || comment.getCommentName().equals("")) {
                tv_commentname.setText("匿名");
            } else {
                tv_commentname.setText(comment.getCommentName());
            }
            if (comment.getComment() == null || comment.getComment().equals("")) {
                tv_commentcontent.setText("技术好，服务好");
            } else {
                tv_commentcontent.setText(comment.getComment());
            }
            // 头像取逗号分隔列表中的第一张
            String headimg = null;
            // The head image field may hold several comma-separated paths; for "a.jpg,b.jpg" only
            // "a.jpg" is loaded.
            if (comment.getCommentHeadimg() != null) {
                String[] split = comment.getCommentHeadimg().split(",");
                headimg = split[0];
            }
            // Unlike the technician's rating, a comment rating of 0 is passed through without
            // being raised to 1.
            comment_star.setStar(comment.commentStat, false);
            AsyncImageLoader.setAsynAvatarImagesInfo(imgcomment_head, ApiConfig.IMAGE_URL + headimg);

            return inflate;
        }
    }

    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * These start from the static Constant values, so the last fix obtained anywhere in the app is
     * used until this page's own fix arrives.
     */
    double longitude = Constant.longitude;
    double latitude = Constant.latitude;
    String location=Constant.location;

    /**
     * The listener is registered and the options applied before start so the first result is
     * delivered with the requested settings.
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

    boolean isloaction=true;
    /**
     * Network and GPS results are handled the same way; an offline result is only logged, and
     * every other result type is treated as a failure.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            AppLog.redLog("百度定位", "" + location.getLocType());
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                String city = location.getCity();
                String district = location.getDistrict();
                location.getProvince();
                AppLog.redLog("百度定位", "网络正常 " + city + district);
                AppLog.redLog("百度定位", "网络正常 " + city);
                AppLog.redLog("百度定位", "网络正常 " + city);
                // The fix is written both to this activity, for ToRepair, and to the shared
                // Constant fields, so other screens start from it.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                MainTainerDetailActivity.this.latitude = latitude;
                MainTainerDetailActivity.this.longitude = longitude;
                Constant.latitude = latitude;
                Constant.longitude = longitude;

                // The address text is used as the location sent with the repair request.
                Constant.location = location.getAddrStr();
                // 去掉地址开头的“中国”
                if (Constant.location != null && Constant.location.startsWith("中国")) {
                    // substring(2) drops the two-character country prefix, so an address that
                    // starts with it keeps only the part after it.
                    Constant.location = Constant.location.substring(2);
                }
                MainTainerDetailActivity.this.location = Constant.location;
                AppLog.redLog("定位", Constant.location);
            } else if (location.getLocType() == BDLocation.TypeGpsLocation) {
                String city = location.getCity();
                String district = location.getDistrict();
                location.getProvince();
                AppLog.redLog("百度定位", "网络正常 " + city + district);
                AppLog.redLog("百度定位", "网络正常 " + city);
                AppLog.redLog("百度定位", "网络正常 " + city);
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                MainTainerDetailActivity.this.latitude = latitude;
                MainTainerDetailActivity.this.longitude = longitude;
                Constant.latitude = latitude;
                Constant.longitude = longitude;

                Constant.location = location.getAddrStr();
                // 去掉地址开头的“中国”
                if (Constant.location != null && Constant.location.startsWith("中国")) {
                    Constant.location = Constant.location.substring(2);
                }
                MainTainerDetailActivity.this.location = Constant.location;
                AppLog.redLog("定位", Constant.location);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                String city = location.getCity();
                location.getProvince();
                AppLog.redLog("百度定位", "离线" + city);
            } else {
                // 定位失败，使用默认坐标
                isloaction=false;
                latitude = 24.4878;
                longitude = 118.178;
                MainTainerDetailActivity.this.latitude = latitude;
                MainTainerDetailActivity.this.longitude = longitude;
                Constant.latitude = latitude;
                Constant.longitude = longitude;


            }

            // The client is stopped after the first callback of any type, so despite the
            // one-second scan interval this page normally handles a single result per start.
            mLocationClient.stop();
        }
    }
    /**
     * Must run before mLocationClient.start so the request asks for address text, which the
     * listener reads through getAddrStr.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，设置返回的定位结果坐标系
        int span=1000;
        // The interval is given in milliseconds, so 1000 asks for a fix every second until the
        // listener stops the client.
        option.setScanSpan(span);//可选，设置发起定位请求的间隔
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setOpenGps(true);//可选，设置是否使用gps
        option.setLocationNotify(true);//可选，设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//可选，设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
    }
}
