/*
 * Shows knowledge-base entries grouped by category, with one tab and one KnowledgeFragment per
 * category. Creation binds the views and requests the first page of the list. The first successful
 * response supplies the category list and the first batch of entries, and builds the tabs, pager
 * and fragments. Later selecting a tab passes that category's id to the fragment at the same
 * position. A network error reveals a retry panel whose button repeats the first-page request. The
 * search icon in the toolbar opens KnowledgeSearchActivity.
 */
package com.garsano.yigongchezhu.section.home.knowledge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint( "NewApi")
public class KnowledgeBaseActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, View.OnClickListener {
    
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Taken from the first successful response only and handed to the first fragment when the
     * adapter is built.
     */
    private List<KnowledgeEntity.RepositoryDetail> repositoryList = new ArrayList<>();   //知识库列表
    /**
     * Replaced by every successful response. Its order fixes the tab order, the fragment order and
     * the position lookups in the tab listener.
     */
    private List<KnowledgeEntity.TitleDetail>  systemTypeList= new ArrayList<>();   //分类列表
    /**
     * Filled by the ViewPagerAdapter constructor with one fragment per systemTypeList entry at the
     * same index, so both lists share positions.
     */
    private ArrayList<KnowledgeFragment> mFragments;
    
    private RelativeLayout rl_loding_failed;
    /**
     * Sent as the category filter on each list request. It starts empty and is overwritten with
     * the titleId of whichever tab is selected.
     */
    private String systemTypeId="";
    private int page = 1;
    private int maxPage = 1;
    private int rows = 10;
    private String searchText;
    /**
     * Stays true until a list request succeeds, so the tabs and fragments are built once. It is
     * also read by the adapter constructor while it runs.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        initView();
        initData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // 设置 title
        initToolbar();
        mTabLayout = (TabLayout) findViewById(R.id.title);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        rl_loding_failed=(RelativeLayout)findViewById(R.id.rl_loding_failed);
        Button btn_loding_failed=(Button)findViewById(R.id.btn_loding_failed);
        btn_loding_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again from page 1 with an empty list. If no request has succeeded
                // yet, isFirst is still true, so a successful retry builds the tabs.
                page=1;
                repositoryList.clear();
                getList(page,rows,0);
            }
        });
    }
    private void initData() {
        getList(page,rows,0);
    }
    private void initToolbar() {
        findViewById(R.id.title_right_tv).setVisibility(View.GONE);
        ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setVisibility(View.VISIBLE);
        title_right_iv.setImageResource(R.drawable.search_gray);
        title_right_iv.setOnClickListener(this);
       ((TextView)findViewById(R.id.title_name)).setText("知识库");
    }

    @SuppressLint("NewApi")
    private void initTabLayout(){

        // Must run after systemTypeList is filled, because the adapter constructor creates one
        // fragment per category.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(viewPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) exists for every i
        // below systemTypeList.size(). The titles are set afterwards.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i=0;i<systemTypeList.size();i++){
            mTabLayout.getTabAt(i).setText(systemTypeList.get(i).title);
        }
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {

            }
            @Override
            public void onTabSelected(TabLayout.Tab arg0) {

                // Keeps pager, filter and fragment in step. For example, selecting tab 2 stores
                // systemTypeList.get(2).titleId and hands it to mFragments.get(2).ChangeDate.
                mViewPager.setCurrentItem(arg0.getPosition());
                systemTypeId = systemTypeList.get(arg0.getPosition()).titleId;
                mFragments.get(arg0.getPosition()).ChangeDate(systemTypeId);
            }
            @Override
            public void onTabReselected(TabLayout.Tab arg0) {

            }
        });

        //拿到 TabLayout 的 slidingTabIndicator 属性（support 28 中 mTabStrip 的名字）
        Class<?> tablayout = mTabLayout.getClass();
        LinearLayout ll_tab = null;
        try {
            // Reads TabLayout's private slidingTabIndicator field, the LinearLayout that holds the
            // tab views. Each exception is only logged.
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
        //重设 mTabStrip 中每个 tab 的布局参数来调节指示器下标的宽度
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child=ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly. For example, a 1080 px strip with 4
            // tabs gives 270 px per tab, and each is then inset by R.dimen.ten on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int padding = getResources().getDimensionPixelSize(R.dimen.ten);
            params.setMargins(padding, 0, padding, 0);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    
    @Override
    public void onLoadData() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_iv:
                Intent intent = new Intent(this,KnowledgeSearchActivity.class);
                startActivity(intent);
                break;
        }
    }
    
    private void getList(final int page, int rows, final int pos) {
        // The request carries the current systemTypeId and searchText along with the page and row
        // count.
        HomeApi.getInstance().KnowledgeList(this, systemTypeId, searchText, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                KnowledgeEntity.Content entity = ((KnowledgeEntity) object).content;
                // The category list is refreshed on every success, but the tabs and fragments are
                // built only on the first one.
                maxPage = entity.pageNumber;
                systemTypeList = entity.systemTypeList;
                if (isFirst){
                    repositoryList = entity.repositoryList;
                    initTabLayout();
                    isFirst = false;
                }
                rl_loding_failed.setVisibility(View.GONE);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(KnowledgeBaseActivity.this, R.string.net_error);
                // The retry panel appears only on network errors. A server failure just shows its
                // message.
                rl_loding_failed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(KnowledgeBaseActivity.this, msg);
            }
        });

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<KnowledgeFragment>();
            for(int i = 0; i <systemTypeList.size();i++){
               // Each fragment is constructed with its own category's titleId.
               mFragments.add(new KnowledgeFragment(systemTypeList.get(i).titleId));
               if (isFirst){
                   // The first fragment receives the entries from the first response.
                   mFragments.get(0).FirstList(repositoryList);
               }
            }
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the prebuilt instance for the position instead of creating a new fragment.
            return mFragments.get(arg0);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }
}
