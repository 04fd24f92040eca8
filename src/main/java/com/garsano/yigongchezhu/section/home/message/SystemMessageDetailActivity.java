/*
 * Shows one system notice whose title, content and creation time arrive as intent extras from the
 * message list, without any server request.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.os.Bundle;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;

public class SystemMessageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message_detail);
		initview();
	}

	private void initview() {
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		// A missing createdTime falls back to 0, which is still passed to formatWithYMDHms and
		// shown.
		long time = getIntent().getLongExtra("createdTime", 0);

		TextView title_name = (TextView) findViewById(R.id.title_name);
		TextView tv_systemtitle = (TextView) findViewById(R.id.tv_systemtitle);
		TextView tv_systemcontent = (TextView) findViewById(R.id.tv_systemcontent);
		TextView tv_systemtime = (TextView) findViewById(R.id.tv_systemtime);
		title_name.setText("消息详情");
		tv_systemtitle.setText(title);
		tv_systemcontent.setText(content);
		tv_systemtime.setText(DateFormatUtils.formatWithYMDHms(time));
	}

}
