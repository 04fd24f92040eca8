/*
 * Shows the parts a technician has asked to add to a repair order and, while the order awaits
 * payment, lets the user agree and go on to payment. Data comes from one of two requests: by
 * message id when one is given, otherwise by order id plus part ids. Both callbacks fill the same
 * entity, time, code and list fields, and both set the prompt text and the button from the order
 * status. The adapter renders each part and adds the operation time and repair code under the last
 * row only. The agree button passes the loaded entity to MyPayActivity.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.ReducePartsEntity;
import com.garsano.yigongchezhu.section.my.repairrecode.MyPayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息-新增配件
 */
public class ApplyAddPartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Chooses the data source in initData: a non-empty value means the message request, while null
     * or empty means the order-detail request.
     */
    private String messageId; //消息ID
    ArrayList<ReducePartsEntity.ReducePartList> mList = new ArrayList<>();
    private CommonAdapter<ReducePartsEntity.ReducePartList> adapter;
    NoScrollListView lv_reduceparts;

    TextView tv_remind;
    private Button btn_agree;//支付
    /**
     * Filled by whichever request succeeds and handed to the payment screen; it is null until
     * then.
     */
    private ReducePartsEntity.Content entity;//新增配件实体
    private String orderId; //订单ID
    private String partsIds;

    /**
     * Static handle to the latest instance, set at the end of onCreate after loading has already
     * started.
     */
    public static ApplyAddPartActivity instance;
    String repairsCode;
    long repairtime;//操作时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_add_part);
        messageId = getIntent().getStringExtra("messageId");
        // getItemId is inherited; its value is used only by the order-detail request.
        orderId = getItemId();
        partsIds = getIntent().getStringExtra("item_idpart");
        initView();
        initData();
        instance = this;
    }

    /**
     * 数据加载
     */
    public void initData() {
        if (!TextUtils.isEmpty(messageId)) {
            mList.clear();
            getData();
        } else {
            // mList is empty on the first call from onCreate, so this finish happens only on a
            // later call to this public method after rows have loaded; the detail request is still
            // sent.
            if (mList.size() > 0) {
                this.finish();
            }
            mList.clear();
            getDataByDetail();
        }
    }

    /**
     * 控件初始化
     */
   public void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("新增配件");
        tv_remind = (TextView) findViewById(R.id.tv_remind);

        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(this);

        lv_reduceparts = (NoScrollListView) findViewById(R.id.lv_reduceparts);
        // The adapter shares mList with the activity, so clearing mList and appending to it is
        // what changes the rows.
        adapter = new CommonAdapter<ReducePartsEntity.ReducePartList>(this, mList, R.layout.list_item_repair_price3) {

            @Override
            public void convert(ViewHolder helper, ReducePartsEntity.ReducePartList item, int position) {
                // The image list is comma separated and the second entry is used; a value with no
                // comma uses its only entry.
                if (item.goodMainPics != null && !item.goodMainPics.equals("")) {
                    String[] splits = item.goodMainPics.split(",");
                    helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL + (splits.length > 1 ? splits[1] : splits[0]));
                } else {
                    // With no image, the bare image base URL is still passed, so every row makes a
                    // setImageByUrl call.
                    helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL);
                }
                helper.setText(R.id.tv_fitting_name, item.goodName);
                String s = StringUtils.save2(item.price);
                helper.setText(R.id.tv_fitting_price, "¥" + s);
                helper.setText(R.id.tv_fitting_num, "x" + item.rCount);

                // Only the last row shows the footer. With three parts, position 2 shows the time
                // and code and positions 0 and 1 hide them, which matters because rows are
                // recycled.
                if (position == mList.size() - 1) {
                    helper.setVisible(R.id.time, View.VISIBLE);
                    helper.setText(R.id.time, "操作时间 :" + DateFormatUtils.formatWithYMDHms(repairtime));
                    helper.setVisible(R.id.tv_repaircode, View.VISIBLE);
                    helper.setText(R.id.tv_repaircode, "维修编号 :" + repairsCode);
                } else {
                    helper.setVisible(R.id.time, View.GONE);
                    helper.setVisible(R.id.tv_repaircode, View.GONE);
                }
            }
        };
        lv_reduceparts.setAdapter(adapter);
    }

    /**
     * 监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree://同意

                Intent intent = new Intent();
                intent.setClass(this, MyPayActivity.class);
                // entity is set in the same callback that makes this button visible for the
                // pending-payment status, so a button shown there has data to send.
                intent.putExtra("item", entity);
                intent.putExtra("addPart", true);
                // Sets a shared static flag to false before starting the payment screen.
                Constant.EXTRA.ISLIST = false;
                startActivity(intent);
                break;

        }
    }

    /**
     * 设置显示内容
     */
    private void setListdata(List<ReducePartsEntity.ReducePartList> list) {
        // Appends rather than replaces; each success callback clears mList first, so a reload does
        // not duplicate rows.
        mList.addAll(list);
        adapter.notifySetChange(mList);
    }

    /**
     * 消息中心
     * 处理配件新增的数据展示
     */
    public void getData() {
        HomeApi.getInstance().applyAddParts(this, messageId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                mList.clear();
                // entity is replaced on every success, and repairtime and repairsCode are read
                // from it before the list refresh, so the footer row shows current values.
                entity = ((ReducePartsEntity) object).content;
                //操作时间
                repairtime = entity.repairsTime;
                // There are three outcomes: the pending-payment status shows the agree button, the
                // closed status hides it with a closed notice, and any other status is shown as
                // already agreed.
                if (entity.orderStatus.equals("待付款")) {
                    tv_remind.setText("技师对以下配件发起了新增申请,您是否同意?");
                    btn_agree.setVisibility(View.VISIBLE);
                } else if (entity.orderStatus.equals("交易关闭")) {//如果订单关闭，同意按钮消失
                    btn_agree.setVisibility(View.GONE);
                    tv_remind.setText("该交易已关闭");
                } else {
                    btn_agree.setVisibility(View.GONE);
                    tv_remind.setText("您同意了技师对以下配件的新增申请");
                }
                repairsCode = entity.repairsCode;
                setListdata(entity.partList);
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
     * 订单详情
     * 处理配件新增的数据展示
     */
    public void getDataByDetail() {
        // Handled the same way as getData, but keyed by the order id and the part ids from the
        // "item_idpart" extra.
        HomeApi.getInstance().AddPartsInfo(this, orderId, partsIds, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                mList.clear();
                entity = ((ReducePartsEntity) object).content;
                //操作时间
                repairtime = entity.repairsTime;
                if (entity.orderStatus.equals("待付款")) {
                    tv_remind.setText("技师对以下配件发起了新增申请,您是否同意?");
                    btn_agree.setVisibility(View.VISIBLE);
                } else if (entity.orderStatus.equals("交易关闭")) {//如果订单关闭，同意按钮消失
                    btn_agree.setVisibility(View.GONE);
                    tv_remind.setText("该交易已关闭");
                } else {
                    btn_agree.setVisibility(View.GONE);
                    tv_remind.setText("您同意了技师对以下配件的新增申请");
                }
                repairsCode = entity.repairsCode;
                setListdata(entity.partList);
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
