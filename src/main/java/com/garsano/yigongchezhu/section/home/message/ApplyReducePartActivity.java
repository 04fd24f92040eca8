/*
 * Shows a single part that a technician has asked to remove from a repair and lets the user refuse
 * or agree. getData loads the request by message id and keeps the part id, repair id, time and
 * code in fields. It shows the bottom bar only while the request is unhandled. The two bottom
 * buttons call isAgreeReduce with 0 or 1, which posts the decision with the stored repair and part
 * ids. On success it reloads, so the new state hides the bar and changes the prompt.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.ReducePartsEntity;

import java.util.ArrayList;

/**
 * 消息-减少配件
 */
public class ApplyReducePartActivity extends BaseActivity implements View.OnClickListener {

    ArrayList<ReducePartsEntity.ReducePartList> list = new ArrayList<>();
    private CommonAdapter<ReducePartsEntity.ReducePartList> adapter;
    ListView lv_reduceparts;
    TextView tv_remind;
    LinearLayout bottom;

    /**
     * Read once in onCreate; the first load and every reload after a decision both use it.
     */
    String messageId;
    /**
     * Null when the response has no reducePart; that null is then sent with any decision.
     */
    private String partId;
    /**
     * Set just before each decision call: 0 to refuse, 1 to agree.
     */
    int isAgree;
    String repairsId;
    long repairtime;   //操作时间
    String repairsCode; //减少配件实体类中的维修编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_reduce_part);
        messageId = getIntent().getStringExtra("messageId");
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 数据加载
     */
    public void getData() {

        HomeApi.getInstance().applyReduceParts(this, messageId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                list.clear();
                ReducePartsEntity entity = (ReducePartsEntity) object;
                partId = entity.content.reducePart != null ? entity.content.reducePart.partId : null;
                String agreeState = entity.content.isAgreeReduce;
                repairsCode = entity.content.repairsCode;   //维修编号
                //空是未处理  1是同意  0是拒绝  2是撤销
                if (entity.content.reducePart != null) {
                    ReducePartsEntity.ReducePartList reducePart = entity.content.reducePart;
                    // The list holds at most this one part, so the single row is also the last row
                    // and always shows the footer.
                    list.add(reducePart);
                }
                // The time and repair id come from the nested content object, not from reducePart.
                repairtime = entity.content.content.time;//操作时间
                repairsId = entity.content.content.joinId;//维修单ID
                // The adapter is notified before the state checks, so the row shows the new time
                // and code even when the bar is then hidden.
                adapter.notifyDataSetChanged();
                // Beyond the states in the comment above, "3" is also treated as open; an unlisted
                // value matches no branch and leaves the bar and prompt as they were.
                if (agreeState == null || agreeState.equals("") || agreeState.equals("3")) {
                    bottom.setVisibility(View.VISIBLE);
                } else {
                    if (agreeState.equals("0")) {
                        bottom.setVisibility(View.GONE);
                        tv_remind.setText("您拒绝了技师对以下配件的退件申请");
                    } else if (agreeState.equals("1")) {
                        tv_remind.setText("您同意了技师对以下配件的退件申请");
                        bottom.setVisibility(View.GONE);
                    } else if (agreeState.equals("2")) {
                        tv_remind.setText("技师撤销了以下配件的退件申请");
                        bottom.setVisibility(View.GONE);
                    }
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
     * 控件初始化
     */
    public void initView() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        TextView tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        TextView tv_aggress = (TextView) findViewById(R.id.tv_aggress);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        tv_refuse.setOnClickListener(this);
        tv_aggress.setOnClickListener(this);
        title_name.setText("减少记录");

        lv_reduceparts = (ListView) findViewById(R.id.lv_reduceparts);
        adapter = new CommonAdapter<ReducePartsEntity.ReducePartList>(this, list, R.layout.list_item_repair_price3) {
            // Kept as an adapter field and overwritten for each row that has images.
            private String[] splits;

            @Override
            public void convert(ViewHolder helper, ReducePartsEntity.ReducePartList item, int position) {
                // Unlike the add-part screen, a missing image leaves the previous image in a
                // recycled row; a value without a comma uses its only entry.
                if (item.goodMainPics != null && !item.goodMainPics.equals("")) {
                    splits = item.goodMainPics.split(",");
                    helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL + splits[splits.length > 1 ? 1 : 0]);
                }
                helper.setText(R.id.tv_fitting_name, item.goodName);
                String s = StringUtils.save2(item.price);
                helper.setText(R.id.tv_fitting_price, "¥" + s);
                // The quantity comes from reduceNum here, while the add-part screen uses rCount.
                helper.setText(R.id.tv_fitting_num, "x" + item.reduceNum);
                if (position == list.size() - 1) {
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
            case R.id.tv_refuse:
                isAgree = 0;
                isAgreeReduce(isAgree, partId);
                break;
            case R.id.tv_aggress:
                isAgree = 1;
                isAgreeReduce(isAgree, partId);
                break;
        }
    }

    /**
     * 减少配件的同意和拒绝
     *
     * @param i 传参
     */
    public void isAgreeReduce(int i, String id) {
        // repairsId and partId hold whatever the last successful load stored; before any load
        // succeeds they are null.
        HomeApi.getInstance().aggressReduceParts(this, repairsId, i, id, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(ApplyReducePartActivity.this, msg);
                // Reloading after success lets the server's new state drive the bar and prompt
                // instead of setting them here.
                getData();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ApplyReducePartActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ApplyReducePartActivity.this, R.string.net_error);
            }
        });
    }

}
