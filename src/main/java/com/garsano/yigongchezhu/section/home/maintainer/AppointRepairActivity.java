/*
 * Shows a matched repair technician and the state of one repair order, and lets the user follow
 * the repair, cancel it or phone the technician. onCreate builds the views, then initView loads
 * the order's details through MyApi using the id from getItemId(). The success callback fills the
 * views and stores repairId, repairType, repairsCode and mobile, which the click handlers read
 * later. A phone tap asks for CALL_PHONE through PermissionGen, and the annotated result methods
 * either dial or show a toast. onResume closes the screen when the shared static flag
 * Constant.EXTRA.EXTRA_CAUSESUCCESS is true.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.MancherDetailEntity;
import com.garsano.yigongchezhu.section.my.repairrecode.FllowRepairActivity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 一键报修---精确报修---指定维修---预约报修页面
 */
public class AppointRepairActivity extends BaseActivity implements View.OnClickListener {
    private String itemId;
    private CircleImageView img_head;
    private TextView tv_name;
    private RatingBarView worker_star;
    private TextView tv_repaircode;
    private TextView tv_parts;
    private TextView tv_repairtime;
    private TextView tv_ordernum;
    private TextView tv_remind;
    private TextView title_name;
    private TextView title_right_tv;
    /**
     * Technician phone number; it is null until the details reply arrives, and stays null if the
     * reply has none.
     */
    private String mobile;
    private ImageView img_remind;
    private int repairType;
    private long repairId;
    private String repairsCode;
    /**
     * Static reference to the most recently created screen, assigned at the end of onCreate.
     */
    public static AppointRepairActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointrepair);
        initView();
        instance = this;
    }

    @Override
    protected void onResume() {
        // The flag is read before super.onResume and is not reset here, so while it stays true
        // every return to this screen closes it.
        if (Constant.EXTRA.EXTRA_CAUSESUCCESS) {
            finish();
        }
        super.onResume();
    }

    private void initView() {
        // getData parses this value with Integer.parseInt, so a null or non-numeric value throws
        // NumberFormatException during onCreate.
        itemId = getItemId();
        initToolbar();
        img_head = ((CircleImageView) findViewById(R.id.circleImageView1));
        tv_name = ((TextView) findViewById(R.id.tv_name));
        worker_star = ((RatingBarView) findViewById(R.id.worker_star));
        tv_repaircode = ((TextView) findViewById(R.id.tv_repaircode));
        tv_repairtime = ((TextView) findViewById(R.id.tv_repairtime));
        tv_parts = ((TextView) findViewById(R.id.tv_parts));
        tv_ordernum = ((TextView) findViewById(R.id.tv_ordernum));
        img_remind = ((ImageView) findViewById(R.id.iv_remind));
        tv_remind = ((TextView) findViewById(R.id.tv_remind));

        findViewById(R.id.rl_repairfollow).setOnClickListener(this);
        findViewById(R.id.iv_phone).setOnClickListener(this);
        initData();
    }

    private void initData() {
        getData();
    }

    private void initToolbar() {
        title_name = ((TextView) findViewById(R.id.title_name));
        title_right_tv = ((TextView) findViewById(R.id.title_right_tv));
        title_right_tv.setText("撤销维修");
        title_right_tv.setOnClickListener(this);
        // The cancel button starts hidden; only setInfoByStatus with status 1 makes it visible,
        // and nothing here hides it again.
        title_right_tv.setVisibility(View.GONE);
    }

    // 设置显示的状态
    private void setInfoByStatus(int repairsType, int status) {
        // repairsType first sets the default title, icon and message, and the status checks below
        // may then override them. For example, type 1 with status 16 first shows the submitted
        // text, then ends as "已接单" with the on-the-way message.
        if (repairsType == 1) {
            title_name.setText("指定维修");
            img_remind.setImageResource(R.drawable.ic_unmatch);
            tv_remind.setText("您的维修申请已提交，等待处理");
        } else if (repairsType == 0) {
            title_name.setText("匹配成功");
            img_remind.setImageResource(R.drawable.ic_matchsuccess);
            tv_remind.setText("一键报修匹配成功，请尽快联系技师");
        } else {
            title_name.setText("匹配成功");
            img_remind.setImageResource(R.drawable.ic_matchsuccess);
            tv_remind.setText("精确报修匹配成功，请尽快联系技师");
        }
        // Status 1 rewrites the message by type. For type 1 it gives the matched text instead of
        // the submitted text.
        if (status == 1) {
            if (repairsType == 0) {
                tv_remind.setText("一键报修匹配成功，请尽快联系技师");
            } else if (repairsType == 1) {
                tv_remind.setText("您的维修申请已匹配成功，技师将尽快为您服务");
            } else {
                tv_remind.setText("精确报修匹配成功，请尽快联系技师");
            }
            title_name.setText("匹配成功");
            title_right_tv.setVisibility(View.VISIBLE);
            img_remind.setImageResource(R.drawable.ic_matchsuccess);
        }
        // The status values are compared one by one, so at most one of these blocks applies. An
        // unlisted status keeps the type defaults.
        if (status == 16) {
            title_name.setText("已接单");
            img_remind.setImageResource(R.drawable.ic_matchsuccess);
            tv_remind.setText("技师已接单，正赶来现场勘查，请耐心等待");
        }
        if (status == 15) {
            title_name.setText("已出工");
            img_remind.setImageResource(R.drawable.ic_matchsuccess);
            tv_remind.setText("技师已出工，正赶来现场勘查，请耐心等待");
        }
        // Status 3 changes only the icon, so the title and message keep the type defaults.
        if (status == 3) {
            img_remind.setImageResource(R.drawable.ic_matchsuccess);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repairfollow:
                // repairId and repairsCode are set only by a successful getData reply; before that
                // they are 0 and null.
                Intent intent = new Intent(AppointRepairActivity.this, FllowRepairActivity.class);
                intent.putExtra("repairid", repairId);
                intent.putExtra("repairNum", repairsCode);
                startActivity(intent);
                break;
            case R.id.title_right_tv:
                Intent intentCause = new Intent(AppointRepairActivity.this, ReturnRepairActivity.class);
                intentCause.putExtra("repairId", repairId);
                intentCause.putExtra("repairType", repairType);
                startActivity(intentCause);
                break;
            case R.id.iv_phone:
                // Request code 100 links this request to the @PermissionSuccess and
                // @PermissionFail methods below.
                PermissionGen.with(this).addRequestCode(100).permissions(
                        "android.permission.CALL_PHONE"
                ).request();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionGen, which calls the annotated method whose
        // requestCode matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // Only null is checked, so an empty number still opens the dialer with just "tel:".
        if (mobile != null) {
            Intent in2 = new Intent();
            in2.setAction("android.intent.action.DIAL");
            in2.setData(Uri.parse("tel:" + mobile));
            startActivity(in2);
        } else {
            ToastUtil.toastShow(AppointRepairActivity.this, "此技师暂无提供电话");
        }
    }
    
    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 获取技师信息
     */
    private void getData() {
        // The parsed id selects which order's details the server returns.
        int jsId = Integer.parseInt(itemId);
        MyApi.getInstance().getMatchetails(this, jsId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int resultId, String message, Object data) {
                // The cast assumes MyApi returns a MancherDetailEntity for this call. A null
                // content field would throw on the next line.
                MancherDetailEntity entity = (MancherDetailEntity) data;
                MancherDetailEntity.Content instance = entity.content;
                // These fields are saved for the click handlers, which pass them to the follow and
                // cancel screens.
                repairId = instance.serviceId;
                repairType = instance.repairsType;
                repairsCode = instance.repairsCode;
                AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.getImageUrl(instance.avatarUrl));
                tv_name.setText(instance.serviceManName);
                tv_ordernum.setText("（已接" + instance.jiedanCounts + "单)");
                worker_star.setStar(instance.creditPoint, false);
                mobile = instance.telPhone;
                tv_parts.setText(instance.introValue);
                if (!TextUtils.isEmpty(instance.introValue)) {
                    tv_parts.setText(instance.introValue);
                }
                
                tv_repaircode.setText("维修编号：" + instance.repairsCode);
                // repairsTime is turned into display text by TimeUtil.timechang2 before the label
                // is added.
                tv_repairtime.setText("报修时间：" + TimeUtil.timechang2(instance.repairsTime));
                // The raw values from the reply are passed here, so the title, icon and cancel
                // button match the order's current state.
                setInfoByStatus(instance.repairsType, instance.status);
            }
            
            @Override
            public void onFailure(int resultId, String message, Object data) {

            }
            
            @Override
            public void onNetworkError() {

            }
        });
    }
    
}
