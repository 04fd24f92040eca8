/*
 * Builds the account tab: it shows the user's name and avatar and sends taps on its rows to other
 * screens. initView wires every row to the single onClick. Each time the tab returns, onResume
 * repaints the name and avatar from AccountConfig and, for a logged-in user, asks the server for
 * fresh profile data through RefreahData. Most rows first check AccountConfig.isLogin() and send a
 * logged-out user to LoginActivity instead. The credit row may make a second network request in
 * getCreraAta, and the hotline row goes through a runtime CALL_PHONE request whose result
 * PermissionGen routes to the methods marked with request code 100.
 */
package com.garsano.yigongchezhu.section.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseFragment;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AppHelper;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.caifu.WoDeCaiFuActivity;
import com.garsano.yigongchezhu.section.my.bank.BankCardListActivity;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyMomey;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyReviewActivity;
import com.garsano.yigongchezhu.section.my.creditmoney.ShouXinJinErActivity;
import com.garsano.yigongchezhu.section.my.entity.CreaditMoneyEntity;
import com.garsano.yigongchezhu.section.my.entity.MyRefreshEntity;
import com.garsano.yigongchezhu.section.my.mycar.MyCarActivity;
import com.garsano.yigongchezhu.section.my.repairrecode.RepairRecordActivity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Handles clicks for all of its rows itself, so one switch on the view id decides each
 * destination.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept as a field because onResume and the RefreahData callback rewrite it after the view
	 * exists.
	 */
	private TextView tv_username;
	/**
	 * Filled in onResume from the stored avatar path or a default drawable.
	 */
	private CircleImageView img_head;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the container; the matching lint warning is suppressed above.
		View view = inflater.inflate(R.layout.fragment_my, null);
		// initView has to run here, before onResume, which dereferences tv_username and img_head.
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Every clickable row registers this fragment as its listener, and the id of the tapped
		// view selects the branch in onClick.
		LinearLayout ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		ll_login.setOnClickListener(this);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		TextView tv_wodehongbao = (TextView) view.findViewById(R.id.tv_wodehongbao);
		tv_wodehongbao.setOnClickListener(this);
		
		TextView tv_daifujilu = (TextView) view.findViewById(R.id.tv_daifujilu);
		tv_daifujilu.setOnClickListener(this);
		
		TextView tv_shouxinjiner = (TextView) view.findViewById(R.id.tv_shouxinjiner);
		
		TextView tv_versoin = (TextView) view.findViewById(R.id.tv_versoin);
		
		tv_shouxinjiner.setOnClickListener(this);
		
		TextView tv_wodecaifu = (TextView) view.findViewById(R.id.tv_wodecaifu);
		tv_wodecaifu.setOnClickListener(this);

		TextView tv_yinhangka = (TextView) view.findViewById(R.id.tv_yinhangka);
		tv_yinhangka.setOnClickListener(this);
		
		RelativeLayout rl_wodeweixiujilu = (RelativeLayout) view.findViewById(R.id.rl_wodeweixiujilu);
		rl_wodeweixiujilu.setOnClickListener(this);
		RelativeLayout  rl_tigongziyuan= (RelativeLayout) view.findViewById(R.id.rl_tigongziyuan);
		rl_tigongziyuan.setOnClickListener(this);
		RelativeLayout rl_shoucangwenzhang = (RelativeLayout) view.findViewById(R.id.rl_shoucangwenzhang);
		rl_shoucangwenzhang.setOnClickListener(this);
		
		RelativeLayout rl_yijianshouhou =(RelativeLayout) view.findViewById(R.id.rl_yijianshouhou);
		rl_yijianshouhou.setOnClickListener(this);
		RelativeLayout rl_saoyisao = (RelativeLayout) view.findViewById(R.id.rl_saoyisao);
		rl_saoyisao.setOnClickListener(this);
		RelativeLayout rl_weixiugong = (RelativeLayout) view.findViewById(R.id.rl_weixiugong);
		rl_weixiugong.setOnClickListener(this);
		RelativeLayout rl_heimingdan = (RelativeLayout) view.findViewById(R.id.rl_heimingdan);
		rl_heimingdan.setOnClickListener(this);
		RelativeLayout  rl_setting= (RelativeLayout) view.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		RelativeLayout  rl_address= (RelativeLayout) view.findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		
		RelativeLayout  rl_yaoqing= (RelativeLayout) view.findViewById(R.id.rl_yaoqing);
		rl_yaoqing.setOnClickListener(this);
		RelativeLayout  rl_kefurexian= (RelativeLayout) view.findViewById(R.id.rl_kefurexian);
		rl_kefurexian.setOnClickListener(this);
		RelativeLayout rl_leijifanhuan = (RelativeLayout) view.findViewById(R.id.rl_leijifanhuan);
		rl_leijifanhuan.setOnClickListener(this);
		rl_tigongziyuan.setOnClickListener(this);
		RelativeLayout rl_wodechezi = (RelativeLayout) view.findViewById(R.id.rl_wodechezi);
		rl_wodechezi.setOnClickListener(this);
		
		// Shows the installed version name from AppHelper with a leading V.
		tv_versoin.setText("V" + AppHelper.getVersionName(getActivity()));
		img_head = (CircleImageView) view.findViewById(R.id.circleImageView1);
	}
	
	@Override
	public void onResume() {
		// Runs on every return to the tab, so a login or profile change made on another screen
		// shows up without recreating the view.
		if (!AccountConfig.isLogin()) {
			tv_username.setText("未登录");
		} else {
			// Prefers the account name and falls back to the phone number when the name is null or
			// empty.
			if(!TextUtils.isEmpty(AccountConfig.getAccountName())){
				tv_username.setText(AccountConfig.getAccountName());
			}else{
				tv_username.setText(AccountConfig.getAccountPhone());
			}
			// Only a logged-in user triggers the server refresh; its callback may repaint the name
			// set just above.
			RefreahData();
		}
		// The avatar is resolved whatever the login state: a non-empty stored path is appended to
		// ApiConfig.IMAGE_URL and loaded asynchronously, otherwise the default head image is
		// shown.
		if(!AccountConfig.getAvatarUrl().equals("")){
			AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL+AccountConfig.getAvatarUrl());
		}else{
			img_head.setImageResource(R.drawable.ic_morentouxiang);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent  =null;
		// Every case except the settings and hotline rows opens LoginActivity when no user is
		// logged in, and opens the target screen only otherwise.
		switch (v.getId()) {
		case R.id.ll_login:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), MyDataActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_wodehongbao:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				// Opens the same screen as the rl_leijifanhuan row; the intentLeijifanhuan extra,
				// 1 here and 2 there, tells the two entry points apart.
				intent = new Intent(getActivity(), LeiJiFanHuanActiVity.class);
				intent.putExtra("intentLeijifanhuan", 1);
				startActivity(intent);
			}
			break;
		case R.id.tv_daifujilu:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), DaiFuJiLuActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.tv_shouxinjiner:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				// There are three outcomes by stored approval status: null or empty opens
				// ApplyMomey with intenttype 2, "1" asks the server for the credit details before
				// choosing a screen, and any other value opens ApplyReviewActivity with intentType
				// 2.
				if(AccountConfig.getApprovalStatus()==null||AccountConfig.getApprovalStatus().equals("")){
					intent = new Intent(getActivity(), ApplyMomey.class);
					intent.putExtra("intenttype", 2);
					startActivity(intent);
				}else{
					if(AccountConfig.getApprovalStatus().equals("1")){
						getCreraAta();
					}else{
						intent = new Intent(getActivity(), ApplyReviewActivity.class);
						intent.putExtra("intentType", 2);
						startActivity(intent);
					}
				}
				
			}
			break;
		case R.id.tv_wodecaifu:
			if (!AccountConfig.isLogin()) {
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WoDeCaiFuActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.tv_yinhangka:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), BankCardListActivity.class);
				intent.putExtra("bank_list",1);
				startActivity(intent);
			}
			
			break;
			
		case R.id.rl_wodeweixiujilu:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), RepairRecordActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.rl_yijianshouhou:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), AfterSaleActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_shoucangwenzhang:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), FavoriteActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.rl_yaoqing:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), InvitedFriendActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_leijifanhuan:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), LeiJiFanHuanActiVity.class);
				intent.putExtra("intentLeijifanhuan", 2);
				startActivity(intent);
			}
			
			break;
		case R.id.rl_tigongziyuan:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(),
						MyProvidingResourcesActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.rl_wodechezi:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(),
						MyCarActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.rl_saoyisao:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), ScanActivity.class);
				startActivity(intent);
			}
			
			break;
			case R.id.rl_weixiugong:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				// rl_weixiugong and rl_heimingdan share CarOwnerListActivity and differ only in
				// the car_owner extra, 1 or 2.
				intent = new Intent(getActivity(), CarOwnerListActivity.class);
				intent.putExtra("car_owner", 1);
				startActivity(intent);
			}
			
			break;
		case R.id.rl_heimingdan:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), CarOwnerListActivity.class);
				intent.putExtra("car_owner", 2);
				startActivity(intent);
			}
			
			break;
		case R.id.rl_setting:
			// Settings is reachable without logging in.
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			
			break;
		case R.id.rl_kefurexian:
			// Request code 100 ties this request to doSomething on grant and to doFailSomething on
			// denial; nothing is dialled here, only after the permission result arrives.
			PermissionGen.with(this)
	        .addRequestCode(100)
	        .permissions(
	                Manifest.permission.CALL_PHONE )
	        .request();
			break;
		case R.id.rl_address:
			if (!AccountConfig.isLogin()) {
				
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {
				intent = new Intent(getActivity(), AddressListActivity.class);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Fetches the credit data for a user whose approval status is "1" and opens one of two screens
	 * with it. A state of 1 opens ApplyReviewActivity with the identity-card images, mobile,
	 * username and card number, plus intentType 1. Any other state opens ShouXinJinErActivity with
	 * the state and three amounts; for example, state 2 carries allLimitMoney as allmoney, along
	 * with limitMoney and repaymentMoney. Network errors show the generic string resource, and
	 * server failures show the server's message.
	 */
	private void getCreraAta() {
		MyApi.getInstance().getcreadmoney(getActivity(), new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				// The callback object is cast without a check, so this path needs a
				// CreaditMoneyEntity with non-null content or it throws.
				CreaditMoneyEntity creaditmoney = (CreaditMoneyEntity) object;
				int state = creaditmoney.content.state;
				double allLimitMoney = creaditmoney.content.allLimitMoney;
				double limitMoney = creaditmoney.content.limitMoney;
				String idCardInFront = creaditmoney.content.idCardInFront;
				String idCardInHand = creaditmoney.content.idCardInHand;
				String idCardInReverseSide = creaditmoney.content.idCardInReverseSide;
				String mobile = creaditmoney.content.mobile;
				String username = creaditmoney.content.username;
				double repaymentMoney = creaditmoney.content.repaymentMoney;
				String identityCard = creaditmoney.content.identityCard;
				if(state==1){
					Intent intent = new Intent(getActivity(), ApplyReviewActivity.class);
					intent.putExtra("idCardInFront", idCardInFront);
					intent.putExtra("idCardInHand", idCardInHand);
					intent.putExtra("idCardInReverseSide", idCardInReverseSide);
					intent.putExtra("mobile", mobile);
					intent.putExtra("username", username);
					intent.putExtra("identityCard", identityCard);
					intent.putExtra("intentType", 1);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), ShouXinJinErActivity.class);
					intent.putExtra("state", state);
					intent.putExtra("allmoney", allLimitMoney);
					intent.putExtra("limitMoney", limitMoney);
					intent.putExtra("repaymentMoney", repaymentMoney);
					startActivity(intent);
				}
				
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(getActivity(), R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {

				ToastUtil.toastShow(getActivity(), msg);
			}
		});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){

        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code; without this forward neither annotated method would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    @Override
    @PermissionSuccess(requestCode = 100)
    public void doSomething(){
        // ACTION_DIAL opens the dialer with the hotline number filled in and leaves placing the
        // call to the user.
        Intent in2 = new Intent();
		in2.setAction(Intent.ACTION_DIAL);
		in2.setData(Uri.parse("tel:" + "4000000000"));
		startActivity(in2);

    }

    /**
     * Runs when CALL_PHONE is denied for request code 100 and tells the user to enable the
     * permission in system settings.
     */
    @PermissionFail(requestCode = 100)
    private void doFailSomething(){
        Toast.makeText(getActivity(), "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }
    
    
    /**
     * Pulls the latest profile for the logged-in user and caches parts of it; only onResume calls
     * it, and only when logged in. A response with null content changes nothing, and network
     * errors and failures are ignored, so the screen keeps what onResume showed.
     */
    private void RefreahData(){
    	 MyApi.getInstance().RefreshData(getActivity(), new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				 MyRefreshEntity entity = (MyRefreshEntity) object;
				 if(entity.content != null){
					 String approvalStatus = entity.content.approvalStatus;
                     String realName = entity.content.realName;
                     // Stores the server's real name in AccountConfig before the name label is
                     // redrawn below.
                     AccountConfig.setAccountRealName(realName);
                     // The pay-password flag and approval status are cached in shared preferences
                     // for use outside this screen. The server's 1 (not set) / 2 (set) is kept as the
                     // 0 / 1 that the readers of is_pay_psw use.
                     SharedPreferencesUtil.saveInt("is_pay_psw", entity.content.isPayPassword == 2 ? 1 : 0);
                     // Repaints the label with the same name-or-phone choice as onResume, now that
                     // the response has arrived.
                     if(!AccountConfig.getAccountName().equals("")){
                         tv_username.setText(""+AccountConfig.getAccountName());
                     }else{
                    	 tv_username.setText(AccountConfig.getAccountPhone());
                     }
                     // A null or empty approvalStatus leaves the previously saved value in place
                     // rather than clearing it.
                     if(!TextUtils.isEmpty(approvalStatus)){
                         SharedPreferencesUtil.saveString("is_approvalStatus",approvalStatus);
                     }
				 }
            }

			@Override
			public void onNetworkError() {
				
				
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				
				
			}
		});
    }
	
}
