/*
 * Lets the user pick one of five payment methods and then confirm. The five checkboxes act as one
 * single-choice group: each click handler stores the method's code in payType and leaves exactly
 * one box checked. Confirming opens PaydetailActivity with the fixed text "支付成功" under the
 * zhangdanxiangqing extra.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

public class PayActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox cb_weixinpay, cb_zhifubao, cb_yinlian, cb_yue, cb_shouxinjine;
	//0:微信支付1:支付宝支付2:银联支付3:余额支付4:授信金额
	int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("立即支付");
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		cb_weixinpay = (CheckBox) findViewById(R.id.cb_weixinpay);
		cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
		cb_yue = (CheckBox) findViewById(R.id.cb_yue);
		cb_shouxinjine = (CheckBox) findViewById(R.id.cb_shouxinjine);

		cb_weixinpay.setOnClickListener(this);
		cb_zhifubao.setOnClickListener(this);
		cb_yinlian.setOnClickListener(this);
		cb_yue.setOnClickListener(this);
		cb_shouxinjine.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_sure:
			// 进入到支付详情
			Intent intent = new Intent(this, PaydetailActivity.class);
			intent.putExtra("zhangdanxiangqing", "支付成功");
			startActivity(intent);
			break;

		// setChecked(true) on the clicked box is needed because a CheckBox toggles itself on
		// click; without it, tapping an already checked box would leave none checked while payType
		// still names that method.
		case R.id.cb_weixinpay:
			payType = 0;
			cb_weixinpay.setChecked(true);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(false);
			cb_shouxinjine.setChecked(false);
			break;

		case R.id.cb_zhifubao:
			payType = 1;
			cb_weixinpay.setChecked(false);
			cb_zhifubao.setChecked(true);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(false);
			cb_shouxinjine.setChecked(false);
			break;

		case R.id.cb_yinlian:
			payType = 2;
			cb_weixinpay.setChecked(false);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(true);
			cb_yue.setChecked(false);
			cb_shouxinjine.setChecked(false);
			break;

		case R.id.cb_yue:
			payType = 3;
			cb_weixinpay.setChecked(false);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(true);
			cb_shouxinjine.setChecked(false);
			break;

		case R.id.cb_shouxinjine:
			payType = 4;
			cb_weixinpay.setChecked(false);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(false);
			cb_shouxinjine.setChecked(true);
			break;

		default:
			break;
		}

	}

}
