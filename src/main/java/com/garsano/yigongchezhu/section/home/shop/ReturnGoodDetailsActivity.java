/*
 * Shows the details of one after-sale request, either a refund only (intenttype 1) or a return
 * with refund (any other value), and lets the user act on it. onCreate reads the record id and
 * type from the Intent, initView binds the views and sets default titles, and initData fetches the
 * record through HomeApi. initData then shows or hides parts of the screen based on approve.status
 * and fills the progress list. The modify, revoke and ship-back buttons either open the edit
 * screen or call an endpoint and then run initData again. A CountDownUtilRed instance drives the
 * countdown text and is released in onDestroy.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.GeneralDialog;
import com.garsano.yigongchezhu.general.util.CommonUtils;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.CountDownUtilRed;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.ReturnDetailRecordModel;
import com.garsano.yigongchezhu.yigongchezhuApplaciton;

import java.util.List;

/**
 * One onClick handles every button this screen registers, switching on the view id.
 */
public class ReturnGoodDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView refoundModify;
    private TextView refoundModify1;
    private TextView refoundRevocation;
    private TextView refoundRevocation1;
    private TextView refoundApply;
    View ll_bottom1;
    private TextView tv_goodname;
    TextView tv_refound_type;
    private TextView tv_refound_money;
    TextView tv_refound_reason;
    TextView tv_refound_explain;
    TextView tv_after_sale;
    TextView tv_aftersale_time;
    private TextView ifSellerAgree;
    private TextView ifSellerSend;
    private TextView ifSellerSend1;
    private TextView tvCountDown;
    TextView tv_refound_returngood;
    private CountDownUtilRed countDown;
    /**
     * Filled from each detail response and read by setAdapter, so it always holds the track list
     * from the most recent load.
     */
    public List<ReturnDetailRecordModel.TrackInfo> trackList;
    NoScrollListView nslv_return_good_details;
    ReturnDetailRecordAdapter adapter;
    /**
     * Holds approve.status from the latest response. It selects which branch in initData sets up
     * the views.
     */
    int status;
    /**
     * Set only in the return-goods status 1 branch and sent by returngood. If that branch never
     * ran, it stays 0.
     */
    long approveid;
    private GeneralDialog dialog;
    /**
     * The Intent extra "recordId". It is sent to the detail and cancel endpoints, and passed on as
     * "goodId" to the edit screen.
     */
    String recordId;
    TextView title_name;
    /**
     * Assigned in onCreate, so it points to the most recently created instance of this screen.
     */
    public static ReturnGoodDetailsActivity returnintence;
    //1 为仅退款，其他为退货退款
    int intenttype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // intenttype has to be read before initView, because initView branches on it. initData
        // runs last because its callbacks write into the views that initView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_good_details);
        recordId = getIntent().getStringExtra("recordId");
        // A missing extra defaults to 0, which takes the return-goods path everywhere.
        intenttype = getIntent().getIntExtra("intenttype",0);
        returnintence = this;
        initView();
        initData();
    }

    /**
     * Binds the views and registers this activity as the click listener. The title and type set
     * here are only defaults, and initData replaces them per status.
     */
    private void initView() {
        title_name = (TextView) findViewById(R.id.title_name);
        refoundModify = (TextView) findViewById(R.id.tv_refound_modify);
        refoundModify.setOnClickListener(this);
        refoundRevocation = (TextView) findViewById(R.id.tv_refound_revocation);
        refoundRevocation.setOnClickListener(this);
        refoundModify1 = (TextView) findViewById(R.id.tv_refound_modify1);
        refoundModify1.setOnClickListener(this);
        refoundRevocation1 = (TextView) findViewById(R.id.tv_refound_revocation1);
        refoundRevocation1.setOnClickListener(this);
        refoundApply = (TextView) findViewById(R.id.tv_refound_apply);
        // The customer-service icon is not kept in a field, so it is only reached through its
        // click.
        findViewById(R.id.img_kefu).setOnClickListener(this);
        tv_goodname = (TextView) findViewById(R.id.tv_goodname);
        tv_refound_type = (TextView) findViewById(R.id.tv_refound_type);
        tv_refound_money = (TextView) findViewById(R.id.tv_refound_money);
        ll_bottom1 = findViewById(R.id.ll_bottom1);
        tv_refound_reason = (TextView) findViewById(R.id.tv_refound_reason);
        tv_refound_explain = (TextView) findViewById(R.id.tv_refound_explain);
        tv_after_sale = (TextView) findViewById(R.id.tv_after_sale);
        ifSellerAgree = (TextView) findViewById(R.id.tv_if_seller_agree);
        ifSellerSend = (TextView) findViewById(R.id.tv_if_seller_send);
        ifSellerSend1 = (TextView) findViewById(R.id.tv_if_seller_send1);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        tv_refound_returngood = (TextView) findViewById(R.id.tv_refound_returngood);
        tv_refound_returngood.setOnClickListener(this);
        tv_aftersale_time = (TextView) findViewById(R.id.tv_aftersale_time);
        // initcount and initcount1 do nothing while this is null, so it must be assigned before
        // initData starts a countdown.
        countDown = CountDownUtilRed.getInstance();
        nslv_return_good_details = (NoScrollListView) findViewById(R.id.nslv_return_good_details);
        if(intenttype == 1){
            title_name.setText("退款处理中");
            tv_refound_type.setText("仅退款");
        }else{
            title_name.setText("退货退款处理中");
            tv_refound_type.setText("申请退货");
        }
    }

    /**
     * Chooses the refund endpoint when intenttype is 1 and the return-goods endpoint otherwise.
     * Both success callbacks cast the result to ReturnDetailRecordModel. Failure and network-error
     * callbacks do nothing, so the views keep their current content. The method also runs again
     * after a revoke or ship-back, and it reuses the same views. Each status branch therefore sets
     * visibility explicitly for the views it relies on. Any view a branch does not touch keeps
     * whatever state the previous load left.
     */
    private void initData() {
        if(intenttype == 1){
            HomeApi.getInstance().getmoneydetail(this, recordId, new BaseApi.RequestCallBack() {
                @Override
                public void onSuccess(int code, String msg, Object object) {
                    ReturnDetailRecordModel entity = (ReturnDetailRecordModel) object;
                    tv_goodname.setText(entity.content.orderRecord.goodName);
                    // The amount is formatted by save2Money and gets the yuan suffix appended.
                    tv_refound_money.setText(StringUtils.save2Money(entity.content.orderRecord.totalAmount) + "元");
                    tv_refound_reason.setText(entity.content.approve.reasonContent);
                    // A null or empty introduction shows the placeholder text instead of a blank
                    // field.
                    if (TextUtils.isEmpty(entity.content.approve.introduction))
                        tv_refound_explain.setText("无");
                    else
                        tv_refound_explain.setText(entity.content.approve.introduction);

                    tv_after_sale.setText(entity.content.approve.afterSaleNo);
                    status = entity.content.approve.status;
                    tv_aftersale_time.setText(DateFormatUtils.formatWithYMDHms(entity.content.approve.createdTime));
                    trackList = entity.content.trackList;
                    // For refund only, statuses 0 to 3 are handled: waiting for customer service,
                    // refunded, rejected and revoked. Any other value fills only the common fields
                    // above and the track list.
                    if(status == 0){
                        ifSellerAgree.setText("如果客服同意，退款申请将达成并退款至您的付款账号中");
                        ifSellerSend.setText("如果客服发货，此退款将关闭");
                        refoundApply.setText("等待客服处理退款申请");
                        // This branch reads content.times, while the return-goods branch reads
                        // content.time. The prefix and suffix strings are handed to the countdown
                        // helper along with the remaining time.
                        initcount(entity.content.times, "如果", "客服未受理，退款申请将达成并退款至您的付款账号中");
                        ll_bottom1.setVisibility(View.VISIBLE);
                    }else if(status == 1){
                        ifSellerAgree.setText("退款金额：" + StringUtils.save2Money(entity.content.orderRecord.totalAmount) + "元");
                        ifSellerSend.setText("已成功退款到您的账号中，请注意查收");
                        refoundApply.setVisibility(View.VISIBLE);
                        tvCountDown.setVisibility(View.GONE);
                        // The countdown row container is hidden as well as the text view, so no
                        // empty row is left on screen.
                        findViewById(R.id.ll_count_down).setVisibility(View.GONE);
                        ll_bottom1.setVisibility(View.GONE);
                        title_name.setText("退款成功");
                        refoundApply.setText("退款成功");
                    }else if(status == 2){
                        refoundApply.setText("退款不通过");
                        // The third hint row is shown only for a rejection, where it tells the
                        // user the request can be modified and sent again.
                        findViewById(R.id.ll_if_seller_send1).setVisibility(View.VISIBLE);
                        ifSellerAgree.setText("拒绝原因："+entity.content.approve.reasonContent);
                        ifSellerSend.setText("拒绝说明："+entity.content.approve.rejectExplain);
                        ifSellerSend1.setText("您可以修改退款退货再次发起，客服会重新处理");
                        tvCountDown.setText("您逾期未修改，申请将关闭");
                        ll_bottom1.setVisibility(View.VISIBLE);
                        title_name.setText("退款失败");
                    }else if(status == 3){
                        refoundApply.setText("退款申请已撤销");
                        ifSellerAgree.setText("买家已撤销本次退款申请");
                        ifSellerSend.setVisibility(View.GONE);
                        findViewById(R.id.ll_if_seller_send).setVisibility(View.GONE);
                        ifSellerSend1.setVisibility(View.GONE);
                        findViewById(R.id.ll_if_seller_send1).setVisibility(View.GONE);
                        tvCountDown.setVisibility(View.GONE);
                        findViewById(R.id.ll_count_down).setVisibility(View.GONE);
                        ll_bottom1.setVisibility(View.GONE);
                        title_name.setText("撤销退款申请");
                    }
                    // A new adapter is built on each load, so a refresh replaces the old track
                    // list instead of adding to it.
                    setAdapter();
                }
                @Override
                public void onFailure(int code, String msg, Object object) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        } else {
            // For return with refund, statuses 0 to 7 are handled, each with its own title, hints,
            // countdown and button set.
            HomeApi.getInstance().getgooddetail(this, recordId, new BaseApi.RequestCallBack() {
                @Override
                public void onSuccess(int code, String msg, Object object) {
                    ReturnDetailRecordModel entity = (ReturnDetailRecordModel) object;
                    tv_goodname.setText(entity.content.orderRecord.goodName);
                    tv_refound_money.setText(StringUtils.save2Money(entity.content.orderRecord.totalAmount) + "元");
                    tv_refound_reason.setText(entity.content.approve.reasonContent);
                    if (TextUtils.isEmpty(entity.content.approve.introduction))
                        tv_refound_explain.setText("无");
                    else
                        tv_refound_explain.setText(entity.content.approve.introduction);

                    tv_after_sale.setText(entity.content.approve.afterSaleNo);

                    tv_aftersale_time.setText(DateFormatUtils.formatWithYMDHms(entity.content.approve.createdTime));
                    trackList = entity.content.trackList;
                    status = entity.content.approve.status;
                    // Status 0 is pending review. The ship-back button stays hidden until the
                    // request is approved.
                    if(status == 0){
                        ifSellerAgree.setText("如果客服同意，请按照系统给出的寄送地址将商品寄回");
                        ifSellerSend.setText("如果客服拒绝，您可以修改退货退款申请后再次发起，客服会重新处理");
                        refoundApply.setText("等待客服处理退货退款申请");
                        initcount(entity.content.time, "如果", "内客服未处理，退货退款申请将自动达成，请按系统给出的地址将商品寄回");
                        tv_refound_returngood.setVisibility(View.GONE);
                        tvCountDown.setVisibility(View.VISIBLE);
                        title_name.setText("退货退款处理中");
                    }else if(status == 1){
                        // Status 1 means the return was approved. It counts down the time left to
                        // ship the item back and shows the ship-back button. It also stores
                        // approveid, which returngood will send.
                        refoundApply.setText("退货申请成功");
                        ifSellerAgree.setVisibility(View.GONE);
                        initcount(entity.content.time, "请于", "内将商品寄回并填写物流信息");
                        tv_refound_returngood.setVisibility(View.VISIBLE);
                        refoundModify1.setVisibility(View.GONE);
                        ifSellerSend.setVisibility(View.GONE);
                        findViewById(R.id.ll_if_seller_send).setVisibility(View.GONE);
                        ll_bottom1.setVisibility(View.VISIBLE);
                        approveid = entity.content.approve.id;
                        title_name.setText("退货申请成功");
                    }else if(status == 2){
                        refoundApply.setText("卖家拒绝退货申请");
                        findViewById(R.id.ll_if_seller_send1).setVisibility(View.VISIBLE);
                        // For a rejection, the countdown goes into ifSellerAgree through
                        // initcount1. tvCountDown then gets fixed text about the request closing
                        // if it is not modified.
                        initcount1(entity.content.time, "请于", "内修改申请");
                        ifSellerSend.setText("卖家拒绝了本次售后服务申请，拒绝原因：" + entity.content.approve.reasonContent + "。拒绝说明："+entity.content.approve.rejectExplain);
                        ifSellerSend1.setText("您可以修改退款退货再次发起，卖家会重新处理");
                        tvCountDown.setText("您逾期未修改，申请将关闭");
                        ll_bottom1.setVisibility(View.VISIBLE);
                        refoundModify1.setVisibility(View.VISIBLE);
                        tv_refound_returngood.setVisibility(View.GONE);
                        tvCountDown.setVisibility(View.VISIBLE);
                        title_name.setText("退货退款失败");
                    }else if(status == 3){
                        refoundApply.setText("退货申请关闭");
                        ifSellerAgree.setText("用户已撤销本次退货申请");
                        ifSellerAgree.setVisibility(View.VISIBLE);
                        ifSellerSend.setVisibility(View.GONE);
                        findViewById(R.id.ll_if_seller_send).setVisibility(View.GONE);
                        tvCountDown.setVisibility(View.GONE);
                        findViewById(R.id.ll_count_down).setVisibility(View.GONE);
                        ll_bottom1.setVisibility(View.GONE);
                        tv_refound_returngood.setVisibility(View.GONE);
                        tvCountDown.setVisibility(View.GONE);
                        findViewById(R.id.ll_count_down).setVisibility(View.GONE);
                        title_name.setText("撤销退货申请");
                    }else if(status == 4){
                        ifSellerAgree.setText("退款金额："+ StringUtils.save2Money(entity.content.orderRecord.totalAmount));
                        ifSellerSend.setText("已成功退款到您的账号中，请注意查收");
                        refoundApply.setVisibility(View.GONE);
                        tvCountDown.setVisibility(View.GONE);
                        findViewById(R.id.ll_count_down).setVisibility(View.GONE);
                        ll_bottom1.setVisibility(View.GONE);
                        tv_refound_returngood.setVisibility(View.GONE);
                        findViewById(R.id.ll_if_seller_send1).setVisibility(View.GONE);
                        title_name.setText("退款退货成功");
                    }else if(status == 5){
                        ifSellerAgree.setText("退款金额："+ StringUtils.save2Money(entity.content.orderRecord.totalAmount)+"元");
                        ifSellerSend.setText("已成功退款到您的账号中，请注意查收");
                        refoundApply.setVisibility(View.VISIBLE);
                        refoundApply.setText("退货退款成功");
                        tvCountDown.setVisibility(View.GONE);
                        findViewById(R.id.ll_count_down).setVisibility(View.GONE);
                        ll_bottom1.setVisibility(View.GONE);
                        tv_refound_returngood.setVisibility(View.GONE);
                        findViewById(R.id.ll_if_seller_send1).setVisibility(View.GONE);
                        title_name.setText("退货退款成功");
                    }else if(status == 6){
                        refoundApply.setText("退款失败");
                        findViewById(R.id.ll_if_seller_send1).setVisibility(View.VISIBLE);
                        ifSellerAgree.setText("拒绝原因："+ entity.content.approve.reasonContent);
                        ifSellerSend.setText("拒绝说明："+entity.content.approve.rejectExplain);
                        ifSellerSend1.setText("您可以修改退款退货申请后再次发起，客服会重新处理");
                        ifSellerAgree.setVisibility(View.GONE);
                        findViewById(R.id.ll_if_seller_agree).setVisibility(View.GONE);
                        ifSellerSend.setVisibility(View.GONE);
                        findViewById(R.id.ll_if_seller_send).setVisibility(View.GONE);
                        initcount(entity.content.time, "如果您", "内未修改,本次退货退款申请将自动撤销");
                        ll_bottom1.setVisibility(View.VISIBLE);
                        tv_refound_returngood.setVisibility(View.GONE);
                        refoundModify1.setVisibility(View.VISIBLE);
                        title_name.setText("退货退款处理中");
                    }else if(status == 7){
                        refoundApply.setText("寄送信息提交成功，请等待卖家收货");
                        ifSellerAgree.setText("如果卖家确认收货，则退货成功，退款给您");
                        ifSellerSend.setText("如果卖家拒绝签收，则您可以重新申请");
                        initcount(entity.content.time, "如果卖家在", ",逾期未处理则自动退款给您，请稍作等待");
                        tvCountDown.setVisibility(View.VISIBLE);
                        tv_refound_returngood.setVisibility(View.GONE);
                        ll_bottom1.setVisibility(View.VISIBLE);
                        refoundModify1.setVisibility(View.GONE);
                        ifSellerAgree.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_if_seller_send).setVisibility(View.VISIBLE);
                        ifSellerSend.setVisibility(View.VISIBLE);
                        title_name.setText("退货申请成功");
                    }
                    setAdapter();
                }
                @Override
                public void onFailure(int code, String msg, Object object) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null){
            countDown.removeCallBack();
            countDown = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both revoke buttons lead to the same confirmation, and both modify buttons open the same
        // edit screen.
        switch (v.getId()) {
            case R.id.img_kefu:
                yigongchezhuApplaciton.getInstance().initCustomerService(this);
                break;
            case R.id.tv_refound_revocation:
                showDialog();
                break;
            case R.id.tv_refound_modify:
            case R.id.tv_refound_modify1:
                // Opens the apply screen in edit mode with the same record id and request type, so
                // it edits this request rather than starting a new one.
                Intent intent = new Intent(this,ApplyReturnGoodActivity.class);
                intent.putExtra("goodId",recordId);
                intent.putExtra("isedit",true);
                intent.putExtra("intenttype",intenttype);
                startActivity(intent);
                break;
            case R.id.tv_refound_returngood:
                // Shipping the item back needs confirmation. Only the confirm action calls
                // returngood, and cancel does nothing.
                final MyDialog rentundialog = new MyDialog();
                rentundialog.showDialog(this , "您确定要发起退货吗？");
                rentundialog.setCallBack(new MyDialog.DialogCallBack() {

                    @Override
                    public void handle() {
                        returngood();
                    }

                    @Override
                    public void cancelHandle() {

                    }
                });
                break;
            case R.id.tv_refound_revocation1:
                showDialog();
                break;

            default:
                break;
        }
    }
    /**
     * Sends approveid, turned into a string, to the return endpoint. On success it restarts the
     * countdown state and reloads the details, so the screen moves to the status the server now
     * reports.
     */
    private void returngood() {
        HomeApi.getInstance().returnshop(this, approveid+"", new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object entity) {
                ToastUtil.toastShow(ReturnGoodDetailsActivity.this, "商品已寄回");
                // The old countdown's callbacks are removed and a new instance is taken, so the
                // reload starts a fresh countdown. This is skipped when the field was already
                // cleared by onDestroy.
                if (countDown != null) {
                    countDown.removeCallBack();
                    countDown = null;
                    countDown = CountDownUtilRed.getInstance();
                }
                // Reloading lets the server decide the new status rather than the view being
                // updated by hand.
                initData();
            }
            @Override
            public void onFailure(int code, String msg, Object entity) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Asks for confirmation, then calls the refund or return cancel endpoint depending on
     * intenttype.
     */
    private void showDialog() {
        final MyDialog mydialog = new MyDialog();
        mydialog.showDialog(this,"您确定要撤销申请吗？");
        mydialog.setCallBack(new MyDialog.DialogCallBack() {
            @Override
            public void handle() {
                if(intenttype == 1){
                    HomeApi.getInstance().canelreturnmoney(ReturnGoodDetailsActivity.this, recordId, new BaseApi.RequestCallBack() {
                        @Override
                        public void onSuccess(int code, String msg, Object entity) {
                            ToastUtil.toastShow(ReturnGoodDetailsActivity.this, "取消退款成功");
                            // These views are updated right away to show the closed state. The
                            // initData call below then reloads the details, and its status branch
                            // may set the same views again.
                            refoundApply.setText("退款申请关闭");
                            ifSellerAgree.setText("买家已撤销本次退款申请");
                            findViewById(R.id.ll_if_seller_send).setVisibility(View.GONE);
                            ifSellerSend.setVisibility(View.GONE);
                            tvCountDown.setVisibility(View.GONE);
                            initData();
                        }
                        @Override
                        public void onFailure(int code, String msg, Object entity) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
                }else{
                    HomeApi.getInstance().canelreturngood(ReturnGoodDetailsActivity.this, recordId, new BaseApi.RequestCallBack() {
                        @Override
                        public void onSuccess(int code, String msg, Object entity) {
                            ToastUtil.toastShow(ReturnGoodDetailsActivity.this, "取消退货成功");
                            refoundApply.setText("退货申请关闭");
                            ifSellerAgree.setText("买家已撤销本次退货申请");
                            findViewById(R.id.ll_if_seller_send).setVisibility(View.GONE);
                            ifSellerSend.setVisibility(View.GONE);
                            // The send row is hidden a second time here, which has no further
                            // effect.
                            findViewById(R.id.ll_if_seller_send).setVisibility(View.GONE);
                            tvCountDown.setVisibility(View.GONE);
                            findViewById(R.id.ll_count_down).setVisibility(View.GONE);
                            initData();
                        }
                        @Override
                        public void onFailure(int code, String msg, Object entity) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
                }
            }

            @Override
            public void cancelHandle() {

            }
        });
    }
    /**
     * Binds trackList to the non-scrolling list using the record item layout. It is called at the
     * end of each successful load.
     */
    protected void setAdapter() {
        adapter = new ReturnDetailRecordAdapter(this, trackList, R.layout.view_return_record_item);
        nslv_return_good_details.setAdapter(adapter);
    }

    /**
     * Starts a countdown that writes into tvCountDown, for the given time with the prefix and
     * suffix text. It returns without doing anything once onDestroy has cleared countDown. When
     * the countdown ends, it only shows a short toast.
     */
    public void initcount(long timecount,String text,String texted) {
        if (countDown == null) {
            return;
        }
        countDown.setCountDownText(text,texted);
        countDown.startCountingDown(tvCountDown, timecount, new CountDownUtilRed.OnCountDownListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                Toast.makeText(ReturnGoodDetailsActivity.this, "finish", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The same as initcount, except that the countdown is written into ifSellerAgree. It is used
     * only for the return-goods rejection case, where tvCountDown shows fixed text instead.
     */
    public void initcount1(long timecount,String text,String texted) {
        if (countDown == null) {
            return;
        }
        countDown.setCountDownText(text,texted);
        countDown.startCountingDown(ifSellerAgree, timecount, new CountDownUtilRed.OnCountDownListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                Toast.makeText(ReturnGoodDetailsActivity.this, "finish", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
