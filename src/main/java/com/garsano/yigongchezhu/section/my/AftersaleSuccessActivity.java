/*
 * Confirmation screen shown after an after-sale request is submitted; it only sets its layout and
 * title text.
 */
package com.garsano.yigongchezhu.section.my;

import android.os.Bundle;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

/**
 * 一键售后提交成功
 * 
 */
public class AftersaleSuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aftersalesuccess);
		initView();
	}

	// 初始化
	private void initView() {
		// 标题
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("一键售后");

		
	}

}
