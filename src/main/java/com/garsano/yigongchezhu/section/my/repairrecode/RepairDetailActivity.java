/*
 * Shows one repair order's details and lets the user act on it according to its state. The order
 * id arrives as the "serviceId" intent extra. getData fetches the details through MyApi when the
 * screen is created and again on every resume. Its success callback stores the result in entity,
 * works out one shipping state from the sub-orders, and sets the status texts, a countdown and the
 * visible action buttons from entity.status. It then fills the price labels and the two part
 * carousels. onClick reads the same entity, partsList and partsDelImages fields to open other
 * screens or call the API. The branches that check for null do nothing until a fetch has
 * succeeded, and onDestroy stops the countdown.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.CountDownUtil3;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.maintainer.ReturnRepairActivity;
import com.garsano.yigongchezhu.section.home.message.ApplyAddPartActivity;
import com.garsano.yigongchezhu.section.home.message.CallPayActivity;
import com.garsano.yigongchezhu.section.home.repairs.AccurateRepaireDetailActivity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.RepairsRecodeDetailEntity;
import com.garsano.yigongchezhu.section.my.evaluate.EvaluateActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * description   维修详情页面
 */
public class RepairDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_detail_price;//配件价格
    private TextView tv_detail_number; //维修单号
    private TextView tv_detail_time;//开始时间
    private TextView tv_detail_address;//地址
    private TextView tv_detail_name;//维修师名字
    private RecyclerView recyclerview_horizontal;//配件展示
    private TextView tv_detail_minus_price;//减配件价格
    private TextView tv_detail_minus_status;//减配件状态
    private RecyclerView minus_recyclerview_horizontal;//减配件展示
    private TextView tv_detail_status;//维修记录的维修状态
    private TextView tv_detail_other_price;//加配其他价格

    private TextView tv_detail_return; //申请返修
    private TextView tv_detail_otherpay;//他人代付
    private TextView tv_detail_pay;//    付款
    private TextView tv_detail_undelay; //拒绝延迟
    private TextView tv_detail_delay; //同意延迟
    private TextView tv_detail_cuidan;//催单
    private TextView tv_detail_evaluate; //评价按钮
    /**
     * Read from the "serviceId" intent extra, defaulting to 0 when absent; every API call here and
     * most launched screens are keyed on it.
     */
    private int serviceId;//服务id
    /**
     * Defaults to -1 when the extra is absent.
     */
    private int serviceManId; //服务人员id
    /**
     * Only touched when payForAnother is 2. If parts remain after filtering, img_isotherpay1 is
     * shown and this one hidden; with no parts it is the other way round.
     */
    private ImageView img_isotherpay;
    private ImageView img_isotherpay1;

    private LinearLayout linear_repair_fitting;//配件的linear
    LinearLayout ll_reducepart;
    private LinearLayout linear_repair_minus_fitting2;//减配件的LINEAR
    /**
     * Null until the first successful fetch and replaced on every later success. onClick branches
     * that check it for null do nothing before data arrives.
     */
    private RepairsRecodeDetailEntity.Content entity;
    /**
     * After a fetch this is the same list object as entity.partsList, so the quantity-zero
     * removals in getData are also seen through entity.
     */
    ArrayList<RepairsRecodeDetailEntity.PartInfo> partsList;
    /**
     * Taken from entity.reducePartsList; its entries are marked and given image urls in place
     * before display.
     */
    ArrayList<RepairsRecodeDetailEntity.PartInfo> partsDelImages;
    /**
     * Visible only in status 5 within the first hour of the repair and when nothing has been
     * declared yet; hidden again after a successful declaration.
     */
    private TextView tv_timeerror;
    TextView tv_record_status;
    double money;
    /**
     * Kept in a field so onDestroy can remove its callback; assigned by daojishi.
     */
    private CountDownUtil3 countDown;
    private TextView tv_repairAllMoney;
    private LinearLayout linear_repair_apply;
    /**
     * Static, assigned in onCreate, so it holds the most recently created instance for other
     * classes to reach.
     */
    public static RepairDetailActivity reoairdetail_intence = null;
    /**
     * Refreshed from entity on every successful fetch.
     */
    public List<RepairsRecodeDetailEntity.orderStatu> orderStatusList;//订单状态

    private TextView tv_record_title; //维修记录标题
    private TextView tv_record_content; //维修记录变化内容

    ImageView img_next;  //配件查看更多 箭头
    TextView title_right_tv;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);
        // The id that drives every request; it must be present, because 0 is used when it is
        // missing.
        serviceId = getIntent().getIntExtra("serviceId", 0);
        serviceManId = getIntent().getIntExtra("serviceManId", -1);
        money = getIntent().getDoubleExtra("money", 0);
        // Publishes this instance through the static field before any data is loaded.
        reoairdetail_intence = this;
        tv_record_status = (TextView) findViewById(R.id.tv_record_status);
        getData();
        initUI();
    }

    @Override
    protected void onResume() {
        // Refetches on every resume so the status, buttons and countdown reflect what was done on
        // the pay, evaluate or delay screens. On first launch this follows the request already
        // made in onCreate.
        getData();
        super.onResume();
    }

    private void initUI() {
        initToolbar();
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        // The right-hand title slot becomes the complaint entry and is handled by the
        // title_right_tv case in onClick.
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("投诉");
        title_right_tv.setOnClickListener(this);
        tv_record_title = (TextView) findViewById(R.id.tv_record_title); //维修记录标题
        tv_record_content = (TextView) findViewById(R.id.tv_record_content);//维修记录变化内容
        img_next = (ImageView) findViewById(R.id.img_next);
        //配件布局
        linear_repair_fitting = (LinearLayout) findViewById(R.id.linear_repair_fitting);
        ll_reducepart= (LinearLayout) findViewById(R.id.ll_reducepart);

        ll_reducepart.setOnClickListener(this);
        linear_repair_fitting.setOnClickListener(this);
        tv_detail_price = (TextView) findViewById(R.id.tv_detail_price);
        tv_detail_status= (TextView) findViewById(R.id.tv_detail_status);
        recyclerview_horizontal = (RecyclerView) findViewById(R.id.recyclerview_horizontal);//展示配件
        // Each RecyclerView gets its own LayoutManager, since one instance cannot be attached to
        // two lists; horizontal orientation makes the part thumbnails scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal.setLayoutManager(linearLayoutManager);


        //减配件的布局
        tv_detail_minus_price = (TextView) findViewById(R.id.tv_detail_minus_price);
        tv_detail_minus_status = (TextView) findViewById(R.id.tv_detail_minus_status);
        minus_recyclerview_horizontal = (RecyclerView) findViewById(R.id.minus_recyclerview_horizontal);//展示配件
        LinearLayoutManager minusLinearManager = new LinearLayoutManager(this);
        minusLinearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        minus_recyclerview_horizontal.setLayoutManager(minusLinearManager);


        tv_detail_number = (TextView) findViewById(R.id.tv_detail_number);
        tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
        tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
        tv_timeerror = (TextView) findViewById(R.id.tv_timeerror);
        tv_timeerror.setOnClickListener(this);
        tv_detail_minus_price = (TextView) findViewById(R.id.tv_detail_minus_price);
        tv_repairAllMoney = (TextView) findViewById(R.id.tv_repairAllMoney);

        // All row clicks go to the single onClick switch, which tells them apart by view id.
        findViewById(R.id.linear_repair_minus_fitting).setOnClickListener(this);
        findViewById(R.id.iv_mission_phone).setOnClickListener(this);
        findViewById(R.id.linear_repair_detail).setOnClickListener(this);
        findViewById(R.id.linear_repair_explain).setOnClickListener(this);
        findViewById(R.id.linear_repair_money).setOnClickListener(this);
        findViewById(R.id.img_repairfollow).setOnClickListener(this);
        // The same view as the row registered above, kept in a field so getData can show or hide
        // it.
        linear_repair_minus_fitting2 = (LinearLayout) findViewById(R.id.linear_repair_minus_fitting);
        linear_repair_apply = (LinearLayout) findViewById(R.id.linear_repair_apply);
        linear_repair_apply.setOnClickListener(this);

        img_isotherpay = (ImageView) findViewById(R.id.img_isotherpay);
        img_isotherpay1 = (ImageView) findViewById(R.id.img_isotherpay1);

        tv_detail_return = (TextView) findViewById(R.id.tv_detail_return);
        tv_detail_otherpay = (TextView) findViewById(R.id.tv_detail_otherpay);
        tv_detail_pay = (TextView) findViewById(R.id.tv_detail_pay);
        tv_detail_undelay = (TextView) findViewById(R.id.tv_detail_undelay);
        tv_detail_delay = (TextView) findViewById(R.id.tv_detail_delay);
        tv_detail_cuidan = (TextView) findViewById(R.id.tv_detail_cuidan);
        tv_detail_evaluate = (TextView) findViewById(R.id.tv_detail_evaluate);
        tv_detail_return.setOnClickListener(this);
        tv_detail_otherpay.setOnClickListener(this);
        tv_detail_pay.setOnClickListener(this);
        tv_detail_undelay.setOnClickListener(this);
        tv_detail_delay.setOnClickListener(this);
        tv_detail_cuidan.setOnClickListener(this);
        tv_detail_evaluate.setOnClickListener(this);
        // Starts with every action button hidden; getData shows only the ones the fetched status
        // allows.
        GoneButton();
    }

    private void initToolbar() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("维修详情");
    }

    /**
     * 都先隐藏 根据状态不同再显示
     */
    private void GoneButton() {


        tv_detail_return.setVisibility(View.GONE);
        tv_detail_otherpay.setVisibility(View.GONE);
        tv_detail_pay.setVisibility(View.GONE);
        tv_detail_undelay.setVisibility(View.GONE);
        tv_detail_delay.setVisibility(View.GONE);
        tv_detail_cuidan.setVisibility(View.GONE);
        tv_detail_evaluate.setVisibility(View.GONE);


    }


    /**
     * 配件
     */
    private void initHorizaontal(RecyclerView recyclerView, List<RepairsRecodeDetailEntity.PartInfo> list, int type) {
        FittingHorizontalAdapter adapter = new FittingHorizontalAdapter(list);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_right_tv:
                //投诉
                if (entity == null) {
                    // Before the first successful fetch there is no order number, so the tap is
                    // ignored.
                    break;
                }
                intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("ordernum", entity.number);
                // The id is sent as a String by concatenating it with an empty string.
                intent.putExtra("repairsId", entity.serviceId + "");
                startActivity(intent);
                break;
            case R.id.tv_timeerror:
                // Only the confirm button calls wrongTime; cancel just closes the dialog.
                final MyDialog myDialog = new MyDialog();
                myDialog.showDialog(this, "技师申报时间是否有误");
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        //确认
                        wrongTime();
                    }

                    @Override
                    public void cancelHandle() {
                    }
                });
                break;
            case R.id.linear_repair_apply:
                //点击进入申请界面
                intent = new Intent(this, AccurateRepaireDetailActivity.class);
                // This row is only visible when entity.repairsType is 2; the order number is
                // passed as repairsCode.
                intent.putExtra("repairsCode", entity.number);
                intent.putExtra("isreturn", true);
                intent.putExtra("myapply", true);
                startActivity(intent);
                break;
            case R.id.linear_repair_explain://维修说明
                intent = new Intent();
                intent.putExtra("serviceId", serviceId);
                // The explanation screen gets ismoney 2; the price screen gets 1 from the
                // quotation row and 2 from the parts row.
                intent.putExtra("ismoney", 2);
                intent.setClass(this, MissionDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_repair_money://维修报价
                // Opens only after a fetch that left at least one part or reduced part. Before any
                // fetch partsList is null and the tap is ignored.
                if (partsList == null || (partsList.size() == 0 && partsDelImages.size() == 0)) {
                    break;
                }
                intent = new Intent();
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("ismoney", 1);
                // The quotation screen always receives reducePartsAllMoney, even when the label
                // here shows reducePrice because of a coupon.
                intent.putExtra("reducePartsAllMoney", entity.reducePartsAllMoney);
                intent.setClass(this, RepairPriceActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_repair_fitting: //配件查看更多
                intent = new Intent();
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("ismoney", 2);
                intent.setClass(this, RepairPriceActivity.class);
                startActivity(intent);
                break;
            //进入减配件
            case R.id.ll_reducepart: //查看更多配件
                intent = new Intent();
                intent.putExtra("serviceId", serviceId);
                intent.setClass(this, ReducePartListActivity.class);
                startActivity(intent);
                break;
            case R.id.img_repairfollow: //地图
                if (entity == null) {
                    break;
                }
                intent = new Intent(this, FllowRepairActivity.class);
                // Widened to long so it travels as a long extra; the receiver has to read it with
                // a long getter.
                long repairid = serviceId;
                intent.putExtra("repairid", repairid);
                intent.putExtra("repairNum", entity.number);
                startActivity(intent);
                break;
            case R.id.iv_mission_phone:
                if (entity == null) {
                    break;
                }

                // Request code 100 ties this request to the @PermissionSuccess and @PermissionFail
                // methods below; dialing happens in doSomething only after the grant.
                PermissionGen.with(this)
                        .addRequestCode(100)
                        .permissions(
                                Manifest.permission.CALL_PHONE).
                        request();
                break;
            case R.id.tv_detail_return: //申请返修
                intent = new Intent(this, ReturnRepairActivity.class);
                // The merchant id is sent as a String and the service id as a long extra.
                intent.putExtra("workerId", entity.merchantId + "");
                long setviceId = entity.serviceId;
                intent.putExtra("repairId", setviceId);
                intent.putExtra("repairType", entity.repairsType);
                startActivity(intent);
                break;
            case R.id.tv_detail_otherpay: //他人代付
                intent = new Intent();
                intent.setClass(this, CallPayActivity.class);
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("money", entity.allMoney);
                // havepart is 1 when any parts remain after getData dropped those with quantity 0,
                // otherwise 0.
                if (partsList.size() != 0) {
                    intent.putExtra("havepart", 1);
                } else {
                    intent.putExtra("havepart", 0);
                }
                startActivity(intent);
                break;
            case R.id.tv_detail_pay: //付款
                if (entity.isPayStatus == 1) {//如果是新增订单依然走新增订单流程
                    // Looks for the first sub-order whose status is 待付款. The break ends this loop,
                    // so at most one payment screen opens; if no sub-order is awaiting payment,
                    // the tap does nothing.
                    for (int i = 0; i < entity.orderStatusList.size(); i++) {
                        if (entity.orderStatusList.get(i).orderStatus.equals("待付款")) {
                            // The ids come from every part that is new and unpaid, whichever
                            // sub-order it belongs to.
                            String partsIds = "";
                            for (int j = 0; j < entity.partsList.size(); j++) {
                                // The added parts still unpaid go with the sub-order (level is the
                                // part's grade, not a sub-order index). The matching partsIds are
                                // joined with commas, e.g. parts 3 and 7 give "3,7".
                                if (entity.partsList.get(j).isNew == 1 && entity.partsList.get(j).isPay == 0) {
                                    if (partsIds.length() > 0) {
                                        partsIds = partsIds + "," + entity.partsList.get(j).partsId;
                                    } else {
                                        partsIds = entity.partsList.get(j).partsId;
                                    }
                                }
                            }
                            Intent in_pay = new Intent(this, ApplyAddPartActivity.class);
                            in_pay.putExtra("item_id", entity.orderStatusList.get(i).orderId);
                            in_pay.putExtra("item_idpart", partsIds);
                            startActivity(in_pay);
                            break;
                        }
                    }

                } else {
                    intent = new Intent();
                    // Regular first payment: passes the order number, total, repair time and parts
                    // total to the pay screen.
                    intent.setClass(this, MyPayActivity.class);
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("money", entity.allMoney);
                    intent.putExtra("repairsCode", entity.number);
                    intent.putExtra("time", entity.repairsTime);
                    intent.putExtra("partsMoney", entity.partsMoney);
                    intent.putExtra("otherpay", 0);
                    // Clears this shared static flag before the pay screen starts.
                    Constant.EXTRA.ISLIST = false;
                    startActivity(intent);
                }

                break;
            case R.id.tv_detail_undelay: //拒绝延迟
                // Refusal goes through a confirm dialog; only confirming calls refuseDelay.
                final MyDialog dialog = new MyDialog();
                dialog.showDialog(this, "您确定拒绝技师发出的延迟维修时间的申请吗？");
                dialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        //确认
                        refuseDelay();
                    }

                    @Override
                    public void cancelHandle() {
                    }
                });
                break;
            case R.id.tv_detail_delay: //同意延迟
                // Agreement also needs confirmation; only confirming calls agreeDelay.
                final MyDialog dialog2 = new MyDialog();
                dialog2.showDialog(this, "您确定同意技师发出的延迟维修时间的申请吗？");
                dialog2.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        //确认
                        agreeDelay();
                    }

                    @Override
                    public void cancelHandle() {
                    }
                });
                break;
            case R.id.tv_detail_cuidan:
                //催单
                MyApi.getInstance().repairremind(this, serviceId, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(RepairDetailActivity.this, "催单成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
                break;
            case R.id.tv_detail_evaluate:
                // 评价
                intent = new Intent();
                intent.setClass(this, EvaluateActivity.class);
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("imagehead", entity.avatarUrl);
                intent.putExtra("workername", entity.serviceManName);
                intent.putExtra("merchantId", entity.merchantId);
                intent.putExtra("repairsCode", entity.number);
                intent.putExtra("iscloseevaluate", true);
                startActivity(intent);
                break;
        }
    }


    /**
     * Starts a countdown of stime seconds on textView, with str as the text before the remaining
     * time. Every caller passes tv_record_content, which onFinish also writes. For example, stime
     * 5400 counts down from 5400 seconds, and at the end the text becomes str followed by
     * 00:00:00.
     */
    public void daojishi(final TextView textView, long stime, final String str) {
        countDown = CountDownUtil3.getInstance();
        // The second argument is the text after the remaining time, left empty here.
        countDown.setCountDownText(str, "");
        countDown.startCountingDown(textView, stime, new CountDownUtil3.OnCountDownListener() {
            @Override
            public void onFinish() {
                tv_record_content.setText(str + "00:00:00");
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // countDown stays null when no fetched status started a countdown. Removing the callback
        // stops ticks from reaching this screen's views after it is destroyed.
        if (countDown != null) {
            countDown.removeCallBack();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the annotated method with the matching
        // request code, 100 here.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called on grant for request 100. ACTION_DIAL opens the dialer with the technician's number
     * filled in, without placing the call. entity is set because the click branch checks it before
     * asking.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        Intent in2 = new Intent();
        in2.setAction("android.intent.action.DIAL");
        in2.setData(Uri.parse("tel:" + entity.phoneNumber));
        startActivity(in2);
    }


    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        // Called when the phone permission is denied; it only shows a toast.
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * 同意延迟申请
     */
    private void agreeDelay() {
        // The third argument selects the answer: 0 agrees and refuseDelay sends 1. On success the
        // server's message is shown and the screen closes; failures are silent.
        MyApi.getInstance().repairedelay(this, serviceId, 0, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(RepairDetailActivity.this, msg);
                finish();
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
     * 拒绝延迟申请
     */
    private void refuseDelay() {
        // Same request as agreeDelay with 1 as the answer.
        MyApi.getInstance().repairedelay(this, serviceId, 1, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(RepairDetailActivity.this, msg);
                finish();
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
     * 时间错误申报
     */
    private void wrongTime() {
        // On success only the button is hidden; nothing is refetched, so the status text stays as
        // it was until the next resume.
        MyApi.getInstance().getErrorTime(this, serviceId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(RepairDetailActivity.this, "申报成功");
                tv_timeerror.setVisibility(View.GONE);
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
     * 获取维修详情并按状态刷新界面
     */
    private void getData() {
        // Every success rebuilds the screen from the response. Failures leave the previous content
        // in place and only show a toast.
        MyApi.getInstance().getmyRepairRpecodeDetali(this, serviceId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                GoneButton(); //隐藏各个按钮
                // Replaces the order that onClick reads.
                entity = ((RepairsRecodeDetailEntity) object).content;

                // The apply row is shown only for repairsType 2.
                if (entity.repairsType == 2) {
                    linear_repair_apply.setVisibility(View.VISIBLE);
                } else {
                    linear_repair_apply.setVisibility(View.GONE);
                }
                // Reduces the sub-orders to one shipping state. The four passes run in a fixed
                // order and a later match overwrites an earlier one, so the priority is 待付款, then
                // 待发货, then 待收货, then 已收货. For example, the statuses [已收货, 待发货, 待收货] end as 待发货.
                orderStatusList = entity.orderStatusList;
                if (orderStatusList != null) {
                    if (orderStatusList.size() > 0) {
                        for (int i = 0; i < orderStatusList.size(); i++) {
                            if (orderStatusList.get(i).orderStatus.equals("已收货")) {
                                entity.orderStatus = "已收货";

                            }
                        }
                        for (int i = 0; i < orderStatusList.size(); i++) {
                            if (orderStatusList.get(i).orderStatus.equals("待收货")) {
                                entity.orderStatus = "待收货";

                            }
                        }
                        for (int i = 0; i < orderStatusList.size(); i++) {
                            if (orderStatusList.get(i).orderStatus.equals("待发货")) {
                                entity.orderStatus = "待发货";
                            }
                        }
                        for (int i = 0; i < orderStatusList.size(); i++) {
                            if (orderStatusList.get(i).orderStatus.equals("待付款")) {
                                entity.orderStatus = "待付款";
                            }
                        }

                    } else {
                        // An empty sub-order list counts as received; a null list leaves
                        // entity.orderStatus as the server sent it.
                        entity.orderStatus = "已收货";
                    }
                }

                // The label appears only when the order has parts and a state; 待收货 is shown as
                // 已发货. For 待付款 or any other value the label is made visible with its text
                // unchanged. The part count here is taken before quantity-zero parts are removed
                // below.
                if (entity.partsList.size() > 0) {
                    if (entity.orderStatus != null) {
                        tv_record_status.setVisibility(View.VISIBLE);
                        if (entity.orderStatus.equals("待发货")) {
                            tv_record_status.setText("(待发货)");
                        } else if (entity.orderStatus.equals("待收货")) {
                            tv_record_status.setText("(已发货)");
                        } else if (entity.orderStatus.equals("已收货")) {
                            tv_record_status.setText("(已收货)");
                        }
                    }
                }

                // Chooses the texts and buttons from entity.status; values outside 3 to 13 leave
                // them as they were.
                if (entity.status == 3) { //状态3维修详情
                    tv_detail_status.setText("待付款");
                    tv_record_title.setText("维修进行中");
                    tv_record_content.setText("故障报修已匹配，请先进行付款，预计维修时间" + entity.maintainTime + "分钟");
                    linear_repair_minus_fitting2.setVisibility(View.GONE);
                    tv_detail_return.setVisibility(View.GONE);
                    // Status 3 shows both pay options, but paying for someone else is hidden once
                    // payForAnother is 1.
                    tv_detail_otherpay.setVisibility(View.VISIBLE);
                    tv_detail_pay.setVisibility(View.VISIBLE);
                    if (entity.payForAnother == 1) {//已代付
                        tv_detail_otherpay.setVisibility(View.GONE);
                    }

                } else if (entity.status == 4) {
                    tv_detail_status.setText("已付款");
                    tv_record_title.setText("维修进行中");
                    tv_record_content.setText("付款成功，技师会尽快为您服务");
                    linear_repair_minus_fitting2.setVisibility(View.GONE);
                } else if (entity.status == 5) {
                    tv_detail_status.setText("已付款");
                    tv_record_title.setText("维修进行中");

                    // Remaining seconds from the server's own millisecond timestamps, not the
                    // device clock. For example, endTime minus nowTime of 5400000 gives 5400.
                    long stime = (entity.endTime - entity.nowTime) / 1000;
                    long repairstime = entity.repairsTime;
                    //开始维修不足1小时时显示时间有误申报
                    if ((entity.nowTime - entity.repairsTime) < 60 * 60 * 1000) {
                        tv_timeerror.setVisibility(View.VISIBLE);
                        String str = "技师已于" + DateFormatUtils.formatWithYMDHms(repairstime) + "开始此订单的维修。\n距维修时间结束还剩";
                        daojishi(tv_record_content, stime, str);
                    } else {
                        tv_timeerror.setVisibility(View.GONE);
                        String str = "距维修时间结束还剩";
                        daojishi(tv_record_content, stime, str);
                    }
                    // A declaration already made overrides the visibility chosen above.
                    if (entity.isDeclare == 1) {  //已申报就不显示了
                        tv_timeerror.setVisibility(View.GONE);
                    }
                    linear_repair_minus_fitting2.setVisibility(View.GONE);
                } else if (entity.status == 6) {
                    tv_detail_status.setText("已付款");
                    tv_record_title.setText("维修进行中");

                    // Status 6 is a pending delay request: the countdown runs and the agree and
                    // refuse buttons are shown.
                    long stime = (entity.endTime - entity.nowTime) / 1000;
                    String str = "技师发起了延迟维修时间的申请,延迟时长" + entity.delayTime + "分钟，原因:" + entity.reason + "。距离结束时间还剩";
                    daojishi(tv_record_content, stime, str);

                    tv_detail_status.setText("已付款");
                    linear_repair_minus_fitting2.setVisibility(View.GONE);
                    tv_detail_delay.setVisibility(View.VISIBLE);
                    tv_detail_undelay.setVisibility(View.VISIBLE);
                } else if (entity.status == 7) {
                    tv_detail_status.setText("已付款");

                    long stime = (entity.endTime - entity.nowTime) / 1000;
                    tv_record_title.setText("维修进行中");
                    // Status 7 means the delay was agreed; status 8 below means it was refused.
                    // Both run the same countdown with a different message.
                    daojishi(tv_record_content, stime, "您已同意了技师提出的延迟维修时间申请。\n距维修时间结束还剩");

                    linear_repair_minus_fitting2.setVisibility(View.GONE);
                    tv_detail_cuidan.setVisibility(View.GONE);

                } else if (entity.status == 8) {
                    tv_detail_status.setText("已付款");
                    tv_record_title.setText("维修进行中");


                    long stime = (entity.endTime - entity.nowTime) / 1000;
                    daojishi(tv_record_content, stime, "您已拒绝了技师提出的延迟维修时间申请。\n距维修时间结束还剩");


                    linear_repair_minus_fitting2.setVisibility(View.GONE);

                } else if (entity.status == 9) {
                    tv_detail_status.setText("已付款");
                    tv_record_title.setText("维修进行中");


                    long stime = (entity.endTime - entity.nowTime) / 1000;

                    // Status 9 leaves the reduced-parts row to the block further down.
                    daojishi(tv_record_content, stime, "技师对配件进行减少。\n距维修时间结束还剩");


                } else if (entity.status == 10) {
                    tv_detail_status.setText("已付款");
                    tv_record_title.setText("维修进行中");

                    tv_record_content.setText("请给出评价，结束此次维修");

                    linear_repair_minus_fitting2.setVisibility(View.GONE);
                    // Status 10 is the only state that shows the evaluate button.
                    tv_detail_evaluate.setVisibility(View.VISIBLE);

                } else if (entity.status == 11 || entity.status == 12 || entity.status == 13) {
                    // Statuses 11 to 13 are completed repairs; the shipping label set earlier is
                    // hidden again.
                    tv_detail_status.setText("已付款");
                    tv_record_title.setText("维修已完成");
                    tv_record_status.setVisibility(View.GONE);
                    tv_record_content.setText("很高兴为您带来此次维修");
                    linear_repair_minus_fitting2.setVisibility(View.GONE);
                }

                // The parts total is formatted with StringUtils.save2 and wrapped as (amount元).
                String price = StringUtils.save2(entity.partsMoney);
                tv_detail_price.setText("(" + price + "元)");
                tv_detail_number.setText(entity.number);
                // TimeUtil.timechang2 formats the creation time; the repair time shown in status 5
                // uses DateFormatUtils instead.
                tv_detail_time.setText(TimeUtil.timechang2(entity.createdTime));
                tv_detail_name.setText(entity.serviceManName + "(技师)");
                //优惠券显示减配件

                if(entity.couponMoney>0){
                    String reducePartsAllMoneye = StringUtils.save2(entity.reducePrice);
                    tv_detail_minus_price.setText("(" + reducePartsAllMoneye + "元)");
                }else{
                    String reducePartsAllMoneye = StringUtils.save2(entity.reducePartsAllMoney);
                    tv_detail_minus_price.setText("(" + reducePartsAllMoneye + "元)");
                }

                String allMoney;
                // totalPrice is used when it is positive; zero or less falls back to allMoney,
                // which is also what the pay screens receive.
                if(entity.totalPrice>0){
                    allMoney = StringUtils.save2(entity.totalPrice);
                }else{
                    allMoney = StringUtils.save2(entity.allMoney);
                }

                tv_repairAllMoney.setText("(" + allMoney + "元)");


                // These are references, not copies, so the removals below also change
                // entity.partsList, which onClick reads.
                partsList = entity.partsList;
                partsDelImages = entity.reducePartsList;
                // Sets the final visibility of the reduced-parts row, overriding what the status
                // branches above chose.
                if (partsDelImages.size() != 0) {
                    linear_repair_minus_fitting2.setVisibility(View.VISIBLE);
                    for (int i = 0; i < partsDelImages.size(); i++) {
                        // isDelete 1 and partsUrl taken from partsDelImages let the shared adapter
                        // show reduced parts with their removal images.
                        partsDelImages.get(i).isDelete = 1;
                        partsDelImages.get(i).partsUrl = partsDelImages.get(i).partsDelImages;
                    }
                    initHorizaontal(minus_recyclerview_horizontal, partsDelImages, 1);
                } else {
                    linear_repair_minus_fitting2.setVisibility(View.GONE);
                }
                // Drops parts with quantity 0. The i-- makes the element that shifts into slot i
                // get checked too. For example, [A(0), B(0), C(2)] removes A, then B, and keeps C.
                for (int i = 0; i < partsList.size(); i++) {
                    if (partsList.get(i).number == 0) {
                        partsList.remove(i);
                        i--;
                    }
                }
                if (partsList.size() != 0) {
                    // When payForAnother is 2, the parts branch shows img_isotherpay1 and the
                    // no-parts branch shows img_isotherpay.
                    if (entity.payForAnother == 2) {
                        img_isotherpay.setVisibility(View.GONE);
                        img_isotherpay1.setVisibility(View.VISIBLE);
                    }
                    linear_repair_fitting.setVisibility(View.VISIBLE);
                    img_next.setVisibility(View.VISIBLE);
                    for (int i = 0; i < partsList.size(); i++) {
                        // The adapter reads partsUrl, so it is filled from partsImage here;
                        // reduced parts use their removal images instead.
                        partsList.get(i).partsUrl = partsList.get(i).partsImage;
                    }
                    initHorizaontal(recyclerview_horizontal, partsList, 0);

                } else {
                    if (entity.payForAnother == 2) {
                        img_isotherpay.setVisibility(View.VISIBLE);
                        img_isotherpay1.setVisibility(View.GONE);
                    }
                    linear_repair_fitting.setVisibility(View.GONE);
                    img_next.setVisibility(View.GONE);
                }


                //是否有新增配件并未付款
                for (int i = 0; i < entity.partsList.size(); i++) {
                    if (entity.partsList.get(i).isNew == 1 && entity.partsList.get(i).isPay == 0) {
                        tv_detail_status.setText("新增待付款");
                    }

                }

                // An added order shows the pay button whatever the status; in onClick this then
                // takes the added-parts path.
                if (entity.isPayStatus == 1) {   //新增订单
                    tv_detail_pay.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // Shows the server's message; the screen keeps what it showed before.
                ToastUtil.toastShow(RepairDetailActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                // Network errors show the shared network-error string.
                ToastUtil.toastShow(RepairDetailActivity.this, R.string.net_error);
            }
        });
    }


}
