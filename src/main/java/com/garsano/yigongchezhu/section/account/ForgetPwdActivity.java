/*
 * One screen handles several account flows on the shared registration layout, chosen by the
 * "charge_number" intent extra: 1 for finding or changing the login password, 2 for changing the
 * phone number, 4 for setting a six-digit trade password, and 6 for binding a phone to a
 * third-party login. initview sets the titles, hints, masking and length limits for the chosen
 * mode. onClick validates the fields and sends one AccountApi request per mode.
 * requestVerificationCode maps the mode to a verification type and, once the code is sent, starts
 * a 60-second countdown on the send button. mAccountApi is created lazily by whichever request
 * runs first, and onDestroy releases the countdown.
 */
package com.garsano.yigongchezhu.section.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.common.SystemConstant;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.CountDownUtil;
import com.garsano.yigongchezhu.section.account.entity.LoginEntity;
import com.garsano.yigongchezhu.section.my.MyDataActivity;
import com.garsano.yigongchezhu.section.my.entity.CardEntity;

/**
 * 忘记和修改密码页面
 * 
 */
public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_password;
	private EditText et_phone, et_psw_verify;
	private TextView tv_psw_verify;
	private ImageView img_xianshimima;
	/**
	 * Kept so onDestroy can remove its callbacks. It stays null until a verification code has been
	 * sent successfully.
	 */
	private CountDownUtil countDown;
	/**
	 * Modes 4 (trade password) and 6 (third-party binding) are also used. The value drives the
	 * layout in initview, the dispatch in onClick and the verification type in
	 * requestVerificationCode.
	 */
	private int chargeType;// 0注册 1忘记密码 2更换手机
	/**
	 * Created on first use by any of the request methods and then reused for later requests from
	 * this screen.
	 */
	private AccountApi mAccountApi;
	private String bankcode;
	/**
	 * Read only in mode 4. When true, a successful setPayPwd shows nothing and leaves the screen
	 * open.
	 */
	private boolean isfirstbank;
    private CardEntity entity;
	/**
	 * openId, headImageUrl and thirdType are filled only in mode 6 and passed unchanged to
	 * bindAccount1.
	 */
	private String openId;
	private String headImageUrl;//第三方登录时获取的openId/头像
	private int thirdType;//第三方登录类型


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initview();
	}

	private void initview() {
		// Defaults to 0 when the extra is absent. No branch below handles 0, so in that case the
		// layout keeps only the changes made before the branches.
		chargeType = getIntent().getIntExtra("charge_number", 0);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		View rl_agremment = findViewById(R.id.rl_agremment);
		// The agreement row is hidden and the button text is set before any mode check, so these
		// apply in every mode.
		rl_agremment.setVisibility(View.GONE);
		Button btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setText("确定");
		et_password = (EditText) findViewById(R.id.et_psw_newpsw);
		et_phone = (EditText) findViewById(R.id.et_psw_phone);
		TextView tv_mima = (TextView) findViewById(R.id.tv_psw_newpsw_title);
		et_psw_verify = (EditText) findViewById(R.id.et_psw_verify);
		tv_psw_verify = (TextView) findViewById(R.id.tv_psw_verify);
		tv_psw_verify.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		img_xianshimima = (ImageView) findViewById(R.id.img_xianshimima);
		img_xianshimima.setOnClickListener(this);
		// The toggle icon starts in its hidden-password state, and each configured branch masks
		// the password field to match.
		img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
		if (chargeType == 2) {
			title_name.setText("修改手机号");
			et_phone.setHint("请输入新手机号");
			tv_mima.setText("登录密码");
			et_password.setHint("请输入登录密码");
			et_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			et_password
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
		} else if (chargeType == 1) {//chargeType == 1
			// A non-empty stored account phone selects the "change login password" wording and
			// locks the phone field to that number. Otherwise the screen reads as password
			// recovery and the phone can be typed.
			if(!AccountConfig.getAccountPhone().equals("")){
				et_phone.setText(AccountConfig.getAccountPhone());
				et_phone.setEnabled(false);//手机号不可以修改
				title_name.setText("修改登录密码");
				tv_mima.setText("登录密码");
				et_password.setHint("请输入密码");
			}else {
				title_name.setText("找回密码");
				tv_mima.setText("新密码");
				et_password.setHint("请输入新密码");
				et_phone.setEnabled(true);
			}
			et_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			et_phone.setHint("请输入手机号");
			et_password
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
		}else if(chargeType == 4){//设置交易密码
            entity = (CardEntity) getIntent().getSerializableExtra("item");
            bankcode = getIntent().getStringExtra("code");
            isfirstbank = getIntent().getBooleanExtra("isfirstbank", false);
            title_name.setText("设置交易密码");
            tv_mima.setText("交易密码");
            et_password.setHint("请输入要设置的密码");
            btn_register.setText("确定");
            // The trade password is tied to the stored account phone, so the field is filled and
            // made read-only.
            et_phone.setText(AccountConfig.getAccountPhone());
            et_phone.setEnabled(false);//手机号不可以修改
            // A numeric password input type plus a 6-character LengthFilter limits the trade
            // password to six digits.
            et_password.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD |InputType.TYPE_CLASS_NUMBER);//设置为数字密码
            et_password.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            et_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});

        }else if(chargeType == 6){//第三方登录绑定手机号页面
			thirdType = getIntent().getIntExtra("thirdType",0);
			openId = getIntent().getStringExtra("openId");
			headImageUrl = getIntent().getStringExtra("headImageUrl");
			title_name.setText("绑定手机号");
			et_phone.setHint("请输入要绑定的手机号");
			tv_mima.setText("密码");
			et_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			et_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			et_password.setHint("请输入要设置的密码");
			btn_register.setText("确定");

		}
	}

	/**
	 * Three controls share this handler: the send-code label, the password-visibility icon and the
	 * confirm button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_psw_verify:// 发送验证码
			// Shows a toast and sends nothing if the phone is empty or fails StringUtils.isPhone.
			// The code request reads the phone field again itself.
			String phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.toastShow(this, getString(R.string.please_input_phone));
			} else if (!StringUtils.isPhone(phone)) {// 判断电话号码是否有效
				ToastUtil.toastShow(this,
						StringUtils.getString(this,
								R.string.please_input_right_phone));
			} else {
				requestVerificationCode();
			}
			break;
		case R.id.img_xianshimima:
			// The visibility flag is a static field on SystemConstant, so its value carries over
			// between instances of this screen. Each tap flips it and swaps both the icon and the
			// transformation method.
			SystemConstant.FORGETPWD_XIANSHI = SystemConstant.FORGETPWD_XIANSHI ? false
					: true;
			if (SystemConstant.FORGETPWD_XIANSHI) {
				img_xianshimima.setImageResource(R.drawable.btn_xinshimima_p);
				et_password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
				et_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;
		case R.id.btn_register:// 点击确定
			String phone1 = et_phone.getText().toString().trim();
			String verification = et_psw_verify.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// Checks run in order and the first failure shows a toast and stops. For modes 3 and 5
			// the first field is treated as the old password, so the phone-format and
			// verification-code checks are skipped and the messages ask for old and new passwords.
			if (TextUtils.isEmpty(phone1)) {
				if(chargeType == 3 || chargeType == 5)
					ToastUtil.toastShow(this, getString(R.string.please_input_oldpwd));
				else {
					ToastUtil.toastShow(this,
							getString(R.string.please_input_phone));
				}
			} else if (chargeType != 3 && chargeType != 5 && !StringUtils.isPhone(phone1)) {// 判断电话号码是否有效
				ToastUtil.toastShow(this,
						StringUtils.getString(this,
								R.string.please_input_right_phone));
			} else if (chargeType != 3 && chargeType != 5 && TextUtils.isEmpty(verification)) {
				ToastUtil.toastShow(this,
						getString(R.string.please_input_verification));
			} else if (TextUtils.isEmpty(password)) {
				if(chargeType == 3 || chargeType == 5)
					ToastUtil.toastShow(this, getString(R.string.please_input_newpwd));
				else {
					ToastUtil.toastShow(this, getString(R.string.please_input_pwd));
				}
			} else if(chargeType == 4 ){//验证交易密码
                et_password.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD |InputType.TYPE_CLASS_NUMBER);//设置为数字密码
                if (et_password.length() != 6) {
                    ToastUtil.toastShow(this, "请输入6位数字的交易密码");
                    return;
                }
                // 设置交易密码
                setpaypwd(phone1, verification, password);
            } else if (StringUtils.isPassWord(password)) {
				ToastUtil.toastShow(
						this,
						StringUtils.getString(this,
								R.string.please_input_right_pwd));
			} else if (chargeType == 1) {// 忘记密码
				forget(phone1, verification, password);
			} else if (chargeType == 2) {// 2更换手机
				changephone(phone1, verification, password);
			}else if (chargeType == 6) {// 绑定手机号密码
				setbind(phone1, verification, password);
			}
			break;
		default:
			break;
		}
	}

	/* 修改手机号 */
	private void changephone(String phone, String verification, String password) {
		if (mAccountApi == null) {
			mAccountApi = new AccountApi();
		}
		// The request sends the new phone, the code and the login password.
		mAccountApi.changephone(this, phone, verification, password,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						ToastUtil.toastShow(ForgetPwdActivity.this, msg);
						Intent intent = new Intent(ForgetPwdActivity.this,
								LoginActivity.class);
						// The local session is cleared before LoginActivity opens, so the user
						// must sign in again.
						AccountConfig.loginout(false, 0, null, null, null, 0,
								null, 0, null, null);
						startActivity(intent);

						// The push alias is set again after the session changes.
						new SetAliasActivity(ForgetPwdActivity.this).setAlias();
						// A static flag that MyDataActivity can read after this screen finishes.
						MyDataActivity.ischangephone = true;
						finish();
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(ForgetPwdActivity.this,
								getString(R.string.net_error));
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(ForgetPwdActivity.this, msg);
					}
				});
	}

	/* 请求验证码 */
	private void requestVerificationCode() {
		if (mAccountApi == null) {
			mAccountApi = new AccountApi();
		}
		// Maps the screen mode to the server verification type: 0→0, 1→1, 2→4, 4→2, 6→0. Modes 3
		// and 5 are not mapped and send -1.
		int ver_type = -1;
		if (chargeType == 0) {
			ver_type = 0;
		} else if (chargeType == 1) {
			ver_type = 1;
		} else if (chargeType == 2) {
			ver_type = 4;
		}else if (chargeType == 4) {
			ver_type = 2;
		}else if (chargeType == 6) {
			ver_type = 0;
		}
		mAccountApi.getVerfication(this, et_phone.getText().toString().trim(),
				ver_type, new BaseApi.RequestCallBack() {

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(ForgetPwdActivity.this,
								getString(R.string.net_error));
					}

					@Override
					public void onSuccess(int code, String msg, Object object) {
						// 发送成功
						countDown = CountDownUtil.getInstance();
						countDown.setCountDownText("", "后可重新发送");
						countDown
								.setCountDownOverText(getString(R.string.get_verification));
						countDown.startCountingDown(
								tv_psw_verify,
								60,
								new CountDownUtil.OnCountDownListener() {
									@Override
									public void onStart() {

									}

									@Override
									public void onFinish() {

									}
								});
						ToastUtil.toastShow(ForgetPwdActivity.this, msg);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(ForgetPwdActivity.this, msg);
					}
				});
	}

	// 忘记密码
	private void forget(String phone, String verification, String password) {
		if (mAccountApi == null) {
			mAccountApi = new AccountApi();
		}
		mAccountApi.sureFindPwd(this, phone, verification, password,
				new BaseApi.RequestCallBack() {
					@Override
					public void onSuccess(int code, String msg, Object object) {
						ToastUtil.toastShow(ForgetPwdActivity.this, "恭喜您，密码修改成功，请妥善保存");
						// The change-password flag is raised only when a stored phone existed,
						// meaning the password was changed from the in-app flow rather than
						// recovered. The session is cleared afterwards in both cases.
						if (AccountConfig.getAccountPhone()!=null && !AccountConfig.getAccountPhone().equals("")) {
							MyDataActivity.ischangepassword = true;
						}
						AccountConfig.loginout(false, 0, null, null, null, 0,
								null, 0, null, null);
						Intent intent = new Intent(ForgetPwdActivity.this,
								LoginActivity.class);
						startActivity(intent);
						// Any earlier LoginActivity instance, reached through its static
						// reference, is finished after the new one starts, so only the fresh login
						// screen remains.
						if (LoginActivity.login_intance!=null) {
							LoginActivity.login_intance.finish();
						}
						new SetAliasActivity(ForgetPwdActivity.this).setAlias();
						finish();

					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(ForgetPwdActivity.this,
								getString(R.string.net_error));
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(ForgetPwdActivity.this, msg);
					}
				});
	}
	//绑定手机号密码
	private void setbind(String mobile, String verifyCode, String accountPwd) {
		if (mAccountApi == null) {
			mAccountApi = new AccountApi();
		}
		// The third-party values stored by initview in mode 6 are sent along with the phone, code
		// and password.
		mAccountApi.bindAccount1(this,  openId, thirdType,	headImageUrl, mobile, verifyCode, accountPwd, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(ForgetPwdActivity.this, msg);
				// On success the returned object is cast to LoginEntity, and its content is saved
				// as logged-in account data (the true flag).
				LoginEntity.Content entity = ((LoginEntity) object).getContent();
				AccountConfig.saveLoginData(ForgetPwdActivity.this, true, entity
								.getAccountId(), entity.getRandom(),entity.getAvatarUrl(), entity.getMobile(), entity.getIsUser(),
						entity.getServicePhone(), entity.getIsPayPsw(), entity.realName, entity.twoDCode,entity.approvalStatus);
				new SetAliasActivity(ForgetPwdActivity.this).setAlias();
				ToastUtil.toastShow(ForgetPwdActivity.this, msg);
				// RESULT_OK tells the caller that binding finished and login data is stored.
				setResult(Activity.RESULT_OK);
				ForgetPwdActivity.this.finish();
			}
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(ForgetPwdActivity.this, getString(R.string.net_error));
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(ForgetPwdActivity.this, msg);
			}
		});
	}
    // 设置付款密码
    private void setpaypwd(String phone, String verification, String  password) {
        if (mAccountApi == null) {
            mAccountApi = new AccountApi();
        }
        mAccountApi.setPayPwd(ForgetPwdActivity.this, phone, verification, password,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
				// Only outside the first-bank flow does success show the message, store
				// is_pay_psw=1 in shared preferences and close the screen.
				if (!isfirstbank) {
					ToastUtil.toastShow(ForgetPwdActivity.this, msg);
					SharedPreferencesUtil.saveInt("is_pay_psw",1);
					finish();
				}
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ForgetPwdActivity.this,getString(R.string.net_error));
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ForgetPwdActivity.this, msg);
            }
        });
    }

	@Override
	protected void onDestroy() {
		// countDown exists only if a code was sent. Removing its callback stops the timer from
		// updating the label after this screen is destroyed.
		if (countDown != null) {
			countDown.removeCallBack();
		}
		super.onDestroy();
	}
}
