/*
 * Lets the user change either the login password or the pay password, chosen by the int extra
 * "xiugaimima" (3 or 5), which also sets the title. Both fields start masked, and each eye icon
 * switches its field between masked and plain text. The confirm button trims both inputs and
 * checks them locally. Only then does it send the old and new password through the AccountApi call
 * for that type. Success closes the screen, while a failure keeps it open with a toast.
 */
package com.garsano.yigongchezhu.section.my;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.common.SystemConstant;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.AccountApi;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_oldpwd, et_newpwd;
	private ImageView img_xianshimima, img_xianshimima00;
	/**
	 * Read once in initView from the intent, with 0 when the extra is absent. It picks the title,
	 * the check applied to the new password and the request that is sent.
	 */
	private int chargeType;//修改的类型 3登录密码 5交易密码
	/**
	 * Created on the first submit that passes validation and reused for later submits.
	 */
	private AccountApi accountApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		initView();
	}

	private void initView() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		img_xianshimima00 = (ImageView) findViewById(R.id.img_xianshimima01);
		img_xianshimima = (ImageView) findViewById(R.id.img_xianshimima);
		img_xianshimima.setOnClickListener(this);//是否显示密码
		img_xianshimima00.setOnClickListener(this);//是否显示密码0

		et_oldpwd = (EditText) findViewById(R.id.et_oldpsw_newpsw);//旧密码
		et_newpwd = (EditText) findViewById(R.id.et_psw_newpsw);//新密码
		chargeType = getIntent().getIntExtra("xiugaimima", 0);//获取type

		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		// Any other value, including the default 0, leaves the title text as the layout sets it.
		if (chargeType == 3) {
			title_name.setText("修改登录密码");
		} else if (chargeType == 5) {
			title_name.setText("修改交易密码");
		}
		//初始化,密码都是隐藏的
		img_xianshimima00.setImageResource(R.drawable.btn_xinshimima_n);
		et_oldpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
		et_newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Trimming means a field holding only spaces counts as empty in the checks below.
			String oldPwd = et_oldpwd.getText().toString().trim();
			String newPwd = et_newpwd.getText().toString().trim();
			if (TextUtils.isEmpty(oldPwd)) {
				ToastUtil.toastShow(this, getString(R.string.please_input_oldpwd));
				return;
			}
			if (TextUtils.isEmpty(newPwd)) {
				ToastUtil.toastShow(this, getString(R.string.please_input_newpwd));
				return;
			} else if (chargeType == 5) {
				// A pay password that is not six digits is refused here, as the login branch refuses
				// a bad login password.
				if (StringUtils.isSixNum(newPwd)) {
					ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_six_pwd));
					return;
				}
			} else {//登录密码的修改
				// Reached for every type other than 5, including 0. When StringUtils.isPassWord
				// returns true, a toast is shown and nothing is sent.
				if (StringUtils.isPassWord(newPwd)) {
					ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_pwd));
					return;
				}
			}
			if (accountApi == null) {
				accountApi = new AccountApi();
			}
			// A type other than 3 or 5 passes the checks above but sends no request, so with the
			// default 0 the button does nothing further.
			if (chargeType == 3) {
				changloginpwd(oldPwd, newPwd);
			} else if (chargeType == 5) {
				changpaypwd(oldPwd, newPwd);
			}
			break;
		case R.id.img_xianshimima01:
			// Both eye icons flip this one static flag, so a tap's result depends on earlier taps
			// on either icon. Starting from false, tapping the old-password icon shows that field.
			// A following tap on the new-password icon sets the flag back to false and keeps the
			// new field masked.
			SystemConstant.LOGINPWD_XIANSHI = !SystemConstant.LOGINPWD_XIANSHI;
			if (SystemConstant.LOGINPWD_XIANSHI) {//显示。那么图片是开着的
				img_xianshimima00.setImageResource(R.drawable.btn_xinshimima_p);
				et_oldpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {//隐藏中
				img_xianshimima00.setImageResource(R.drawable.btn_xinshimima_n);
				et_oldpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			}
			break;
		case R.id.img_xianshimima:
			SystemConstant.LOGINPWD_XIANSHI = !SystemConstant.LOGINPWD_XIANSHI;
			if (SystemConstant.LOGINPWD_XIANSHI) {//显示。那么图片是开着的
				img_xianshimima.setImageResource(R.drawable.btn_xinshimima_p);
				et_newpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {//隐藏中
				img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
				et_newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}

	//修改支付密码
	private void changpaypwd(String oldPwd, String newPwd) {
		// On success the server message is toasted and the activity finishes. A network error
		// toasts a fixed string. A failure toasts the server message and leaves the inputs for
		// another try.
		accountApi.changePaypwd(this, oldPwd, newPwd, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(ChangePwdActivity.this, msg);
				finish();
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(ChangePwdActivity.this, getString(R.string.net_error));
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(ChangePwdActivity.this, msg);
			}
		});

	}

	//修改登录密码
	private void changloginpwd(String oldPwd, String newPwd) {
		// Handles the result like the pay-password change, but sends through AccountApi.changePwd.
		accountApi.changePwd(this, oldPwd, newPwd, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(ChangePwdActivity.this, msg);
				finish();
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(ChangePwdActivity.this, getString(R.string.net_error));
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(ChangePwdActivity.this, msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
