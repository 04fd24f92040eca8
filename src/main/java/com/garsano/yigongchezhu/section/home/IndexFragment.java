/*
 * Home-screen fragment that builds its layout once, loads home data from HomeApi on creation and
 * on every resume, and routes tile taps to other screens, sending signed-out users to login for
 * most of them. The home response fills the order count, a scrolling notice line, the message
 * badge and the banner list that initAD hands to the CycleViewPager. Location starts through a
 * permission request whose success handler runs Baidu location, which writes the address and
 * coordinates into Constant statics. toonekeyrepaire later sends those stored values, after
 * getunmatcher has checked with the server for a repair that is still unmatched.
 */
package com.garsano.yigongchezhu.section.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseFragment;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.adcycle.ADInfo;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.dialog.DialogShare2;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.caifu.IndexCouponAcitvity;
import com.garsano.yigongchezhu.section.home.caifu.WoDeCaiFuActivity;
import com.garsano.yigongchezhu.section.home.car.SecondCarActivity;
import com.garsano.yigongchezhu.section.home.entity.HomeEntity;
import com.garsano.yigongchezhu.section.home.entity.OneKeyRepair;
import com.garsano.yigongchezhu.section.home.entity.UnMatchEntity;
import com.garsano.yigongchezhu.section.home.knowledge.KnowledgeBaseActivity;
import com.garsano.yigongchezhu.section.home.maintainer.RepairManActivity;
import com.garsano.yigongchezhu.section.home.message.MessageFirstActivity;
import com.garsano.yigongchezhu.section.home.repairs.AccurateRepaireDetailActivity;
import com.garsano.yigongchezhu.section.home.repairs.FastRepairActivity;
import com.garsano.yigongchezhu.section.home.repairs.OneKeyRepairActivity;
import com.garsano.yigongchezhu.section.home.shop.FittingSearchActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.ShangChuanZiYuan;
import com.garsano.yigongchezhu.section.my.repairrecode.RepairRecordActivity;
import com.garsano.yigongchezhu.vendors.unmeng.UmengSocialShare;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
    //定位城市
    private TextView tv_title_city;
    /**
     * Shows baodanNum from the home response, or "0" when it is missing, empty or the user is
     * signed out.
     */
    TextView tv_indexordernum;
    private TextView tv_wodexiaoxi;
    private TextView menu_desc;
    private View view;
    LayoutInflater inflater;
    /**
     * Set to false after a successful home load and to true after a failure or network error.
     */
    boolean isrefresh;
    /**
     * Child fragment found in initView; initAD reconfigures it after every home response,
     * successful or not.
     */
    private CycleViewPager mCycleViewPager;
    /**
     * Replaced by each successful home response; onImageClick indexes it with position - 1, so it
     * must stay in step with the URL list given to the pager.
     */
    private List<HomeEntity.ImgList> imageList = new ArrayList<HomeEntity.ImgList>();
    private ImageView iv_home_banner;
    /**
     * Badge drawn on the message tile; it carries msgNum only while signed in.
     */
    private Badge badge;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when onCreateView runs again it returns the
        // same view and skips initView, initData and the permission request; only the first
        // creation runs them.
        this.inflater = inflater;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_index, null);
            initView(view);
            initData();
            // Request code 100 ties this request to the @PermissionSuccess and @PermissionFail
            // handlers below; on success location starts through initBaidu.
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
        return view;
    }

    @Override
    public void onResume() {
        // Gives the notice line focus each time the fragment resumes; Android only scrolls a
        // marquee TextView while it is focused or selected.
        menu_desc.setFocusable(true);
        menu_desc.requestFocus();
        // Refreshes home data whenever the fragment returns to the foreground, including the first
        // time, right after the call made in onCreateView.
        initData();
        super.onResume();
    }

    /**
     * All three outcomes end in initAD, so the banner is rebuilt even when the request fails, in
     * that case from whatever imageList already held.
     */
    private void initData() {
        HomeApi.getInstance().getHome(getActivity(), new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                HomeEntity entity = (HomeEntity) object;
                List<HomeEntity.NoticeList> noticeList = entity.content.noticeList;
                imageList = entity.content.ImageList;
                // A null or empty count shows "0"; the login check that follows overrides any
                // count with "0" for signed-out users.
                if (entity.content.baodanNum != null && !entity.content.baodanNum.equals("")) {
                    tv_indexordernum.setText(entity.content.baodanNum);
                } else
                    tv_indexordernum.setText("0");
                if (!AccountConfig.isLogin()) {
                    tv_indexordernum.setText("0");
                }
                // Joins each scrollMessage with two trailing spaces, e.g. notices "A" and "B" give
                // "A  B  "; an empty list leaves the line blank.
                String titletext = "";
                for (int i = 0; i < noticeList.size(); i++) {
                    titletext += noticeList.get(i).scrollMessage + "  ";
                }
                menu_desc.setText(titletext);
                // Signed-out users always see 0 here, whatever msgNum the server sent.
                if (AccountConfig.isLogin())
                    badge.setBadgeNumber(entity.content.msgNum);
                else
                    badge.setBadgeNumber(0);
                initAD();
                isrefresh = false;
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(getActivity(), R.string.net_error);
                initAD();
                isrefresh = true;
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                isrefresh = true;
                initAD();
            }
        });

    }


    /**
     * Must run before initData, because the request callbacks write to the views and the badge
     * found here; every tile uses this fragment as its click listener.
     */
    private void initView(View view) {
        tv_title_city = (TextView) view.findViewById(R.id.tv_title_city);
        tv_title_city.setOnClickListener(this);
        TextView tv_tigongziyuan = (TextView) view.findViewById(R.id.tv_tigongziyuan);
        tv_tigongziyuan.setOnClickListener(this);
        TextView tv_wodecaifu = (TextView) view.findViewById(R.id.tv_wodecaifu);
        tv_wodecaifu.setOnClickListener(this);
        tv_wodexiaoxi = (TextView) view.findViewById(R.id.tv_wodexiaoxi);
        tv_wodexiaoxi.setOnClickListener(this);
        TextView tv_zhishiku = (TextView) view.findViewById(R.id.tv_zhishiku);
        tv_zhishiku.setOnClickListener(this);
        TextView tv_wodeweixiu = (TextView) view.findViewById(R.id.tv_wodeweixiu);
        tv_wodeweixiu.setOnClickListener(this);
        TextView tv_zhaopeijian = (TextView) view.findViewById(R.id.tv_zhaopeijian);
        tv_zhaopeijian.setOnClickListener(this);
        TextView tv_zhaojishi = (TextView) view.findViewById(R.id.tv_zhaojishi);
        tv_zhaojishi.setOnClickListener(this);
        TextView tv_zhaoziyuan = (TextView) view.findViewById(R.id.tv_zhaoziyuan);
        tv_zhaoziyuan.setOnClickListener(this);
        TextView onkeyshare = (TextView) view.findViewById(R.id.onkeyshare);
        onkeyshare.setOnClickListener(this);
        TextView tv_ershouche = (TextView) view.findViewById(R.id.tv_ershouche);
        tv_ershouche.setOnClickListener(this);

        tv_indexordernum = (TextView) view.findViewById(R.id.tv_indexordernum);
        Button img_onekeyrepair = (Button) view.findViewById(R.id.img_onekeyrepair);
        img_onekeyrepair.setOnClickListener(this);
        view.findViewById(R.id.title_right_iv).setOnClickListener(this);

        iv_home_banner = (ImageView) view.findViewById(R.id.iv_home_banner);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // Banner height is width / 2.1 truncated to int, e.g. a 1080-pixel-wide display gives 1080
        // / 2.1 = 514.28, so 514 pixels.
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        // The copy constructor takes only the width and height of the current params; both are
        // then replaced.
        ViewGroup.LayoutParams margin = new ViewGroup.LayoutParams(
                iv_home_banner.getLayoutParams());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                margin);
        layoutParams.width = width;
        layoutParams.height = (int) (width / 2.1);

        iv_home_banner.setLayoutParams(layoutParams);


        // The pager is a fragment, so it is looked up through the child fragment manager by its id
        // rather than with findViewById.
        mCycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.cycleViewPager);
        RelativeLayout relat_banner = (RelativeLayout) view.findViewById(R.id.relat_banner);
        android.widget.RelativeLayout.LayoutParams vpLayout = (RelativeLayout.LayoutParams) relat_banner.getLayoutParams();
        // Edits the existing params object in place; since this runs before the first layout pass,
        // the new height takes effect without a setLayoutParams call.
        vpLayout.height = (int) (ScreenUtils.getScreenWidth(getActivity()) / 2.1);
        menu_desc = (TextView) view.findViewById(R.id.menu_desc);

        badge = new QBadgeView(getActivity()).bindTarget(tv_wodexiaoxi).setShowShadow(false);

    }

    /**
     * Runs only from doSuccessSomething. On success it shows the city and stores the address and
     * coordinates in Constant, where the one-key repair request later reads them.
     */
    private void initBaidu() {
        BaiduUtils.getInstance().initBaidu(getContext(), new BaiduUtils.BaiduLocationListener() {

            @Override
            public void onSuccess(BDLocation location) {
                String city = location.getCity();
                // A city ending in 市 is shown without that last character, e.g. "杭州市" becomes
                // "杭州"; the city string is expected to be non-null and non-empty here.
                if (city.substring(city.length() - 1, city.length()).equals("市")) {
                    tv_title_city.setText(city.substring(0, city.length() - 1));
                } else tv_title_city.setText(city);
                AppLog.redLog("百度定位", "离线" + city);

                // A leading "中国" is removed from the address before it is stored; a missing or
                // short address is left as it is.
                Constant.location = location.getAddrStr();
                Constant.latitude = location.getLatitude();
                Constant.longitude = location.getLongitude();
                if (Constant.location != null && Constant.location.startsWith("中国")) {
                    Constant.location = Constant.location.substring(2);
                }
            }

            @Override
            public void onFail() {
                // Clears the placeholder text set when the city was tapped.
                tv_title_city.setText("");
                ToastUtil.toastShow(getActivity(), "请检查网络，并在GPS信号良好的地方定位");
            }
        });

    }

    /**
     * Each adPic becomes a full URL by prefixing ApiConfig.IMAGE_URL. Auto-scrolling is turned off
     * only when exactly one image exists; otherwise it is on, including with an empty list, at
     * 5000 ms per slide.
     */
    private void initAD() {
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                imageUrls.add(ApiConfig.IMAGE_URL + imageList.get(i).adPic);
            }
        }
        mCycleViewPager.setCycle(true);
        mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
        if (imageUrls.size() == 1) mCycleViewPager.setWheel(false);
        else mCycleViewPager.setWheel(true);

        mCycleViewPager.setTime(5000);
        mCycleViewPager.setIndicatorCenter();
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Taps are handled only in cycle mode, where position - 1 is used as the imageList
            // index, e.g. position 1 maps to entry 0.
            if (mCycleViewPager.isCycle()) {
                Intent intent;
                // Only ads typed 活动广告 react: the coupon screen opens when signed in, login opens
                // otherwise; other ad types ignore the tap.
                if (imageList.get(position - 1).type_name != null && imageList.get(position - 1).type_name.equals("活动广告")) {
                    if (!AccountConfig.isLogin()) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                    } else intent = new Intent(getContext(), IndexCouponAcitvity.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Dispatches on view id. Every tile except the knowledge base and the city title opens
     * LoginActivity instead of its target when signed out.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_tigongziyuan:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else intent = new Intent(getContext(), ShangChuanZiYuan.class);
                startActivity(intent);
                break;
            case R.id.tv_wodecaifu:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else intent = new Intent(getContext(), WoDeCaiFuActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_zhishiku:
                intent = new Intent(getContext(),KnowledgeBaseActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_wodexiaoxi:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else intent = new Intent(getContext(), MessageFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_wodeweixiu:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), RepairRecordActivity.class);
                    startActivity(intent);
                }
                break;
            // Signed-in users do not create a repair directly; getunmatcher first checks for an
            // unfinished one.
            case R.id.img_onekeyrepair:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    getunmatcher();
                }
                break;
            case R.id.onkeyshare:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    share();
                }
                break;
            case R.id.tv_zhaoziyuan:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), TiGongZiYuan.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_zhaojishi:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), RepairManActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_ershouche:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), SecondCarActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_zhaopeijian:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getContext(), FittingSearchActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.title_right_iv:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else intent = new Intent(getContext(), FastRepairActivity.class);
                startActivity(intent);
                break;
            // Tapping the city re-requests location permission (success then re-runs location
            // through doSuccessSomething) and opens the city list, whose choice comes back in
            // onActivityResult.
            case R.id.tv_title_city:
                tv_title_city.setText("定位中");
                PermissionGen.with(this)
                        .addRequestCode(100)
                        .permissions(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .request();
                // Opens the city list right away without waiting for the permission result, so the
                // title may be overwritten by either the location result or the chosen city.
                startActivityForResult(new Intent(getContext(), CityActivity.class), 1);
                break;
            default:
                break;

        }
    }

    /**
     * Any non-null result Intent is read as a city choice; the request and result codes are not
     * examined. The chosen name updates the title and the global Constant.AREANAME.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            data.getStringExtra("cityname");
            tv_title_city.setText(data.getStringExtra("cityname"));
            Constant.AREANAME = data.getStringExtra("cityname");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the server returns an unmatched repair, repairsType 0 opens OneKeyRepairActivity with its
     * time, code and id, and any other type opens AccurateRepaireDetailActivity. The two screens
     * read different extra keys, "repairscode"/"repairId" versus "repairsCode"/"repairsID". With
     * no content, the user is asked whether to create a one-key repair.
     */
    public void getunmatcher() {
        HomeApi.getInstance().unmatched(getActivity(), new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                UnMatchEntity unmatchdata = (UnMatchEntity) object;
                if (unmatchdata.content != null) {
                    String repairsCode = unmatchdata.content.repairsCode;
                    long repairsTime = unmatchdata.content.repairsTime;
                    long repairsId = unmatchdata.content.repairsId;
                    int repairsType = unmatchdata.content.repairsType;
                    if (repairsType == 0) {
                        Intent intent = new Intent(getActivity(), OneKeyRepairActivity.class);
                        intent.putExtra("times", repairsTime);
                        intent.putExtra("repairscode", repairsCode);
                        intent.putExtra("repairId", repairsId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AccurateRepaireDetailActivity.class);
                        intent.putExtra("repairsCode", repairsCode);
                        intent.putExtra("repairsID", repairsId);
                        startActivity(intent);
                    }
                } else {
                    // Confirming creates a one-key repair through toonekeyrepaire; the cancel
                    // button, relabelled below, opens the technician list so the user can choose a
                    // technician.
                    MyDialog dialog3 = new MyDialog();
                    dialog3.showDialog(getActivity(), "您确认申请一键报修？\n系统将立即给您分配合适的技师");
                    dialog3.setCallBack(new MyDialog.DialogCallBack() {

                        @Override
                        public void handle() {
                            toonekeyrepaire();
                        }

                        @Override
                        public void cancelHandle() {
                            Intent intent = new Intent(getContext(), RepairManActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog3.visCloseBtn();
                    dialog3.setCancleText("我要指定报修");
                    dialog3.setSureText("确定一键报修");
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(getActivity(), R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // Only failure code 0 brings up the same confirmation dialog; any other failure
                // code shows nothing.
                if (code == 0) {
                    MyDialog dialog3 = new MyDialog();
                    dialog3.showDialog(getActivity(), "您确认申请一键报修？\n系统将立即给您分配合适的技师");
                    dialog3.setCallBack(new MyDialog.DialogCallBack() {

                        @Override
                        public void handle() {
                            toonekeyrepaire();

                        }

                        @Override
                        public void cancelHandle() {
                            Intent intent = new Intent(getContext(), RepairManActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog3.visCloseBtn();
                    dialog3.setCancleText("我要指定报修");
                    dialog3.setSureText("确定一键报修");
                }
            }
        });
    }

    /**
     * Sends the address and coordinates last stored in Constant by initBaidu; if location never
     * succeeded, whatever Constant already holds is sent. On success it opens OneKeyRepairActivity
     * with times 0 and the new repair's code and id; non-network failures show nothing.
     */
    private void toonekeyrepaire() {
        HomeApi.getInstance().onerepaire(getActivity(), Constant.location, Constant.longitude, Constant.latitude, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                OneKeyRepair onekeycode = (OneKeyRepair) object;
                String repairscode = onekeycode.getContent().repairsCode;
                long repairsId = onekeycode.getContent().repairsId;
                Intent intent = new Intent(getActivity(), OneKeyRepairActivity.class);
                intent.putExtra("times", 0);
                intent.putExtra("repairscode", repairscode);
                intent.putExtra("repairId", repairsId);
                startActivity(intent);

            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(getActivity(), R.string.net_error);

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            }
        });

    }

    /**
     * Hands the results to PermissionGen, which calls the handler annotated with the matching
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    /**
     * Both the startup request and the city tap use code 100, so either one can start location.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSuccessSomething() {
        initBaidu();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Location is not started here, so the city title keeps its current text.
        Toast.makeText(getActivity(), "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享
     */
    public void share() {
        final String url = ApiConfig.INVITE_URL;
        Log.e("分享链接", url);
        final DialogShare2 dialog = new DialogShare2();
        dialog.showDialog(getActivity(), url);
        dialog.setCallBack(new DialogShare2.DialogShareCallBack() {

            @Override
            public void handle(int type) {
                String sharetxt = "";
                // Share text is app name + account name + 邀请您; with an empty account name it is
                // the app name followed by 邀请您. A non-null account name is expected.
                if (!AccountConfig.getAccountName().equals("")) {
                    sharetxt = sharetxt + AccountConfig.getAccountName();
                }
                String title = getResources().getString(R.string.app_name);
                sharetxt = getResources().getString(R.string.app_name) + sharetxt + "邀请您";
                if (type == 0)//微信
                {
                    UmengSocialShare share = new UmengSocialShare(
                            getActivity());
                    share.shareWx(title, sharetxt, url, "", AccountConfig.getAccountId(), 1);
                } else if (type == 1)//微信朋友圈
                {
                    UmengSocialShare share = new UmengSocialShare(
                            getActivity());
                    share.shareWxCircle(title, sharetxt, url, "", AccountConfig.getAccountId(), 1);
                } else if (type == 2)//qq
                {
                    UmengSocialShare share = new UmengSocialShare(
                            getActivity());
                    share.shareQQ(title, sharetxt, url, "", AccountConfig.getAccountId(), 1);
                }
            }
        });
    }

}
