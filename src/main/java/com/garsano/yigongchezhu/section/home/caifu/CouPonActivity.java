/*
 * Shows a three-page coupon screen: a strip of three tabs above a ViewPager whose pages are
 * CouponStatusListFragment instances for status "0", "1" and "2". A tab click moves the pager, and
 * every page change runs changeView. changeView highlights the matching tab, records status and
 * calls initView on that page's fragment to reset its paging. The intent extras couponstate and
 * couponmoney are read before the pager is built, and are handed to each fragment together with
 * the three tab TextViews, which the fragments later relabel with counts. The static IsFirst flag
 * is reset on create so the first list response after opening relabels the tabs.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseFragmentActivity;
import com.garsano.yigongchezhu.general.base.BaseFragmentInitView;

/**
 * 优惠卡
 */
public class CouPonActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Tab labels; these references are passed to every page fragment, which writes the per-status
     * counts into them.
     */
    private TextView tv_can_use, tv_been_use, tv_fail;

    /**
     * One slot per pager page, and its length fixes the page count at three. getItem fills a slot
     * on first creation and instantiateItem overwrites it, so the slots follow the fragments the
     * FragmentManager actually holds.
     */
    private BaseFragmentInitView[] couponView = new BaseFragmentInitView[3];

    private ViewPager couponContent;

    int page = 1, rows = 10;
    /**
     * Index of the selected tab, set by changeView to 0, 1 or 2.
     */
    int status = 0;
    private int state;
    private double money;
    /**
     * Shared with CouponStatusListFragment: the first successful list response that sees it true
     * clears it and writes counts into the tab labels.
     */
    public static boolean IsFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_title);
        // Reset on every launch because the static flag outlives the activity; without it a later
        // visit would never set the counts.
        IsFirst=true;
        // couponstate defaults to 0; the value 1 hides the tab strip and lets a tap on a page-0
        // coupon return it to the caller (see the fragment's click handler).
        state = getIntent().getIntExtra("couponstate", 0);
        // Amount compared against each coupon's couponMax in the fragment; it defaults to 0 when
        // the extra is absent.
        money = getIntent().getDoubleExtra("couponmoney", 0);
        // Must run after state and money are read, because initView uses state for the strip
        // visibility and the adapter passes both to new fragments.
        initView();
    }

    /***
     * 初始化
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("优惠劵");
        couponContent = (ViewPager) findViewById(R.id.couponContent);

        LinearLayout ll_coupon_title = (LinearLayout) findViewById(R.id.ll_coupon_title);

        // state为1时隐藏标题栏，否则显示
        if (state == 1) {
            ll_coupon_title.setVisibility(View.GONE);
        } else {
            ll_coupon_title.setVisibility(View.VISIBLE);
        }

        tv_can_use = (TextView) findViewById(R.id.tv_can_use);
        tv_been_use = (TextView) findViewById(R.id.tv_been_use);
        tv_fail = (TextView) findViewById(R.id.tv_fail);

        tv_can_use.setOnClickListener(this);
        tv_been_use.setOnClickListener(this);
        tv_fail.setOnClickListener(this);

        // The adapter reads state, money and the tab views, so it is set only after they exist.
        couponContent.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        couponContent
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Fires for both swipes and tab clicks, since onClick only calls
                        // setCurrentItem.
                        changeView(position);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

    }

    /***
     * 改变view颜色
     */
    private void changeView(int position) {
        // Only the tab at position gets color_mian and the other two go black; status follows the
        // same index.
        if (position == 0) {
            tv_can_use.setTextColor(getResources().getColor(
                    R.color.color_mian));
            tv_been_use.setTextColor(getResources().getColor(R.color.black));
            tv_fail.setTextColor(getResources().getColor(R.color.black));
            this.status = 0;
        } else if (position == 1) {
            tv_can_use.setTextColor(getResources().getColor(R.color.black));
            tv_been_use.setTextColor(getResources().getColor(
                    R.color.color_mian));
            tv_fail.setTextColor(getResources().getColor(R.color.black));
            this.status = 1;
        } else if (position == 2) {
            tv_can_use.setTextColor(getResources().getColor(R.color.black));

            tv_been_use.setTextColor(getResources().getColor(R.color.black));
            tv_fail.setTextColor(getResources()
                    .getColor(R.color.color_mian));
            this.status = 2;
        }

        // Resets the selected fragment to page 1 and empties its list; the reload itself comes
        // from the fragment's setUserVisibleHint.
        couponView[position].initView();
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each case builds its fragment only when the slot is empty, passing the status string
            // that matches the position, e.g. position 1 gets "1".
            switch (position) {
                case 0:
                    if (couponView[0] == null) {
                        CouponStatusListFragment couponStatusListFragment = new CouponStatusListFragment();
                        couponStatusListFragment.setStatus("0", state, money,
                                tv_can_use, tv_been_use, tv_fail);
                        couponView[0] = couponStatusListFragment;
                    }
                    break;
                case 1:
                    if (couponView[1] == null) {
                        CouponStatusListFragment couponStatusListFragment = new CouponStatusListFragment();
                        couponStatusListFragment.setStatus("1", state, money,
                                tv_can_use, tv_been_use, tv_fail);
                        couponView[1] = couponStatusListFragment;
                    }
                    break;
                case 2:
                    if (couponView[2] == null) {
                        CouponStatusListFragment couponStatusListFragment = new CouponStatusListFragment();
                        couponStatusListFragment.setStatus("2", state, money,
                                tv_can_use, tv_been_use, tv_fail);

                        couponView[2] = couponStatusListFragment;
                    }
                    break;
            }

            // Returns the cached fragment when the slot was already filled.
            return couponView[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already has for this position and
            // calls getItem only otherwise; storing the result keeps couponView pointing at the
            // live instance.
            Object item = super.instantiateItem(container, position);
            couponView[position] = (BaseFragmentInitView) item;
            return item;
        }

        @Override
        public int getCount() {
            return couponView.length;
        }
    }

    /****
     * 设置点击判断
     */
    @Override
    public void onClick(View v) {
        // Each tab only moves the pager; highlighting and the reset happen through onPageSelected.
        switch (v.getId()) {
            case R.id.tv_can_use:
                couponContent.setCurrentItem(0);
                break;
            case R.id.tv_been_use:
                couponContent.setCurrentItem(1);

                break;
            case R.id.tv_fail:
                couponContent.setCurrentItem(2);

                break;

        }

    }
}
