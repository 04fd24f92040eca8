/*
 * Shows a rejection message. It sets a fixed title and copies the intent's "content" string extra
 * into the content text view, so a missing extra passes null to setText.
 */
package com.garsano.yigongchezhu.section.my.creditmoney;

import android.os.Bundle;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

/**
 * 审核失败  展示界面
 *
 */
public class ApplyFaileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_applyfaile);
		String messagecontent = getIntent().getStringExtra("content");
		((TextView)findViewById(R.id.title_name)).setText("申请授信金额");
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(messagecontent);
	}

}
