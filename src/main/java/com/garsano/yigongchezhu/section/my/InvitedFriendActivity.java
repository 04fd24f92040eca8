/*
 * Shows the user's invitation statistics and lets them share an invite link. onCreate inflates the
 * layout and binds the views in initView before getData requests the figures from MyApi; the
 * success callback writes each count, and the reward after StringUtils.save2, into the bound text
 * views. Taps either open the detail screen, open InvitedListActivity with an isConsume flag of 0
 * or 1, or show a share dialog. The dialog's callback builds a title and message from the app name
 * and account name, then shares ApiConfig.INVITE_URL to the platform the dialog reports.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.dialog.DialogShare2;
import com.garsano.yigongchezhu.section.my.entity.InvitedEntity;
import com.garsano.yigongchezhu.vendors.unmeng.UmengSocialShare;

public class InvitedFriendActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Bound in initView and written by the getData callback, so they must be bound before any
	 * response arrives.
	 */
	private TextView tv_people,tv_cost,tv_money,tv_retail_agent_allnum,tv_retail_allearning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		// initView must run first: the callback started by getData writes into the fields it
		// fills.
		initView();
		getData();
	}
	private void getData(){
		MyApi.getInstance().getInviteData(InvitedFriendActivity.this, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// The cast relies on MyApi handing this request's callback an InvitedEntity.
				InvitedEntity mInfo = (InvitedEntity) object;
				int consumer = mInfo.content.consumer;
				int inviteNumber = mInfo.content.inviteNumber;
				double reward = mInfo.content.reward;
				// Concatenating with "" turns each number into text; passing a bare int to setText
				// would make Android treat it as a string resource id.
				tv_people.setText(""+inviteNumber);
				tv_cost.setText(""+consumer);
				tv_retail_agent_allnum.setText(""+mInfo.content.allInviteNumber);
				tv_retail_allearning.setText(""+mInfo.content.allConsumer);
				String streward = StringUtils.save2(reward);
				tv_money.setText(""+streward);
			}
			
			// On a network error or failure, nothing is updated, so the views keep their layout
			// text.
			@Override
			public void onNetworkError() {
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
			}
		});
	}
	
	
	
	private void initView() {
		((TextView)findViewById(R.id.title_name)).setText("邀请好友");
		tv_people = (TextView)findViewById(R.id.tv_retail_agent_num);
		tv_cost = (TextView)findViewById(R.id.tv_retail_earning);
		tv_money = (TextView)findViewById(R.id.tv_invite_money);
		tv_retail_agent_allnum = (TextView)findViewById(R.id.tv_retail_agent_allnum);
		tv_retail_allearning = (TextView)findViewById(R.id.tv_retail_allearning);
		Button invite = (Button)findViewById(R.id.invite);
		invite.setOnClickListener(this);
		TextView tv_detail = (TextView)findViewById(R.id.tv_detail);
		tv_detail.setOnClickListener(this);
		findViewById(R.id.ll_allyaoqing).setOnClickListener(this);
		findViewById(R.id.ll_zhijieyaoqing).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// The two list rows open InvitedListActivity with isConsume 0 or 1, which that screen
		// reads and sends with its list request.
		switch (v.getId()) {
		case R.id.tv_detail:
			intent = new Intent(InvitedFriendActivity.this,LeiJiFanHuanActiVity.class);
			intent.putExtra("intentLeijifanhuan", 2);
			startActivity(intent);
			break;
		case R.id.invite:
			share();
			break;
		case R.id.ll_allyaoqing:
			intent = new Intent(InvitedFriendActivity.this,InvitedListActivity.class);
			intent.putExtra("isConsume", 0);
			startActivity(intent);
			break;
		case R.id.ll_zhijieyaoqing:
			intent = new Intent(InvitedFriendActivity.this,InvitedListActivity.class);
			intent.putExtra("intentLeijifanhuan", 2);
			intent.putExtra("isConsume", 1);
			startActivity(intent);
			break;
		}
	}
	public void share(){
		String url =ApiConfig.INVITE_URL;
		Log.e("分享链接", url);
		DialogShare2 dialog = new DialogShare2();
		// The dialog is shown with the URL first; the callback set next receives the platform type
		// the user picks, and url is captured for it.
		dialog.showDialog(InvitedFriendActivity.this, url);
		dialog.setCallBack(new DialogShare2.DialogShareCallBack() {
			
			@Override
			public void handle(int type) {
				// The account name is added only when it is not empty, so an empty name gives just
				// the app name followed by the fixed suffix.
				String sharetxt = "";
				if(!AccountConfig.getAccountName().equals("")){
					sharetxt += AccountConfig.getAccountName();
				}
				String title = InvitedFriendActivity.this.getResources().getString(R.string.app_name);
				// This replaces sharetxt with app name + account name + suffix; for example,
				// account name "<name>" yields app name, then "<name>", then the suffix.
				sharetxt = InvitedFriendActivity.this.getResources().getString(R.string.app_name)+sharetxt+"邀请您";
				//0微信，1朋友圈,2QQ
				if(type==0){
					// Each branch builds a new UmengSocialShare with the same title, text, URL,
					// empty fourth argument, account id and trailing 1, differing only in the
					// share method.
					new UmengSocialShare(InvitedFriendActivity.this).shareWx(title, sharetxt, url,"", AccountConfig.getAccountId(), 1);
				}else if(type ==1){
					new UmengSocialShare(InvitedFriendActivity.this).shareWxCircle(title, sharetxt, url,"", AccountConfig.getAccountId(), 1);
				}else if(type==2){
					new UmengSocialShare(InvitedFriendActivity.this).shareQQ(title, sharetxt, url, "",AccountConfig.getAccountId(), 1);
				}
			}
		});
	}
}
