/*
 * Shows the parts shop home: a banner carousel, a list of goods, a counter kept in
 * Constant.inventory, and login-gated shortcut entries. onCreate wires the views and then requests
 * the first page of goods. The success callback appends the goods, stores the counter, and builds
 * the banner from the ads in the same response. Tapping add on a row calls addGoods, which
 * refreshes the counter from its own response. onResume reads the counter back from
 * Constant.inventory, so it shows the latest value after other screens change it.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.general.widget.adcycle.ADInfo;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshScrollView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.FittingSearchEntity;
import com.garsano.yigongchezhu.section.my.AddressListActivity;

import java.util.ArrayList;
import java.util.List;

public class IndexShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Counter value from the last goods response.
     */
    private int fittingTotal = 0;
    private CommonAdapter<FittingSearchEntity.GoodSearchDetail> adapter;
    private CycleViewPager mCycleViewPager;
    /**
     * Backing list shared with the adapter; it is only appended to, never cleared here.
     */
    private List<FittingSearchEntity.GoodSearchDetail> mList = new ArrayList<>();
    private List<FittingSearchEntity.AdDetail> mADList = new ArrayList<>();
    TextView tv_fitting_total;
PullToRefreshScrollView ptrScrollView;
    /**
     * Static reference to the running instance, set in onCreate.
     */
    public static IndexShopActivity shopintence;
    /**
     * Sent with the goods request; nothing in this class changes them from 1 and 20.
     */
    int page=1,rows=20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index_shopactivity);
        shopintence=this;
        // initView must come before initdata, because initdata's callbacks use the adapter,
        // ptrScrollView and tv_fitting_total that initView assigns.
        initView();

        initdata();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate, so the label exists; it shows whatever Constant.inventory holds,
        // including a value set by addGoods or another screen.
        tv_fitting_total.setText(""+Constant.inventory);

        super.onResume();
    }

    private void initdata() {
        HomeApi.getInstance().getGoodsList(this, page, rows, "",0, "", "", 0, 0, "", "", "", "", "3", "", new BaseApi.RequestCallBack() {
            public void onSuccess(int code, String msg, Object object) {
                // Ends any refresh indicator whatever the outcome, which is why every callback
                // calls it.
                ptrScrollView.onRefreshComplete();
                FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                fittingTotal = entity.inventory;
                // Appends rather than replaces, so the adapter's rows grow with each successful
                // call.
                mList.addAll(entity.goodAllList);
                // Stores the counter in the shared static so onResume and other screens read the
                // same value.
                Constant.inventory = entity.inventory;
                tv_fitting_total.setText("" + fittingTotal);
                adapter.notifyDataSetChanged();
                // The banner is built only after a successful load, because the ad list arrives in
                // the same response as the goods.
                initAD(entity.adManagerList);
            }

            public void onNetworkError() {
                ptrScrollView.onRefreshComplete();
                if (mList.size() == 0 && page == 1) {
                }
                ToastUtil.toastShow(IndexShopActivity.this, R.string.net_error);
            }

            public void onFailure(int code, String msg, Object object) {
                ptrScrollView.onRefreshComplete();
                if (mList.size() == 0 && page == 1) {
                }
                ToastUtil.toastShow(IndexShopActivity.this, msg);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void initView() {
        findViewById(R.id.et_title_Search).setOnClickListener(this);
        ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView1);
        NoScrollListView lv_shop = (NoScrollListView) findViewById(R.id.listview_no_scroll);

        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        LinearLayout ll_top1 = (LinearLayout) findViewById(R.id.ll_top1);
        RelativeLayout rl_repiar_list = (RelativeLayout) findViewById(R.id.rl_repiar_list);
        rl_repiar_list.setOnClickListener(this);
        TextView tv_shopcollect = (TextView) findViewById(R.id.tv_shopcollect);
        tv_fitting_total = (TextView) findViewById(R.id.tv_fitting_total);
        tv_shopcollect.setOnClickListener(this);

        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        TextView tv_shopcar = (TextView) findViewById(R.id.tv_shopcar);
        tv_shopcar.setOnClickListener(this);
        TextView tv_allorder = (TextView) findViewById(R.id.tv_allorder);
        tv_allorder.setOnClickListener(this);
        TextView tv_shopclassify = (TextView) findViewById(R.id.tv_shopclassify);
        tv_shopclassify.setOnClickListener(this);
        adapter = new CommonAdapter<FittingSearchEntity.GoodSearchDetail>(this, mList, R.layout.list_item_fitting_search) {
            @Override
            public void convert(ViewHolder helper, final FittingSearchEntity.GoodSearchDetail item, int position) {
                helper.setText(R.id.tv_fitting_name, item.goodName);
                // An empty or null specification or applicability shows the placeholder "无" (none)
                // after the label.
                helper.setText(R.id.tv_fitting_spec, "规格：" + (TextUtils.isEmpty(item.specification) ? "无" : item.specification));
                helper.setText(R.id.tv_fitting_use, "适用：" + (TextUtils.isEmpty(item.applyValue) ? "无" : item.applyValue));
                helper.setText(R.id.tv_fitting_price, StringUtils.getString(IndexShopActivity.this, R.string.rmb) + StringUtils.save2Money(item.goodPrice));
                // INVISIBLE keeps the label's space, so rows line up whether isWarehouse is 0 or
                // not.
                helper.setVisible(R.id.tv_fitting_from, item.isWarehouse == 0 ? View.INVISIBLE : View.VISIBLE);
                if (!TextUtils.isEmpty(item.goodMainPics)) {
                    // Uses the second comma-separated entry, or the only one of a value with no
                    // comma.
                    String[] split = item.goodMainPics.split(",");
                    // Example: "a.jpg,b.jpg" loads b.jpg and "a.jpg" loads a.jpg, each prefixed
                    // with IMAGE_URL.
                    helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL + split[split.length > 1 ? 1 : 0]);
                } else {
                    // A null or empty picture field falls back to the default drawable.
                    helper.setImageResource(R.id.iv_fitting_image, R.drawable.ic_defalut_order);
                }
                helper.setOnClickListener(R.id.iv_fitting_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add request is sent only for a logged-in user; otherwise the login
                        // screen opens.
                        if (AccountConfig.isLogin()) {
                            addGoods(item.goodId);
                        } else {
                            Intent intent = new Intent(IndexShopActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                    }
                });
            }
        };
        lv_shop.setAdapter(adapter);
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(IndexShopActivity.this, FittingDetailActivity.class);
                // The row position indexes mList directly, since the adapter shows mList in the
                // same order.
                intent.putExtra("item_id", mList.get(position).goodId);
                startActivity(intent);
            }
        });
    }

    private void addGoods(String goodId) {
        HomeApi.getInstance().goodsAddList(this, goodId, "1", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(IndexShopActivity.this, "已成功加入购物车");
                FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                // Keeps the shared counter and the label in step with the value the server returns
                // after the add.
                Constant.inventory = entity.inventory;
                tv_fitting_total.setText("" + entity.inventory);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(IndexShopActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(IndexShopActivity.this, msg);
            }
        });
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {
            }

        }

    };

    private void initAD(List<FittingSearchEntity.AdDetail> list) {
        // The banner fragment is looked up on each call, so initAD depends on the layout already
        // being set.
        mCycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.cycleViewPager);
        RelativeLayout relat_banner = (RelativeLayout) findViewById(R.id.relat_banner);
        LinearLayout.LayoutParams vpLayout = (LinearLayout.LayoutParams) relat_banner.getLayoutParams();
        // Sets the banner container to a third of the screen width, e.g. 1080 px wide gives a 360
        // px banner.
        vpLayout.height = ScreenUtils.getScreenWidth(this) / 3;

        ArrayList<String> mAds = new ArrayList<String>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Ad picture paths are made absolute by prefixing IMAGE_URL; an empty ad list
                // leaves mAds empty.
                mAds.add(ApiConfig.IMAGE_URL + list.get(i).adPic);
            }
        }
        mCycleViewPager.setCycle(true);
        mCycleViewPager.setData(mAds, mAdCycleViewListener);
        // Exactly one ad turns the automatic turning off; zero or several ads leave it on.
        if (mAds.size() == 1) {
            mCycleViewPager.setWheel(false);
        } else {
            mCycleViewPager.setWheel(true);
        }

        mCycleViewPager.setTime(5000);
        mCycleViewPager.setIndicatorCenter();

    }

    @Override
    public void onClick(View v) {
        // Every entry follows one rule: a logged-out user goes to LoginActivity, and a logged-in
        // user goes to the entry's own screen.
        switch (v.getId()) {
            case R.id.tv_address:
                // Declared in the first case but in scope for the whole switch, so every later
                // case assigns this same variable.
                Intent intent;
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    intent=new Intent(this,AddressListActivity.class);

                }
                startActivity(intent);

                break;
            case R.id.rl_repiar_list:


                if (!AccountConfig.isLogin()) {
                    intent = new Intent(this, LoginActivity.class);

                } else {
                    intent = new Intent(IndexShopActivity.this, RepairListActivity.class);
                }
                startActivity(intent);

                break;


            case R.id.tv_shopclassify:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(this, LoginActivity.class);

                } else {
                    intent = new Intent(IndexShopActivity.this, ShopClassifyActivity.class);
                }
                startActivity(intent);

                break;
            case R.id.tv_shopcollect:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(this, LoginActivity.class);

                } else {
                    intent = new Intent(IndexShopActivity.this, FavFittingActivity.class);
                }
                startActivity(intent);
                break;
            // Logged in, the cart entry opens RepairListActivity, the same screen as
            // rl_repiar_list.
            case R.id.tv_shopcar:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(this, LoginActivity.class);

                } else {
                    intent = new Intent(IndexShopActivity.this, RepairListActivity.class);
                }
                startActivity(intent);

                break;
            case R.id.tv_allorder:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(this, LoginActivity.class);

                } else {
                    intent = new Intent(IndexShopActivity.this, OrderActivity.class);
                }
                startActivity(intent);

                break;
            case R.id.et_title_Search:
                if (!AccountConfig.isLogin()) {
                    intent = new Intent(this, LoginActivity.class);

                } else {
                    intent = new Intent(IndexShopActivity.this, FittingFilterActivity.class);
                }
                startActivity(intent);
                break;

        }
    }
}
