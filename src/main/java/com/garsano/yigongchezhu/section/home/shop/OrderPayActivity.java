/*
 * Lets the user pick how to pay for one order, passed in by intent, and then starts that payment.
 * initview reads orderNo, iscommitintent and ordermoney from the intent and wires five checkboxes
 * whose clicks set payType, and getData then fetches the order's orderId for the password paths.
 * The confirm button dispatches on payType: Alipay, UnionPay and WeChat first ask the server,
 * through oredrWXpayment, for payment parameters, while payTypes 5 and 6 collect a six-digit
 * password on a popup keypad and post it with orderid. Alipay results come back through mHandler
 * and UnionPay results through onActivityResult, and on success the activity may open
 * OrderActivity before finishing.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.HttpUtils;
import com.garsano.yigongchezhu.general.util.InputPayPwdPopupWindow;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.ForgetPwdActivity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.PayDetailEntity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.PaySeriverId;
import com.garsano.yigongchezhu.vendors.alipay.Result;
import com.garsano.yigongchezhu.vendors.alipay.SignUtils;
import com.garsano.yigongchezhu.yigongchezhuApplaciton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 付款方式
 */

public class OrderPayActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * Message what-code for starting UnionPay with a transaction number; it differs from
	 * SDK_PAY_FLAG so that handleMessage can tell the two messages apart.
	 */
	private static final int HANDLER_PAY = 100001;
	/**
	 * These boxes act as one radio group: each click in onClick checks one box, clears the other
	 * four, and records the choice in payType.
	 */
	private CheckBox cb_weixinpay,cb_zhifubao,cb_yinlian,cb_yue,cb_shouxinjine;
	// Key generated for this machine's Alipay stand-in (stubs/sdk), a setting like base_url.
	public String RSA_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgVVTiIIHIc/+hvn8dVlS5/LlUgcEWvb2wmPRFy93LXTbkQCPuIa4n9qyN0qobrMKS075iEhkNnfTMfodL6TvFOrxzh8A7HMHXlb1lzGgMcFcS5WLvHuc9CV5rzblrxnJpv0TJwbAEemuDTpUWbbonu+GxFeHUKiExRYIvRDzIkcc3OoPn9ZAcVBYPKQaPOPl3Jh+4bsiFNSEnAD/NquSuxtcTGaKNEgeh0LT/oTHemx7J9PUxHZP7jah1tX8FptCNtFZuarF6PYc2UwB9Wz7xtnbQTsKqC944ZK6wF/0XobtgmswzK1pjwosvM0T41Ac29zxPC7koGpGv5nz0EwUr930cWK3kt8yYKZX0eqvsyIEZO+5G6dAuVfKV13uIg3YJIbGDHESdmUBsBrSbRuXnCryj0y9KLwV2IEZmE0nD1Fhwx5Qb3X2xX1pxru3oLzMxmsYgBB9MQ2x8uP0ChzfnaDPdn8OHQh9r5CUiw6eYZM3FQdxaKyeiTH+EP2zaRVeDWPASJ1ByrjqitzgW8ekclRWPrfztSUvNthEKpSb+g4I/OhlNfXZz+w9eSp14GyVZuYa6w2F+u3qZC4a2h+6dPf3ovnvjXs2ZaBOBp6Nrv39I6kGJ5WwFKOs5LU2OPzA7+IeO7CxQZ3OVmFqGjit7ibFyIWV6Fljm5+0StsMnD7J5oMk2HemtyhnPUXMS/CpFzKfI+6Cq6BcVUUZWcERFtGgD2iAAWUV0QaMw5xf+ynoMDUSL9JKFn7z//0pb8R7r/KbMef2NLuaTS3jBh3BftU0EdBUCAnaW/qsS==";
	/**
	 * orderNo comes from the intent; orderid is filled later by getData and is used only by the
	 * password payments, so it stays null until that request succeeds.
	 */
	String orderNo,orderid;
	/**
	 * Selected method: 1 Alipay, 2 UnionPay, 3 WeChat, 5 and 6 password-confirmed. It starts at 3,
	 * so pressing confirm without touching a box takes the WeChat path.
	 */
	int payType=3;
	/**
	 * Assigned in onCreate, so it holds the most recently created instance for other classes to
	 * reach.
	 */
	public static OrderPayActivity orderpayintence;
	private static final int SDK_PAY_FLAG = 2;
	double redPackets;
	double ordermoney;
	/**
	 * When true, a successful payment opens OrderActivity before this activity finishes; the value
	 * is also copied to PaySeriverId.iscommitintent.
	 */
	boolean iscommitintent;
	private InputPayPwdPopupWindow menuWindow;
	/**
	 * Digits typed so far on the keypad; showDialog resets it, and inputPwd submits it once it
	 * reaches six characters.
	 */
	String pwd="";

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The message object is parsed as an Alipay result for every message, including
			// HANDLER_PAY, whose object is the UnionPay transaction number.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					if(iscommitintent){
						Intent intent = new Intent(OrderPayActivity.this,OrderActivity.class);
						startActivity(intent);
					}
					AppLog.redLog("CashDeskActivity", "支付成功");
					if(iscommitintent){
					}
					finish();

				} else {
					if (TextUtils.equals(resultStatus, "8000")) {

					} else {

					}
				}
				break;
			case HANDLER_PAY:
				// tn is the "content" string that UnionPay() received from the server; the
				// pay_union_mode string resource is passed as the mode argument.
				String tn = (String) msg.obj;
				UPPayAssistEx.startPayByJAR(OrderPayActivity.this, PayActivity.class, null, null, tn,
						getString(R.string.pay_union_mode));
				break;
			default:
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpay);
		orderpayintence = this;
		initview();
		// Runs after initview because the request needs the orderNo that initview reads from the
		// intent.
		getData();	
	}
	private void getData() {
		// Only onSuccess changes state: it stores the server's orderId, which inputPwd sends with
		// the password; on failure or network error orderid keeps its old value.
		HomeApi.getInstance().getpaydetail(this, orderNo, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int statusCode, String message, Object data) {
				PayDetailEntity entity = (PayDetailEntity) data;
				orderid = entity.content.orderId;
			}

			@Override
			public void onNetworkError() {
				
			}

			@Override
			public void onFailure(int errorCode, String message, Object data) {
				
			}
		});
		
	}


	private void initview() {
		// Missing extras give orderNo null, iscommitintent false and ordermoney 0.
		orderNo=getIntent().getStringExtra("orderNo");
		iscommitintent =getIntent().getBooleanExtra("iscommitintent", false);
		PaySeriverId.iscommitintent=iscommitintent;
		ordermoney=getIntent().getDoubleExtra("ordermoney",0);
		TextView tv_orderno = (TextView) findViewById(R.id.tv_orderno);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("在线支付");
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		cb_weixinpay = (CheckBox) findViewById(R.id.cb_weixinpay);
		cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
		cb_yue = (CheckBox) findViewById(R.id.cb_yue);
		cb_shouxinjine = (CheckBox) findViewById(R.id.cb_shouxinjine);
		cb_weixinpay.setOnClickListener(this);
		cb_zhifubao.setOnClickListener(this);
		cb_yinlian.setOnClickListener(this);
		cb_yue.setOnClickListener(this);
		cb_shouxinjine.setOnClickListener(this);
		tv_orderno.setText("订单编号:"+orderNo);
		// The amount is shown through StringUtils.save2Money and is the same ordermoney later sent
		// to the server for the online methods.
		tv_money.setText("支付金额:"+StringUtils.save2Money(ordermoney) + "元");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Confirm dispatches on the box chosen last; payType 4 is never set, so values other
			// than 1, 2, 3, 5 and 6 do nothing.
			if(payType==1){
				alipaypayment();
			}else if(payType==2){//银联
				UnionPay();
			}else if(payType==3){
				WXpayment();	
				}else if(payType==5){//余额
					// An ispaypwd() of 0 sends the user to ForgetPwdActivity with charge_number 4
					// instead of opening the keypad.
					if (AccountConfig.ispaypwd()==0) {//未设置密码
						Intent intent = new Intent(OrderPayActivity.this, ForgetPwdActivity.class);
						intent.putExtra("charge_number", 4);
						startActivity(intent);
					}else {
						showDialog();
					}
				}else if(payType==6){
					// payType 6 opens the keypad without the ispaypwd check that payType 5 makes.
					showDialog();
				}
			break;
			case R.id.cb_yue:
				payType=5;
				cb_weixinpay.setChecked(false);
				cb_zhifubao.setChecked(false);
				cb_yinlian.setChecked(false);
				cb_yue.setChecked(true);
				cb_shouxinjine.setChecked(false);
				break;
		case R.id.cb_shouxinjine:
			payType=6;
			cb_weixinpay.setChecked(false);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(false);
			cb_shouxinjine.setChecked(true);
			break;
		case R.id.cb_weixinpay:
			payType=3;
			cb_weixinpay.setChecked(true);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
				cb_yue.setChecked(false);
				cb_shouxinjine.setChecked(false);
			break;
			case R.id.cb_zhifubao:
				payType=1;
				cb_weixinpay.setChecked(false);
				cb_zhifubao.setChecked(true);
				cb_yinlian.setChecked(false);
					cb_yue.setChecked(false);
					cb_shouxinjine.setChecked(false);
				break;
			case R.id.cb_yinlian:
				payType=2;
				cb_weixinpay.setChecked(false);
				cb_zhifubao.setChecked(false);
				cb_yinlian.setChecked(true);
					cb_yue.setChecked(false);
					cb_shouxinjine.setChecked(false);
				break;
		default:
			break;
		}
	}
	private void WXpayment() {
		// The response's "content" object supplies appid, partnerid, prepayid, noncestr,
		// timestamp, package and sign for a PayReq, which is sent through the application's
		// msgApi. If parsing throws, no request is sent and nothing is shown.
		HomeApi.getInstance().oredrWXpayment(this, orderNo,payType, ordermoney, new MyApi.wxPayCallback() {
			
			@Override
			public void onSuccess(int statusCode, String message) {
				
				JSONObject  object ;
				try {
					object = new JSONObject(message);
					
					object = HttpUtils.getJSONObject(object, "content");
					PayReq req = new PayReq();
					req.appId = HttpUtils.getJSONString(object, "appid");
					req.partnerId = HttpUtils.getJSONString(object, "partnerid");
					req.prepayId = HttpUtils.getJSONString(object, "prepayid");
					req.nonceStr = HttpUtils.getJSONString(object, "noncestr");
					req.timeStamp = HttpUtils.getJSONString(object, "timestamp");
					req.packageValue = HttpUtils.getJSONString(object, "package");
					req.sign = HttpUtils.getJSONString(object, "sign");
					req.extData			= "app data";
					yigongchezhuApplaciton.getInstance().msgApi.sendReq(req);
					// Set only after sendReq returns, marking for other code that the pending
					// WeChat payment belongs to an order.
					PaySeriverId.isorderpay=true;
					
				} catch (Exception e1) {
				}
				
			}			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(OrderPayActivity.this, R.string.net_error);
			}			
			@Override
			public void onFailure(int errorCode, String message) {
				ToastUtil.toastShow(OrderPayActivity.this,  message);
			}
		});
	
	}
	//获取银联支付流水号并发起支付
	public void UnionPay(){
		// Uses the same server call as WeChat, told apart by payType 2; the returned "content"
		// string is the transaction number, posted to mHandler so the payment starts on the main
		// thread.
		HomeApi.getInstance().oredrWXpayment(this, orderNo,payType, ordermoney, new MyApi.wxPayCallback() {
			
			@Override
			public void onSuccess(int statusCode, String message) {
				
			
				try {
				
					JSONObject  json = new JSONObject(message);
					String data = HttpUtils.getJSONString(json, "content");
					Message msg = new Message();
					msg.what = HANDLER_PAY;
					msg.obj = data;
					mHandler.sendMessage(msg);
				
				} catch (Exception e) {
					Log.e("PAY_GET", "异常："+ e.getMessage());
				}
				
			}			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(OrderPayActivity.this, R.string.net_error);
			}			
			@Override
			public void onFailure(int errorCode, String message) {
				ToastUtil.toastShow(OrderPayActivity.this,  message);
			}
		});
	
	}
	/**
	 * Signs the server-built order string with RSA_PRIVATE through SignUtils; alipaypayment calls
	 * it.
	 */
	private String sign(String orderInfo) {
		return SignUtils.sign(orderInfo, RSA_PRIVATE);
	}
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UnionPay reports through the "pay_result" extra as success, fail or cancel, matched
		// case-insensitively. Any non-null value also shows a result dialog; a value outside the
		// three leaves resultStr empty, so the dialog has no message.
		String str = null;
		// 结果
		String resultStr = "";
		if (data != null) {
			str = data.getExtras().getString("pay_result");//success、fail、cancel
			if (str != null) {
				if (str.equalsIgnoreCase("success")) {
					resultStr = "支付成功";
					ToastUtil.toastShow(this, resultStr);
					if(iscommitintent){
						Intent intent = new Intent(this,OrderActivity.class);
						startActivity(intent);
					}
					finish();
				} else if (str.equalsIgnoreCase("fail")) {
					resultStr = "支付失败";
					ToastUtil.toastShow(this, resultStr);

				} else if (str.equalsIgnoreCase("cancel")) {
					resultStr = "支付取消";
					ToastUtil.toastShow(this, resultStr);
				}
				// Built for every non-null result, after the matching toast, including the success
				// case that has already called finish().
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(resultStr);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//支付宝支付
	private void alipaypayment() {
		// The server's "content" string is the unsigned order info. It is signed locally,
		// URL-encoded and wrapped, e.g. data a=1 becomes a=1&sign="<encoded>"&sign_type="RSA",
		// before being handed to alipayCall.
		HomeApi.getInstance().oredrWXpayment(this, orderNo,payType, ordermoney, new MyApi.wxPayCallback() {
			@Override
			public void onSuccess(int statusCode, String message) {
				try {
					JSONObject  object = new  JSONObject(message);
					String data = object.getString("content");
					String info = sign(data);
					try {
						info = URLEncoder.encode(info, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String orderInfo = data + "&sign=\"" + info + "\"&" + getSignType();
					alipayCall(orderInfo);// 调用支付
				} catch (Exception e) {
				}
			}			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(OrderPayActivity.this, R.string.net_error);
			}			
			@Override
			public void onFailure(int errorCode, String message) {
				ToastUtil.toastShow(OrderPayActivity.this,  message);
			}
		});
	
	}
	/**
	 * PayTask.pay blocks until the payment ends, so it runs on a new thread, and its result string
	 * goes to mHandler as SDK_PAY_FLAG for handling on the main thread.
	 */
	private void alipayCall(String alipayData) {
		try {
			final String orderInfo = alipayData;
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(OrderPayActivity.this);
					// 调用支付接口
					String result = alipay.pay(orderInfo,false);
					
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 在子线程中调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "remote_call_failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示输入密码框
	 */
	public void showDialog(){
		// Clearing pwd first means each opening of the popup starts from zero digits, including
		// after a failed submission that left six digits behind.
		pwd = "";
		menuWindow = new InputPayPwdPopupWindow(OrderPayActivity.this);

		menuWindow.showAtLocation((View) OrderPayActivity.this.findViewById(R.id.btn_sure),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Appends one digit and refreshes the popup; the digit that makes six triggers exactly one
	 * submission, and later digits are ignored while pwd stays six long. E.g. "12345" plus "6"
	 * gives "123456", which goes with orderid to orderpay (payType 5) or cerditorderpay (payType
	 * 6).
	 */
	public void inputPwd(String num) {
		if(pwd.length() != 6){
			pwd+=num;
			menuWindow.setText(pwd);
			if(pwd.length()==6){
				if (payType==5){
					HomeApi.getInstance().orderpay(this, orderid, pwd, new BaseApi.RequestCallBack() {
						@Override
						public void onSuccess(int statusCode, String message, Object data) {
							ToastUtil.toastShow(OrderPayActivity.this,"支付成功");
							if (iscommitintent) {// 支付成功
								Intent intent = new Intent(OrderPayActivity.this, OrderActivity.class);
								startActivity(intent);
							}
							finish();
						}
						@Override
						public void onFailure(int errorCode, String message, Object data) {
							ToastUtil.toastShow(OrderPayActivity.this, message);
							// Only the popup closes on failure; pwd stays six digits long until
							// showDialog clears it.
							menuWindow.dismiss();
						}
						@Override
						public void onNetworkError() {
							menuWindow.dismiss();
						}
					});

				}else if (payType==6) {
					HomeApi.getInstance().cerditorderpay(this, orderid, pwd, new BaseApi.RequestCallBack() {
						@Override
						public void onSuccess(int statusCode, String message, Object data) {
							ToastUtil.toastShow(OrderPayActivity.this,"支付成功");
							if (iscommitintent) {// 支付成功
								Intent intent = new Intent(OrderPayActivity.this, OrderActivity.class);
								startActivity(intent);
							}
							finish();
						}
						@Override
						public void onFailure(int errorCode, String message, Object data) {
							ToastUtil.toastShow(OrderPayActivity.this,message);
							menuWindow.dismiss();
						}
						@Override
						public void onNetworkError() {
							menuWindow.dismiss();
						}
					});
				}
			}
		}
	}

	/**
	 * 设置输入按钮
	 */

	public void inputText(View view){
		// Maps the popup keypad's view ids to digits; all digit keys go through inputPwd so the
		// six-digit limit holds.
		switch (view.getId()){
			case R.id.tv_1:
				inputPwd("1");
				break;
			case R.id.tv_2:
				inputPwd("2");
				break;
			case R.id.tv_3:
				inputPwd("3");
				break;
			case R.id.tv_4:
				inputPwd("4");
				break;
			case R.id.tv_5:
				inputPwd("5");
				break;
			case R.id.tv_6:
				inputPwd("6");
				break;
			case R.id.tv_7:
				inputPwd("7");
				break;
			case R.id.tv_8:
				inputPwd("8");
				break;
			case R.id.tv_9:
				inputPwd("9");
				break;
			case R.id.tv_0:
				inputPwd("0");
				break;
			// Drops the last digit and then calls inputPwd("") only to refresh the display. E.g.
			// "123" becomes "12"; since the length is then below six, nothing is submitted.
			case R.id.iv_del:
				if(pwd.length()>0){
					pwd = pwd.substring(0,pwd.length()-1);
					inputPwd("");
				}
				break;

		}
	}

	/**
	 * 返回时跳转到订单列表
	 */
	@Override
	public void onBackPressed() {
		// super finishes the activity, and OrderActivity is then opened with the slide-out
		// animation.
		super.onBackPressed();
		Intent intent = new Intent(this, OrderActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right3);
	}

	@Override
	public void onClickLeft(View view) {
		// Same target as onBackPressed, but finish() is called here because the base class's back
		// handling is not run.
		Intent intent = new Intent(this, OrderActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right3);
	}
}
