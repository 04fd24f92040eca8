/*
 * Shows the bill detail screen; it sets the layout and the title bar text and reads no intent
 * extras.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.os.Bundle;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

public class PaydetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paydetali);
		initView();

	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("账单详情");
	}
}
