/*
 * Shows the result screen for either adding a bank card or a withdrawal, based on the int extra
 * "result_type". getExtra runs before any view is configured. Type 0 reveals the result block.
 * Type 8 also hides the button row and changes the tip text. Any other value, including the -1
 * default, leaves the inflated layout untouched.
 */
package com.garsano.yigongchezhu.section.my.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

/**
 * 添加银行卡结果界面Activity
 */
public class ResultActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 0-添加银行卡结果；8-提现结果
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		
		initUI();
	}

	private void initUI() {
		// type must be read here first because the switch below decides which views are shown.
		getExtra();
		
		LinearLayout linear_addcard_result = (LinearLayout) findViewById(R.id.linear_addcard_result);
		LinearLayout linear_button = (LinearLayout) findViewById(R.id.linear_button);
		
		RelativeLayout rl_result_order = (RelativeLayout) findViewById(R.id.rl_result_order);
		
		TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
		TextView tv_order_result_num = (TextView) findViewById(R.id.tv_order_result_num);
		TextView tv_order_result_title = (TextView) findViewById(R.id.tv_order_result_title);
		
		View tv_bankcard_manage = findViewById(R.id.tv_bankcard_manage);
		tv_bankcard_manage.setOnClickListener(this);
		
		View tv_bankcard_add = findViewById(R.id.tv_bankcard_add);
		tv_bankcard_add.setOnClickListener(this);
		
		switch (type) {
		case 0://添加银行卡结果
			linear_addcard_result.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title_name)).setText("银行卡");
			break;
		case 8://提现结果
			// A withdrawal result offers no card actions, so the row holding both card buttons is
			// removed.
			linear_button.setVisibility(View.GONE);
			linear_addcard_result.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title_name)).setText("提现");
			tv_tip.setText("提现成功，请注意查收");
			break;
		default:
			break;
		}
		
	}
	
	private void getExtra() {
		type = getIntent().getIntExtra("result_type", -1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bankcard_manage:
			Intent intent = new Intent();
			// Returns RESULT_OK with an empty intent so the caller can react, then closes this
			// screen.
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_bankcard_add:
			intent = new Intent(this, BankCardAddActivity.class);
			// Opens the add-card screen with request code 2. This activity finishes right away, so
			// it never receives that result itself.
			startActivityForResult(intent, 2);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
