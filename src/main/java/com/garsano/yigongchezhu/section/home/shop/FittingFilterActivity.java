/*
 * Shows a paged, sortable list of parts from the goods-list API, narrowed by typed text with a
 * chosen search type, by brand and model ids, or by voice recognition. A set of shared fields
 * (page, searchWord, type, three, isSales, isPrice, subId, systemId and the brand, model, series
 * and part ids) holds the query state. Each entry point edits that state and then calls
 * getGoodList, which sends all of it and appends the returned page through setListdata. Pull-down
 * starts again at page 1 with an empty list, and pull-up asks for the next page. Adding a part
 * updates the shared Constant.inventory count shown in the cart badge, and a result from the cart
 * screen is passed back to this activity's caller.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.google.gson.Gson;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshScrollView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.FilterEntity;
import com.garsano.yigongchezhu.section.home.entity.FittingSearchEntity;
import com.garsano.yigongchezhu.section.home.entity.ShoppingCartListEntity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 配件选购
 */
public class FittingFilterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {
    /**
     * Static reference set in onCreate before initAliSpeech runs. The speech client and the
     * recognition toasts use it as their Context, so it must be assigned first.
     */
    public static FittingFilterActivity _instant = null;
    private PullToRefreshScrollView ptrScrollView;
    private CommonAdapter<FittingSearchEntity.GoodSearchDetail> adapter;
    private List<FittingSearchEntity.GoodSearchDetail> mList = new ArrayList<>();
    private List<FittingSearchEntity.AdDetail> mADList = new ArrayList<>();

    /**
     * Current page sent to the API. Pull-down sets it to 1 and pull-up adds one.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size. A returned page shorter than this turns off pull-up in setListdata.
     */
    private int rows = 10;
    private int fittingTotal = 0;//购物车数量

    private TextView tv_filter_all, tv_filter_sale, tv_filter_price, tv_filter_filter, tv_fitting_total;
    private RelativeLayout rl_filter_filter, rl_repiar_list;
    private LinearLayout linear_fitting_filter;
    private RelativeLayout rl_search, relat_banner;
    private ImageView iv_speech;

    String subId;//分类id
    private int type = 0;//商品分类

    private FilterEntity.Content entity;
    private PopupWindowFittingFilter menuWindow;
    String searchWord;
    private PopupWindowSearchType searchWindow;
    private EditText et_search;
    private View bg;
    private TextView tv_type;
    /*type= 0：全部 1：品牌 4：零件名称 5：图号*/
    private int poptype = 0;

    String isAll = "";
    /*销量排序*/
    int isSales = 0;
    /*商品价格排序*/
    int isPrice = 0;
    /**
     * Filled by setInfo and reset to empty by cleanSearch. seriesId is only ever reset in this
     * class.
     */
    String brandId = "", modelId = "", seriesId = "", partModelId = "";
    /*根据三级分类查询传递的值*/
    String three = "3";
    String systemId = "";/*库存系统*/
    //阿里云语音识别
    private SpeechRecognizer speechRecognizer;
    private NlsClient mNlsClient;

