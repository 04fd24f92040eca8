/*
 * Loads one project's details by the `projectId` extra sent from the list screen, writes them into
 * text views and builds a square image carousel from the comma-separated image field. Tapping the
 * phone icon requests CALL_PHONE through PermissionGen. The library routes the result to the
 * methods annotated with request code 100, and the success method opens the dialer with the
 * `phone` field saved by the detail callback. The `imageUrls` and `phone` fields are shared
 * between that callback and the later carousel and dial code.
 */
package com.garsano.yigongchezhu.section.home.engineer;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.widget.adcycle.ADInfo;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.ProjectDetailEntity;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 项目的描述：   -- 工程详情补充
 */
public class EngineerDetialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "projectId" extra put by EngineerActivity's row click and sent with the detail
     * request.
     */
    private String projectId;

    private TextView tv_address; //项目地址
    private TextView tv_begintime; //开始时间
    private TextView tv_endtime; //结束时间
    private TextView people_num;//人数
    private TextView carnum;//车数
    private TextView tv_miaosu;//描述
    private TextView tv_name; //联系人
    private RelativeLayout rl_miaosu;

    private CycleViewPager mCycleViewPager;
    /**
     * One entry per comma-separated image from the response; handed to the carousel in initAD.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Set from the response's Mobile field on success and used to build the tel: URI in
     * doSomething.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineerdetail);
        initView();
    }

    private void initView() {
        projectId = getIntent().getStringExtra("projectId");


        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText("工程详情");

        getProjectDetali();

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_begintime = (TextView)findViewById(R.id.tv_begintime);
        tv_endtime = (TextView)findViewById(R.id.tv_endtime);
        people_num = (TextView)findViewById(R.id.people_num);
        carnum = (TextView)findViewById(R.id.carnum);
        tv_miaosu = (TextView)findViewById(R.id.tv_miaosu);
        tv_name = (TextView)findViewById(R.id.tv_name);
        rl_miaosu = (RelativeLayout)findViewById(R.id.rl_miaosu);
        ImageView img_phone = (ImageView) findViewById(R.id.imageView1);
        img_phone.setOnClickListener(this);

        // The carousel is a fragment declared in the layout, looked up through the support
        // fragment manager.
        mCycleViewPager = (CycleViewPager)getSupportFragmentManager().findFragmentById(R.id.cycleViewPager);
        //保持宽高一致    -- 方形图片
        RelativeLayout relat_banner = (RelativeLayout) findViewById(R.id.relat_banner);
        // The cast requires the banner's parent to be a LinearLayout; height is set to the screen
        // width so the banner is square.
        LinearLayout.LayoutParams vpLayout = (LinearLayout.LayoutParams)relat_banner.getLayoutParams();
        vpLayout.height = ScreenUtils.getScreenWidth(this); //设置宽高一致
    }

    private void getProjectDetali() {
        HomeApi.getInstance().getprojectDetail(this,projectId,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ProjectDetailEntity projectdata = (ProjectDetailEntity) object;
                final int carNumber = (int) projectdata.content.carNumber;
                final int workerNumber = (int) projectdata.content.workerNumber;
                String endTime = projectdata.content.endTime;
                String startTime = projectdata.content.startTime;
                tv_address.setText(projectdata.content.location);
                // The detail screen keeps hyphens, giving "Y-M-D", whereas the list screen uses
                // slashes.
                String startyear = startTime.replace("年", "-");
                String startmonth = startyear.replace("月", "-");
                String strstart = startmonth.replace("日", "");
                String endyear = endTime.replace("年", "-");
                String endmonth = endyear.replace("月", "-");
                String strend = endmonth.replace("日", "");

                tv_begintime.setText("开始时间：   "+strstart);
                tv_endtime.setText("结束时间：   "+strend);
                people_num.setText(workerNumber+"人");
                carnum.setText(carNumber+"辆");
                // Only a null introduction hides the description row; an empty string still shows
                // it.
                if (projectdata.content.introduction==null){
                    rl_miaosu.setVisibility(View.GONE);
                }else {
                    tv_miaosu.setText(projectdata.content.introduction);
                }
                tv_name.setText(projectdata.content.principal+"(联系人)");
                phone = projectdata.content.Mobile;
                String masterMap = projectdata.content.masterMap;
                // Each comma-separated piece becomes one carousel image, in order; a null field
                // leaves the list empty.
                if (masterMap != null){
                    String[] split = masterMap.split(",");
                    for (int i=0;i<split.length;i++){
                        imageUrls.add(split[i]);
                    }
                }

                // The carousel is configured only after imageUrls is filled, because setData takes
                // the list as it stands.
                initAD(); //加载轮播图

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    private void initAD() {
        /** -------------------图片轮播条-----------------------*/
        // 是否循环轮播
        mCycleViewPager.setCycle(true);
        mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
        // Auto-scrolling is off only for exactly one image; any other count, zero included, turns
        // it on.
        if (imageUrls.size() == 1) // 当广告条只有一张时不进行轮播
            mCycleViewPager.setWheel(false);
        else
            mCycleViewPager.setWheel(true);
        // 设置轮播时间 5000ms
        mCycleViewPager.setTime(5000);
        // 设置圆点指示图标组居中显示
        mCycleViewPager.setIndicatorCenter();
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {
            }
        }
    };

    private void initToolbar() {
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText("配件详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The permission request carries code 100, which ties its result to the
            // @PermissionSuccess and @PermissionFail methods below.
            case R.id.imageView1:
                //点击拨打电话
                PermissionGen.with(this)
                        .addRequestCode(100)
                        .permissions(Manifest.permission.CALL_PHONE)
                        .request();

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen looks up the method annotated with the matching request code and calls it,
        // so this forwarding is needed for either outcome to run.
        PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
     * call.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething(){
        Intent dialIntent =  new Intent() ;
        dialIntent.setAction(Intent. ACTION_DIAL);   //android.intent.action.DIAL
        dialIntent.setData(Uri.parse("tel:"+phone)) ;
        startActivity( dialIntent);
    }

    @PermissionFail(requestCode = 100)
    private void doFailSomething(){
        AppLog.redLog("sk","doFailSomething");
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();

    }
}
