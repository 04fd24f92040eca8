/*
 * Shows the message hub, with one row each for system, repair and order messages, and each row
 * holds its latest message's text and time. The repair and order rows also have unread markers.
 * initView binds the views, makes this activity the click listener of the three rows and then
 * calls getdata, whose success callback fills the rows. Tapping a row opens the matching list
 * screen. getdata is called only from initView, so the rows show what was fetched when the
 * activity was created.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.MessageFirstEntity;

public class MessageFirstActivity extends BaseActivity implements View.OnClickListener{

	TextView tv_xitongcontent,tv_repaircontent,tv_ordercontent,//系统消息 ，维修消息，订单消息的内容
			tv_xitongtime,tv_repairtime,tv_time;//系统消息，维修消息，订单消息的时间

	ImageView img_unread,img_repairunread;//订单消息，维修消息标记未读
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_first);
		initView();
	}
	private void initView(){
		((TextView) findViewById(R.id.title_name)).setText("我的消息");
		tv_xitongcontent = (TextView) findViewById(R.id.tv_xitongcontent);
		tv_xitongtime = (TextView)findViewById(R.id.tv_xitongtime);
		tv_repaircontent = (TextView) findViewById(R.id.tv_repaircontent);
		tv_repairtime = (TextView) findViewById(R.id.tv_repairtime);
		tv_ordercontent = (TextView) findViewById(R.id.tv_ordercontent);
		img_repairunread = (ImageView) findViewById(R.id.img_repairunread);
		img_unread = (ImageView) findViewById(R.id.img_unread);
		tv_time = (TextView)findViewById(R.id.tv_time);
		RelativeLayout rl_systemmessage = (RelativeLayout) findViewById(R.id.rl_systemmessage);
		RelativeLayout rl_repairmessage = (RelativeLayout) findViewById(R.id.rl_repairmessage);
		RelativeLayout rl_ordermessage = (RelativeLayout) findViewById(R.id.rl_ordermessage);
		rl_systemmessage.setOnClickListener(this);
		rl_repairmessage.setOnClickListener(this);
		rl_ordermessage.setOnClickListener(this);
		getdata();
	}
	
	/**
	 * Sends one summary request and fills the three sections independently of each other. A
	 * section whose latest-message object is null gets its text and time cleared.
	 */
	public void getdata(){
		HomeApi.getInstance().messageindex(this, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				MessageFirstEntity entity =(MessageFirstEntity) object;
				// Each of these "List" fields is used as a single message object, read through
				// fields such as content and createdTime, not iterated.
				if (entity.content.systemInformationList!=null) {
					tv_xitongcontent.setText(entity.content.systemInformationList.content);
					tv_xitongtime.setText(DateFormatUtils.formatWithYMDHms(entity.content.systemInformationList.createdTime));
				}else{
					tv_xitongcontent.setText("");
					tv_xitongtime.setText("");
				}
				if (entity.content.repairsInformationList!=null) {
					tv_repaircontent.setText(entity.content.repairsInformationList.messageContent);
					tv_repairtime.setText(DateFormatUtils.formatWithYMDHms(entity.content.repairsInformationList.time));
					// Only repairsIsRead == 1 hides the marker, and any other value shows it. When
					// there is no latest repair message, the marker is left at whatever visibility
					// it already had.
					if (entity.content.repairsIsRead==1) {
						img_repairunread.setVisibility(View.GONE);
					}else{
						img_repairunread.setVisibility(View.VISIBLE);
					}
				}else{
					tv_repaircontent.setText("");
					tv_repairtime.setText("");
				}
				if (entity.content.informationList!=null) {
					tv_ordercontent.setText(entity.content.informationList.informationContent);
					tv_time.setText(DateFormatUtils.formatWithYMDHms(entity.content.informationList.sendTime));
					// Same rule as the repair row: orderIsRead == 1 hides the marker and anything
					// else shows it.
					if (entity.content.orderIsRead==1) {
						img_unread.setVisibility(View.GONE);
					}else{
						img_unread.setVisibility(View.VISIBLE);
					}
				}else{
					tv_ordercontent.setText("");
					tv_time.setText("");
				}

			}

			// On failure or network error nothing is changed, so the rows keep the layout defaults
			// or an earlier success.
			@Override
			public void onFailure(int code, String msg, Object object) {


			}

			@Override
			public void onNetworkError() {


			}
		});
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id, and each row opens its list screen with no extras.
		// OrderMessageActivity therefore reads its "intenttype" extra as -1 when opened from here.
		switch (v.getId()) {
		case R.id.rl_systemmessage:
			Intent intent = new Intent(this,SystemMessageActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rl_repairmessage:
			Intent intent1 = new Intent(this,MessageActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_ordermessage:
			Intent intent2 = new Intent(this,OrderMessageActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}		
	}
}
