/*
 * Screen that asks another user, picked by phone number, to pay for a service. The launching
 * intent supplies the service id, the amount and a parts flag. The amount is shown to two places,
 * and the invoice choice is shown only when the parts flag is non-zero. On confirm, the phone is
 * checked, then one callotherpay request is sent. Success closes the screen; a network error or a
 * server failure shows a toast and leaves the screen open for another try.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.my.MyApi;

/**
 * 申请代付界面
 */
public class CallPayActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name;// 付款人
	/**
	 * Read from the intent and used only to show or hide the invoice row.
	 */
	int havepart;// 是否已经有了零配件0没有有1
	double money;// 需要付款的金额
	int serviceId;// 服务Id
	RadioButton rb_yes;// 是否开发票单项按钮
	RadioButton rb_no;// 是否开发票单项按钮
	private TextView tv_money;
	private EditText et_phone;
	/**
	 * Sent as 1 for yes and 0 for no.
	 */
	int isDrawBill; // 是否开发票

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callpay);
		initView();
	}

	private void initView() {
		// Every extra defaults to 0 when absent, so a launch without havepart hides the invoice
		// row and a launch without money shows and sends 0.
		serviceId = getIntent().getIntExtra("serviceId", 0);
		havepart=getIntent().getIntExtra("havepart", 0);
		money=getIntent().getDoubleExtra("money", 0);
		((TextView) findViewById(R.id.title_name)).setText("找人代付");
		RelativeLayout rl_invoice=(RelativeLayout) findViewById(R.id.rl_invoice);
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		this.tv_money = (TextView) findViewById(R.id.tv_money);
		this.et_phone = (EditText) findViewById(R.id.et_phone);
		String strmoney = StringUtils.save2(money);
		tv_money.setText("应付金额 :" + strmoney + "元");
		rb_yes = (RadioButton) findViewById(R.id.rb_yes);
		rb_no = (RadioButton) findViewById(R.id.rb_no);
		// Only the exact value 0 hides the row; any other value shows it.
		if (havepart==0) {//如果没有零配件的话	隐藏是否需要开发票
			rl_invoice.setVisibility(android.view.View.GONE);
		}else {//有零配件	需要填写是否需要开发票选项
			rl_invoice.setVisibility(android.view.View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// If neither button is checked, isDrawBill keeps its earlier value, which starts at 0.
			if (rb_yes.isChecked()) {
				isDrawBill = 1;
			} else if (rb_no.isChecked()) {
				isDrawBill = 0;
			}
			String phone = et_phone.getText().toString();
			// The request carries a fixed single-space name, and the phone is the only field read
			// from input.
			String name = " ";
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.toastShow(CallPayActivity.this, StringUtils.getString(CallPayActivity.this, R.string.please_otherpay_phone));
				return;
			}
			// Exact string match against the logged-in account's phone; a match stops before any
			// request is made.
			if (phone.equals(AccountConfig.getAccountPhone())) {
				ToastUtil.toastShow(CallPayActivity.this, "您不能找自己代付");
				return;
			}
			MyApi.getInstance().callotherpay(this, serviceId, money, name, phone, isDrawBill, new BaseApi.RequestCallBack() {

				@Override
				public void onSuccess(int statusCode, String message, Object data) {
					ToastUtil.toastShow(CallPayActivity.this, "申请代付成功");
					finish();
				}

				@Override
				public void onNetworkError() {
					ToastUtil.toastShow(CallPayActivity.this, R.string.net_error);
				}

				@Override
				public void onFailure(int returnCode, String msg, Object data) {
					ToastUtil.toastShow(CallPayActivity.this, msg);
				}
			});

			break;

		default:
			break;
		}

	}

}
