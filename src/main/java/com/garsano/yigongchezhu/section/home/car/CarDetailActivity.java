/*
 * Shows one car listing: onCreate reads carId and the caller's flags from the intent, initView
 * binds the views and sizes the banner, and getData fetches the car through HomeApi and fills
 * every view in its success callback. That callback also stores mobile and driverId, which the
 * click handlers read later, so a tap before the response arrives still sees null and 0. The phone
 * icon asks PermissionGen for CALL_PHONE under request code 100; onRequestPermissionsResult hands
 * the answer back so the annotated success or failure method for code 100 runs, and success opens
 * the dialer. The driver icon opens DriverDetailActivity with driverId.
 */
package com.garsano.yigongchezhu.section.home.car;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.adcycle.ADInfo;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.driver.DriverDetailActivity;
import com.garsano.yigongchezhu.section.home.entity.CarDetailEctity;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Implements OnClickListener itself, so initView registers this for the phone icon, the driver
 * icon and the driver row, and onClick tells them apart by view id.
 */
public class CarDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_cankaozujin;
    private TextView tv_fabushijian;
    private TextView tv_liulan;
    private TextView tv_leixing;
    private TextView tv_pinpai;
    private TextView tv_xinghao;
    private TextView tv_nianxian;
    private TextView tv_shuliang;
    private CycleViewPager mCycleViewPager;
    /**
     * Car key from the launching intent; sent unchanged as the detail request's id.
     */
    private String carId;
    private TextView tv_chesuoziadi;
    private TextView tv_dirverage01;
    private TextView tv_sex;
    private TextView tv_xiangqing;
    private CircleImageView img_head;
    private TextView tv_name;
    private ImageView img_has_driver;
    private ImageView img_driverdetail;
    /**
     * Contact number from the detail response; used only to build the tel: URI when the call
     * permission is granted.
     */
    private String mobile;
    /**
     * Driver key from the detail response; stays 0 until getData succeeds.
     */
    private int driverId;
    private int isresuoce;
    /**
     * Whether the caller was the car search list; forwarded to DriverDetailActivity.
     */
    private boolean iscarintent;
    /**
     * When true, the driver row stays hidden even for a car that reports a driver.
     */
    private boolean isdriverintent;
    private RelativeLayout rl_driver;
    private TextView tv_cankaozujin2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardetail);
        carId = getIntent().getStringExtra("carId");
        isresuoce = getIntent().getIntExtra("isresuoce",0);
        iscarintent = getIntent().getBooleanExtra("iscarintent",false);
        isdriverintent = getIntent().getBooleanExtra("isdriverintent",false);

        // initView must run before getData, because the callback writes into the views that
        // initView finds.
        initView();
        getData();

    }

    private void getData() {
        HomeApi.getInstance().getCarDdetail(this, carId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                CarDetailEctity cardetaildata = (CarDetailEctity) object;
                CarDetailEctity.Content content = cardetaildata.content;
                // Rent goes through StringUtils.save2 before the per-month suffix is appended.
                String save2 = StringUtils.save2(content.rent);
                tv_cankaozujin.setText(save2 +"元/月");
                tv_fabushijian.setText("发布时间：" + TimeUtil.timechang2(content.releaseTime));
                // A missing view count is replaced by "0" so the label reads "0人浏览" rather than
                // printing null.
                if (content.browseNum == null){
                    content.browseNum = "0";
                }
                tv_liulan.setText(content.browseNum+"人浏览");
                tv_leixing.setText(content.carType);
                tv_pinpai.setText(content.carBrands);
                tv_xinghao.setText(content.carModel);
                tv_nianxian.setText(content.userAge+"年");
                tv_shuliang.setText(content.voitureNum+"辆");
                tv_chesuoziadi.setText(content.address);
                tv_dirverage01.setText("驾龄"+content.driverExp+"年");
                // Html.fromHtml lets the name keep the default colour while the "(联系人)" suffix is
                // drawn grey.
                tv_name.setText(Html.fromHtml(content.principal+"<font color='#AAAAAA'>(联系人)</font>"));
                driverId = content.driverId;

                // An empty or null remark is shown as "无".
                tv_xiangqing.setText(TextUtils.isEmpty(content.remark) ?"无":content.remark);

                String dricverimg = content.driverheadimg;
                mobile = content.mobile;

                // isDriver decides both the badge and the driver row; the row can be hidden again
                // when this page was opened from a driver page.
                int isDriver = content.isDriver;
                if (isDriver == 0){
                    img_has_driver.setVisibility(View.GONE);
                    rl_driver.setVisibility(View.GONE);
                }else {
                    img_has_driver.setVisibility(View.VISIBLE);
                    rl_driver.setVisibility(View.VISIBLE);
                    if (isdriverintent){
                        rl_driver.setVisibility(View.GONE);
                    }
                }
                // isHaveDriver then overrides the badge alone, so the badge follows isHaveDriver
                // whatever isDriver set; e.g. isDriver 0 and isHaveDriver 1 give a visible badge
                // with a hidden driver row.
                if (content.isHaveDriver == 0){
                    img_has_driver.setVisibility(View.GONE);
                }else {
                    img_has_driver.setVisibility(View.VISIBLE);
                }

                // The head image field may hold several comma-separated paths; only the first is
                // loaded, prefixed with ApiConfig.IMAGE_URL.
                if (dricverimg!=null){
                    String[] split = dricverimg.split(",");
                    AsyncImageLoader.setAsynImages(img_head,ApiConfig.IMAGE_URL + split[0]);
                }
                // Every comma-separated car image path goes to the banner; when carImg is null,
                // initAD is never called and the banner gets no data.
                String carImg = content.carImg;
                ArrayList<String> imageurl = new ArrayList<>();
                if (carImg!=null){
                    String[] split = carImg.split(",");
                    for (int i = 0; i < split.length; i++) {
                        imageurl.add(split[i]);
                    }
                    initAD(imageurl);
                }
                int sex = content.driversex;
                // driversex 0 shows 男 and any other value shows 女.
                if (sex == 0){
                    tv_sex.setText(content.drivername+"  "+"男");
                }else {
                    tv_sex.setText(content.drivername+"  "+"女");
                }

            }


            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_name)).setText("车辆详情");
        tv_cankaozujin = (TextView) findViewById(R.id.tv_cankaozujin);
        TextView tv_cankaozujin01 = ((TextView) findViewById(R.id.tv_cankaozujin01));
        tv_cankaozujin01.setText("参考租金:");
        tv_fabushijian = (TextView) findViewById(R.id.tv_fabushijian);
        tv_liulan = (TextView) findViewById(R.id.tv_liulan);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
        tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
        tv_nianxian = (TextView) findViewById(R.id.tv_nianxian);
        tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
        tv_chesuoziadi = (TextView) findViewById(R.id.tv_chesuoziadi);
        tv_dirverage01 = (TextView)findViewById(R.id.tv_dirverage01);
        tv_sex = (TextView)findViewById(R.id.tv_sex);
        tv_xiangqing = (TextView)findViewById(R.id.tv_xiangqing);
        tv_name = (TextView) findViewById(R.id.tv_name);

        img_head = (CircleImageView) findViewById(R.id.circleImageView1);
        img_has_driver = (ImageView) findViewById(R.id.imageView2);
        img_driverdetail = (ImageView) findViewById(R.id.imageView1);
        ImageView img_phone = (ImageView) findViewById(R.id.img_phone);
        img_phone.setOnClickListener(this);
        img_driverdetail.setOnClickListener(this);

        rl_driver = (RelativeLayout)findViewById(R.id.rl_driver);
        rl_driver.setOnClickListener(this);

        //滚动
        mCycleViewPager = (CycleViewPager) getSupportFragmentManager()
                .findFragmentById(R.id.cycleViewPager);
        // Sets the banner container's height to the screen width, giving a square banner; the cast
        // assumes the container sits in a LinearLayout.
        RelativeLayout relat_banner = (RelativeLayout)findViewById(R.id.relat_banner);
        LinearLayout.LayoutParams vpLayout = (LinearLayout.LayoutParams) relat_banner.getLayoutParams();
        vpLayout.height = ScreenUtils.getScreenWidth(this);
    }

    private void initAD(ArrayList<String> mAdList){
        // Cycling is set before setData so the pager builds its pages with looping already on.
        mCycleViewPager.setCycle(true);
        // 在加载数据前设置是否循环
        mCycleViewPager.setData(mAdList, mAdCycleViewListener);
        // With a single image, auto-scrolling is switched off; two or more images scroll every
        // 5000 ms.
        if (mAdList.size() == 1){
            mCycleViewPager.setWheel(false);
        }else {
            //设置轮播
            mCycleViewPager.setWheel(true);
        }


        // 设置轮播时间
        mCycleViewPager.setTime(5000);
        //设置圆点指示图标组居中显示
        mCycleViewPager.setIndicatorCenter();
    }
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {


        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_phone://打电话
                //检测权限设置
                PermissionGen.with(CarDetailActivity.this)
                        .addRequestCode(100)
                        .permissions(
                                Manifest.permission.CALL_PHONE)
                        .request();
                break;
            case R.id.imageView1://司机详情
                Intent intent = new Intent(this, DriverDetailActivity.class);
                // driverId is sent as a String, e.g. 12 becomes "12".
                intent.putExtra("driverId",driverId+"");
                intent.putExtra("iscarintent",iscarintent);
                startActivity(intent);
                break;
            case R.id.rl_driver:

                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen routes the result to the method annotated with the matching request code,
        // here 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs once CALL_PHONE is granted for request code 100.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        //拨打电话

        Intent intent = new Intent();
        // This action string is Intent.ACTION_DIAL, which opens the dialer with the number filled
        // in and leaves placing the call to the user.
        intent.setAction("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:"+mobile));
        startActivity(intent);
    }

    /**
     * Runs when CALL_PHONE is denied for request code 100; it only logs and tells the user to
     * grant the permission in system settings.
     */
    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        AppLog.redLog("sk","doFailSomething");
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
        //失败
    }

}
