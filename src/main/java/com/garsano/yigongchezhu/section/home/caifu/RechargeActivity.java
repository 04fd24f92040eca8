/*
 * Tops up the user's account balance through one of three payment channels, chosen with checkboxes
 * that act as a radio group. Submit validates the typed amount, then each channel asks the server
 * for order data through HomeApi.WXrecharge, sending the current payType. WeChat builds a PayReq
 * and sends it through the application's msgApi. Alipay signs the returned order string locally
 * and runs PayTask on a worker thread. UnionPay starts the UnionPay plugin with the returned
 * transaction number. Alipay results come back through mHandler and UnionPay results through
 * onActivityResult, and a success in either closes the screen.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.EditPriceInputFilter;
import com.garsano.yigongchezhu.general.util.HttpUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.PaySeriverId;
import com.garsano.yigongchezhu.vendors.alipay.Result;
import com.garsano.yigongchezhu.vendors.alipay.SignUtils;
import com.garsano.yigongchezhu.yigongchezhuApplaciton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 
 * 充值
 * 
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in onCreate and never cleared here, so it keeps pointing at the most recently
	 * created instance.
	 */
	public static RechargeActivity recharge_infance = null;
	private EditText et_recharge;  // 输入充值的钱
	private Button btn_commit;   // 提交按钮
	private CheckBox cb_weixin,cb_alipay,cb_yinlian; // 微信,支付宝,银联
	/**
	 * The same code goes to the server and picks the flow in onClick. It starts at 3, so WeChat is
	 * used until another checkbox is tapped.
	 */
	int payType=3; // 3微信 1支付宝 2银联
	/**
	 * Message.what values handled in mHandler: SDK_PAY_FLAG carries the Alipay result string, and
	 * HANDLER_PAY carries the UnionPay transaction number.
	 */
	private static final int SDK_PAY_FLAG = 1; // 支付宝返回
	private static final int HANDLER_PAY = 100001; // 银联返回
	public static final int REFRESH_CODE = 2;
	// Key generated for this machine's Alipay stand-in (stubs/sdk), a setting like base_url.
	public String RSA_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgVVTiIIHIc/+hvn8dVlS5/LlUgcEWvb2wmPRFy93LXTbkQCPuIa4n9qyN0qobrMKS075iEhkNnfTMfodL6TvFOrxzh8A7HMHXlb1lzGgMcFcS5WLvHuc9CV5rzblrxnJpv0TJwbAEemuDTpUWbbonu+GxFeHUKiExRYIvRDzIkcc3OoPn9ZAcVBYPKQaPOPl3Jh+4bsiFNSEnAD/NquSuxtcTGaKNEgeh0LT/oTHemx7J9PUxHZP7jah1tX8FptCNtFZuarF6PYc2UwB9Wz7xtnbQTsKqC944ZK6wF/0XobtgmswzK1pjwosvM0T41Ac29zxPC7koGpGv5nz0EwUr930cWK3kt8yYKZX0eqvsyIEZO+5G6dAuVfKV13uIg3YJIbGDHESdmUBsBrSbRuXnCryj0y9KLwV2IEZmE0nD1Fhwx5Qb3X2xX1pxru3oLzMxmsYgBB9MQ2x8uP0ChzfnaDPdn8OHQh9r5CUiw6eYZM3FQdxaKyeiTH+EP2zaRVeDWPASJ1ByrjqitzgW8ekclRWPrfztSUvNthEKpSb+g4I/OhlNfXZz+w9eSp14GyVZuYa6w2F+u3qZC4a2h+6dPf3ovnvjXs2ZaBOBp6Nrv39I6kGJ5WwFKOs5LU2OPzA7+IeO7CxQZ3OVmFqGjit7ibFyIWV6Fljm5+0StsMnD7J5oMk2HemtyhnPUXMS/CpFzKfI+6Cq6BcVUUZWcERFtGgD2iAAWUV0QaMw5xf+ynoMDUSL9JKFn7z//0pb8R7r/KbMef2NLuaTS3jBh3BftU0EdBUCAnaW/qsS==";
	
	/**
	 * Bound to the thread that creates the activity, so the Alipay worker thread and the UnionPay
	 * callback post here before touching UI. Every message's obj is a String.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Result is built from msg.obj for both message types, but only the SDK_PAY_FLAG
			// branch reads its resultStatus.
			Result result = new Result((String) msg.obj);
			String resultStatus = result.resultStatus;
			switch (msg.what) {
			case SDK_PAY_FLAG: // 支付宝
				// Status 9000 closes the screen, 8000 (still processing) does nothing and leaves
				// it open, and any other status shows a failure toast.
				if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
					AppLog.redLog("CashDeskActivity", "支付成功");
					finish();
				}else if(TextUtils.equals(resultStatus, "8000")){ // 支付结果处理中
					
				}else{ // 支付失败
					ToastUtil.toastShow(RechargeActivity.this, "支付失败");
				}
				break;
			case HANDLER_PAY: // 银联
				String tn = (String) msg.obj;
				Log.e("tn", tn);
				// The plugin's outcome is delivered later to onActivityResult. The mode comes from
				// the pay_union_mode string resource.
				UPPayAssistEx.startPayByJAR(RechargeActivity.this,PayActivity.class, null, null, tn,getString(R.string.pay_union_mode));
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		recharge_infance = this;
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("充值"); // 设置抬头标题
		btn_commit = (Button) findViewById(R.id.btn_commit); // 提交按钮
		btn_commit.setOnClickListener(this);

		cb_weixin = (CheckBox) findViewById(R.id.cb_weixin); // 微信
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay); // 支付宝
		cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian); // 银联
		cb_weixin.setOnClickListener(this);
		cb_alipay.setOnClickListener(this);
		cb_yinlian.setOnClickListener(this);

		et_recharge = (EditText) findViewById(R.id.et_recharge); // 输入充值的金额
		InputFilter[] filters = {new EditPriceInputFilter()};
		et_recharge.setFilters(filters);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:   // 提交充值
			// Empty text prompts for an amount, text that won't parse (for example "abc") gives a
			// format toast, and values up to 0 are rejected, so "0.00" fails. The original text,
			// not the parsed double, is sent on, so "12.5" stays "12.5".
			String money = et_recharge.getText().toString();
			if(money.equals("")||money==null){
				ToastUtil.toastShow(this, "请输入充值金额");
				return;
			}else {
				try {
					double d=Double.parseDouble(money);
					if(d<=0){
						ToastUtil.toastShow(this, "请输入大于0的金额");
						return;
					}
				} catch (Exception e) {
					ToastUtil.toastShow(this, "请输入正确的金额格式");
					return;
				}
			}
			
			// Any payType other than 1, 2 or 3 falls through and does nothing.
			if(payType==3){//微信
				WXcharge(money);
			}else if(payType==1){ //支付宝
				aliPaycharge(money);
			}else if(payType==2){ //银联
				// UnionPayment sends its own payType argument, 2, to the server, which is the same
				// code the field holds for UnionPay.
				UnionPayment("", 2, 4,money);
			}
			break;
			
		// The tapped box is forced checked, even on a second tap that would have unchecked it, and
		// the other two are cleared. This keeps exactly one channel selected in step with payType.
		case R.id.cb_weixin:
			payType=3;
			cb_weixin.setChecked(true);
			cb_alipay.setChecked(false);
			cb_yinlian.setChecked(false);
			break;
		case R.id.cb_alipay:  
			payType=1;
			cb_weixin.setChecked(false);
			cb_alipay.setChecked(true);
			cb_yinlian.setChecked(false);
			break;
		case R.id.cb_yinlian:
			payType=2;
			cb_weixin.setChecked(false);
			cb_alipay.setChecked(false);
			cb_yinlian.setChecked(true);
			break;
		}
	}
	
	/**
	 * 微信充值
	 */
	private void WXcharge(String money){
		// The account id becomes a string by concatenation. On success the "content" object
		// supplies every PayReq field. Any exception while parsing is caught with no toast, and
		// ispay is left unchanged in that case.
		HomeApi.getInstance().WXrecharge(this, AccountConfig.getAccountId()+"", payType,money ,new MyApi.wxPayCallback() {
			@Override
			public void onSuccess(int code, String msg) {
				try {
						JSONObject json = new JSONObject(msg);
						JSONObject objJson = HttpUtils.getJSONObject(json, "content"); // 内容
						PayReq req = new PayReq();
						req.appId = HttpUtils.getJSONString(objJson, "appid");
						req.partnerId = HttpUtils.getJSONString(objJson, "partnerid");
						req.prepayId = HttpUtils.getJSONString(objJson, "prepayid");
						req.nonceStr = HttpUtils.getJSONString(objJson, "noncestr");
						req.timeStamp = HttpUtils.getJSONString(objJson, "timestamp");
						req.packageValue = HttpUtils.getJSONString(objJson, "package");
						req.sign = HttpUtils.getJSONString(objJson, "sign");
						req.extData = "app data"; // optional
						yigongchezhuApplaciton.getInstance().msgApi.sendReq(req);
						// The static PaySeriverId.ispay flag is set to false only after the
						// request has been handed to msgApi.
						PaySeriverId.ispay = false;

				} catch (Exception e) {
					
				}

			}
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(RechargeActivity.this, R.string.net_error);
			}
			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.toastShow(RechargeActivity.this, msg);
			}

				});
	}
	
	/**
	 * 支付宝充值
	 */
	private void aliPaycharge(String money){
		// Same endpoint as WeChat, told apart by payType 1. Here "content" is read as a plain
		// order string rather than an object.
		HomeApi.getInstance().WXrecharge(this, AccountConfig.getAccountId()+"", payType,money, new MyApi.wxPayCallback() {

			@Override
			public void onSuccess(int code, String msg) {
				try {
					JSONObject json = new JSONObject(msg);
					String orderinfo=json.getString("content");
					// The order string is RSA-signed with RSA_PRIVATE, and the signature is
					// URL-encoded in UTF-8. For example, orderinfo a="1" with signature S becomes
					// a="1"&sign="S"&sign_type="RSA".
					String sign = sign(orderinfo);
					try {
						sign = URLEncoder.encode(sign, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// 完整的符合支付宝参数规范的订单信息
					String payInfo = orderinfo + "&sign=" + "\"" + sign + "\"&"
							+ getSignType();
					// Only starts the worker thread, so ispay is cleared before the Alipay result
					// arrives.
					alipayCall(payInfo);
					PaySeriverId.ispay = false;
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(RechargeActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.toastShow(RechargeActivity.this, msg);
			}
		});
	}
	
	/**
	 * 
	 * 支付宝支付业务
	 * 
	 */
	private void alipayCall(final String alipayData) {
		// PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread and hands
		// its result to mHandler under SDK_PAY_FLAG.
		try {
			final String orderInfo = alipayData;
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(RechargeActivity.this);
					String result = alipay.pay(orderInfo, false);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(RechargeActivity.this, "remote_call_failed", Toast.LENGTH_SHORT).show();
		}
	}

	private String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * Appended last to payInfo, quoted the same way as the sign field.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * 统一下单成功后调用银联接口
	 * 
	 * @param productInfo
	 * @param payType
	 * @param type
	 * @param money
	 */
	private void UnionPayment(String productInfo, int payType, int type,String money) {
		// The server returns the transaction number as "content". It is posted to mHandler rather
		// than used directly, so the plugin starts on the handler's thread. Network errors and
		// failures show nothing.
		HomeApi.getInstance().WXrecharge(this, AccountConfig.getAccountId()+"", payType,money, new MyApi.wxPayCallback() {
			
			@Override
			public void onSuccess(int code, String msg) {
				try {
					JSONObject json = new JSONObject(msg);
					String m = HttpUtils.getJSONString(json, "content");
					Message message = new Message();
					message.what = HANDLER_PAY;
					message.obj = m;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					Log.e("PAY_GET", "异常：" + e.getMessage());
				}
			}
			@Override
			public void onNetworkError() {	}
			@Override
			public void onFailure(int code, String msg) {	}
				});
	}
	
	/**
	 * 接收银联支付返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.redLog("onActivityResult", "data" + data);
		String msg = "";
		// "success" shows a toast and closes the screen, while "fail" and "cancel" show only a
		// toast.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			ToastUtil.toastShow(this, msg);
			AppLog.redLog("CashDeskActivity", "支付成功");
			finish();
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败";
			ToastUtil.toastShow(this, msg);
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "支付取消";
			ToastUtil.toastShow(this, msg);
		}
		// The dialog is built for every result, with an empty message when pay_result matches none
		// of the three values.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		// 点击事件
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
