/*
 * Shows the user's wealth and red-packet balances fetched from HomeApi, and routes taps to detail,
 * recharge, coupon and withdrawal screens. getNetData stores the balance and card fields from each
 * successful response, and onClick later reads them when it builds the withdrawal Intent. Because
 * the request is asynchronous, a tap before the first response sees the fields still unset.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.MyTreasuaEntity;
import com.garsano.yigongchezhu.section.my.LeiJiFanHuanActiVity;
import com.garsano.yigongchezhu.section.my.bank.BankCardListActivity;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyMomey;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyReviewActivity;

public class WoDeCaiFuActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_caifuyue;
	private TextView tv_hongbaoyue;
	/**
	 * bankId, cardId, cardName and money are only filled by a successful getMyTreasure response,
	 * and they stay null or 0 until then.
	 */
	private String bankId;
	private String cardId;
	private String cardName;
	private double money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodecaifu);
		// onResume also calls getNetData, and it runs right after onCreate, so two requests are
		// sent when the screen first opens.
		getNetData();
		
		initView();
	}
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("我的财富");
		tv_caifuyue = (TextView) findViewById(R.id.tv_caifuyue);
		tv_hongbaoyue = (TextView) findViewById(R.id.tv_hongbaoyue);
		RelativeLayout rl_chongzhi = (RelativeLayout) findViewById(R.id.rl_chongzhi);
		rl_chongzhi.setOnClickListener(this);
		RelativeLayout rl_coupons = (RelativeLayout) findViewById(R.id.rl_coupons);
		rl_coupons.setOnClickListener(this);
		findViewById(R.id.tv_caifumingxi).setOnClickListener(this);
		findViewById(R.id.tv_hongbaomingxi).setOnClickListener(this);
		RelativeLayout rl_tixian = (RelativeLayout) findViewById(R.id.rl_tixian);
		rl_tixian.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// Refetching on every resume refreshes the balances and card data after the user returns
		// from a recharge, withdrawal or bank-card screen.
		getNetData();
		super.onResume();
	}
	private void getNetData() {
		HomeApi.getInstance().getMyTreasure(this, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// The callback casts the result without a check, so it relies on getMyTreasure
				// delivering a MyTreasuaEntity with non-null content.
				MyTreasuaEntity treasuaData = (MyTreasuaEntity) object;
				money = treasuaData.getContent().money;
				double redPackets = treasuaData.getContent().redPackets;
				String moneyStr = StringUtils.save2(money);
				String strredPackets = StringUtils.save2(redPackets);
				tv_caifuyue.setText("¥"+moneyStr);
				tv_hongbaoyue.setText("¥"+strredPackets);
				cardId = treasuaData.getContent().cardId;
				cardName = treasuaData.getContent().cardName;
				bankId = treasuaData.getContent().bankId;
			}
			
			@Override
			public void onNetworkError() {
				
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_caifumingxi:
			Intent intent = new Intent(this, MyRichesListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_hongbaomingxi:
			Intent intent2 = new Intent(this, LeiJiFanHuanActiVity.class);
			// The extra is set to 1 when the red-packet detail opens LeiJiFanHuanActiVity.
			intent2.putExtra("intentLeijifanhuan", 1);
			startActivity(intent2);
			break;
		case R.id.rl_chongzhi:
			Intent intent1 = new Intent(this, RechargeActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_tixian:
			// A null or empty approval status opens ApplyMomey. The status "1" leads on to the
			// card check. Any other value opens ApplyReviewActivity, and both of those screens get
			// type 2.
			if (AccountConfig.getApprovalStatus()!=null && !AccountConfig.getApprovalStatus().equals("")) {
				if (AccountConfig.getApprovalStatus().equals("1")) {
					// A null cardId means no card came back, or no response has arrived yet, so
					// the user is sent to the bank card list instead of the withdrawal form.
					if(cardId==null){
						Intent intent3 = new Intent(this, BankCardListActivity.class);
						startActivity(intent3);
					}else{
						Intent intent3 = new Intent(this, WithdrawActivity.class);
						intent3.putExtra("bankId", bankId);
						intent3.putExtra("cardId", cardId);
						// money is a double, so WithdrawActivity has to read it as a double extra.
						intent3.putExtra("money", money);
						intent3.putExtra("cardName", cardName);
						startActivity(intent3);
					}
				}
				
				else{
					Intent intent3=new Intent(this, ApplyReviewActivity.class);
					intent3.putExtra("intentType", 2);
					startActivity(intent3);
				}
			}else {
				Intent intent3 = new Intent(this, ApplyMomey.class);
				intent3.putExtra("intenttype", 2);
				startActivity(intent3);
			}
			break;
		case R.id.rl_coupons:
			Intent intent3 = new Intent(this, CouPonActivity.class);
			startActivity(intent3);
			break;
		
		default:
			break;
		}
	}

}
