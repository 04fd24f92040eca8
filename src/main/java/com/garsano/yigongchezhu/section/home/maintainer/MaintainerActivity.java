/*
 * Shows maintainers in tabs, one tab per expert category, loaded from HomeApi using the device's
 * coordinates. onCreate binds the views, starts a single Baidu location fix and sends the first
 * request. That request fills the category list and picks the first category's id. After a 200 ms
 * delay a second request loads that category's workers and builds the tabs, with one
 * MaintainerFragment per category. After that, each tab selection stores the category id in
 * expertId and has the matching fragment reload, while the location listener updates the
 * coordinates that later requests send.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.MaintainerListEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MaintainerActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Workers of the first category, filled by getListfist and given to the first fragment while
     * isFirst is still true.
     */
    private List<MaintainerListEntity.WorkerEntity> workerlist = new ArrayList<MaintainerListEntity.WorkerEntity>();
    /**
     * Expert categories in tab order; index i here matches tab i and mFragments entry i. Each
     * successful getList appends to it.
     */
    private List<MaintainerListEntity.ExpertList> experlist = new ArrayList<MaintainerListEntity.ExpertList>();
    private RelativeLayout rl_nodata;
    private RelativeLayout rl_loding_failed;
    /**
     * Sent with the initial request and reset to 1 by the retry button; rows stays at 10.
     */
    private int page = 1;
    private int rows = 10;
    String searchText = "";
    private EditText et_title_Search;
    /**
     * Category id sent with every request: empty on the first call, then the first category's id,
     * then the id of whichever tab is selected.
     */
    String expertId = "";
    public boolean isclick = true;
    private int maxPage = 1;
    /**
     * Stays true until the first worker list arrives; while true it triggers the chained second
     * request and lets the adapter pass workerlist to fragment 0.
     */
    private boolean isFirst = true;
    /**
     * Starts from the shared Constant values; MyLocationListener overwrites both fields once a
     * network or GPS fix arrives.
     */
    double latitude = Constant.latitude;
    double longitude = Constant.longitude;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Built by the ViewPagerAdapter constructor, one fragment per category in experlist order.
     */
    private ArrayList<MaintainerFragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintainer);
        // Views must be bound first because the request callbacks use rl_loding_failed. The
        // location fix is asynchronous, so the first request may go out with Constant's starting
        // coordinates.
        initView();
        initBaidu();
        initData();
    }

    /**
     * Arguments go to getmainTainerList as rows then page. On success the categories are appended
     * and maxPage is updated. On the first pass, tab building is handed to getListfist.
     */
    private void getList(int page, int rows) {
        HomeApi.getInstance().getmainTainerList(this, rows, page, expertId, searchText,latitude,
                longitude,new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        MaintainerListEntity maintainerlist = (MaintainerListEntity) object;
                        experlist.addAll(maintainerlist.content.expertList);
                        maxPage = maintainerlist.content.allPage;
                        if (isFirst) {
                            // Relies on the response holding at least one category; its id becomes
                            // the filter for the second request.
                            expertId = experlist.get(0).expertId + "";
                            // The Handler is created on the thread running the callback, and
                            // getListfist(1, 10) runs 200 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getListfist(1, 10);
                                }
                            }, 200);
                        }
                        rl_loding_failed.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNetworkError() {
                        // Shows the retry panel; its button reruns this request. onFailure changes
                        // nothing on screen.
                        rl_loding_failed.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                    }
                });
    }

    /**
     * Second request, filtered by the expertId chosen in getList. It adds the workers and builds
     * the tabs. isFirst is cleared only after initTabLayout, so the adapter still sees it as true
     * and seeds fragment 0.
     */
    private void getListfist(int page, int rows) {
        HomeApi.getInstance().getmainTainerList(this, rows, page, expertId, searchText, latitude,longitude,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        MaintainerListEntity maintainerlist = (MaintainerListEntity) object;
                        maxPage = maintainerlist.content.allPage;
                        workerlist.addAll(maintainerlist.content.workerList);
                        initTabLayout();
                        isFirst = false;
                    }

                    @Override
                    public void onNetworkError() {
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                    }
                });
    }

    @SuppressLint("NewApi")
    private void initTabLayout() {
        // The adapter constructor rebuilds mFragments from experlist, so the tab count equals the
        // category count.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(viewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < experlist.size(); i++) {
            // setupWithViewPager made one tab per adapter page, so getTabAt(i) exists for each
            // category index.
            mTabLayout.getTabAt(i).setText(experlist.get(i).expertTitle);
        }
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                // The category id is looked up by tab position, and the fragment at that position
                // reloads with it through ChangeDate.
                expertId = experlist.get(tab.getPosition()).expertId + "";
                mFragments.get(tab.getPosition()).ChangeDate(expertId);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        // Reach the TabLayout's internal tab strip to give every tab equal width and side margins
        Class<?> tablayout = mTabLayout.getClass();
        LinearLayout ll_tab = null;
        Field tabStrip;
        try {

            // Looks up a private field by name. If the lookup fails, the exception is only printed
            // and ll_tab keeps its null value.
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
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes the tabs share the strip equally, for example four tabs
            // get a quarter each after the R.dimen.ten margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.ten), 0, getResources().getDimensionPixelSize(R.dimen.ten), 0);
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

    private void initData() {
        getList(page, rows);
    }

    private void initView() {
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setText("搜索");
        et_title_Search = (EditText) findViewById(R.id.et_title_Search);
        et_title_Search.setOnClickListener(this);
        et_title_Search.setHint("搜技师");
        // With the cursor hidden, the field acts as a button: a click opens
        // MaintainerSearchActivity instead of editing text here.
        et_title_Search.setCursorVisible(false);
        title_right_tv.setOnClickListener(this);
        mTabLayout = (TabLayout) findViewById(R.id.title);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
        Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
        btn_loding_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over from page 1 with an empty worker list. If isFirst is still
                // true, the second request runs again after success.
                page = 1;
                workerlist.clear();
                getList(page, rows);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the search field is handled; clicks from any other registered view fall through the
        // switch.
        switch (view.getId()) {
            case R.id.et_title_Search:
                Intent intent = new Intent(this, MaintainerSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    private void initBaidu() {
        mLocationClient = new LocationClient(getApplicationContext());

        // The listener is registered before start() so it receives the first fix.
        mLocationClient.registerLocationListener(myListener);

        initLocation();
        mLocationClient.start();

    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            AppLog.redLog("百度定位", location.getLocType() + "");

            // Network and GPS fixes are handled the same way. They write the coordinates both to
            // Constant, which other code can read, and to this activity's fields, which later
            // requests send.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                String city = location.getCity();
                String area = location.getDistrict();
                String province = location.getProvince();
                AppLog.redLog("百度定位", "网络正常 " + city + area);
                AppLog.redLog("百度定位", "网络正常 " + city);
                AppLog.redLog("百度定位", "网络正常 " + city);
                Constant.latitude = location.getLatitude();
                Constant.longitude = location.getLongitude();
                latitude =Constant.latitude;
                longitude =Constant.longitude;
                Constant.location = location.getAddrStr();
                // This removes a leading "中国" from the address, so the stored text starts below
                // the country level. A missing or short address is left as it is.
                if (Constant.location != null && Constant.location.startsWith("中国"))
                    Constant.location = Constant.location.substring(2);
                AppLog.redLog("定位", Constant.location);
            } else if (location.getLocType() == BDLocation.TypeGpsLocation) {
                String city = location.getCity();
                String area = location.getDistrict();
                String province = location.getProvince();
                AppLog.redLog("百度定位", "网络正常 " + city + area);
                AppLog.redLog("百度定位", "网络正常 " + city);
                AppLog.redLog("百度定位", "网络正常 " + city);
                Constant.latitude = location.getLatitude();
                Constant.longitude = location.getLongitude();
                latitude =Constant.latitude;
                longitude =Constant.longitude;
                Constant.location = location.getAddrStr();
                if (Constant.location != null && Constant.location.startsWith("中国"))
                    Constant.location = Constant.location.substring(2);
                AppLog.redLog("定位", Constant.location);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                String city = location.getCity();
                String province = location.getProvince();
                AppLog.redLog("百度定位", "离线" + city);
            } else {
                // Any other result type stores these fixed coordinates and shows a toast asking
                // the user to check the network and to locate where GPS reception is good.
                Constant.latitude = 24.4878;
                Constant.longitude = 118.1780;
                latitude = Constant.latitude;
                longitude = Constant.longitude;
                ToastUtil.toastShow(MaintainerActivity.this, "请检查网络，并在GPS信号良好的地方定位");
            }
            // Stopping after the first callback means only one fix is used, even though
            // initLocation sets a 1000 ms scan interval.
            mLocationClient.stop();
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        // Coordinates come back in bd09ll form, and setIsNeedAddress(true) is what fills
        // getAddrStr in the listener.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 1000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * Serves fragments from mFragments by position; the constructor also repopulates that shared
     * list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<MaintainerFragment>();
            for (int i = 0; i < experlist.size(); i++) {
                mFragments.add(new MaintainerFragment(experlist.get(i).expertId + ""));
                if (isFirst) {
                    // While isFirst is true this passes workerlist to fragment 0 on every loop
                    // iteration, not only when i is 0.
                    mFragments.get(0).FirstList(workerlist);
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }
}
