/*
 * Shows the fault type and description of one service order. onCreate reads serviceId from the
 * intent, initUI binds the title and the two text views, and getdata asks MyApi for the
 * explanation and fills them in. Network errors and server failures each show a toast.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.dialog.DialogiOS;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.RepaireEcplainEntity;

/**
 * 维修说明详情
 * 
 * 
 */
public class MissionDetailActivity extends BaseActivity implements View.OnClickListener {
	private DialogiOS giveUpDialog;
	private int layout_type,serviceId;
	/**
	 * 工单类型
	 */
	private TextView tv_faultType;
	/**
	 * 故障说明
	 */
	private TextView tv_diagnosis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_detail);
		// A missing extra yields 0, which is still sent in the request.
		serviceId=getIntent().getIntExtra("serviceId", 0);
		initUI();
		getdata();
	}
	
	private void getdata() {
		MyApi.getInstance().getmyRepairExplain(this, serviceId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				RepaireEcplainEntity data=(RepaireEcplainEntity) object;
				// Both text views must already be bound by initUI, which onCreate calls before
				// getdata.
				tv_faultType.setText(data.content.faultType);
				tv_diagnosis.setText(data.content.description);
			}
			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(MissionDetailActivity.this, R.string.net_error);
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				// The server's message is shown as is.
				ToastUtil.toastShow(MissionDetailActivity.this, msg);
			}
		}); 
	}

	private void initUI() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("我的维修说明");
		// The fault type is shown in the view with id textView6.
		tv_faultType = (TextView) findViewById(R.id.textView6);
		tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
	}

	@Override
	public void onClick(View v) {
	}
}
