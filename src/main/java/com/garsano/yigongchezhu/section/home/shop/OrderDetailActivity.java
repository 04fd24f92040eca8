/*
 * Shows one shop order, found by the "orderId" extra, and lets the buyer act on it. Each onResume
 * calls getdata, which fetches the order through HomeApi and copies the status, after-sale flag,
 * appraise flag and part list into fields. It then fills the views, sets each bottom button's
 * visibility from the status string and may start a countdown in tv_leavetime. The list adapter's
 * convert reads those same fields to label each part row and to route taps to the refund or
 * after-sale screens. Each order action (delay, remind, confirm receipt, cancel) calls HomeApi
 * and, on success, calls getdata again to redraw the screen.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.CountDownUtilRed;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.section.dialog.DialogiOS;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OrderdetailEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order id from the launching intent; it is sent with every HomeApi call made here and passed
     * on to CommentActivity.
     */
    String orderid;
    TextView tv_sataus, tv_name, tv_phone, tv_address, tv_customeradvise, tv_sendtype, tv_paymoney, tv_createtime, tv_paytime, tv_sendtime, tv_commenttime;
    TextView ordernum,tv_leavetime;
    TextView tv_ordersureevaluate, tv_orderdel, tv_orderpay, tv_orderremindsend, tv_ordersurereceive,tv_orderdelayed;
    /**
     * Replaced on each successful fetch and null before the first one; the adapter refresh and the
     * row click listener both read it, the listener by row position.
     */
    public List<OrderdetailEntity.PartDetail> partsList;
    /**
     * 0 shows the evaluate button once the order is 已收货; in convert, 1 forces each row's
     * after-sale label to be visible.
     */
    public int isAppraise;
    ImageView img_orderclose;
    /**
     * Set when the buyer picks an item in the cancel dialog and read by canelorder once the cancel
     * is confirmed.
     */
    String reason;
    /**
     * In convert, 1 switches on the per-item after-sale branches; any other value gives plain
     * apply buttons, or no label for 交易关闭 and 交易完成.
     */
    int isAfterSale;
    /**
     * Raw status text from the server. convert and initCountDown compare against it, so getdata
     * assigns it before refreshing the adapter or starting the timer.
     */
    String orderStatues;
    private CommonAdapter<OrderdetailEntity.PartDetail> adapter;
    List<String> causelist = new ArrayList<>();
    /**
     * The timer that writes into tv_leavetime; getdata restarts it per status and onDestroy calls
     * removeCallBack on it.
     */
    private CountDownUtilRed countDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Read before the first onResume, because getdata sends this id.
        orderid = getIntent().getStringExtra("orderId");

        // Runs before onResume can call getdata, because the fetch callback writes into the views
        // and adapter created here.
        initView();

        // The order of these labels matters: positions 0 to 4 match the cases of the reason switch
        // in the tv_orderdel click handler.
        List<String> imagetitles = Arrays.asList("我不想买了", "信息填写错误，重新拍", "卖家缺货", "拍错了", "其他原因");
        // Built once and reused; each tap on the cancel button attaches a fresh item listener
        // before showing it.
        imageDialog = new DialogiOS(this).setTitles(imagetitles);

    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate redraws the order each time the buyer returns from
        // the pay, comment, refund or after-sale screens.
        getdata();
        super.onResume();
    }


    /**
     * Kept from the last fetch so the pay button can pass the order number and amount to
     * OrderPayActivity.
     */
    String orderNo;
    double totalAmount;

    /**
     * Fetches the order detail and renders it: it fills the text, sets button visibility for each
     * status, restarts or stops the countdown and refreshes the part list.
     */
    private void getdata() {


        HomeApi.getInstance().getshoporderdetail(this, orderid, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The cast assumes the success callback delivers an OrderdetailEntity.
                OrderdetailEntity entity = (OrderdetailEntity) object;

                // These fields are copied before any view is touched, because
                // adapter.notifySetChange below makes convert run, and convert reads partsList,
                // isAppraise, orderStatues and isAfterSale.
                partsList = entity.content.partList;
                isAppraise = entity.content.isAppraise;
                orderStatues = entity.content.orderStatus;
                isAfterSale = entity.content.isAfterSale;
                orderNo = entity.content.orderNo;
                totalAmount = entity.content.totalAmount;

                AppLog.redLog("partsList", partsList.size() + "ds" + partsList.toString());
                tv_sataus.setText(entity.content.orderStatus);
                // Clears text left from an earlier fetch; the status branches below write a new
                // countdown or message.
                tv_leavetime.setText("");

                tv_name.setText("收货人：" + entity.content.receiveName);
                tv_phone.setText(entity.content.phoneNo);
                // The parts are joined with no separators, so a province, city, county, town and
                // street come out as one run of text.
                tv_address.setText(entity.content.province + entity.content.city + entity.content.country + entity.content.town + entity.content.detailAddr);

                // A null or empty leave word shows 无, so the field is never blank.
                if (entity.content.leaveWord == null || entity.content.leaveWord.equals("")) {
                    tv_customeradvise.setText("无");
                } else {

                    tv_customeradvise.setText(entity.content.leaveWord);
                }
                tv_paymoney.setText("¥" + StringUtils.save2Money(entity.content.totalAmount));

                ordernum.setText("订单编号：" + entity.content.orderNo);
                tv_paytime.setText("付款时间：" + DateFormatUtils.formatWithYMDHms(entity.content.payTime));
                tv_createtime.setText("创建时间：" + DateFormatUtils.formatWithYMDHms(entity.content.time));
                tv_sendtime.setText("发货时间：" + DateFormatUtils.formatWithYMDHms(entity.content.deliveryTime));
                tv_commenttime.setText("成交时间：" + DateFormatUtils.formatWithYMDHms(entity.content.receiveTime));
                // Called only after the state fields above are set, so each row is drawn against
                // the current order status.
                adapter.notifySetChange(partsList);

                // The status checks below are separate ifs, and most have an else that hides their
                // buttons. A refetch after an action therefore resets those buttons from the new
                // status, even though the same views are reused.
                if (entity.content.orderStatus.equals("待付款")) {

                    tv_orderpay.setVisibility(View.VISIBLE);
                    tv_leavetime.setText("");
                    // Deadline is creation time plus 24 hours (86,400,000 ms). For example, an
                    // order created one hour before nowTime gives 82,800,000 ms, which
                    // initCountDown shows as 82,800 seconds.
                    initCountDown((entity.content.time + 24 * 3600 * 1000) - entity.content.nowTime);
                    tv_orderdel.setVisibility(View.VISIBLE);
                } else {
                    tv_orderpay.setVisibility(View.GONE);
                    tv_orderdel.setVisibility(View.GONE);
                }

                if (entity.content.orderStatus.equals("待发货")) {
                    // Calls removeCallBack on the running timer, takes a new instance from
                    // CountDownUtilRed.getInstance and puts fixed waiting text into tv_leavetime.
                    countDown.removeCallBack();
                    countDown = CountDownUtilRed.getInstance();
                    tv_leavetime.setText("马上就发货了，请您稍等");
                    tv_orderremindsend.setVisibility(View.VISIBLE);
                    tv_paytime.setVisibility(View.VISIBLE);
                } else {
                    tv_orderremindsend.setVisibility(View.GONE);
                }

                // The delay-receipt button is hidden in both the if and the else, so a fetch never
                // shows it.
                if (entity.content.orderStatus.equals("待收货")) {
                    tv_orderdelayed.setVisibility(View.GONE);
                    tv_ordersurereceive.setVisibility(View.VISIBLE);
                    tv_sendtime.setVisibility(View.VISIBLE);
                    tv_paytime.setVisibility(View.VISIBLE);
                    AppLog.redLog("entity.content.time", entity.content.time + "");
                    AppLog.redLog("entity.content.nowTime ", entity.content.nowTime + "");
                    // Deadline is delivery time plus 7 days (604,800,000 ms, which still fits in
                    // int arithmetic). For example, a delivery two days before nowTime leaves
                    // 432,000,000 ms, or 432,000 seconds.
                    initCountDown((entity.content.deliveryTime + 7 * 24 * 3600 * 1000) - entity.content.nowTime);

                } else {
                    tv_orderdelayed.setVisibility(View.GONE);
                    tv_ordersurereceive.setVisibility(View.GONE);
                }


                // 已收货 is shown as 交易成功, with the success image and every time row visible.
                if (entity.content.orderStatus.equals("已收货")) {
                    tv_sataus.setText("交易成功");
                    img_orderclose.setImageResource(R.drawable.ic_albumpictures_p);
                    img_orderclose.setVisibility(View.VISIBLE);
                    tv_sendtime.setVisibility(View.VISIBLE);
                    tv_paytime.setVisibility(View.VISIBLE);
                    tv_commenttime.setVisibility(View.VISIBLE);
                    tv_leavetime.setVisibility(View.GONE);
                    // The evaluate button appears only while isAppraise is 0.
                    if (entity.content.isAppraise == 0) {
                        tv_ordersureevaluate.setVisibility(View.VISIBLE);
                    } else {
                        tv_ordersureevaluate.setVisibility(View.GONE);
                        tv_sataus.setText("交易成功");
                    }
                } else {
                    img_orderclose.setVisibility(View.GONE);
                    tv_ordersureevaluate.setVisibility(View.GONE);
                }

                // There is no else here; for a closed order the image is hidden by the else of the
                // 已收货 check and then made visible again here with the delete icon.
                if (entity.content.orderStatus.equals("交易关闭")) {
                    img_orderclose.setVisibility(View.VISIBLE);
                    img_orderclose.setImageResource(R.drawable.ic_shanchu);
                    tv_sataus.setText("交易关闭");
                    tv_leavetime.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }

            @Override
            public void onNetworkError() {

            }
        });

    }


    /**
     * Binds the views, sets the click listeners, gets the countdown timer and builds the part-list
     * adapter with its per-row after-sale logic.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("订单详情");
        tv_sataus = (TextView) findViewById(R.id.tv_sataus);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_leavetime = (TextView) findViewById(R.id.tv_leavetime);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_customeradvise = (TextView) findViewById(R.id.tv_customeradvise);
        tv_sendtype = (TextView) findViewById(R.id.tv_sendtype);
        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        ordernum = (TextView) findViewById(R.id.ordernum);
        tv_paytime = (TextView) findViewById(R.id.tv_paytime);
        tv_createtime = (TextView) findViewById(R.id.tv_createtime);
        tv_paytime = (TextView) findViewById(R.id.tv_paytime);
        tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
        tv_commenttime = (TextView) findViewById(R.id.tv_commenttime);
        tv_orderdelayed = (TextView) findViewById(R.id.tv_orderdelayed);
        // Hidden from the start; both of getdata's 待收货 branches also hide it.
        tv_orderdelayed.setVisibility(View.GONE);
        tv_orderdel = (TextView) findViewById(R.id.tv_orderdel);
        tv_orderpay = (TextView) findViewById(R.id.tv_orderpay);
        tv_orderremindsend = (TextView) findViewById(R.id.tv_orderremindsend);
        tv_ordersurereceive = (TextView) findViewById(R.id.tv_ordersurereceive);
        tv_ordersureevaluate = (TextView) findViewById(R.id.tv_ordersureevaluate);
        img_orderclose = (ImageView) findViewById(R.id.img_orderclose);
        tv_orderpay.setOnClickListener(this);
        tv_orderremindsend.setOnClickListener(this);
        tv_ordersurereceive.setOnClickListener(this);
        tv_ordersureevaluate.setOnClickListener(this);
        tv_orderdelayed.setOnClickListener(this);
        tv_orderdel.setOnClickListener(this);

        // Taken here so the timer exists before getdata first calls initCountDown or
        // removeCallBack on it.
        countDown = CountDownUtilRed.getInstance();

        NoScrollListView lv_order_detail = (NoScrollListView) findViewById(R.id.lv_order_detail);
        // Built while partsList is still null; the rows come from notifySetChange in getdata.
        adapter = new CommonAdapter<OrderdetailEntity.PartDetail>(this, partsList, R.layout.list_item_repair_list1) {
            @Override
            public void convert(ViewHolder helper, final OrderdetailEntity.PartDetail item, final int position) {
                helper.setText(R.id.tv_item_name, item.goodName);
                // The unit price is turned into a string and parsed back to a double before it is
                // formatted with getMoneyStyle.
                helper.setText(R.id.tv_item_price, StringUtils.getMoneyStyle(OrderDetailActivity.this, Double.parseDouble(item.unitPrice + "")));
                helper.setText(R.id.tv_item_num, "x" + item.num);
                helper.setText(R.id.et_num_num, "" + item.num);
                String s = StringUtils.save2Money(item.unitPrice);
                helper.setText(R.id.tv_item_guaranteed, "¥" + s);
                helper.setVisible(R.id.cb_fitting, View.GONE);
                helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL + item.mainPic);


                if (null != item.afterSaleType && item.afterSaleType.equals("2")) {
                    //单商品退款

                    AppLog.redLog("退款成功", item.afterSaleStatus + "aa" + position);
                    // Only refund status "1" sets the text and visibility here; the status
                    // branches further down may replace the label.
                    if (item.afterSaleStatus.equals("1")) {
                        helper.setVisible(R.id.tv_applyaftersale, View.VISIBLE);
                        helper.setText(R.id.tv_applyaftersale, "退款成功");

                    }


                    // Opens the refund detail with intenttype 1 and this item's record id.
                    helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(OrderDetailActivity.this, ReturnGoodDetailsActivity.class);
                            intent.putExtra("intenttype", 1);
                            intent.putExtra("recordId", item.orderGoodRecordId);
                            startActivity(intent);

                        }
                    });

                } else {
                    //关闭或无售后  不显示
                    helper.setVisible(R.id.tv_applyaftersale, View.GONE);
                }


                // Makes the label visible whatever the block above decided, while leaving its text
                // and click handling as they are.
                if (isAppraise == 1) {
                    helper.setVisible(R.id.tv_applyaftersale, View.VISIBLE);
                }


                // 待发货: every row shows a label that leads to the refund flow, which uses
                // intenttype 1.
                if (orderStatues.equals("待发货")) {
                    helper.setVisible(R.id.tv_applyaftersale, View.VISIBLE);
                    // With isAfterSale 1, a null type or any type other than "2" offers 申请退款,
                    // while type "2" shows the refund status and opens its details.
                    if (isAfterSale == 1) {
                        if (null == item.afterSaleType) {
                            helper.setText(R.id.tv_applyaftersale, "申请退款");
                            helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Passes name, picture, record id, quantity, line total and
                                    // unit price so the refund form can show the item; intenttype
                                    // 1 marks a refund.
                                    Intent intent = new Intent(OrderDetailActivity.this, ApplyReturnGoodActivity.class);
                                    intent.putExtra("goodName", item.goodName);
                                    intent.putExtra("mainPic", item.mainPic);
                                    intent.putExtra("goodId", item.orderGoodRecordId);
                                    intent.putExtra("intenttype", 1);
                                    intent.putExtra("shopnum", item.num);
                                    intent.putExtra("shopmoney",  item.totalAmount);
                                    intent.putExtra("unitmoney",  item.unitPrice);
                                    startActivity(intent);


                                }
                            });
                        }else if (item.afterSaleType.equals("2")){
                            //不可申请

                            //退款状态： 0：退款失败  1：退款成功   2 退款处理中 3  退款撤销
                            if (item.afterSaleStatus.equals("0")){
                                // Refund status codes: 0 failed, 1 succeeded, 2 in progress, 3
                                // withdrawn. Any other code leaves the label text unchanged.
                                helper.setText(R.id.tv_applyaftersale,"退款失败");
                            }else    if (item.afterSaleStatus.equals("1")){
                                helper.setText(R.id.tv_applyaftersale,"退款成功");
                            }else    if (item.afterSaleStatus.equals("2")){
                                helper.setText(R.id.tv_applyaftersale,"退款处理中");
                            }    else    if (item.afterSaleStatus.equals("3")){
                                helper.setText(R.id.tv_applyaftersale,"退款撤销");
                            }

                            // Every refund status, known or not, opens the same refund detail
                            // screen.
                            helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(OrderDetailActivity.this, ReturnGoodDetailsActivity.class);
                                    intent.putExtra("intenttype", 1);
                                    intent.putExtra("recordId", item.orderGoodRecordId);
                                    startActivity(intent);

                                }
                            });


                        }else {
                            // Reached for any afterSaleType other than null or "2".
                            helper.setText(R.id.tv_applyaftersale, "申请退款");
                            helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(OrderDetailActivity.this, ApplyReturnGoodActivity.class);
                                    intent.putExtra("goodName", item.goodName);
                                    intent.putExtra("mainPic", item.mainPic);
                                    intent.putExtra("goodId", item.orderGoodRecordId);
                                    intent.putExtra("intenttype", 1);
                                    intent.putExtra("shopnum", item.num);
                                    intent.putExtra("shopmoney",  item.totalAmount);
                                    intent.putExtra("unitmoney",  item.unitPrice);
                                    startActivity(intent);

                                }
                            });
                        }
                    } else {
                        // With isAfterSale not 1, every row in this status offers 申请退款, whatever
                        // its afterSaleType.
                        helper.setText(R.id.tv_applyaftersale, "申请退款");
                        helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(OrderDetailActivity.this, ApplyReturnGoodActivity.class);
                                intent.putExtra("goodName", item.goodName);
                                intent.putExtra("mainPic", item.mainPic);
                                intent.putExtra("goodId", item.orderGoodRecordId);
                                intent.putExtra("intenttype", 1);
                                intent.putExtra("shopnum", item.num);
                                intent.putExtra("shopmoney",  item.totalAmount);
                                intent.putExtra("unitmoney",  item.unitPrice);
                                startActivity(intent);

                            }
                        });
                    }

                } else if (orderStatues.equals("已收货")) {
                    //可继续申请售后

                    helper.setVisible(R.id.tv_applyaftersale, View.VISIBLE);

                    // 已收货 with isAfterSale 1: a null type offers 申请售后, type "2" depends on the
                    // refund outcome and type "1" depends on returnGoodStatus. Any other type
                    // keeps the label visible and sets no text or click here.
                    if (isAfterSale == 1) {
                        if (null == item.afterSaleType) {
                            helper.setText(R.id.tv_applyaftersale, "申请售后");
                            helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(OrderDetailActivity.this, ApplyReturnGoodActivity.class);
                                    intent.putExtra("goodName", item.goodName);
                                    intent.putExtra("mainPic", item.mainPic);
                                    intent.putExtra("goodId", item.orderGoodRecordId);
                                    // intenttype 2 marks an after-sale request, as opposed to the
                                    // refund request (1) used while the order awaits shipment.
                                    intent.putExtra("intenttype", 2);
                                    intent.putExtra("shopnum", item.num);
                                    intent.putExtra("shopmoney",  item.totalAmount);
                                    intent.putExtra("unitmoney",  item.unitPrice);
                                    startActivity(intent);

                                }
                            });
                        }else if (item.afterSaleType.equals("2")){
                            // A successful refund opens its detail; any other refund status lets
                            // the buyer apply for after-sale again.
                            if (item.afterSaleStatus.equals("1")){
                                helper.setText(R.id.tv_applyaftersale,"退款成功");
                                helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        Intent intent = new Intent(OrderDetailActivity.this, ReturnGoodDetailsActivity.class);
                                        intent.putExtra("intenttype", 1);
                                        intent.putExtra("recordId", item.orderGoodRecordId);
                                        startActivity(intent);

                                    }
                                });
                            }else {
                                helper.setText(R.id.tv_applyaftersale, "申请售后");
                                helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(OrderDetailActivity.this, ApplyReturnGoodActivity.class);
                                        intent.putExtra("goodName", item.goodName);
                                        intent.putExtra("mainPic", item.mainPic);
                                        intent.putExtra("goodId", item.orderGoodRecordId);
                                        intent.putExtra("intenttype", 2);
                                        intent.putExtra("shopnum", item.num);
                                        intent.putExtra("shopmoney",  item.totalAmount);
                                        intent.putExtra("unitmoney",  item.unitPrice);
                                        startActivity(intent);

                                    }
                                });
                            }


                        }else if (item.afterSaleType.equals("1")){
                            // Type "1" with no return status yet counts as not applied, so it
                            // offers 申请售后.
                            if (item.returnGoodStatus==null){
                                helper.setText(R.id.tv_applyaftersale, "申请售后");
                                helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(OrderDetailActivity.this, ApplyReturnGoodActivity.class);
                                        intent.putExtra("goodName", item.goodName);
                                        intent.putExtra("mainPic", item.mainPic);
                                        intent.putExtra("goodId", item.orderGoodRecordId);
                                        intent.putExtra("intenttype", 2);
                                        intent.putExtra("shopnum", item.num);
                                        intent.putExtra("shopmoney",  item.totalAmount);
                                        intent.putExtra("unitmoney",  item.unitPrice);
                                        startActivity(intent);

                                    }
                                });
                            }else {
                                //售后  详情
                                if (item.returnGoodStatus.equals("0")){
                                    // Return status codes 0 to 7 map to labels; 2 and 6 share
                                    // 售后被拒绝 and 4 and 7 share 待退款. Other codes leave the text
                                    // unchanged.
                                    helper.setText(R.id.tv_applyaftersale, "售后处理中");
                                }else    if (item.returnGoodStatus.equals("1")){
                                    helper.setText(R.id.tv_applyaftersale, "请退货");
                                }else    if (item.returnGoodStatus.equals("2")){
                                    helper.setText(R.id.tv_applyaftersale, "售后被拒绝");
                                }    else    if (item.returnGoodStatus.equals("3")){
                                    helper.setText(R.id.tv_applyaftersale, "售后撤销");
                                }else    if (item.returnGoodStatus.equals("4")){
                                    helper.setText(R.id.tv_applyaftersale, "待退款");
                                }else    if (item.returnGoodStatus.equals("5")){
                                    helper.setText(R.id.tv_applyaftersale, "售后成功");
                                }else    if (item.returnGoodStatus.equals("6")){
                                    helper.setText(R.id.tv_applyaftersale, "售后被拒绝");
                                }else    if (item.returnGoodStatus.equals("7")){
                                    helper.setText(R.id.tv_applyaftersale, "待退款");
                                }
                                // Every return status opens the after-sale detail with intenttype
                                // 2.
                                helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(OrderDetailActivity.this, ReturnGoodDetailsActivity.class);
                                        intent.putExtra("intenttype", 2);
                                        intent.putExtra("recordId", item.orderGoodRecordId);
                                        startActivity(intent);

                                    }
                                });

                            }

                        }

                    } else {
                        // With isAfterSale not 1, every row in this status offers 申请售后.
                        helper.setText(R.id.tv_applyaftersale, "申请售后");
                        helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(OrderDetailActivity.this, ApplyReturnGoodActivity.class);
                                intent.putExtra("goodName", item.goodName);
                                intent.putExtra("mainPic", item.mainPic);
                                intent.putExtra("goodId", item.orderGoodRecordId);
                                intent.putExtra("intenttype", 2);
                                intent.putExtra("shopnum", item.num);
                                intent.putExtra("shopmoney",  item.totalAmount);
                                intent.putExtra("unitmoney",  item.unitPrice);
                                startActivity(intent);

                            }
                        });
                    }

                } else if (orderStatues.equals("交易关闭")) {


                    // For a closed order with isAfterSale 1, the label is made visible first; only
                    // afterSaleType "2" then gets refund text and a click target.
                    if (isAfterSale == 1) {
                        helper.setVisible(R.id.tv_applyaftersale, View.VISIBLE);
                        //显示退款情况
                        if (null != item.afterSaleType && item.afterSaleType.equals("2")){

                            // Same refund code mapping as in the 待发货 branch.
                            if (item.afterSaleStatus.equals("0")){
                                helper.setText(R.id.tv_applyaftersale,"退款失败");
                            }else    if (item.afterSaleStatus.equals("1")){
                                helper.setText(R.id.tv_applyaftersale,"退款成功");
                            }else    if (item.afterSaleStatus.equals("2")){
                                helper.setText(R.id.tv_applyaftersale,"退款处理中");
                            }    else    if (item.afterSaleStatus.equals("3")){
                                helper.setText(R.id.tv_applyaftersale,"退款撤销");
                            }

                            helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(OrderDetailActivity.this, ReturnGoodDetailsActivity.class);
                                    intent.putExtra("intenttype", 1);
                                    intent.putExtra("recordId", item.orderGoodRecordId);
                                    startActivity(intent);

                                }
                            });
                        }


                    }

                } else if (orderStatues.equals("交易完成")) {

                    // Items of a completed order with isAfterSale == 1 that carry no return status
                    // are skipped here.
                    if (isAfterSale == 1 && item.returnGoodStatus != null) {
                        // Return-status labels follow the same 0 to 7 mapping as in the 已收货
                        // branch.
                        helper.setVisible(R.id.tv_applyaftersale, View.VISIBLE);
                        if (item.returnGoodStatus.equals("0")) {
                            helper.setText(R.id.tv_applyaftersale, "售后处理中");
                        } else if (item.returnGoodStatus.equals("1")) {
                            helper.setText(R.id.tv_applyaftersale, "请退货");
                        } else if (item.returnGoodStatus.equals("2")) {
                            helper.setText(R.id.tv_applyaftersale, "售后被拒绝");
                        } else if (item.returnGoodStatus.equals("3")) {
                            helper.setText(R.id.tv_applyaftersale, "售后撤销");
                        } else if (item.returnGoodStatus.equals("4")) {
                            helper.setText(R.id.tv_applyaftersale, "待退款");
                        } else if (item.returnGoodStatus.equals("5")) {
                            helper.setText(R.id.tv_applyaftersale, "售后成功");
                        } else if (item.returnGoodStatus.equals("6")) {
                            helper.setText(R.id.tv_applyaftersale, "售后被拒绝");
                        } else if (item.returnGoodStatus.equals("7")) {
                            helper.setText(R.id.tv_applyaftersale, "待退款");
                        }
                        helper.setOnClickListener(R.id.tv_applyaftersale, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Opens the after-sale detail for this item with intenttype 2.
                                Intent intent = new Intent(OrderDetailActivity.this, ReturnGoodDetailsActivity.class);
                                intent.putExtra("intenttype", 2);
                                intent.putExtra("recordId", item.orderGoodRecordId);
                                startActivity(intent);

                            }
                        });

                    }


                }
            }
        };



        lv_order_detail.setAdapter(adapter);
        // Tapping a row opens the part's detail page; the id comes from the current partsList at
        // the tapped position.
        lv_order_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(OrderDetailActivity.this, FittingDetailActivity.class);
                intent.putExtra("item_id", partsList.get(position).goodId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes clicks on the order action buttons; the network actions refetch with getdata on
        // success and do nothing on failure or network error.
        switch (v.getId()) {


            case R.id.tv_orderdelayed:


                // Asks the server to extend the receipt deadline, then refetches.
                HomeApi.getInstance().orderdelay(OrderDetailActivity.this, orderid, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(OrderDetailActivity.this, "延迟收货成功");
                        getdata();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });


                break;
            case R.id.tv_orderdel:

                // Cancel runs in three steps: pick a reason, confirm in MyDialog, then call
                // canelorder.
                imageDialog.setTextSize(16).setOnItemClickListener(new DialogiOS.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String str) {
                        final MyDialog dialog = new MyDialog();
                        // The confirm dialog is shown first, but reason is set in the same call,
                        // so it is ready before the buyer can press confirm.
                        dialog.showDialog(OrderDetailActivity.this, "确定取消订单？");
                        // Position 1 sends the shorter text 信息填写错误 rather than the full label. A
                        // position outside 0 to 4 would leave reason as it was from an earlier
                        // pick.
                        switch (position) {
                            case 0:
                                reason = "我不想买了";
                                break;
                            case 1:
                                reason = "信息填写错误";
                                break;
                            case 2:
                                reason = "卖家缺货";
                                break;
                            case 3:
                                reason = "拍错了";
                                break;
                            case 4:
                                reason = "其他原因";
                                break;
                        }
                        dialog.setCallBack(new MyDialog.DialogCallBack() {
                            @Override
                            public void handle() {
                                canelorder();


                            }

                            @Override
                            public void cancelHandle() {

                            }
                        });
                    }
                }).show();
                break;
            case R.id.tv_orderpay:
                // Uses the order number and amount stored by the last successful fetch.
                Intent intent = new Intent(this, OrderPayActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("ordermoney", totalAmount);
                startActivity(intent);
                break;
            case R.id.tv_orderremindsend:
                // Sends a shipping reminder for this order, then refetches so the buttons match
                // the new state.
                HomeApi.getInstance().orderremind(OrderDetailActivity.this, orderid, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(OrderDetailActivity.this, "提醒发货成功");
                        getdata();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });


                break;
            case R.id.tv_ordersurereceive:
                // The receipt is confirmed with the server only after the buyer accepts this
                // warning; cancelling does nothing.
                final MyDialog dialog2 = new MyDialog();
                dialog2.showDialog(this, "请您收到货后再点击确认，否则可能钱货两空！确定收到货了吗");
                dialog2.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        HomeApi.getInstance().ordersurereceive(OrderDetailActivity.this, orderid, new BaseApi.RequestCallBack() {
                            @Override
                            public void onSuccess(int code, String msg, Object object) {
                                ToastUtil.toastShow(OrderDetailActivity.this, "您已确认收货");
                                // Refetching moves the screen to the 已收货 layout if the server
                                // reports the new status.
                                getdata();
                            }

                            @Override
                            public void onFailure(int code, String msg, Object object) {

                            }

                            @Override
                            public void onNetworkError() {

                            }
                        });
                    }

                    @Override
                    public void cancelHandle() {

                    }
                });


                break;
            case R.id.tv_ordersureevaluate:
                // Opens the comment screen for the whole order, not for one part.
                Intent intent2 = new Intent(this, CommentActivity.class);
                intent2.putExtra("orderId", orderid);
                startActivity(intent2);
                break;
        }

    }

    /**
     * Sends the cancel with the reason picked in the dialog, then refetches to show the closed
     * state.
     */
    private void canelorder() {
        HomeApi.getInstance().canelorder(OrderDetailActivity.this, orderid, reason, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(OrderDetailActivity.this, "取消成功");
                getdata();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * The cancel-reason picker, created in onCreate.
     */
    private DialogiOS imageDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDown is set in initView, so the null check only matters if the activity is
        // destroyed before that runs.
        if (countDown != null) {
            countDown.removeCallBack();
        }
    }

    /**
     * Starts the countdown in tv_leavetime for a time in milliseconds and sets its wording from
     * the current status. It is called only for the 待付款 and 待收货 statuses.
     */
    private void initCountDown(long duration) {


        // Integer division truncates to whole seconds, so 82,800,999 ms becomes 82,800 s. A
        // deadline that has already passed gives a negative value, which is passed on unchanged.
        long dura = duration / 1000;
        AppLog.redLog("duration", dura + "");
        countDown.startCountingDown(tv_leavetime, dura, new CountDownUtilRed.OnCountDownListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
        // The wording is set after the timer starts and depends on orderStatues, which getdata
        // assigns before calling this method.
        if (orderStatues.equals("待付款")) {
            countDown.setCountDownText("剩", "自动关闭");
        } else if (orderStatues.equals("待收货")) {
            countDown.setCountDownText("还剩", "自动确认收货");
        }

    }


}
