/*
 * Withdraws balance to a bank card after the user enters a six-digit payment password. Intent
 * extras supply the available balance, a default bankId, the bank name and a cardId whose last
 * four digits are shown. Picking another card in BankCardListActivity (request code 0) replaces
 * the name, tail digits and cardDetail. Next checks the amount against the balance and opens
 * InputPayPwdPopupWindow, whose keys feed inputText. Once pwd reaches six digits, withdraw sends
 * bankId, the amount and the MD5 of the password through HomeApi, and opens
 * WithdrawSuccessActivity on success.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.EditPriceInputFilter;
import com.garsano.yigongchezhu.general.util.InputPayPwdPopupWindow;
import com.garsano.yigongchezhu.general.util.MD5;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.my.bank.BankCardListActivity;
import com.garsano.yigongchezhu.section.my.bank.ResultActivity;
import com.garsano.yigongchezhu.section.my.entity.CardListEntity;

/**
 * 提现确认
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout linear_withdraw_bankcard;// 银行卡
	private TextView tv_withdraw_text, tv_card_num;// 到账描述,银行卡
	private EditText et_withdraw_money;
	/**
	 * withdrawable comes from the "money" extra, defaulting to 0. withdraw_money is set on Next
	 * and reused later when the password completes.
	 */
	private double withdrawable, withdraw_money;// 可提现,提现
	
	private Button btn_withdraw_next;
	private String bankId;// 银行卡
	private CardListEntity.CardDetail cd;
	private String cardName;// 银行名称
	String cardId;
	private String codeCardNum;// 尾号
	/**
	 * Null until a card is picked. Once set, its bankCardId replaces the bankId from the intent.
	 */
	private CardListEntity.CardDetail cardDetail;
	private InputPayPwdPopupWindow menuWindow;// 密码输入框
	/**
	 * Digits typed so far, reset to empty each time the popup opens.
	 */
	String pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initUI();
	}

	private void initUI() {
		getExtra();
		((TextView) findViewById(R.id.title_name)).setText("提现");
		String save2Money = StringUtils.save2Money(withdrawable);
		linear_withdraw_bankcard = (LinearLayout) findViewById(R.id.linear_withdraw_bankcard);

		tv_withdraw_text = (TextView) findViewById(R.id.tv_withdraw_text);
		tv_card_num = (TextView) findViewById(R.id.tv_card_num);
		et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
		et_withdraw_money.setHint(Html.fromHtml("可提现余额" + save2Money + "元"));
		
		InputFilter[] filters = {new EditPriceInputFilter()};
		et_withdraw_money.setFilters(filters);

		btn_withdraw_next = (Button) findViewById(R.id.btn_withdraw_next);

		btn_withdraw_next.setOnClickListener(this);
		linear_withdraw_bankcard.setOnClickListener(this);
		cardId = getIntent().getStringExtra("cardId");
		// Takes the last four characters, for example "6222020012345678" gives "5678", so cardId
		// needs at least four characters. cardName here is still the intent extra.
		codeCardNum = cardId.substring(cardId.length() - 4, cardId.length());//获得四位
		tv_card_num.setText(cardName + "(尾号" + codeCardNum + ")");

	}

	/**
	 * 获得从上一个Activity传来的值
	 */
	private void getExtra() {
		withdrawable = getIntent().getDoubleExtra("money", 0);
		bankId = getIntent().getStringExtra("bankId");
		cardName = getIntent().getStringExtra("cardName");
	}

	/**
	 * 获得选择银行卡的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK and data is handled, so cancelling the picker keeps
		// the previous card.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 0:
				cardDetail = (CardListEntity.CardDetail) data.getSerializableExtra("cardDetail");
				String cardNum = cardDetail.getCardNum();
				cardName = cardDetail.getBankName();
				codeCardNum = cardNum.substring(cardNum.length() - 4,cardNum.length());
				tv_card_num.setText(cardName + "(尾号" + codeCardNum + ")");
			
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 右上角的提现记录
		case R.id.title_right_tv:
			Intent intent2 = new Intent(this, ResultActivity.class);
			startActivity(intent2);
			break;
		// 下面的提现银行卡选择区块
		case R.id.linear_withdraw_bankcard:
			Intent intent = new Intent(this, BankCardListActivity.class);
			intent.putExtra("bank_list", 0);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_withdraw_next:// 下一步
			String money = et_withdraw_money.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_withdraw_money));
				return;
			}
			
			// Checks run in order: negative, zero, then above balance. With a balance of 100, 100
			// passes and 100.01 is rejected.
			withdraw_money = Double.valueOf(et_withdraw_money.getText().toString().trim());//小数 DOUBLE
			double withdrawable_money = withdrawable;
			if (withdraw_money < 0) {//小于零
				ToastUtil.toastShow(this, StringUtils.getString(this, R.string.withdraw_money_must_be_bigger_than_zero));
				return;
			}
			if (withdraw_money == 0) {//不能为0
				ToastUtil.toastShow(this, StringUtils.getString(this, R.string.withdraw_money_cant_zero));
				return;
			}
			if (withdraw_money > withdrawable_money) {//提现大于可用余额
				ToastUtil.toastShow(this, StringUtils.getString(this, R.string.withdraw_money_must_be_less_than_balance));
				return;
			}
			showDialog();
			break;
		}
	}

	/**
	 * 显示密码输入框
	 */
	public void showDialog() {
		pwd = "";
		menuWindow = new InputPayPwdPopupWindow(this);
		menuWindow.showAtLocation((View) findViewById(R.id.btn_withdraw_next),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 实现输入密码的逻辑
	 * 
	 * @param num
	 */
	public void inputPwd(String num) {
		// Extra taps after six digits are ignored. The delete key trims pwd and then calls
		// inputPwd("") just to refresh the display, so "123" becomes "12" with nothing appended.
		if (pwd.length() == 6) {
			return;
		}
		pwd += num;
		menuWindow.setText(pwd);
		// Reached once per popup, because the guard above blocks further digits. A card picked
		// earlier overrides bankId here.
		if (pwd.length() == 6) {

			if (cardDetail!=null) {
				bankId=cardDetail.bankCardId;
			}
			withdraw(bankId, withdraw_money, pwd);
		}
	}

	public void inputText(View view) {
		switch (view.getId()) {
		case R.id.tv_1:
			inputPwd("1");
			break;
		case R.id.tv_2:
			inputPwd("2");
			break;
		case R.id.tv_3:
			inputPwd("3");
			break;
		case R.id.tv_4:
			inputPwd("4");
			break;
		case R.id.tv_5:
			inputPwd("5");
			break;
		case R.id.tv_6:
			inputPwd("6");
			break;
		case R.id.tv_7:
			inputPwd("7");
			break;
		case R.id.tv_8:
			inputPwd("8");
			break;
		case R.id.tv_9:
			inputPwd("9");
			break;
		case R.id.tv_0:
			inputPwd("0");
			break;
		case R.id.iv_del:
			if (pwd.length() > 0) {
				pwd = pwd.substring(0, pwd.length() - 1);
				inputPwd("");
			}
			break;
		}
	}

	private void withdraw(final String bankId, final double money,
			String strPwd) {
		// Sends the MD5 of the six digits rather than the digits themselves.
		HomeApi.getInstance().widthdrwa(this, bankId, money,
				MD5.getMD5ofStr(strPwd), new BaseApi.RequestCallBack() {
					@Override
					public void onSuccess(int code, String msg, Object object) {
						// The success text uses the amount formatted by save2Money and the current
						// cardName and tail digits.
						finish();
						Intent intent = new Intent(WithdrawActivity.this,WithdrawSuccessActivity.class);
						intent.putExtra("content", "请注意查收");
						intent.putExtra("messageTitle","金额：" + StringUtils.save2Money(money)+ "元,提现至" + cardName + "(尾号" + codeCardNum+ ")");
						intent.putExtra("type", 3);
						startActivity(intent);
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(WithdrawActivity.this,
								R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(WithdrawActivity.this, msg);
						// A failure closes the popup. A network error leaves it open with six
						// digits, so further key taps do nothing until Next opens a fresh popup.
						menuWindow.dismiss();
					}
				});
	}
}
