/*
 * Registers a new account from a phone number, an SMS verification code and a password. The
 * verification link validates the phone and requests a code with type 0; on success it starts a
 * 60-second countdown on that link. The register button validates all three fields and sends them
 * through AccountApi.register, finishing on success. The agreement checkbox gates the register
 * button, and the charge_number extra (read into chargeType) changes which checks and prompts
 * apply. One AccountApi instance is created lazily and shared by both requests.
 */
package com.garsano.yigongchezhu.section.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.common.SystemConstant;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.CountDownUtil;
import com.garsano.yigongchezhu.section.home.OtherWebViewActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private AccountApi mAccountApi;
	private EditText et_psw_verify;
	private EditText et_phone;
	private EditText et_password;
	private CheckBox cb_agreement;
	private TextView tv_psw_verify;
	private TextView tv_register_service;
	/**
	 * Set from CountDownUtil.getInstance() after a code request succeeds, and released through
	 * removeCallBack in onDestroy when set.
	 */
	private CountDownUtil countDown;
	private Button btn_register;

	private ImageView img_xianshimima;// 显示密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	/**
	 * Mode from the charge_number extra, default 0. Values 3 and 5 drop the phone-format and
	 * verification checks and switch the prompts to old/new password wording; every other value
	 * uses the registration checks.
	 */
	private int chargeType;
	private void initView() {
		chargeType = getIntent().getIntExtra("charge_number", 0);
		TextView title_name= (TextView) findViewById(R.id.title_name);
		title_name.setText("注册");
		img_xianshimima= (ImageView) findViewById(R.id.img_xianshimima);
		img_xianshimima.setOnClickListener(this);
		et_psw_verify= (EditText) findViewById(R.id.et_psw_verify);
		et_phone= (EditText) findViewById(R.id.et_psw_phone);
		et_password= (EditText) findViewById(R.id.et_psw_newpsw);
		cb_agreement= (CheckBox) findViewById(R.id.cb_agreement);
		tv_psw_verify = (TextView) findViewById(R.id.tv_psw_verify);
		tv_register_service= (TextView) findViewById(R.id.tv_register_service);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_psw_verify.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_register_service.setOnClickListener(this);
		img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
		et_password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// Caps the password at 20 characters; an InputFilter applies to typed and pasted text
		// alike.
		et_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		// The register button follows the agreement box: unchecked makes it unclickable with the
		// inactive background. Nothing is set until the box changes, so the button starts
		// clickable from setOnClickListener.
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked) {
					btn_register.setClickable(false);
					btn_register.setBackgroundResource(R.drawable.btn_nologin);
				}else {
					btn_register.setClickable(true);
					btn_register.setBackgroundResource(R.drawable.btn_login);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (countDown != null)
			countDown.removeCallBack();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_register_service:
				//用户服务协议
				String url = ApiConfig.BASE_URL + "/mobile/common/owner-register";
				Intent intent2=new Intent(this,OtherWebViewActivity.class);
				intent2.putExtra("url",url);
				intent2.putExtra("name","用户服务协议");
				startActivity(intent2);
				break;
			case R.id.tv_psw_verify: {
				String phone = et_phone.getText().toString().trim();
				// Only the phone is checked before asking for a code. requestVerificationCode
				// reads and trims the field again, so the same value is sent.
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.toastShow(this, getString(R.string.please_input_phone));
					return;
				}
				if (!StringUtils.isPhone(phone)) {
					ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
					return;
				}
				requestVerificationCode();
				break;
			}
			case R.id.img_xianshimima: {
				// Uses SystemConstant.REGEISTPWD_XIANSHI, a static flag separate from the login
				// screen's, so the visibility choice is shared by instances of this screen only.
				SystemConstant.REGEISTPWD_XIANSHI = !SystemConstant.REGEISTPWD_XIANSHI;
				if (SystemConstant.REGEISTPWD_XIANSHI) {
					img_xianshimima.setImageResource(R.drawable.btn_xinshimima_p);
					et_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
					et_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				break;
			}
			case R.id.btn_register: {
				String phone = et_phone.getText().toString().trim();
				String verification = et_psw_verify.getText().toString().trim();
				String password = et_password.getText().toString().trim();

				// In modes 3 and 5 the first field is prompted as the old password; for example,
				// chargeType 5 with an empty field shows please_input_oldpwd.
				if(TextUtils.isEmpty(phone)) {
					if (chargeType == 3 || chargeType == 5){
						ToastUtil.toastShow(this, getString(R.string.please_input_oldpwd));
					}else{
						ToastUtil.toastShow(this, getString(R.string.please_input_phone));
					}
					return;
				}

				// Phone format and a non-empty code are required only outside modes 3 and 5. In
				// those modes the verification text is passed on even if empty.
				if(chargeType != 3 && chargeType != 5) {
					if (!StringUtils.isPhone(phone)) {
						ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
						return;
					}
					if (TextUtils.isEmpty(verification)) {
						ToastUtil.toastShow(this, getString(R.string.please_input_verification));
						return;
					}
				}

				if(TextUtils.isEmpty(password)) {
					if (chargeType == 3 || chargeType == 5) {
						ToastUtil.toastShow(this, getString(R.string.please_input_newpwd));
					}else {
						ToastUtil.toastShow(this, getString(R.string.please_input_pwd));
					}
					return;
				}
				// After the emptiness check, the password is rejected whenever
				// StringUtils.isPassWord returns true.
				if(StringUtils.isPassWord(password)) {
					ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_pwd));
					return;
				}
				register(phone, verification, password);
				break;
			}
		}
	}

	private void register(String phone, String verification, String password) {
		// Created on first use, then reused by both register and requestVerificationCode.
		if(mAccountApi == null) {
			mAccountApi = new AccountApi();
		}
		mAccountApi.register(this,phone,verification,password,new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(RegisterActivity.this,msg);
				// On success the server message is shown and the screen closes; failures keep the
				// form filled for another attempt.
				finish();
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(RegisterActivity.this,getString(R.string.net_error));
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(RegisterActivity.this,msg);
			}
		});
	}
	private void requestVerificationCode() {
		if(mAccountApi == null) {
			mAccountApi = new AccountApi();
		}
		// Type 0 marks this code request as one for registration.
		int ver_type = 0;//注册
		mAccountApi.getVerfication(this,et_phone.getText().toString().trim(),ver_type, new BaseApi.RequestCallBack() {
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(RegisterActivity.this,getString(R.string.net_error));
			}

			@Override
			public void onSuccess(int code, String msg, Object object) {
				countDown = CountDownUtil.getInstance();
				countDown.setCountDownText("","后可重新发送");
				countDown.setCountDownOverText(getString(R.string.get_verification));
				// The shared CountDownUtil instance is reconfigured on every successful request.
				// It counts 60 seconds on tv_psw_verify using the texts set above, with the
				// get_verification text for when it ends.
				countDown.startCountingDown(tv_psw_verify, 60L, new CountDownUtil.OnCountDownListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}
				});
				ToastUtil.toastShow(RegisterActivity.this,msg);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(RegisterActivity.this,msg);
			}
		});
	}

}
