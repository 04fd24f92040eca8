/*
 * Shows the user's cart from HomeApi in a swipe list where rows can be ticked, have their quantity
 * changed or be swiped away, and passes the ticked rows on when the user presses submit. The ticks
 * are held in two places: in each CartDetail's isCheck and in the static Constant.mGoodIdList,
 * which setListdata reads to restore ticks after each reload. count() rebuilds the displayed total
 * from isCheck alone, so both must be updated together. Each quantity change sends the quantities
 * of all rows to the server through setEdit, and deletes remove rows only after the server
 * confirms.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonSwipeAdapter;
import com.garsano.yigongchezhu.general.commonadapter.SwipeViewHolder;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.CustomView.OnBtnOnClickLinstener;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.GoodsDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.ShoppingCartListEntity;
import com.garsano.yigongchezhu.section.home.entity.ShoppingCartListEntity.CartDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the load-state listener of CustomView, as the click handler for the
 * select-all box, the submit button and the add-goods row, and as the pull-to-refresh listener.
 */
public class RepairListActivity extends BaseActivity implements
        CustomView.OnLoadStateLinstener, OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    CustomView mCustom;
    private TextView tv_total_price_title, tv_total_price, tv_fitting_del;
    private CheckBox cb_fitting_all;
    private LinearLayout linear_fitting_bottom;

    /**
     * The rows on screen; the adapter is built over this same list object, so every change here is
     * followed by adapter.notifySetChange(mList).
     */
    private ArrayList<CartDetail> mList = new ArrayList<CartDetail>();
    /**
     * Rebuilt from the ticked rows on each submit and then shared as Constant.mRepairList.
     */
    private ArrayList<CartDetail> mSubmitList = new ArrayList<CartDetail>();

    private ListView mListView;
    private CommonSwipeAdapter adapter;

    private int page = 1;   // 当前页码 默认为1
    /**
     * Overwritten with pageNumber from each cart response.
     */
    private int maxPage = 1;  // 最大页码 默认为1
    /**
     * Filled by getExtra from the "type" extra, or -1 when the intent has none.
     */
    private int type;  // 当前选中的项目 类型
    private int rows = 20;  // 每页的条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_record);
        // Only the views and the adapter are set up here; the first fetch happens in onResume,
        // which runs after onCreate.
        initUI();
    }

    private void initData() {
        getShoppingCartList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mListView is set by initUI in onCreate, so this loads the cart on the first start and
        // reloads it on every later resume; the list is cleared first because setListdata appends.
        if (mListView != null) {
            mList.clear();
            getShoppingCartList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    private void initUI() {
        initToolbar();
        mCustom = (CustomView) findViewById(R.id.data_error);
        mCustom.setLoadStateLinstener(this);
        // The empty-cart state offers a button that opens FittingSearchActivity so the user can
        // add goods.
        mCustom.setTipImgText("您的购物车为空，赶紧去挑选吧", R.drawable.ic_no_list,
                "去挑选", new OnBtnOnClickLinstener() {
            @Override
            public void onBtnClick() {
                Intent intent = new Intent(RepairListActivity.this, FittingSearchActivity.class);
                startActivity(intent);
            }
        });
        // State 0 is the same state setListdata shows when the cart has rows; 2 is used for an
        // empty cart and 3 for a failed request.
        mCustom.showLoadStateView(0);
        linear_fitting_bottom = (LinearLayout) findViewById(R.id.linear_fitting_bottom);
        linear_fitting_bottom.setVisibility(View.VISIBLE);


        findViewById(R.id.rl_repiar_list).setOnClickListener(this);//添加商品


        tv_fitting_del = (TextView) findViewById(R.id.tv_fitting_del);
        tv_fitting_del.setOnClickListener(this);

        tv_total_price_title = (TextView) findViewById(R.id.tv_total_price_title);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_total_price_title.setVisibility(View.VISIBLE);
        tv_total_price.setVisibility(View.VISIBLE);
        cb_fitting_all = (CheckBox) findViewById(R.id.cb_fitting_all);
        cb_fitting_all.setOnClickListener(this);
        // The shared layout's delete button is relabelled as submit; its clicks reach the
        // tv_fitting_del case of onClick.
        tv_fitting_del.setText("提交");
        tv_fitting_del.setBackgroundColor(getResources().getColor(R.color.orange_yellow));
        mListView = (ListView) findViewById(R.id.listview_mission);

        adapter = new CommonSwipeAdapter<CartDetail>(RepairListActivity.this, mList,
                R.layout.list_item_repair_list) {
            @Override
            public void convert(final SwipeViewHolder helper, final CartDetail item, final int position) {

                // setListdata drops rows whose goodInfo is null before the adapter sees them.
                if (item.goodInfo != null) {

                    helper.setText(R.id.tv_item_name, item.goodInfo.goodName);
                    // goodPrice is held as a string and must parse as a number; count() and the
                    // order total parse it the same way.
                    helper.setText(R.id.tv_item_price, StringUtils.getMoneyStyle(RepairListActivity.this, Double.parseDouble(item.goodInfo.goodPrice)));

                    // Clamps the shown quantity to the stock: goodNum 5 with allStore 3 is shown
                    // and counted as 3. The server hears of the clamped value only at the next
                    // setEdit.
                    if (item.goodNum > mList.get(position).goodInfo.allStore) {
                        item.goodNum = mList.get(position).goodInfo.allStore;
                    }
                    if (!TextUtils.isEmpty(item.goodInfo.threeGuaranteesDay)) {
                        helper.setText(R.id.tv_item_guaranteed, "三包时间:" + item.goodInfo.threeGuaranteesDay + "天");
                    } else {
                        helper.setText(R.id.tv_item_guaranteed, "三包时间:" + "无");
                    }
                    helper.setImageByUrl(R.id.iv_fitting_image, StringUtils.getImageUrl(item.goodInfo.goodMainPics));

                    //是否失效
                    if (item.goodInfo.goodShelfStatus == 0) { //是否删除 为0时 为失效
                        helper.setVisible(R.id.tv_fitting_unsel, View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.tv_fitting_unsel, View.GONE);
                    }

                    //是否可以修改数量
                    helper.setText(R.id.et_num_num, item.goodNum + "");
                    final EditText et_num_num = (EditText) helper.getView(R.id.et_num_num);
                    final ImageView iv_num_plus = (ImageView) helper.getView(R.id.iv_num_plus);
                    final ImageView iv_num_minus = (ImageView) helper.getView(R.id.iv_num_minus);

                    //复选框的点击事件
                    helper.setChecked(R.id.cb_fitting, item.isCheck);
                    // Flips the tick, adds or removes the id in the static selection, then
                    // recomputes the total. The select-all box is cleared at the first unticked
                    // row found; it is set only when every row is ticked.
                    helper.setOnClick2Listener(R.id.cb_fitting, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.isCheck = !item.isCheck;
                            if (item.isCheck) {
                                Constant.mGoodIdList.add(item.goodId);
                            } else {
                                for (int i = 0; i < Constant.mGoodIdList.size(); i++) {
                                    if (Constant.mGoodIdList.get(i).equals(item.goodId)) {
                                        Constant.mGoodIdList.remove(i);
                                    }
                                }
                            }
                            count();//计算价格
                            for (int i = 0; i < mList.size(); i++) {
                                if (!mList.get(i).isCheck) {
                                    cb_fitting_all.setChecked(false);
                                    return;
                                }
                            }
                            cb_fitting_all.setChecked(true);
                            count();
                        }
                    });

                    //加号的点击事件
                    helper.setOnClickListener(R.id.iv_num_plus, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: allStore 3 and goodNum 3 shows the stock toast and greys
                            // the plus icon; goodNum 2 would rise to 3.
                            if (item.goodNum >= item.goodInfo.allStore) {
                                Toast.makeText(RepairListActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                                iv_num_plus.setBackgroundResource(R.drawable.ic_num_plus_disable);
                            } else {
                                iv_num_minus.setBackgroundResource(R.drawable.ic_num_minus_enable);
                                iv_num_plus.setBackgroundResource(R.drawable.ic_num_plus_enable);
                                // The total changes only when the row is ticked, but setEdit sends
                                // every row's quantity after each step.
                                item.goodNum++;
                                et_num_num.setText(item.goodNum + "");
                                // Moves the cursor to the end of the new number.
                                et_num_num.setSelection(et_num_num.getText().toString().trim().length());
                                if (item.isCheck)
                                    count();
                                setEdit();
                            }
                        }
                    });

                    //减号的点击事件
                    helper.setOnClickListener(R.id.iv_num_minus, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The quantity never goes below 1 through this button; removing a row
                            // is done by swiping.
                            if (item.goodNum <= 1) {
                                Toast.makeText(RepairListActivity.this, "数量不能再减少了", Toast.LENGTH_SHORT).show();
                                iv_num_minus.setBackgroundResource(R.drawable.ic_num_minus_disable);
                            } else {
                                iv_num_plus.setBackgroundResource(R.drawable.ic_num_plus_enable);
                                iv_num_minus.setBackgroundResource(R.drawable.ic_num_minus_enable);
                                item.goodNum--;
                                et_num_num.setText(item.goodNum + "");
                                et_num_num.setSelection(et_num_num.getText().toString().trim().length());
                                if (item.isCheck)
                                    count();
                                setEdit();
                            }
                        }
                    });

                } else {//说明恩该商品已经被删除
                    item.goodInfo.goodShelfStatus = 0;
                    helper.setVisible(R.id.tv_fitting_unsel, View.GONE);
                    helper.setVisible(R.id.rl_num_edit, View.GONE);
                }
            }

            @Override
            public void Open(SwipeLayout swipeLayout, CartDetail item) {

            }

            @Override
            public void del(SwipeLayout swipeLayout, final CartDetail item) {
                // Only asks the server to delete; the row leaves mList in the success callback of
                // delShoppingCartList.
                delShoppingCartList(item.goodId);
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Intent intent = new Intent();
                intent.setClass(RepairListActivity.this, FittingDetailActivity.class);
                // Opens the goods detail for the tapped row, keyed by its goodId under "item_id".
                intent.putExtra("item_id", mList.get(position).goodId);
                startActivity(intent);
            }
        });
    }

    // 初始化标题栏
    private void initToolbar() {
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText(StringUtils.getString(this, R.string.shoppingCart));
    }

    private void getExtra() {
        // Reads the "type" extra into the type field, with -1 as the default.
        type = getIntent().getIntExtra("type", -1);
    }

    /**
     * Builds one GoodsDetailEntity per row, ticked or not, holding goodId and the quantity as a
     * string, and serializes the list with Gson. Example: two rows with quantities 2 and 1 give a
     * JSON array of two objects, which updataShoppingCartList sends as goodAllNum.
     */
    private void setEdit() {
        ArrayList<GoodsDetailEntity> fittingList = new ArrayList<GoodsDetailEntity>();
        for (int i = 0; i < mList.size(); i++) {
            CartDetail cartDetail = mList.get(i);
            GoodsDetailEntity e = new GoodsDetailEntity();
            e.goodId = cartDetail.goodId;
            e.goodNum = cartDetail.goodNum + "";
            fittingList.add(e);
        }
        Gson gson = new Gson();
        String goodAllNum = gson.toJson(fittingList);
        updataShoppingCartList(goodAllNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Select-all first empties the static selection. When checked, it ticks every row and
            // adds each id in list order; when unchecked, it unticks every row. The adapter and
            // the total are then refreshed.
            case R.id.cb_fitting_all:
                String str = "";
                Constant.mGoodIdList.clear();
                if (cb_fitting_all.isChecked()) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = true;
                        if (str.length() > 0) {
                            str = str + "," + mList.get(i).goodId;
                        } else {
                            str = "" + mList.get(i).goodId;
                        }
                        Constant.mGoodIdList.add(mList.get(i).goodId);
                    }
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = false;
                    }
                    Constant.mGoodIdList.clear();
                }
                adapter.notifySetChange(mList);
                count();
                break;
            case R.id.tv_fitting_del:  // 提交
                // Nothing is submitted from an empty cart.
                if (mList.size() == 0) {
                    ToastUtil.showLong(this, "购物车为空，请添加后在提交");
                    return;
                }

                mSubmitList.clear();
                // Collects the ticked rows; a single ticked row with shelf status 0 stops the
                // whole submit and leaves mSubmitList empty.
                for (int i = 0; i < mList.size(); i++) {
                    CartDetail cartDetail = mList.get(i);
                    if (cartDetail.isCheck) {
                        if (cartDetail.goodInfo.goodShelfStatus == 0) {//是否删除 为0时 为删除
                            ToastUtil.showLong(this, "提交商品中有失效商品，请删除后提交");
                            mSubmitList.clear();
                            return;
                        } else {
                            mSubmitList.add(cartDetail);
                        }
                    }
                }
                // Shares the mSubmitList object itself, so the next submit's clear() also empties
                // Constant.mRepairList.
                Constant.mRepairList = mSubmitList;

                AppLog.redLog("sk", "" + Constant.FROMTOREPAIR);
                // When the static flag is set, the ticked rows go back to the caller as the
                // "item_list" result and this screen finishes. Otherwise the order confirmation
                // screen is opened.
                if (Constant.FROMTOREPAIR) {
                    Intent data = new Intent();
                    data.putExtra("item_list", mSubmitList);
                    setResult(RESULT_OK, data);
                    finish();
                } else {

                    //跳到下单页面
                    ArrayList<ShoppingCartListEntity.CartDetail> orderList = new ArrayList<ShoppingCartListEntity.CartDetail>();
                    // Walks mList in order and adds a row once for each entry of the static
                    // selection that equals its goodId.
                    for (int i = 0; i < mList.size(); i++) {
                        for (int j = 0; j < Constant.mGoodIdList.size(); j++) {
                            if (Constant.mGoodIdList.get(j).equals(mList.get(i).goodId)) {
                                orderList.add(mList.get(i));
                            }
                        }
                    }
                    Constant.mRepairList = orderList;
                    AppLog.redLog("sk", "" + Constant.FROMTOREPAIR);
                    //报价
                    double total = 0;
                    // Example: rows priced "12.5" with quantity 2 and "3" with quantity 1 give a
                    // total of 28.0, sent as "item_allmoney".
                    for (int i = 0; i < orderList.size(); i++) {
                        CartDetail cartDetail = orderList.get(i);
                        total = total + Double.parseDouble(cartDetail.goodInfo.goodPrice) * cartDetail.goodNum;
                    }

                    // The check runs after the total, so an empty selection only shows a toast and
                    // opens nothing.
                    if (orderList.size() <= 0) {
                        ToastUtil.toastShow(this, "请先选择至少一件商品");
                        return;
                    }

                    Intent data = new Intent();
                    data.putExtra("item_list", orderList);
                    data.putExtra("item_allmoney", total);
                    data.setClass(this, OrderConfirmActivity.class);
                    startActivity(data);
                }
                break;
            case R.id.rl_repiar_list: //添加商品
                Intent intent = new Intent(this, FittingSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Appends the fetched rows to mList rather than replacing them, so callers clear mList first
     * when they want a fresh list. It then drops rows without goodInfo, switches between the list
     * view and the empty state, restores ticks and refreshes the adapter.
     */
    private void setListdata(List<CartDetail> list) {
        mList.addAll(list);
        for (int i = 0; i < mList.size(); i++) {
            GoodsDetailEntity goodInfo = mList.get(i).goodInfo;
            if (goodInfo == null) {
                mList.remove(i);
                // Stepping back after a removal makes the next pass look at the element that slid
                // into this index. Example: [A, null, null, B] removes index 1 twice and keeps A
                // and B.
                i--;
            }
        }
        if (mList.size() > 0) {//如果列表有数据
            findViewById(R.id.rl_repiar_list).setVisibility(View.VISIBLE);
            mCustom.showLoadStateView(0);
            linear_fitting_bottom.setVisibility(View.VISIBLE);
        } else {
            // An empty cart also discards the static selection.
            Constant.mGoodIdList.clear();
            findViewById(R.id.rl_repiar_list).setVisibility(View.GONE);
            linear_fitting_bottom.setVisibility(View.GONE);
            linear_fitting_bottom.setVisibility(View.GONE);
            mCustom.showLoadStateView(2);
        }
        //判断那些商品需要全选
        for (int i = 0; i < mList.size(); i++) {
            CartDetail cartDetail = mList.get(i);
            String goodId = cartDetail.goodId;
            for (int j = 0; j < Constant.mGoodIdList.size(); j++) {
                AppLog.redLog("11", Constant.mGoodIdList.get(j));
                if (Constant.mGoodIdList.get(j).equals(goodId)) {
                    mList.get(i).isCheck = true;
                }
            }
        }
        // When select-all is on, it wins: every row is ticked and the static selection is rebuilt
        // from all rows.
        if (cb_fitting_all.isChecked()) {
            Constant.mGoodIdList.clear();
            //查找那些需要全选
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).isCheck = true;
                Constant.mGoodIdList.add(mList.get(i).goodId);
            }
        }
        adapter.notifySetChange(mList);
    }

    /**
     * 商品管理-购物车-获取购物车商品列表
     */
    private void getShoppingCartList() {

        HomeApi.getInstance().getShoppingCartList(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // maxPage takes the server's pageNumber, and the total is recomputed after the new
                // rows are merged and ticked.
                ShoppingCartListEntity.Content entity = ((ShoppingCartListEntity) object).getContent();
                maxPage = entity.pageNumber;
                setListdata(entity.shCartGoodList);
                count();
            }

            @Override
            public void onNetworkError() {
                // A network error and a server failure both switch the view to state 3.
                mCustom.showLoadStateView(3);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                mCustom.showLoadStateView(3);
            }
        });
    }

    /**
     * 删除购物车
     */
    private void delShoppingCartList(final String goodsId) {
        HomeApi.getInstance().delShoppingCartList(this, goodsId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.showLong(RepairListActivity.this, msg);
                // Resetting i to -1 restarts the scan from the first row after each removal, so
                // every row with this goodId is removed.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).goodId.equals(goodsId)) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                for (int i = 0; i < Constant.mGoodIdList.size(); i++) {
                    if (Constant.mGoodIdList.get(i).equals(goodsId)) {
                        Constant.mGoodIdList.remove(i);
                    }
                }
                adapter.notifySetChange(mList);
                count();
                // With the last row gone, both static lists are cleared, the add-goods row and the
                // bottom bar are hidden, and state 2 is shown.
                if (mList.size() == 0) {
                    Constant.mRepairList.clear();
                    Constant.mGoodIdList.clear();
                    findViewById(R.id.rl_repiar_list).setVisibility(View.GONE);
                    linear_fitting_bottom.setVisibility(View.GONE);
                    linear_fitting_bottom.setVisibility(View.GONE);
                    mCustom.showLoadStateView(2);
                }
                // The select-all box is cleared after each successful delete, even when every
                // remaining row is still ticked.
                cb_fitting_all.setChecked(false);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(RepairListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            }
        });
    }

    /**
     * 修改购物车的商品
     */
    private void updataShoppingCartList(final String goodAllNum) {
        HomeApi.getInstance().updataShoppingCartList(this, goodAllNum, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Shows the server message and recomputes the total from the quantities already
                // changed on screen.
                ToastUtil.showLong(RepairListActivity.this, msg);
                count();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(RepairListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // On failure only the message is shown; the quantities on screen keep their new
                // values.
                ToastUtil.showLong(RepairListActivity.this, msg);
            }
        });
    }

    /**
     * Sums price times quantity over ticked rows only and shows the sum in money format. Example:
     * a ticked row at "20" with quantity 3 and an unticked row at "5" give 60.0; with nothing
     * ticked the total is 0.
     */
    public void count() {
        double total = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isCheck) {
                CartDetail cartDetail = mList.get(i);
                total = total + Double.parseDouble(cartDetail.goodInfo.goodPrice) * cartDetail.goodNum;
            }
        }
        tv_total_price.setText(StringUtils.getMoneyStyle(RepairListActivity.this, total));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clears mList before fetching because setListdata appends.
        mList.clear();
        getShoppingCartList();
    }

    @Override
    protected void onDestroy() {
        // Publishes the row count left at destruction in the static Constant.inventory.
        Constant.inventory = mList.size();
        super.onDestroy();
    }

    @Override
    public void onLoadData() {
        // Called through the load-state listener registered on CustomView in initUI; it resets
        // page and fetches the cart again.
        page = 1;
        getShoppingCartList();
    }

}