    /**
     * Handles the final recognition result. On status 0 the asr_out JSON is parsed into
     * speechResult, and its result text becomes the search word for a fresh page-1 fetch. Sort and
     * brand filters are kept, unlike the typed search. Any other status shows a retry toast. In
     * every case the listening animation is stopped and hidden afterwards.
     */
    private NlsListener mRecognizeListener = new NlsListener() {
        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            switch(status) {
                case 0:
                    Gson gson = new Gson();
                    speechResult sr = gson.fromJson(result.asr_out,speechResult.class);
                    Log.e("asr", "[demo] sr " + sr.result);
                    searchWord = sr.result;
                    // The old rows and page number are dropped so the voice result replaces the
                    // list instead of being appended to it.
                    mList.clear();
                    page = 1;
                    getGoodList();
                    break;
                case 1:
                    Log.e("asr", "[demo]  RECOGNIZE_ERROR错误码：" + status + "识别失败");
                    Toast.makeText(_instant,"识别失败，请重试",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Log.e("asr", "[demo]  RECORDING_ERROR错误码：" + status + "识别失败");
                    Toast.makeText(_instant,"识别失败，请重试",Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Log.e("asr", "[demo]  RECOGNIZE_ERROR错误码：" + status + "语音服务异常");
                    Toast.makeText(_instant,"识别失败，请重试",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(_instant,"识别失败，请重试",Toast.LENGTH_SHORT).show();
                    Log.e("asr", "[demo]  ERROR错误码：" + status + "语音服务异常");
            }
            // The drawable is reset before the cast, so getDrawable returns the animation resource
            // that stop() can act on.
            iv_speech.setImageResource(R.drawable.baidu_speech);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_speech.getDrawable();
            animationDrawable.stop();
            iv_speech.setVisibility(View.GONE);
        }
    };
    private NlsRequest mNlsRequest;
    /**
     * Drives the listening indicator. It starts the animation and shows it when recording begins,
     * and hides it when recognizing stops. The other stages only call through to the base
     * listener.
     */
    private StageListener mStageListener = new StageListener() {
        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            super.onStartRecognizing(recognizer);
        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
            iv_speech.setImageResource(R.drawable.baidu_speech);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_speech.getDrawable();
            animationDrawable.stop();
            iv_speech.setVisibility(View.GONE);
        }

        @Override
        public void onStartRecording(NlsClient recognizer) {
            super.onStartRecording(recognizer);

            iv_speech.setImageResource(R.drawable.baidu_speech);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_speech.getDrawable();
            animationDrawable.start();
            iv_speech.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopRecording(NlsClient recognizer) {
            super.onStopRecording(recognizer);

        }

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. _instant must be set before
        // initAliSpeech, and initView must run before initData, because getGoodList needs the
        // adapter and views that initView creates.
        setContentView(R.layout.activity_fitting_fitting);
        _instant = this;
        initAliSpeech();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Constant.inventory is shared state that addGoods updates. Reading it on each resume
        // keeps the badge current after returning from other screens.
        tv_fitting_total.setText(Constant.inventory + "");
        super.onResume();
    }

    private void initData() {
        getGoodList();
    }

    /**
     * Reads the launch extras into the query state. An empty search word sets three to "3" and
     * type to 0, overriding any type extra. A non-empty one sets three to "0" and shows the word
     * in the header. A missing lv2 becomes an empty subId.
     */
    private void getExtra() {
        Intent data = getIntent();
        systemId = data.getStringExtra("systemId");
        type = data.getIntExtra("type", 0);
        searchWord = data.getStringExtra("search_text");
        String lv2 = data.getStringExtra("lv2");
        if (TextUtils.isEmpty(searchWord)) {
            searchWord = "";
            three = "3";
            type = 0;
        } else {
            three = "0";
            ((TextView) findViewById(R.id.tv_fitting_search_text)).setText(searchWord);
        }
        if (TextUtils.isEmpty(lv2)) {
            subId = "";
        } else {
            subId = lv2;
        }
        com.umeng.socialize.utils.Log.e("type" + type);
    }

    private void initView() {
        // getExtra runs first because viewFilterLayout, called below, decides which filter
        // controls to hide from the type it sets.
        getExtra();
        initSearchList();
        bg = findViewById(R.id.bg);
        rl_repiar_list = (RelativeLayout) findViewById(R.id.rl_repiar_list);
        tv_fitting_total = (TextView) findViewById(R.id.tv_fitting_total);
        tv_fitting_total.setText(fittingTotal + "");
        linear_fitting_filter = (LinearLayout) findViewById(R.id.linear_fitting_filter);
        tv_filter_all = (TextView) findViewById(R.id.tv_filter_all);
        tv_filter_sale = (TextView) findViewById(R.id.tv_filter_sale);
        tv_filter_price = (TextView) findViewById(R.id.tv_filter_price);
        tv_filter_filter = (TextView) findViewById(R.id.tv_filter_filter);
        rl_filter_filter = (RelativeLayout) findViewById(R.id.rl_filter_filter);
        /*购物车*/
        findViewById(R.id.rl_repiar_list).setOnClickListener(this);
        /*搜索*/
        findViewById(R.id.rl_fitting_edit).setOnClickListener(this);
        /*点击事件*/
        findViewById(R.id.rl_filter_all).setOnClickListener(this);
        findViewById(R.id.rl_filter_sale).setOnClickListener(this);
        findViewById(R.id.rl_filter_price).setOnClickListener(this);
        findViewById(R.id.rl_filter_filter).setOnClickListener(this);

        findViewById(R.id.tv_speech).setOnClickListener(this);
        findViewById(R.id.relat_banner).setVisibility(View.GONE);
        linear_fitting_filter.setVisibility(View.VISIBLE);
        // The sort labels are found above, so the sort icons can be drawn here with both sorts at
        // 0 (unsorted).
        viewFilterLayout();
        setSaleImg(isSales);
        setPriceImg(isPrice);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        iv_speech = (ImageView) findViewById(R.id.iv_speech);
        findViewById(R.id.title_search_right_tv).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft search action (no event) or the key-down of Enter runs the search. All
                // sort and brand filters are cleared first.
                if ((actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    cleanSearch();
                    searchWord = et_search.getText().toString().trim();
                    ((TextView) findViewById(R.id.tv_fitting_search_text)).setText(searchWord);
                    //使popType生效
                    type = poptype;
                    if (TextUtils.isEmpty(searchWord)) {
                        searchWord = "";
                        three = "3";
                        type = 0;
                    } else {
                        three = "0";
                        ((TextView) findViewById(R.id.tv_fitting_search_text)).setText(searchWord);
                    }
                    initData();
                    rl_search.setVisibility(View.GONE);
                }
                return false;
            }
        });

        tv_type = (TextView) findViewById(R.id.tv_type);
        // A new search-type popup is built on every tap. Its item taps arrive in pop_tv, which
        // dismisses the popup held in searchWindow.
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWindow = new PopupWindowSearchType(FittingFilterActivity.this);
                searchWindow.showAsDropDown(v);
            }
        });
    }

    /**
     * Stores the pending search type and shows its label. The type is copied into the query only
     * when a search is submitted.
     */
    public void setType(int type, String str) {
        this.poptype = type;
        tv_type.setText(str);
    }

    /**
     * Maps each search-type popup item to a type code and label: 0 全部, 1 品牌, 5 图号, 4 零件名称. Any
     * other view id is ignored.
     */
    public void pop_tv(View v) {
        AppLog.redLog("sk", "");
        switch (v.getId()) {
            case R.id.tv_all:
                searchWindow.dismiss();
                setType(0, "全部");
                break;
            case R.id.tv_brand:
                searchWindow.dismiss();
                setType(1, "品牌");
                break;
            case R.id.tv_pic:
                searchWindow.dismiss();
                setType(5, "图号");
                break;
            case R.id.tv_part:
                searchWindow.dismiss();
                setType(4, "零件名称");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化配件列表
     */
    private void initSearchList() {
        /*列表*/
        ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.listview_ptrscrollview);
        // BOTH allows refresh by pulling down and loading more by pulling up. setListdata switches
        // this to pull-down only when the last page comes back short.
        ptrScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrScrollView.setOnRefreshListener(this);
        NoScrollListView mListView = (NoScrollListView) findViewById(R.id.listview_no_scroll);
        // The adapter is built over mList itself. Later changes to mList followed by
        // notifyDataSetChanged redraw the list without a new adapter.
        adapter = new CommonAdapter<FittingSearchEntity.GoodSearchDetail>(this, mList, R.layout.list_item_fitting_search) {
            @Override
            public void convert(ViewHolder helper, final FittingSearchEntity.GoodSearchDetail item, final int position) {
                helper.setText(R.id.tv_fitting_name, item.goodName);
                helper.setText(R.id.tv_fitting_spec, "规格："+(TextUtils.isEmpty(item.specification)?"无":item.specification));
                helper.setText(R.id.tv_fitting_use, "适用："+(TextUtils.isEmpty(item.applyValue)?"无":item.applyValue));
                helper.setText(R.id.tv_fitting_price, StringUtils.getString(FittingFilterActivity.this, R.string.rmb) + StringUtils.save2Money(item.goodPrice));
                // A zero isWarehouse hides the source label with INVISIBLE, which keeps its space
                // in the row.
                helper.setVisible(R.id.tv_fitting_from, item.isWarehouse == 0 ? View.INVISIBLE : View.VISIBLE);
                if (!TextUtils.isEmpty(item.goodMainPics)) {
                    // The image URL is the second entry of the comma-separated goodMainPics list,
                    // or the only entry of a value with no comma.
                    String[] split = item.goodMainPics.split(",");
                    // Example: "a.jpg,b.jpg" loads IMAGE_URL + "b.jpg", and "a.jpg" alone loads
                    // IMAGE_URL + "a.jpg".
                    helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL + split[split.length > 1 ? 1 : 0]);
                } else {
                    helper.setImageResource(R.id.iv_fitting_image, R.drawable.ic_defalut_order);
                }
                helper.setOnClickListener(R.id.iv_fitting_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding to the cart needs a login. Without one, the login screen opens
                        // and nothing is added.
                        if (AccountConfig.isLogin()) {
                            addGoods(item.goodId);
                        } else {
                            Intent intent = new Intent(FittingFilterActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(FittingFilterActivity.this, FittingDetailActivity.class);
                // The row position indexes mList directly, which holds every page loaded so far in
                // display order.
                intent.putExtra("item_id", mList.get(position).goodId);
                startActivity(intent);
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * 清空搜索条件
     */
    private void cleanSearch() {
        // Resets the page and every sort and brand filter, and redraws the sort icons. It leaves
        // searchWord, type, three, subId and systemId as they are, and it does not fetch.
        mList.clear();
        page = 1;
        //全部类型
        isAll = "";
        isSales = 0;
        isPrice = 0;
        brandId = "";
        modelId = "";
        seriesId = "";
        partModelId = "";
        setSaleImg(isSales);
        setPriceImg(isPrice);
    }

    /**
     * 车型搜索传递的参数
     *
     * @param brandid
     * @param modelid
     * @param partid
     */
    public void setInfo(String brandid, String modelid, String partid) {
        // The filters are cleared first, so only the three ids passed in narrow the fetch.
        // cleanSearch already set page 1 and emptied the list.
        cleanSearch();

        brandId = brandid;
        modelId = modelid;
        partModelId = partid;
        getGoodList();
    }


    /**
     * 根据类型展示头部布局
     */
    public void viewFilterLayout() {
        // Types 2, 3, 4 and 6 hide only the filter button. Type 5 hides the whole sort and filter
        // bar. Other types leave the layout as it is. Nothing here makes hidden views visible
        // again.
        switch (type) {
            case 2:
                 rl_filter_filter.setVisibility(View.GONE);
                break;
            case 3:
                rl_filter_filter.setVisibility(View.GONE);
                break;
            case 4:
                rl_filter_filter.setVisibility(View.GONE);
                break;
            case 5:
                linear_fitting_filter.setVisibility(View.GONE);
                break;
            case 6:
                rl_filter_filter.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The arrow icon for a sort state: 0 the neutral icon, 1 the gray arrow, 2 the red arrow. Any
     * other value keeps the neutral icon.
     */
    private void setSaleImg(int type) {
        Drawable right = getResources().getDrawable(R.drawable.ic_group);
        if (type == 0) {
            right = getResources().getDrawable(R.drawable.ic_group);
        } else if (type == 1) {
            right = getResources().getDrawable(R.drawable.ic_group_top_gray);
        } else if (type == 2) {
            right = getResources().getDrawable(R.drawable.ic_group_top_red);
        }
        tv_filter_sale.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
    }

    /**
     * Picks its icon from the isPrice field rather than from the argument, using the same 0, 1 and
     * 2 mapping. Every caller passes isPrice, so the two agree.
     */
    private void setPriceImg(int type) {
        Drawable sRight = getResources().getDrawable(R.drawable.ic_group);
        if (isPrice == 0) {
            sRight = getResources().getDrawable(R.drawable.ic_group);
        } else if (isPrice == 1) {
            sRight = getResources().getDrawable(R.drawable.ic_group_top_gray);
        } else if (isPrice == 2) {
            sRight = getResources().getDrawable(R.drawable.ic_group_top_red);
        }
        tv_filter_price.setCompoundDrawablesWithIntrinsicBounds(null, null, sRight, null);
    }

    /**
     * 筛选
     */
    private void showPop(FilterEntity.Content entity) {
        // Dims the list behind the popup. popDismiss fades this overlay out again.
        bg.setVisibility(View.VISIBLE);
        bg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_into));
        // The popup is built once, with the first filter content passed in. Later calls reuse that
        // same window.
        if (menuWindow == null) {
            AppLog.redLog("sk", "menuWindow");
            menuWindow = new PopupWindowFittingFilter(this, entity);
        }
        //显示窗口
        menuWindow.showAtLocation((View) this.findViewById(R.id.listview_ptrscrollview), Gravity.RIGHT, 0, 0);
    }

    public void popDismiss() {
        bg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_dismiss));
        bg.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Results without data are ignored.
        if (resultCode == -1 && data != null) {//成功
            switch (requestCode) {
                case 17:
                    Boolean isSeek = data.getBooleanExtra("filter", false);
                    // A result from request 17 replaces the type and search word, shows the filter
                    // bar again when the filter flag is set, and then reloads from page 1.
                    type = data.getIntExtra("type", 0);
                    String text = data.getStringExtra("search_text");
                    if (TextUtils.isEmpty(text)) {
                        searchWord = null;
                    } else {
                        searchWord = text;
                    }
                    if (isSeek) {
                        linear_fitting_filter.setVisibility(View.VISIBLE);
                        //隐藏头部
                        viewFilterLayout();
                    }
                    //更新列表数据
                    onPullDownToRefresh(FittingFilterActivity.this.ptrScrollView);
                    break;
                case 20://购物车
                    com.umeng.socialize.utils.Log.e("查看编辑配件");
                    // Request 20 is the cart screen opened from rl_repiar_list. Its item list is
                    // passed straight back to whoever started this activity, and this screen then
                    // closes.
                    ArrayList<ShoppingCartListEntity.CartDetail> mList = (ArrayList<ShoppingCartListEntity.CartDetail>) data.getSerializableExtra("item_list");
                    Intent intent = new Intent();
                    intent.putExtra("item_list", mList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fitting_edit:
                rl_search.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_repiar_list:
                if (AccountConfig.isLogin()) {
                    Intent intent_repiar = new Intent(FittingFilterActivity.this, RepairListActivity.class);
                    intent_repiar.putExtra("type", 20);
                    startActivityForResult(intent_repiar, 20);
                } else {
                    Intent intent = new Intent(FittingFilterActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.title_search_right_tv:
                rl_search.setVisibility(View.GONE);
                break;
            case R.id.tv_speech:
                // Request code 200 links this request to audioSuccess and audioFail through their
                // annotations. Speech starts only once both permissions are granted.
                PermissionGen.with(this)
                        .addRequestCode(200)
                        .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                        .request();
                break;
            case R.id.rl_filter_all:
                // Clears both sorts and reloads. Brand and model filters and the search word stay
                // as they are.
                isSales = 0;
                // Here three is set the same way as search submission: "0" when a search word
                // exists, and "3" when it does not.
                if (!TextUtils.isEmpty(searchWord)) {
                    three = "0";
                } else {
                    three = "3";
                }
                isPrice = 0;
                onPullDownToRefresh(ptrScrollView);
                break;
            case R.id.rl_filter_sale:
                three = "0";
                isPrice = 0;
                // Each tap first turns a 2 into -1, then moves isSales forward, and -1 or 0
                // becomes 1. The request is sent with that value, which stays for later pages.
                // Starting from 0, taps send 1, 2, 1, 2 and so on. The price sort is cleared.
                if (isSales == 2) {
                    isSales = -1;
                }
                isSales += 1;
                if (isSales == 0) {
                    isSales = 1;
                }
                onPullDownToRefresh(ptrScrollView);
                break;
            case R.id.rl_filter_price:
                three = "0";
                isSales = 0;
                // Same cycle as the sales sort: starting from 0, taps send 1, 2, 1, 2 and so on.
                // The sales sort is cleared.
                if (isPrice == 2) {
                    isPrice = -1;
                }
                isPrice += 1;
                if (isPrice == 0) {
                    isPrice = 1;
                }
                onPullDownToRefresh(ptrScrollView);
                break;
            case R.id.rl_filter_filter:
                three = "0";
                // The filter content is fetched only on the first tap. brandList caches it in
                // entity and opens the popup itself once it arrives.
                if (entity == null) {
                    AppLog.redLog("sk", "brandList");
                    brandList();
                } else {
                    AppLog.redLog("sk", "showPop");
                    showPop(entity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Page 1 and an empty list mean the response replaces the rows. The icons are redrawn here
        // so every sort change made before this call shows up.
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        setSaleImg(isSales);
        setPriceImg(isPrice);
        getGoodList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The next page is appended by setListdata. A failed request leaves page already advanced.
        page++;
        getGoodList();
    }

    private void setListdata(List<FittingSearchEntity.GoodSearchDetail> list) {
        mList.addAll(list);
        if (mList.size() > 0) {
        }
        // Example with rows 10: a page of 7 items switches to pull-down only, so no more pages are
        // requested. A full page of 10 keeps pull-up enabled.
        if (list.size() < rows) {
            ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 商品「分类全部筛选」列表
     */
    private void getGoodList() {
        // Sends the whole current query state with the current page. Every search, sort, filter
        // and refresh path ends here.
        HomeApi.getInstance().getGoodsList(this, page, rows, subId, type,
                searchWord, isAll, isSales, isPrice, brandId, modelId, seriesId, partModelId, three,systemId,
                new BaseApi.RequestCallBack() {

                    @Override
                    public void onSuccess(int code, String msg, Object object) {

                        // Refresh ends here and in the error callbacks, which also show a toast.
                        ptrScrollView.onRefreshComplete();
                        // The success response also carries the cart count, which updates the
                        // badge but not Constant.inventory.
                        FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                        setListdata(entity.goodAllList);
                        fittingTotal = entity.inventory;//购物车数量
                        tv_fitting_total.setText(fittingTotal + "");
                    }

                    @Override
                    public void onNetworkError() {
                        ptrScrollView.onRefreshComplete();
                        ToastUtil.toastShow(FittingFilterActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ptrScrollView.onRefreshComplete();
                        ToastUtil.toastShow(FittingFilterActivity.this, msg);
                    }
                });
    }

    /**
     * 添加商品到购物车
     *
     * @param id
     */
    private void addGoods(String id) {
        // Adds one unit of the given good. On success the returned cart count updates both the
        // shared Constant.inventory and the badge.
        HomeApi.getInstance().goodsAddList(this, id, "1", new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingFilterActivity.this, "已成功加入购物车");
                FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                Constant.inventory = entity.inventory;
                tv_fitting_total.setText(entity.inventory + "");
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingFilterActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingFilterActivity.this, msg);
            }
        });
    }

    private void brandList() {
        HomeApi.getInstance().brandList(this, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Caching the content here lets later filter taps open the popup without another
                // request.
                entity = ((FilterEntity) object).content;
                showPop(entity);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingFilterActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingFilterActivity.this, msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionGen, which calls the method annotated with the matching
        // request code and outcome.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 200)
    public void audioSuccess() {
        startASR();
    }

    @PermissionFail(requestCode = 200)
    private void audioFail() {
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets up the request and the speech client once per activity. Recording is capped at 5000 ms,
     * a 2000 ms stall limit applies, 1000 ms is the minimum length, automatic stop is off, and
     * volume updates arrive at most every 200 ms.
     */
    private void initAliSpeech() {
        // 初始化request
        mNlsRequest = initNlsRequest();
        mNlsRequest.setApp_key("nls-service-shopping");

        mNlsRequest.setAsr_sc("opu");
        // 开启sdk的debug信息
        NlsClient.openLog(true);
        // 配置app的上下文
        NlsClient.configure(getApplicationContext());

        // The listeners passed here are the ones that update the indicator and run the search, so
        // they must be created before this call. Field initializers ensure that.
        mNlsClient = NlsClient.newInstance(_instant, mRecognizeListener, mStageListener, mNlsRequest);
        mNlsClient.setMaxRecordTime(5000);
        mNlsClient.setMaxStallTime(2000);
        mNlsClient.setMinRecordTime(1000);
        mNlsClient.setRecordAutoStop(false);
        mNlsClient.setMinVoiceValueInterval(200);
    }

    private NlsRequest initNlsRequest() {
        NlsRequestProto requestProto = new NlsRequestProto(this);
        requestProto.setApp_user_id("YG");
        return new NlsRequest(requestProto);
    }

    /**
     * Called only after the audio permissions are granted. It authorizes the request and starts a
     * recognition session, whose stages and result go to mStageListener and mRecognizeListener.
     */
    public void startASR() {
        // 配置accessKey, accessSecrect进行鉴权。注意这里必须配置后台申请到的accessKey/Secrect.
        mNlsRequest.authorize("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        mNlsClient.start();
    }
    /**
     * Gson fills these fields by JSON key name from the recognizer's asr_out text. Only result is
     * read.
     */
    public class speechResult{
        public String version;
        public String uid;
        public String status;
        public String finish;
        public String result;
    }
}
