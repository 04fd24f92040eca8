/*
 * Handles account sign-in by phone number and password, and by QQ or WeChat authorization through
 * UmengSocialLogin. A password login validates the two fields in onClick and sends them through
 * AccountApi.login. On success it stores the returned LoginEntity content with
 * AccountConfig.saveLoginData and finishes. A third-party login is a chain of callbacks:
 * requestThirdLogin authorizes and records openId, getUserInfo fetches the avatar and nickname,
 * and checkIsBind asks the server whether that openId is bound. That last step either finishes as
 * logged in or sends the user to BindPhoneActivity. openId, thirdAvatar and thirdNickName are
 * fields written by these callbacks in that order.
 */
package com.garsano.yigongchezhu.section.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.common.SystemConstant;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.entity.LoginEntity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.vendors.unmeng.UmengSocialLogin;

import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity.class";
	private EditText et_password;
	private EditText et_phone;
	private ImageView img_xianshimima;// 显示密码
	/**
	 * Static reference assigned to each new instance at the end of onCreate, after the views and
	 * UmengSocialLogin have been set up.
	 */
	public static LoginActivity login_intance = null;
	private UmengSocialLogin mUmengSocialLogin;

	/**
	 * Set by the authorization callback: 0 for QQ, 1 for WeChat. checkIsBind is passed its own
	 * codes (1 for QQ, 2 for WeChat), not this value.
	 */
	private int mThirdLoginType;
	/**
	 * Platform user id taken from the authorization result: the "uid" entry for QQ, the "unionid"
	 * entry for WeChat. It is what checkIsBind sends to the server and what BindPhoneActivity
	 * receives.
	 */
	private String openId;
	private String thirdAvatar; //第三方登录成功返回的头像
	private String thirdNickName; //第三方登录成功返回的昵称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
		login_intance = this;
	}

	private void initView() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		TextView tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		TextView tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
		title_name.setText("登录");
		et_password = (EditText) findViewById(R.id.et_psw_newpsw);
		et_phone = (EditText) findViewById(R.id.et_psw_phone);
		final Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		img_xianshimima = (ImageView) findViewById(R.id.img_xianshimima);
		img_xianshimima.setOnClickListener(this);
		TextView weixin_login=(TextView) findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);
		// Start with the password masked and the matching closed-eye icon; onClick swaps the icon
		// and the masking together.
		img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
		et_password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		findViewById(R.id.qq_login).setOnClickListener(this);
		// Both fields get the same rule, so the button reflects the pair: it is clickable with the
		// active background only when both trimmed texts are non-empty. For example, a password of
		// three spaces trims to "" and keeps the button disabled. Until either field is edited,
		// the button keeps the clickable state that setOnClickListener gave it, which is why
		// onClick repeats the empty checks.
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!et_password.getText().toString().trim().equals("")
						&& !et_phone.getText().toString().trim().equals("")) {
					btn_login.setClickable(true);
					btn_login.setBackgroundResource(R.drawable.btn_login);
				} else {
					btn_login.setClickable(false);
					btn_login.setBackgroundResource(R.drawable.btn_nologin);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Same rule as the password watcher, so editing either field re-evaluates both.
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!et_password.getText().toString().trim().equals("")
						&& !et_phone.getText().toString().trim().equals("")) {
					btn_login.setClickable(true);
					btn_login.setBackgroundResource(R.drawable.btn_login);
				} else {
					btn_login.setClickable(false);
					btn_login.setBackgroundResource(R.drawable.btn_nologin);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void onClickBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_xianshimima: {
			// Flips a static flag in SystemConstant, so the shown/hidden state is shared across
			// instances. True shows plain text with the open-eye icon; false masks the password
			// again.
			SystemConstant.LOGINPWD_XIANSHI = SystemConstant.LOGINPWD_XIANSHI ? false
					: true;
			if (SystemConstant.LOGINPWD_XIANSHI) {
				img_xianshimima.setImageResource(R.drawable.btn_xinshimima_p);
				et_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
				et_password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			break;
		}
			
		case R.id.btn_login: {
			String phone = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// Checks run in order and stop at the first failure, so the user sees one toast: empty
			// phone, phone rejected by StringUtils.isPhone, empty password, then a password for
			// which StringUtils.isPassWord returns true.
			if(TextUtils.isEmpty(phone)) {
				ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_phone));
				return;
			}
			if(!StringUtils.isPhone(phone)) {
				ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
				return;
			}
			if(TextUtils.isEmpty(password)) {
				ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_pwd));
				return;
			}
			if(StringUtils.isPassWord(password)) {
				ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_pwd));
				return;
			}
			login(phone, password);
			break;
		}
			
		case R.id.tv_register:
			//注册
			Intent intent=new Intent(this,RegisterActivity.class);
			// Mode 0 is RegisterActivity's registration mode, where phone format and a
			// verification code are required.
			intent.putExtra("charge_number", 0);
			startActivity(intent);
			break;
		case R.id.tv_forget_password:
			//忘记密码
			Intent intent1=new Intent(this,ForgetPwdActivity.class);
			intent1.putExtra("charge_number", 1);
			startActivity(intent1);
			break;
		case R.id.weixin_login:
			//微信登录
			requestThirdLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.qq_login:
			//QQ登录
			requestThirdLogin(SHARE_MEDIA.QQ);
			break;
		}
	}

	private void login(String phoneNumber, String password) {
        // A successful response carries a LoginEntity whose content is saved as logged-in data
        // (the true argument) before the alias is set. The screen then finishes without setting a
        // result. Failures only show a toast and leave the form as typed.
        AccountApi.getInstance().login(this, phoneNumber, password, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				LoginEntity entity = (LoginEntity) object;
				LoginEntity.Content content= entity.getContent();
				AccountConfig.saveLoginData(LoginActivity.this,true,content.getAccountId(),content.getRandom(),content.getAvatarUrl(),content.getMobile(),content.getIsUser(),
						content.getServicePhone(),content.getIsPayPsw(),content.realName,content.twoDCode,content.approvalStatus);
				// 设置别名
				SetAliasActivity entity1=new SetAliasActivity(LoginActivity.this);
				entity1.setAlias();
				ToastUtil.toastShow(LoginActivity.this,msg);
				finish();
			}
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(LoginActivity.this,R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(LoginActivity.this,msg);
			}
		});
    }
    private void initData(){
		mUmengSocialLogin = new UmengSocialLogin(this);
	}
    
	/**
	 * @Description: 请求第三方登陆
	 * @param platform
	 * @return void
	 */
	private void requestThirdLogin(final SHARE_MEDIA platform) {
		String title;
		// Any platform other than WeChat gets the QQ label; the label is only used as the log
		// prefix.
		if (platform == SHARE_MEDIA.WEIXIN) {
			title = "微信登陆";
		} else {
			title = "QQ登陆";
		}

		final String string = title + "返回数据：";
		mUmengSocialLogin.Auth(platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> arg2) {
				ToastUtil.toastShow(LoginActivity.this, "授权成功");
				JSONObject json = new JSONObject(arg2);
				// 只记录返回字段名，不记录令牌等内容
				AppLog.blackLog(TAG, string + json.names());

					// Each branch stores the platform id in openId and chains to getUserInfo; for
					// any other platform nothing happens after the toast.
					if (platform == SHARE_MEDIA.QQ) {
						mThirdLoginType = 0;
						openId = arg2.get("uid");

						// Prefer figureurl_qq_2 when non-empty, else figureurl_qq_1. getUserInfo
						// overwrites thirdAvatar from its own response, and only that later value
						// reaches checkIsBind.
						if (!TextUtils.isEmpty(arg2.get("figureurl_qq_2"))) {
							thirdAvatar = arg2.get("figureurl_qq_2");
						}else {
							thirdAvatar = arg2.get("figureurl_qq_1");
						}
						getUserInfo(platform, mThirdLoginType, openId);
					} else if(platform == SHARE_MEDIA.WEIXIN){
						mThirdLoginType = 1;
						openId = arg2.get("unionid");
						getUserInfo(platform, mThirdLoginType, openId);
						
					}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int arg1, Throwable arg2) {
				ToastUtil.toastShow(LoginActivity.this, "授权失败");
			}
			@Override
			public void onCancel(SHARE_MEDIA platform, int arg1) {
				ToastUtil.toastShow(LoginActivity.this, "取消授权");
			}
		});


	}

    /**
     * @Description 获取用户的信息
     * @param platform
     * @param thirdType
     * @param openId
     * @return void
     */
	public void getUserInfo(final SHARE_MEDIA platform, int thirdType, final String openId) {
		mUmengSocialLogin.getUserInfo(platform, new UMAuthListener() {

			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
				// Runs only after authorization succeeded. It picks the avatar (QQ: figureurl_qq_2
				// falling back to figureurl_qq_1; WeChat: headimgurl) and the nickname, then calls
				// checkIsBind with the openId captured during authorization.
				if (arg0 == SHARE_MEDIA.QQ) {
					if (!TextUtils.isEmpty(arg2.get("figureurl_qq_2"))) {
						thirdAvatar = arg2.get("figureurl_qq_2");
					}else {
						thirdAvatar = arg2.get("figureurl_qq_1");
					}

					thirdNickName = arg2.get("nickname");
					// QQ is sent to the server as type 1 and WeChat as 2 below; the same number is
					// forwarded to BindPhoneActivity as thirdType.
					checkIsBind(arg0,1,openId,thirdAvatar);
				} else if(arg0 == SHARE_MEDIA.WEIXIN){
					thirdAvatar = arg2.get("headimgurl");
					thirdNickName = arg2.get("nickname");
					checkIsBind(arg0,2,openId,thirdAvatar);
				}
				AppLog.blackLog(TAG,"thirdAvatar>> "+thirdAvatar+" thirdNickName>> "+thirdNickName);
			}

			@Override
			public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
				ToastUtil.toastShow(LoginActivity.this, "获取信息失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0, int arg1) {
				ToastUtil.toastShow(LoginActivity.this, "取消获取信息");
			}
		});
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to mUmengSocialLogin before the check below, including results
		// with other codes.
		mUmengSocialLogin.onActivityResult(requestCode, resultCode, data);
		// Only request 100 answered with result 200 ends this screen, reporting 201 to its own
		// caller.
		if (requestCode == 100 && resultCode == 200) {
			setResult(201);
			AppLog.blackLog(TAG, "onActivityResult");
			finish();
		}
	}

	/**
	 * @Description: 检查第三方是否绑定
	 * @param platform
	 * @param thirdType
	 * @param openId
	 * @param thirdAvatar
	 * @return void
	 */
	public void checkIsBind(final SHARE_MEDIA platform, final int thirdType, final String openId, final String thirdAvatar){

		MyApi.getInstance().requestThridPartyIsBind(this, openId, thirdType,
				new BaseApi.RequestCallBack() {
					@Override
					public void onSuccess(int code, String msg, Object object) {
						// 1 已绑定, 2 第三方未绑定
						AppLog.blackLog(TAG,"code--->"+code+"msg--->"+msg);

							// The server message is shown for every success code. A code other
							// than 1 or 2 stops after this toast and leaves the login screen open.
							ToastUtil.toastShow(LoginActivity.this,msg);

						if (code==1) {
							// 已绑定,第三方登录成功
							LoginEntity entity = (LoginEntity) object;
							LoginEntity.Content content= entity.getContent();
							//设置别名
							SetAliasActivity setAliasActivity=new SetAliasActivity(LoginActivity.this);
							setAliasActivity.setAlias();
							AccountConfig.saveLoginData(LoginActivity.this,true,content.getAccountId(),content.getRandom(),content.getAvatarUrl(),content.getMobile(),content.getIsUser(),
									content.getServicePhone(),content.getIsPayPsw(),content.realName,content.twoDCode,content.approvalStatus);
							SetAliasActivity entity1=new SetAliasActivity(LoginActivity.this);
							entity1.setAlias();
							// Only this bound branch sets RESULT_OK; the password path in login()
							// finishes without a result.
							setResult(RESULT_OK);
							finish();
						}
						else if (code==2){
							// 第三方未绑定 跳到绑定页面
							Intent additionalInfoIntent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                            // The bind screen receives mode 6 plus openId, the server-side type
                            // code and the avatar URL. This screen finishes after starting it, so
                            // backing out of binding does not return here.
                            additionalInfoIntent.putExtra("charge_number", 6);
                            additionalInfoIntent.putExtra("openId", openId);
							additionalInfoIntent.putExtra("thirdType", thirdType);
                            additionalInfoIntent.putExtra("headImageUrl", thirdAvatar);
							startActivity(additionalInfoIntent);
							finish();
						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(LoginActivity.this, "网络异常");
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						// A failure reply with code 2 goes to the same bind screen as a success
						// with code 2; other failure codes show nothing.
						if (code==2) {
							Intent additionalInfoIntent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                            additionalInfoIntent.putExtra("charge_number", 6);
                            additionalInfoIntent.putExtra("openId", openId);
							additionalInfoIntent.putExtra("thirdType", thirdType);
                            additionalInfoIntent.putExtra("headImageUrl", thirdAvatar);
							startActivity(additionalInfoIntent);
							finish();
						}
					}
				});
	}
}
