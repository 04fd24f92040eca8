/*
 * Final step of adding a bank card when the user has no trading password yet. It reuses the
 * register layout, hides the unrelated rows, and collects a six-digit numeric password. The card
 * data and SMS code arrive as the "item" and "code" extras, which VerificationPhoneActivity puts
 * in. On confirm, the password is length-checked, MD5-hashed, lowercased and sent with the card
 * fields. On success it records that a pay password exists, opens ResultActivity with type 0, and
 * closes both earlier screens as well as itself.
 */
package com.garsano.yigongchezhu.section.my.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.common.SystemConstant;
import com.garsano.yigongchezhu.general.util.MD5;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.CardEntity;

/**
 * 添加银行卡
 */
public class VerificationPassWordActivity extends BaseActivity implements View.OnClickListener{
	private CardEntity entity;
	private EditText et_psw_newpsw;
	private ImageView img_xianshimima;
	private Button btn_psw_confirm;
	
	private TextView tv_psw_newpsw_title;
	private CheckBox checkbox_psw;
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		initUI();
	}
	
	private void initUI() {
		// entity must be present: addBankCard reads its fields without a null check.
		entity = (CardEntity) getIntent().getSerializableExtra("item");
		code = getIntent().getStringExtra("code");
		
		// 标题
		
		((TextView) findViewById(R.id.title_name)).setText("设置交易密码");
		findViewById(R.id.linear_psw_verification).setVisibility(View.GONE);
		findViewById(R.id.linear_psw_phone).setVisibility(View.GONE);
		findViewById(R.id.rl_agremment).setVisibility(View.GONE);
		TextView tv_psw_newpsw_title = (TextView) findViewById(R.id.tv_psw_newpsw_title);
		et_psw_newpsw = (EditText) findViewById(R.id.et_psw_newpsw);
		tv_psw_newpsw_title.setText("交易密码");
		et_psw_newpsw.setHint("请输入交易密码");
		// Numeric class with the password variation gives a digit keypad and masked text.
		et_psw_newpsw.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter caps input at six characters, and onClick rejects fewer, so only
		// exactly six trimmed characters reach addBankCard.
		InputFilter[] filters = new InputFilter[] {  
                new InputFilter.LengthFilter(6)  
        };  
		et_psw_newpsw.setFilters(filters); 
		
		img_xianshimima = (ImageView)findViewById(R.id.img_xianshimima);
		img_xianshimima.setOnClickListener(this);
		// Starts with the "hidden" icon to match the masked input set above.
		img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
		
		btn_psw_confirm = (Button)findViewById(R.id.btn_register);
		btn_psw_confirm.setOnClickListener(this);
		btn_psw_confirm.setText("完成");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_xianshimima:
			// The show/hide state lives in the static SystemConstant.FORGETPWD_XIANSHI, not in
			// this screen. If another screen left it true, the first tap flips it to false and
			// keeps the text masked.
			SystemConstant.FORGETPWD_XIANSHI = !SystemConstant.FORGETPWD_XIANSHI;
			if(SystemConstant.FORGETPWD_XIANSHI){//显示密码
				img_xianshimima.setImageResource(R.drawable.btn_xinshimima_p);
				et_psw_newpsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
			}else{
				img_xianshimima.setImageResource(R.drawable.btn_xinshimima_n);
				et_psw_newpsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.btn_register:
			String password = et_psw_newpsw.getText().toString().trim();
			// Measured after trim; for example "12345" shows the toast and sends nothing.
			if (password.length() < 6) {// 密码长度小于6
				ToastUtil.toastShow(this, "请输入6位数字的交易密码");
				return;
			}
			addBankCard(password);
			break;
		default:
			break;

		}
	}
	
	/**
	 * 添加银行卡
	 */
	private void addBankCard(String paypsw) {
		// Only the MD5 hex digest, lowercased with the default locale, is sent, never the typed
		// password. The SMS code comes from the previous screen.
		MyApi.getInstance().addBankCard1(this, entity.owner, entity.cardNum, entity.bankId, entity.mobile, code, MD5.getMD5ofStr(paypsw).toLowerCase(java.util.Locale.getDefault()), entity.bankId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// Storing 1 makes VerificationPhoneActivity skip this screen next time, because it
				// only opens it when is_pay_psw is 0.
				SharedPreferencesUtil.saveInt("is_pay_psw", 1);
				Intent intent = new Intent(VerificationPassWordActivity.this, ResultActivity.class);
				intent.putExtra("result_type", 0);
				startActivity(intent);
				// Uses the static instances of both earlier screens to close the whole add-card
				// flow, so going back from ResultActivity does not return into it.
				BankCardAddActivity._instant.finish();
				VerificationPhoneActivity.instance.finish();
				finish();
			}
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(VerificationPassWordActivity.this, R.string.net_error);
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				// The server's message is shown as is, and the user stays here to retry.
				ToastUtil.toastShow(VerificationPassWordActivity.this, msg);
			}
		});
	}
}
