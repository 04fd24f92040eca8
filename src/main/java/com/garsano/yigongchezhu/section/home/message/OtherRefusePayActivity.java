/*
 * Displays one pay-on-behalf request, loaded by the payId extra, and offers refusing it or asking
 * someone else to pay, plus paying or re-requesting payment. onCreate only reads extras and wires
 * views. getData runs from onResume, so the server state is reloaded on first show and each time
 * the screen returns from CallPayActivity or MyPayActivity. getData fills the fields that both
 * click branches later copy into intents.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OtherPayEntity;
import com.garsano.yigongchezhu.section.my.repairrecode.MyPayActivity;

//帮ta人代付、被拒绝代付、代付已被接单
public class OtherRefusePayActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout bottom;
	private TextView tv_fenxiaoshouru01, tv_fenxiaoshouru, tv_chuangjiandata, tv_name;
	/**
	 * Read from the key_message_statue extra; "helpPay" puts tv_callpay in refuse mode, any other
	 * value in find-a-payer mode, both for its label in initview and its action in onClick.
	 */
	private String status;
	private double payMoney;
	private long messageId;
	private long payTime;

	/**
	 * Phone string from StringUtils.savePhone, kept so tv_pay can pass it to MyPayActivity as
	 * "phone".
	 */
	private String savePhone;
	public int isDrawBill;// 是否需要开发票 1是需要 0是不需要
	private String orderNo;
	private int repairsId;// 维修单Id
	private int payState;// 1.onpay等待付款 2.payed已经付款 3.refuse拒绝付款
	private String payName;
	private int payId;// 代付Id
	/**
	 * From the type extra; only checked when payState is 3, where 7 picks the "you refused"
	 * wording over the "was refused" one.
	 */
	private int type;
	int serviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherrefusepay);
		payId = getIntent().getIntExtra("payId", 0);
		messageId = getIntent().getLongExtra("messageId", 0);
		type = getIntent().getIntExtra("type", 0);
		initview();
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the state after returning from the pay or
		// call-pay screens; onResume follows onCreate, so the views from initview already exist.
		getData();
		super.onResume();
	}

	private void initview() {
		((TextView) findViewById(R.id.title_name)).setText("付款详情");
		bottom = (LinearLayout) findViewById(R.id.bottom);

		status = getIntent().getStringExtra("key_message_statue");

		TextView tv_callpay = (TextView) findViewById(R.id.tv_callpay);
		tv_fenxiaoshouru01 = (TextView) findViewById(R.id.tv_fenxiaoshouru01);
		tv_fenxiaoshouru = (TextView) findViewById(R.id.tv_fenxiaoshouru);
		tv_chuangjiandata = (TextView) findViewById(R.id.tv_chuangjiandata);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_callpay.setOnClickListener(this);

		TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);

		if (status.equals("helpPay")) {
			tv_callpay.setText("残忍拒绝");
		} else {
			tv_callpay.setText("找人代付");
		}

	}

	private void getData() {
		HomeApi.getInstance().getOtherPay(this, payId, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				OtherPayEntity otherdata = (OtherPayEntity) object;
				// Each field is overwritten on every success and stays at its default (0 or null)
				// until the first load succeeds; onClick uses whatever is stored.
				payState = otherdata.content.payState;
				payMoney = otherdata.content.payMoney;
				payTime = otherdata.content.payTime;
				payName = otherdata.content.payName;
				repairsId = otherdata.content.repairsId;
				orderNo = otherdata.content.repairsNo;
				isDrawBill = otherdata.content.isDrawBill;
				// State 2 (paid) hides the action bar and shows the amount with a leading minus.
				// State 3 (refused) hides it too. Any other state shows the bar only while
				// repairsStatus is 3.
				if (payState == 2) {
					tv_fenxiaoshouru01.setText("付款成功");
					bottom.setVisibility(View.GONE);
					String strpayMoney = StringUtils.save2(payMoney);
					tv_fenxiaoshouru.setText("-" + strpayMoney + "元");

				} else if (payState == 3) {
					if (type==7) {
						bottom.setVisibility(View.GONE);
						tv_fenxiaoshouru01.setText("您已拒绝代付");		
					}else {
						bottom.setVisibility(View.GONE);
						tv_fenxiaoshouru01.setText("代付被拒绝");					}
					String strpayMoney = StringUtils.save2(payMoney);
					tv_fenxiaoshouru.setText(strpayMoney + "元");
				} else {
					// Here payState is neither 2 nor 3, for example 1; only repairsStatus 3 shows
					// the bar with both buttons.
					if (otherdata.content.repairsStatus == 3) {
						tv_fenxiaoshouru01.setText("待付款");
						bottom.setVisibility(View.VISIBLE);

					} else {
						tv_fenxiaoshouru01.setText("已付款");
						bottom.setVisibility(View.GONE);

					}

					String strpayMoney = StringUtils.save2(payMoney);
					tv_fenxiaoshouru.setText(strpayMoney + "元");

				}

				savePhone = StringUtils.savePhone(otherdata.content.payMobile);

				if (otherdata.content.payName != null && !otherdata.content.payName.equals("")) {
					tv_name.setText("代付申请人 :  " + otherdata.content.payName + "(" + savePhone + ")");
				} else {
					tv_name.setText("代付申请人 :  " + savePhone);
				}

				tv_chuangjiandata.setText("创建时间 :  " + TimeUtil.timechang2(payTime));
			}

			// Both failure callbacks do nothing, so the screen keeps what the previous load
			// showed.
			@Override
			public void onNetworkError() {
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_callpay:
			if (status.equals("helpPay")) {
				// 拒绝代付（未付款）
				MyDialog dialog = new MyDialog();
				dialog.showDialog(this, "您确定拒绝好友" + payName + "的代付请求");
				dialog.setCallBack(new MyDialog.DialogCallBack() {

					@Override
					public void handle() {
						// Sends messageId and payId from the launch intent; on success the server
						// message is toasted and getData reloads, so the screen can switch to the
						// refused state.
						HomeApi.getInstance().refusepay(OtherRefusePayActivity.this, messageId, payId, new BaseApi.RequestCallBack() {

							@Override
							public void onSuccess(int code, String msg, Object object) {
								ToastUtil.toastShow(OtherRefusePayActivity.this, msg);
								getData();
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

			} else {
				// 找人代付
				Intent intent = new Intent(this, CallPayActivity.class);
				// The repair id goes under "serviceId", as for the pay screen below.
				intent.putExtra("serviceId", repairsId);
				intent.putExtra("money", payMoney);
				startActivity(intent);
			}
			break;
		case R.id.tv_pay:
			// 给ta人代付，或者重新申请代付
			Intent intent = new Intent(this, MyPayActivity.class);
			// A refused request (state 3) opens MyPayActivity with otherpay 0 and refusetopay
			// true; any other state sends otherpay 1. The other extras are the same in both cases.
			if (payState==3) {
				intent.putExtra("otherpay", 0);
				intent.putExtra("refusetopay", true);
			}else {
				intent.putExtra("otherpay", 1);
			}
			
			intent.putExtra("money", payMoney);
			intent.putExtra("repairsCode", orderNo);
			intent.putExtra("serviceId", repairsId);
			intent.putExtra("time", payTime);
			intent.putExtra("payName", payName);
			intent.putExtra("phone", savePhone);
			intent.putExtra("isDrawBill", isDrawBill);

			startActivity(intent);

			break;

		default:
			break;
		}

	}

}
