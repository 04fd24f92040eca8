/*
 * Builds the 财富明细 screen: ten tabs, each tied to a bill type code, over a pager holding one
 * MyRichesFragment per tab. onCreate labels the tabs and sends one unfiltered request. On the
 * first successful reply, the rows go into billList, which is handed to the first fragment, and
 * only then are the pager adapter, tab listener and tab widths set up. Selecting a tab moves the
 * pager and passes that tab's code to its fragment.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.TitleType;
import com.garsano.yigongchezhu.section.my.entity.MyRechageEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 财富明细
 */
public class MyRichesListActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Filled by ViewPagerAdapter's constructor in tab order; onTabSelected indexes it by tab
     * position.
     */
    private ArrayList<MyRichesFragment> mFragments;
    private RelativeLayout rl_nodata,rl_loding_failed;
    int pageNum ;
    String word,type1;
    int rows = 20;
    int page = 1;
    /**
     * Rows of the first reply; the first fragment keeps this same list object.
     */
    List<MyRechageEntity.BillList> billList = new ArrayList<>();
    /**
     * Lets the first successful reply build the pager once.
     */
    private boolean isFirst = true;

    /**
     * Tab labels; initview pairs each index with a type code.
     */
    String[] title = new String[]{"全部","支出","分享返还","提现","充值","退款","代付","商城购买","商城退款","新增配件"};

    private List<TitleType> systemTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myricher);
       initview();
        getdata();
    }

    int type = 0;
    private void getdata() {
        // With type at 0, type1 is empty and the request matches the unfiltered first tab.
        if (type == 0){
            type1 = "";
        }

        HomeApi.getInstance().getMyTreasurelist(this, page, rows,""+type1,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {

                MyRechageEntity rechagedata = (MyRechageEntity) object;
              // Only the first reply fills billList and builds the pager; a network error or
              // failure leaves the pager without an adapter.
              if (isFirst){
                  billList.addAll(rechagedata.content.billList);
                             initTabLayout();

                  isFirst = false;
              }

            }

            @Override
            public void onNetworkError() {
               ToastUtil.toastShow(MyRichesListActivity.this,R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            }
        });
    }

    private void initview() {
        TextView titlename = (TextView) findViewById(R.id.title_name);
        titlename.setText("财富明细");
        mTabLayout = (TabLayout) findViewById(R.id.tab_title);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

        for (int i = 0; i < title.length; i++) {
            TitleType titleType = new TitleType();
            titleType.title = title[i];
            // Maps each tab index to the bill type code the fragment's adapter uses. For example,
            // index 3 提现 gets "1", the code drawn as 提现, and index 0 gets an empty code for all
            // bills.
            if (i==0){
                titleType.type = "";
            } else if (i==5){
                titleType.type = "4";
            }else if (i==4){
                titleType.type = "2";
            }else if (i==1){
                titleType.type = "7";
            }else if (i==2){
                titleType.type = "8";
            }else if (i==3){
                titleType.type = "1";
            }else if (i==6){
                titleType.type = "5";
            }else if (i==7){
                titleType.type = "10";
            }else if (i==8){
                titleType.type = "11";
            }else if (i==9){
                titleType.type = "12";
            }
            systemTypeList.add(titleType);
        }

        // These tabs show labels before data arrives; setupWithViewPager later rebuilds them from
        // the pager adapter.
        for (int i = 0; i<systemTypeList.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(systemTypeList.get(i).title);
            mTabLayout.addTab(tab);
        }

    }

    private void initTabLayout() {

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(viewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < systemTypeList.size(); i++) {
            // ViewPagerAdapter has no getPageTitle, so the rebuilt tabs have no text until this
            // loop sets it again.
            mTabLayout.getTabAt(i).setText(systemTypeList.get(i).title);//设置视图中显示的标题
        }

        //给tablayout设置监听事件
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                // Stores the selected code and hands it to that tab's fragment, which already got
                // the same code in its constructor.
                type1 = systemTypeList.get(tab.getPosition()).type;
                mFragments.get(tab.getPosition()).ChangeDate(type1);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //准备反射修改tab
        Class<?> tablayout = mTabLayout.getClass();
        LinearLayout ll_tab = null;

        try {
            // Reads TabLayout's private strip that holds the tab views, so each tab's layout can
            // be changed directly.
            Field tabStrip = tablayout.getDeclaredField("slidingTabIndicator");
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
            // Width 0 with weight 1 gives each tab an equal share of the strip, and each keeps
            // R.dimen.ten on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int a = getResources().getDimensionPixelSize(R.dimen.ten);
            params.setMargins(a, 0, a, 0);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            for (int i = 0; i < systemTypeList.size(); i++) {
                mFragments.add(new MyRichesFragment(""+systemTypeList.get(i).type));
                // isFirst is still true while this constructor runs, because onSuccess clears it
                // only after initTabLayout returns. So fragment 0 receives billList, once per loop
                // pass.
                if (isFirst){
                    mFragments.get(0).FirstList(billList);
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments made in the constructor instead of new ones.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
