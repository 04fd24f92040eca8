/*
 * Shows the settings screen with the installed version and four rows. The about-us row and the
 * user-agreement and privacy row open OtherWebViewActivity with a URL built on ApiConfig.BASE_URL,
 * the feedback row opens FeedbackActivity, and the update row hands off to Version. onCreate wires
 * the rows to onClick, which switches on the tapped view's id.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.Version;
import com.garsano.yigongchezhu.section.home.OtherWebViewActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		RelativeLayout rl_banbengengxin = (RelativeLayout) findViewById(R.id.rl_banbengengxin);
		rl_banbengengxin.setOnClickListener(this);
		RelativeLayout  rl_guanyuwomen= (RelativeLayout) findViewById(R.id.rl_guanyuwomen);
		rl_guanyuwomen.setOnClickListener(this);
		RelativeLayout  rl_syijianfankui= (RelativeLayout) findViewById(R.id.rl_syijianfankui);
		rl_syijianfankui.setOnClickListener(this);
		findViewById(R.id.rl_privacy).setOnClickListener(this);
		TextView tv_versoin = (TextView) findViewById(R.id.tv_versoin);
		// Reads versionName from the package manager; if the lookup throws, the label falls back
		// to the fixed text V2.0.
		try {
			String pkName =getPackageName();
			String versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
			tv_versoin.setText("V "+versionName);
		} catch (Exception e) {
			tv_versoin.setText("V2.0");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		String url = "";
		switch (v.getId()) {
		case R.id.rl_guanyuwomen:
			url= ApiConfig.BASE_URL + "/mobile/common/chezhu-aboutus";
			intent = new Intent(this, OtherWebViewActivity.class);
			// OtherWebViewActivity receives the page address under url and the title text under
			// name; the privacy row uses the same two extras.
			intent.putExtra("url",url);
			intent.putExtra("name","关于我们");
			startActivity(intent);
			break;
	     case R.id.rl_banbengengxin:
	    	 	checkUpdate();
			break;
		case R.id.rl_syijianfankui:
			intent = new Intent(this,
					FeedbackActivity.class);
			startActivity(intent);
			break; 
		case R.id.rl_privacy:
			intent = new Intent(this, OtherWebViewActivity.class);
			intent.putExtra("url",ApiConfig.BASE_URL + "/mobile/common/service");
			intent.putExtra("name","用户协议及隐私政策");
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	private void checkUpdate() {
		Version version = new Version(this);
		// The update check is left entirely to Version, which interprets the argument 2.
		version.run(2);
	}

}
