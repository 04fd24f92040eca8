/*
 * Shows one part item and lets the user buy or save it: getInfo fetches the item by itemId and
 * area, and its success callback fills the text views, the banner, the attribute text, the package
 * list, the album label and the description web view. The callback also stores the result in
 * entity, which the click handlers check for null before acting on it. The quantity lives in num,
 * kept in step with et_num_num by the text watcher and the plus and minus buttons, and is sent by
 * addGoods. The count in the static Constant.inventory is written by getInfo and addGoods and
 * re-read in onResume. finish reports RESULT_OK once a favourite toggle has been sent.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.adcycle.ADInfo;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.FittingDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.FittingSearchEntity;
import com.garsano.yigongchezhu.section.home.entity.GoodsDetailEntity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 配件详情界面
 */

public class FittingDetailActivity extends BaseActivity implements View.OnClickListener, CustomView.OnLoadStateLinstener{
    /**
     * Banner fragment, looked up in initUI and filled by initAD only after a successful getInfo.
     */
    private CycleViewPager mCycleViewPager;
    /**
     * A new popup is built on each album click.
     */
    private PopupWindowAlbum menuWindow;
    /**
     * Overlay shown with a fade when the album popup opens and hidden again by popDismiss.
     */
    private View bg;
    /**
     * Quantity to add to the cart; starts at 1 and is sent as a decimal string by addGoods.
     */
    private int num = 1;
    private RecyclerView recyclerView;
    private CommonAdapter<String> adapter;
    private TextView tv_fitting_name;
    private TextView tv_fitting_price;
    private TextView tv_fitting_spec;
    private TextView tv_fitting_use;
    private TextView tv_fitting_stock;
    private TextView tv_fitting_address;
    private TextView tv_fitting_pic;
    private TextView tv_fitting_fav;
    private EditText et_num_num;
    private ImageView iv_num_plus;
    private ImageView iv_num_minus;
    /**
     * Banner URLs; each successful getInfo appends to this list and nothing here clears it.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    //商品属性
    private List<FittingDetailEntity.AttrDetail> AttrList = new ArrayList<>();
    //相册列表
    private List<FittingDetailEntity.AlbumDetail> AlbumList =new ArrayList<>();
    /**
     * Set by getExtra and used by the detail, favourite and cart requests.
     */
    private String itemId;
    /**
     * Null until the first successful getInfo, so the handlers that read it check for null first.
     */
    private FittingDetailEntity.Content entity;
    private WebView wv_detail;
    private TextView tv_tab_fitting_info;
    //添加包件列表展示
    private List<GoodsDetailEntity> packageList = new ArrayList<>();
    private TextView tv_fitting_num;
    private TextView tv_fitting_submit;
    private TextView tv_fitting_down;
    /**
     * Read only in finish to decide whether to return RESULT_OK.
     */
    private boolean needRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_detail);
        // initUI must run first, because its getExtra call sets the itemId that initData sends.
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shared count on each resume so changes made on other screens show here. A
        // zero hides the badge with INVISIBLE, which keeps its layout space.
        if(Constant.inventory==0) {
            tv_fitting_num.setVisibility(View.INVISIBLE);
        }else {
            tv_fitting_num.setVisibility(View.VISIBLE);
            tv_fitting_num.setText(Constant.inventory +"");
        }
    }

    /**
     * Passed to setData in initAD; a click only checks isCycle and does nothing else.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {

            }
        }

    };

    private void initData() {
        // Uses the area in Constant.AREANAME, while onLoadData passes a fixed area string.
        getInfo(itemId, Constant.AREANAME);
    }

    /**
     * 初始化视图
     */
    private void initUI() {
        // Finds the views and sets the listeners that the response callback and onResume write to
        // later.
        getExtra();
        initToolbar();
        initTabLayout();
        initHorizaontal();
        bg=findViewById(R.id.bg);
        tv_fitting_name = (TextView) findViewById(R.id.tv_fitting_name);
        tv_fitting_price = (TextView) findViewById(R.id.tv_fitting_price);
        tv_fitting_spec = (TextView) findViewById(R.id.tv_fitting_spec);
        tv_fitting_use = (TextView) findViewById(R.id.tv_fitting_use);
        tv_fitting_stock = (TextView) findViewById(R.id.tv_fitting_stock);
        tv_fitting_address = (TextView) findViewById(R.id.tv_fitting_address);
        tv_fitting_pic = (TextView) findViewById(R.id.tv_fitting_pic);
        tv_fitting_fav = (TextView) findViewById(R.id.tv_fitting_fav);
        tv_fitting_num = (TextView) findViewById(R.id.tv_fitting_num);
        tv_fitting_submit = (TextView) findViewById(R.id.tv_fitting_submit);
        tv_fitting_down = (TextView) findViewById(R.id.tv_fitting_down);
        et_num_num = (EditText) findViewById(R.id.et_num_num);
        //监听数量输入，限制在1到库存之间
        et_num_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field itself rather than s; after a setText below, this is the
                // replaced text.
                String trim = et_num_num.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    num = Integer.parseInt(trim);
                    // Clamps to the stock first, then to 1. With allStore 5, typing 8 gives 5;
                    // typing 0 gives 1. If allStore is 0, the stock clamp uses 1 as its limit.
                    if(entity != null && num > Math.max(entity.allStore, 1)) {
                        num = Math.max(entity.allStore, 1);
                        et_num_num.setText(num + "");
                        ToastUtil.showLong(FittingDetailActivity.this,"超过库存");
                    }

                    // The setText calls above re-enter this watcher. On that second pass the value
                    // is already in range, so no further setText runs and the recursion stops.
                    if (num <= 0) {
                        num = 1;
                        et_num_num.setText("" + num);
                    }
                }
                // Moves the cursor to the end after every edit, because setText puts it back at
                // the start.
                et_num_num.setSelection(et_num_num.getText().toString().trim().length());
            }

        });
        iv_num_plus = (ImageView) findViewById(R.id.iv_num_plus);
        iv_num_minus = (ImageView) findViewById(R.id.iv_num_minus);
        wv_detail= (WebView) findViewById(R.id.wv_detail);
        tv_tab_fitting_info = (TextView) findViewById(R.id.tv_tab_fitting_info);
        // All of these ids are routed through the switch in onClick.
        findViewById(R.id.iv_num_plus).setOnClickListener(this);
        findViewById(R.id.iv_num_minus).setOnClickListener(this);
        findViewById(R.id.tv_fitting_search).setOnClickListener(this);
        findViewById(R.id.tv_fitting_submit).setOnClickListener(this);
        findViewById(R.id.rl_fitting_record).setOnClickListener(this);
        findViewById(R.id.linear_fitting_address).setOnClickListener(this);
        findViewById(R.id.linear_fitting_pic).setOnClickListener(this);
        findViewById(R.id.linear_fitting_package).setOnClickListener(this);
        findViewById(R.id.tv_fitting_fav).setOnClickListener(this);
        // The banner is a fragment in the layout, so it is found through the support fragment
        // manager rather than findViewById.
        mCycleViewPager = (CycleViewPager) getSupportFragmentManager()
                .findFragmentById(R.id.cycleViewPager);
        RelativeLayout relat_banner=(RelativeLayout)findViewById(R.id.relat_banner);
        LinearLayout.LayoutParams vpLayout=(LinearLayout.LayoutParams)relat_banner.getLayoutParams();
        // Sets the banner height in pixels to the screen width.
        vpLayout.height= ScreenUtils.getScreenWidth(this);
    }

    @SuppressLint("NewApi")
	private void initTabLayout() {
        // Tab 0 shows the description web view and tab 1 shows the attribute text.
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        TabLayout.Tab tab1 = mTabLayout.newTab().setText("商品描述");
        TabLayout.Tab tab2 = mTabLayout.newTab().setText("商品参数");
        mTabLayout.addTab(tab1);
        mTabLayout.addTab(tab2);
        // The first tab is selected before any listener is attached, so onTabSelected does not run
        // for it and the starting visibility comes from the layout.
        tab1.select();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e("onTabUnselected" + tab.getPosition());
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean wiewDetail = tab.getPosition() == 0;//是描述界面
                wv_detail.setVisibility(wiewDetail ? View.VISIBLE : View.GONE);//描述界面
                tv_tab_fitting_info.setVisibility(wiewDetail ? View.GONE : View.VISIBLE);//参数界面
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e("onTabReselected" + tab.getPosition());
            }
        });

        /**
         *设置Tab的padding
         */
        Class<?>tablayout = mTabLayout.getClass();
        Field tabStrip;
        LinearLayout ll_tab = null;
        try {
            // The tab strip is read by reflection from the private field of TabLayout (named
            // "slidingTabIndicator" in support library 28), because the tab views sit inside that
            // LinearLayout and the public API gives no way to reach their padding and layout params.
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
        // Clears each tab view's padding and gives it equal width with a R.dimen.ten margin on
        // both sides.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly, for example half each for the two
            // tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int margin = getResources().getDimensionPixelSize(R.dimen.ten);
            params.setMargins(margin, 0, margin, 0);
            child.setLayoutParams(params);
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

    private void initHorizaontal() {

        // Horizontal list for package items; its adapter is set only when the response has
        // packages.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        recyclerView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initAD() {
        mCycleViewPager.setCycle(true);
        //在加载数据前设置是否循环
        mCycleViewPager.setData(imageUrls,
                mAdCycleViewListener);
        //设置轮播
        if(imageUrls.size()==1){
            mCycleViewPager.setWheel(false);
        }else {
            mCycleViewPager.setWheel(true);
        }
        //设置轮播时间
        mCycleViewPager.setTime(5000);
        //设置圆点指示图标组居中显示
        mCycleViewPager.setIndicatorCenter();
    }

    private void initToolbar() {
        TextView toolbarTitle= (TextView) findViewById(R.id.title_name);
        toolbarTitle.setText("配件详情");

    }

    private void getExtra() {
        // Every request in this class uses the id stored here.
        itemId = getItemId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fitting_submit:
                // An empty field is reset to 1 before the stock and login checks.
                String trim = et_num_num.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    num = 1;
                    et_num_num.setText("" + num);
                }
                //库存为0时不能加入购物车
                if(entity != null && entity.allStore==0){
                    ToastUtil.toastShow(this, "库存不足");
                    break;
                }
                // A logged-out user is sent to login and nothing is added, so the tap has to be
                // repeated after logging in.
                if (AccountConfig.isLogin()){
                    addGoods();
                }else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                break;

            case R.id.iv_num_minus:
                // At 1 or below, the count stays put and the minus icon turns disabled. Otherwise
                // num drops by one, and the setText runs the text watcher, which checks the range
                // again.
                if (num <= 1) {
                    Toast.makeText(this, "数量不能再减少了", Toast.LENGTH_SHORT).show();
                    iv_num_minus.setImageResource(R.drawable.ic_num_minus_disable);
                } else {
                    iv_num_plus.setImageResource(R.drawable.ic_num_plus_enable);
                    iv_num_minus.setImageResource(R.drawable.ic_num_minus_enable);
                    num--;
                    et_num_num.setText("" + num);
                    et_num_num.setSelection(et_num_num.getText().toString().trim().length());
                }
                break;

            case R.id.iv_num_plus:
                // Blocked until the item has loaded, and once num reaches allStore: with allStore
                // 3 and num 3 a toast shows, and with num 2 it goes to 3.
                if (entity == null || num >= entity.allStore) {
                    Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                    iv_num_plus.setImageResource(R.drawable.ic_num_plus_disable);
                } else {
                    iv_num_minus.setImageResource(R.drawable.ic_num_minus_enable);
                    iv_num_plus.setImageResource(R.drawable.ic_num_plus_enable);
                    num++;
                    et_num_num.setText("" + num);
                    et_num_num.setSelection(et_num_num.getText().toString().trim().length());
                }
                break;
            case R.id.linear_fitting_pic:
                // Opens the album popup only if there is at least one album, fading in the overlay
                // behind it.
                if(AlbumList.size()>0){
                    bg.setVisibility(View.VISIBLE);
                    bg.setAnimation(AnimationUtils.loadAnimation(this,R.anim.alpha_into));
                    menuWindow = new PopupWindowAlbum(FittingDetailActivity.this,AlbumList);
                    menuWindow.showAtLocation((View) findViewById(R.id.tv_fitting_fav), Gravity.RIGHT, 0,0);
                }else {
                    ToastUtil.showLong(this,"尚未添加图册");
                }
                break;
            case R.id.linear_fitting_package:
                Intent intent2=new Intent(this,PackageListActivity.class);
                // The package list from the last response goes to PackageListActivity under the
                // extra key "item".
                intent2.putExtra("item", (Serializable) packageList);
                startActivity(intent2);
                break;
            case R.id.tv_fitting_fav:
                if(AccountConfig.isLogin()){
                    if (entity == null) {
                        break;
                    }
                    // Set as soon as a toggle request is sent, whatever its outcome.
                    needRefresh = true;
                    // isCollect 0 sends a collect request and any other value sends a remove
                    // request; the icon changes only in each request's success callback.
                    if(entity.isCollect == 0){
                        collect();
                    } else{
                        delCollect();
                    }
                }else{
                    Intent intent3 = new Intent(this, LoginActivity.class);
                    startActivity(intent3);
                    break;
                }
                break;
            case R.id.tv_fitting_search:
                Intent intent3 = new Intent(this, FittingSearchActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_fitting_record:
                if (AccountConfig.isLogin()) {
                    startActivity(new Intent(this,RepairListActivity.class));
                }else {
                    Intent intent01 = new Intent(this, LoginActivity.class);
                    startActivity(intent01);
                    }
                break;
        }
    }

    /**
     * Undoes the album opening by fading out and hiding the overlay.
     */
    public void popDismiss() {
        bg.setAnimation(AnimationUtils.loadAnimation(this,R.anim.alpha_dismiss));
        bg.setVisibility(View.GONE);
    }

    //获取商品详情数据
    private void getInfo(final String id,String area){
        // Only onSuccess touches the views and entity; network errors and failures just show a
        // toast.
        HomeApi.getInstance().getGoodInfo(this, id, area, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {

                //拿到请求的数据对象
                entity = ((FittingDetailEntity) object).content;
                //为文本控件设置名称
                tv_fitting_name.setText(entity.goodName);
                //为文本控件设置价格
                tv_fitting_price.setText(StringUtils.getMoneyStyle(FittingDetailActivity.this,entity.goodPrice));
                //为文本控件设置规格型号
                tv_fitting_spec.setText("规格：" + (TextUtils.isEmpty(entity.specification)? "无":entity.specification));
                //为文本控件设置适用范围
                    tv_fitting_use.setText("适用：" + (TextUtils.isEmpty(entity.applyValue)?"无":entity.applyValue));
                //当前的库存大于0时，显示库存充足，否则显示库存为0
                if (entity.allStore>0) {
                    tv_fitting_stock.setText("库存充足");
                }else {
                    // With no stock, both quantity buttons turn disabled and the submit button is
                    // greyed.
                    iv_num_plus.setImageResource(R.drawable.ic_num_plus_disable);
                    iv_num_minus.setImageResource(R.drawable.ic_num_minus_disable);
                    tv_fitting_stock.setText("库存:0");
                    tv_fitting_submit.setBackgroundColor(Color.parseColor("#ADADAD"));
                }
                // Shows the count from the response, then stores it in Constant.inventory so
                // onResume shows the same value.
                if(entity.inventory==0) {
                    tv_fitting_num.setVisibility(View.INVISIBLE);
                }else {
                    tv_fitting_num.setVisibility(View.VISIBLE);
                    tv_fitting_num.setText(entity.inventory+"");
                }
                Constant.inventory = entity.inventory;
                // The favourite icon reflects isCollect, and collect and delCollect keep it in
                // step.
                if(entity.isCollect==0){
                    Drawable drawable = getResources().getDrawable(R.drawable.fitting_fav);
                    tv_fitting_fav.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_collect_red);
                    tv_fitting_fav.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
                }


                //为图片轮播控件设置图片,从第二张开始
                if(!TextUtils.isEmpty(entity.goodMainPics)){
                    // Splits on commas and skips the first entry: "a,b,c" adds b and c, and a
                    // single URL "a" adds nothing.
                    String[] split = entity.goodMainPics.split(",");
                    for (int i=1;i<split.length;i++){
                        String url = split[i];
                        imageUrls.add(url);
                    }
                }else {
                    imageUrls.add("asdasdasdad");

                }
                // Called only after imageUrls has been filled, because initAD hands the list to
                // the banner.
                initAD();
                //为属性参数界面设置数据
                AttrList = entity.goodAttrList;
                // Builds one "name:value" line per attribute, for example two attributes give
                // "color:red\nsize:M\n".
                if (AttrList.size()>0){
                String result = "";
                for (int i=0;i<AttrList.size();i++){
                    result = result + AttrList.get(i).attrName+":"+AttrList.get(i).attrValue+"\n";
                }
                tv_tab_fitting_info.setText(result);
                }else {
                    tv_tab_fitting_info.setText("");
                }
                //为线性水平滑动的图册和套装配件设置数据
                packageList = entity.goodOfJointList;
                // The album, shelf-status and description steps below sit inside this null check,
                // so a null package list skips them as well.
                if (packageList !=null){
                    if(packageList.size()>0){
                        // A non-empty list fills the horizontal strip; an empty one hides both the
                        // package row and the strip.
                        PackageHorizontalAdapter adapter = new PackageHorizontalAdapter(packageList,FittingDetailActivity.this);
                        recyclerView.setAdapter(adapter);
                    }else {
                        findViewById(R.id.linear_fitting_package).setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }

                // The album row shows the first album's name, or is hidden when the list is empty.
                AlbumList = entity.sysList;
                if(AlbumList.size()>0){
                    String albumName = AlbumList.get(0).albumName;
                    tv_fitting_pic.setText(albumName);
                }else {
                    findViewById(R.id.linear_fitting_pic).setVisibility(View.GONE);
                }
                    if(entity.isDelete==1){
                    }
                    // An item that is off the shelf or has zero stock hides the bottom bar and
                    // shows the tv_fitting_down label instead.
                    if(entity.goodShelfStatus==0 || entity.allStore==0){
                        findViewById(R.id.buttom).setVisibility(View.GONE);
                        tv_fitting_down.setVisibility(View.VISIBLE);
                    }
                //详情界面只加载服务器返回的链接
                String wvUrl = entity.goodDetailDescUrl;
                // Without a URL the description web view is hidden, so the description tab shows
                // nothing.
                if (!TextUtils.isEmpty(wvUrl)){
                wv_detail.loadUrl(wvUrl);
                }else {
                    wv_detail.setVisibility(View.GONE);
                }
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingDetailActivity.this,R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this,msg);
            }
        });
}
    //收藏
    private void collect(){
        // Only a successful response marks entity as collected and switches the icon to the red
        // one.
        HomeApi.getInstance().collectGoods(this, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this,msg);
                entity.isCollect=1;
                Drawable drawable = getResources().getDrawable(R.drawable.ic_collect_red);
                tv_fitting_fav.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingDetailActivity.this,R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this,msg);
            }
        });
    }
    //取消收藏
    private void delCollect(){
        HomeApi.getInstance().delCollectGoods(this, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Marks entity as not collected, so the next tap sends a collect request again.
                entity.isCollect=0;
                Drawable drawable = getResources().getDrawable(R.drawable.fitting_fav);
                tv_fitting_fav.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
                ToastUtil.toastShow(FittingDetailActivity.this, "取消收藏");
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingDetailActivity.this,R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this,msg);
            }
        });
    }
    //将商品加入购物车
    private void addGoods(){
        // Sends the current num. On success, the local entity here is the cart response, not the
        // field, and its inventory count replaces the shared count and the badge.
        HomeApi.getInstance().goodsAddList(this, itemId, num + "", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this, "已成功加入购物车");
                FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                tv_fitting_num.setVisibility(View.VISIBLE);
                tv_fitting_num.setText(entity.inventory +"");
                Constant.inventory = entity.inventory;
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingDetailActivity.this,R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this,msg);
            }
        });
    }

    @Override
    public void onLoadData() {
        // Reloads the detail through the load-state callback, passing a fixed area string instead
        // of Constant.AREANAME.
        getInfo(itemId, "福建");
    }

    @Override
    public void finish() {
        // RESULT_OK with an empty intent is set only after a favourite toggle; otherwise the
        // result is left unchanged.
        if(needRefresh){
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
        }
        super.finish();
    }

}
