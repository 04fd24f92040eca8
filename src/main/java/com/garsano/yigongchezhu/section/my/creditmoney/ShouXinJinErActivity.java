/*
 * Shows a credit summary whose state and three amounts come entirely from intent extras, with no
 * request of its own. It picks the data panel or the no-data panel from the state, and its apply
 * button opens ApplyMomey in mode 1. The static flag isapply is checked on every resume: when it
 * is true, the activity clears it and closes itself.
 */
package com.garsano.yigongchezhu.section.my.creditmoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.util.StringUtils;

/**
 * 功能描述：授信金额
 * <p>
 */

public class ShouXinJinErActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout rl_isdata, rl_nodata;
    private RelativeLayout titlebar;
    boolean data = false;
    /**
     * Static, so it is shared across instances and read in onResume; resetting it to false before
     * finish() lets a single true value close the screen only once.
     */
    public static boolean isapply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouquanjine);
        initview();
    }

    @Override
    protected void onResume() {
        // The flag is checked on the first resume after onCreate as well as on every later return
        // to this screen.
        if (isapply) {
            isapply=false;
            finish();
        }
        super.onResume();
    }


    private void initview() {
        // 绘制titlebar
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("授信金额");
        TextView title_name01 = (TextView) findViewById(R.id.title_name01);
        title_name01.setText("授信金额");
        Button btn_apply = (Button) findViewById(R.id.btn_shenqing);// 申请按钮
        btn_apply.setOnClickListener(this);
        rl_isdata = (RelativeLayout) findViewById(R.id.rl_isdata);// 有数据界面
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);// 无数据界面

        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        TextView tv_allmoney = (TextView) findViewById(R.id.tv_leijifanhuan);
        TextView tv_limitmoney = (TextView) findViewById(R.id.tv_usermoney);
        TextView tv_repaymoney = (TextView) findViewById(R.id.tv_returnmoney);
        View title_left01 = findViewById(R.id.title_left01);
        title_left01.setOnClickListener(this);
        // Defaults to -1 when the extra is absent, which leads to the no-data panel.
        int state = getIntent().getIntExtra("state", -1);
        // The three amounts default to 0 when absent; they are formatted and filled in even when
        // the no-data panel hides them.
        double allmoney = getIntent().getDoubleExtra("allmoney", 0);// 累计还款
        double limitmoney = getIntent().getDoubleExtra("limitMoney", 0);// 可用额度
        double repaymoney = getIntent().getDoubleExtra("repaymentMoney", 0);// 应还金额

        // 只有 state 为 2 时显示有数据界面
        if (state == 2) {
            rl_isdata.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_isdata.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
        }

        String allmoney1 = StringUtils.save2(allmoney);
        String limitmoney1 = StringUtils.save2(limitmoney);
        String repaymoney1 = StringUtils.save2(repaymoney);
        tv_allmoney.setText(allmoney1 + "");
        tv_limitmoney.setText(limitmoney1 + "");
        tv_repaymoney.setText(repaymoney1 + "");

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Mode 1 marks a new application, distinct from mode 2 sent by ApplyReviewActivity's
            // resubmit button.
            case R.id.btn_shenqing:
                intent = new Intent(ShouXinJinErActivity.this, ApplyMomey.class);
                intent.putExtra("intenttype", 1);
                startActivity(intent);
                break;
            // The custom back arrow in the title bar simply closes this screen.
            case R.id.title_left01:
                finish();
                break;
        }
    }

}
