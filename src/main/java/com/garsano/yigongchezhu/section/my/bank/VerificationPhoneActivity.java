/*
 * Verifies the phone number of a card being added with an SMS code. A code request (type 5) is
 * sent as soon as the screen is built, and the "resend" view runs a 60-second countdown that
 * requests again. On confirm, submit checks for a six-character code. Then the stored is_pay_psw
 * flag decides the next step: 0 opens VerificationPassWordActivity with the card and code, and any
 * other value calls addBankCard here. The screen stores itself in a static field so the password
 * screen can finish it.
 */
package com.garsano.yigongchezhu.section.my.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.CountDownUtil;
import com.garsano.yigongchezhu.section.account.AccountApi;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.CardEntity;

/**
 * 添加银行卡
 */
public class VerificationPhoneActivity extends BaseActivity implements View.OnClickListener{
	private CardEntity entity;
	private TextView tv_bankcard_phone;
	private EditText et_bankcard_verify;
	private TextView tv_bankcard_verify;
	/**
	 * Stays null until the resend view is tapped; onPause checks for that.
	 */
	private CountDownUtil countDown;
	/**
	 * Filled by submit, then passed to the password screen or to addBankCard.
	 */
	private String code;
	/**
	 * 验证类型： 1 - 找回交易密码；其他 - 验证手机号
	 */
	private int type;
	/**
	 * Set in onCreate and read by VerificationPassWordActivity to close this screen after a card
	 * is added.
	 */
	public static VerificationPhoneActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_phone);
		
		initUI();
		instance = this;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Calls removeCallBack on the countdown whenever the screen pauses, but only if a
		// countdown was ever started.
		if (countDown != null) {
			countDown.removeCallBack();
		}
	}

	private void initUI() {
		
		// entity must be present: the code request and the phone label both read entity.mobile
		// during initUI.
		entity = (CardEntity) getIntent().getSerializableExtra("item");
		// Defaults to 0, so a missing extra gives the phone-verification title.
		type = getIntent().getIntExtra("verifi_type", 0);
		
		// 标题
		if (type == 1) {
			((TextView) findViewById(R.id.title_name)).setText("找回交易密码");
		} else {
			((TextView) findViewById(R.id.title_name)).setText("验证手机号");
		}
		
		//手机验证码
		requestVerificationCode();
		et_bankcard_verify = (EditText) findViewById(R.id.et_bankcard_verify);
		tv_bankcard_phone = (TextView) findViewById(R.id.tv_bankcard_phone);
		tv_bankcard_verify = (TextView) findViewById(R.id.tv_bankcard_verify);
		tv_bankcard_phone.setText(StringUtils.savePhone(entity.mobile));
		tv_bankcard_verify.setOnClickListener(this);
		Button btn_bankcard_confirm = (Button) findViewById(R.id.btn_bankcard_confirm);
		btn_bankcard_confirm.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only RESULT_OK with data. For request code 4 it re-runs submit when is_pay_psw
		// is already 1, ignores the result, and closes.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 4:// 返回界面
				if (SharedPreferencesUtil.getInt("is_pay_psw", 0) == 1) {
					submit();
					finish();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bankcard_confirm://确认
			// submit stores the typed code in the field and has already shown a toast when it
			// fails.
			if (!submit()) {
				break;
			}
			// A missing flag reads as 0, meaning no trading password yet, so the user is sent to
			// set one. That screen stores 1 on success.
			int isPaypsw = SharedPreferencesUtil.getInt("is_pay_psw", 0);
			if (isPaypsw == 0) {
				Intent intent = new Intent(this, VerificationPassWordActivity.class);
				intent.putExtra("item", entity);
				intent.putExtra("code", code);
				startActivity(intent);
			} else {
				addBankCard(code);
			}
			break;
		case R.id.tv_bankcard_verify://获取验证码
			countDown = CountDownUtil.getInstance();
			countDown.setCountDownText("", "后可重新发送");
			countDown.setCountDownOverText(this.getString(R.string.get_verification));
			// Counts down 60 seconds on the verify view, and its onStart sends a fresh code
			// request.
			countDown.startCountingDown(tv_bankcard_verify, 60, new CountDownUtil.OnCountDownListener() {
				
				@Override
				public void onStart() {
					// 倒计时开始，请求获取验证码
					requestVerificationCode();
				}
				
				@Override
				public void onFinish() {
				}
			});
			break;
		default:
			break;
		}
	}
	
	private boolean submit() {
		code = et_bankcard_verify.getText().toString().trim();
		// An empty code and a wrong length get different messages; for example, "12345" fails the
		// length check.
		if (StringUtils.isEmpty(code)) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_verification));
			return false;
		} 
		if (code.length() != 6) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_verification));
			return false;
		} 
		return true;
	}
	
	/**
	 * 获取验证码
	 */
	private void requestVerificationCode() {
		int ver_type = 5;//5-绑卡
		AccountApi.getInstance().getVerfication(this, entity.mobile, ver_type, new BaseApi.RequestCallBack() {
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(VerificationPhoneActivity.this,
						VerificationPhoneActivity.this.getString(R.string.net_error));
			}

			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(VerificationPhoneActivity.this, "验证码已发送，请注意查收");
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(VerificationPhoneActivity.this, msg);
			}
		});
	}
	/**
	 * 添加银行卡
	 */
	private void addBankCard(String code) {
		// Used only when a trading password already exists, so is_pay_psw is left unchanged. On
		// success it opens ResultActivity with type 0 and closes BankCardAddActivity and this
		// screen.
		MyApi.getInstance().addBankCard(this, entity.owner, entity.cardNum, entity.bankId, entity.mobile, code, code, entity.bankId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				
				Intent intent = new Intent(VerificationPhoneActivity.this, ResultActivity.class);
				intent.putExtra("result_type", 0);
				startActivity(intent);
				BankCardAddActivity._instant.finish();
				finish();
			}
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(VerificationPhoneActivity.this, R.string.net_error);
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(VerificationPhoneActivity.this, msg);
			}
		});
	}

}
