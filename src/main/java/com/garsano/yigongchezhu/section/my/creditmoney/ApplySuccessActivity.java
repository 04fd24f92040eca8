/*
 * Confirmation screen that shows the caller's "content" extra under a fixed credit-application
 * title.
 */
package com.garsano.yigongchezhu.section.my.creditmoney;

import android.os.Bundle;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

/**
 * 功能描述：申请成功界面
 * <p>
 */

public class ApplySuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_applysuccess);
        // If the extra is absent this is null, and TextView.setText(null) shows empty text.
        String messagecontent =getIntent().getStringExtra("content");
        TextView title_name=(TextView) findViewById(R.id.title_name);
        title_name.setText("申请授信金额");
        TextView tv_content= (TextView) findViewById(R.id.tv_content);
        tv_content.setText(messagecontent);
    }
}
