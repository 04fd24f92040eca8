/*
 * Runs the single checkout screen for a repair order, a proxy payment, a tip to a repair
 * technician, or a second payment for added parts, chosen by the intent extras that initView reads
 * into otherpay and payType. The user picks one channel through mutually exclusive checkboxes and
 * may apply a coupon and a red packet amount. The confirm button computes payMoney, couponId,
 * payRedMoney and isDrawBill, and every payment method later reads those fields. Balance and
 * credit payments go through the password popup in showDialog; the other channels first ask the
 * server for an order and then hand it to the payment SDK. Alipay results come back through
 * mHandler, UnionPay and coupon results through onActivityResult, and WeChat only records its
 * context in PaySeriverId static fields.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.EditPriceInputFilter;
import com.garsano.yigongchezhu.general.util.HttpUtils;
import com.garsano.yigongchezhu.general.util.InputPayPwdPopupWindow2;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.ForgetPwdActivity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.OtherWebViewActivity;
import com.garsano.yigongchezhu.section.home.caifu.CouPonActivity;
import com.garsano.yigongchezhu.section.home.entity.ReducePartsEntity;
import com.garsano.yigongchezhu.section.home.message.ApplyAddPartActivity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyMomey;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyReviewActivity;
import com.garsano.yigongchezhu.section.my.entity.MyRedPackEntity;
import com.garsano.yigongchezhu.section.my.entity.PaySeriverId;
import com.garsano.yigongchezhu.section.my.evaluate.SupportActivity;
import com.garsano.yigongchezhu.vendors.alipay.Result;
import com.garsano.yigongchezhu.vendors.alipay.SignUtils;
import com.garsano.yigongchezhu.yigongchezhuApplaciton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 此页面作为统一的订单支付页面
 */
public class MyPayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Repair order id from the "serviceId" extra. In add-part mode it is replaced by the first
	 * part's repairsId. The balance and credit calls send it, and every success path puts it into
	 * the RepairDetailActivity intent.
	 */
	private int serviceId;
	/**
	 * Starts from the intent extra. Only the self-repair mode (otherpay 0) overwrites it from
	 * rb_yes/rb_no when the user confirms.
	 */
	private int isDrawBill;//1开票，0不开票
	private int merchantId;//打赏商家Id
	/**
	 * initView also sets 3 for an add-part second payment, which sends confirm and password input
	 * to the part* methods.
	 */
	private int otherpay; // 0代表对自己报修 ， 1代表对他人报修，2代表对维修师傅打赏
	/**
	 * Created anew on each showDialog call. It stays null until the password popup has been shown
	 * once, and creditPay's error callbacks dismiss it.
	 */
	private InputPayPwdPopupWindow2 menuWindow;
    // Key generated for this machine's Alipay stand-in (stubs/sdk), a setting like base_url.
    public String RSA_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgVVTiIIHIc/+hvn8dVlS5/LlUgcEWvb2wmPRFy93LXTbkQCPuIa4n9qyN0qobrMKS075iEhkNnfTMfodL6TvFOrxzh8A7HMHXlb1lzGgMcFcS5WLvHuc9CV5rzblrxnJpv0TJwbAEemuDTpUWbbonu+GxFeHUKiExRYIvRDzIkcc3OoPn9ZAcVBYPKQaPOPl3Jh+4bsiFNSEnAD/NquSuxtcTGaKNEgeh0LT/oTHemx7J9PUxHZP7jah1tX8FptCNtFZuarF6PYc2UwB9Wz7xtnbQTsKqC944ZK6wF/0XobtgmswzK1pjwosvM0T41Ac29zxPC7koGpGv5nz0EwUr930cWK3kt8yYKZX0eqvsyIEZO+5G6dAuVfKV13uIg3YJIbGDHESdmUBsBrSbRuXnCryj0y9KLwV2IEZmE0nD1Fhwx5Qb3X2xX1pxru3oLzMxmsYgBB9MQ2x8uP0ChzfnaDPdn8OHQh9r5CUiw6eYZM3FQdxaKyeiTH+EP2zaRVeDWPASJ1ByrjqitzgW8ekclRWPrfztSUvNthEKpSb+g4I/OhlNfXZz+w9eSp14GyVZuYa6w2F+u3qZC4a2h+6dPf3ovnvjXs2ZaBOBp6Nrv39I6kGJ5WwFKOs5LU2OPzA7+IeO7CxQZ3OVmFqGjit7ibFyIWV6Fljm5+0StsMnD7J5oMk2HemtyhnPUXMS/CpFzKfI+6Cq6BcVUUZWcERFtGgD2iAAWUV0QaMw5xf+ynoMDUSL9JKFn7z//0pb8R7r/KbMef2NLuaTS3jBh3BftU0EdBUCAnaW/qsS==";
	/**
	 * Assigned in onCreate so other screens can reach the running instance; nothing in this class
	 * clears it.
	 */
	public static MyPayActivity mypayactivity_infance = null;
	/**
	 * When true, hides the coupon and red packet rows, but the partsMoney check that follows sets
	 * those same rows again.
	 */
	private boolean refusetopay;// 标志位：是否为拒绝维修

	// 支付方式：默认为微信支付
	int payType = 3;
	/**
	 * From the "money" extra, or from addPartItem.totalAmount in add-part mode; it is the base
	 * from which payMoney is reduced.
	 */
	private double totalMoney; // 总金额
	/**
	 * Upper bound for coupon plus red packet: the red packet cap is partsMoney - couponMoney, and
	 * the coupon chooser receives it as "couponmoney". When it is zero, the self-pay rows for
	 * coupon, red packet and invoice are hidden.
	 */
	private double partsMoney; // 配件金额

	/**
	 * "" until a coupon is chosen. A "0" is turned into "" on confirm, and the third-party
	 * branches turn an empty id back into "0". So balance and credit calls send "" and the SDK
	 * channels send "0".
	 */
	private String couponId = ""; // 优惠券id
	private String repairsCode;// 维修号码
	private TextView tv_repaircode;
	private TextView tv_repairtime;
	private TextView tv_repairmoney;
	private TextView tv_repairconuple;

	private CheckBox cb_weixinpay;
	private CheckBox cb_zhifubao;
	private CheckBox cb_yinlian;
	private CheckBox cb_shouxinjine;
	private CheckBox cb_yue;// 账户余额支付
	private TextView title_right_tv;// 支付规则
	private RelativeLayout rl_coupon;
	private RelativeLayout rl_invoice;// 是否开发票
	/**
	 * Passed to TimeUtil.timechang2 for both the repair time and the application time rows.
	 */
	private long time;// 报修时间

	/**
	 * Only set when the "addPart" extra is true; it comes from the "item" serializable extra.
	 */
	private ReducePartsEntity.Content addPartItem;// 维修单信息
	/**
	 * The partIds string of the added-parts item, sent by partPay, partCreditPay and partThirdPay.
	 */
	private String addPartId;// 用于第二次对配件进行确认提交支付
	/**
	 * Only set in add-part mode; the part* server calls identify the order by it instead of by
	 * serviceId.
	 */
	private int orderId;

	private TextView apply_name;// 代申请人
	private TextView tv_applytime;// 申请时间
	private TextView tv_supportname;// 打赏支付的维修师傅名字
	private TextView tv_supportprice;// 打赏支付的维修打赏金额
	private TextView tv_applymoney;// 代付申请支付金额
	private RadioButton rb_yes;// 开票
	private RadioButton rb_no;// 不开票
	private String phone;//代申请人电话
	private EditText et_redpacket;//红包使用金额
	private RelativeLayout rl_redpacket;// 使用红包
	/**
	 * Red packet balance loaded by getdata and reloaded by getdata1 on every resume; it is the
	 * first cap the red packet watcher enforces.
	 */
	double redPackets;//红包金额
	/**
	 * Example: total 100, red packet "15" and coupon 10 give 75.
	 */
	private double payMoney;//实际支付金额(总金额-优惠券-红包)
	/**
	 * Set from the coupon chooser's result. It is subtracted both when capping the red packet
	 * input and when computing payMoney.
	 */
	private double couponMoney;//使用优惠券金额
	/**
	 * Holds the red packet field's text on confirm, or "0" when that field is empty.
	 */
	private String payRedMoney;//使用红包的金额，默认0
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view.
		setContentView(R.layout.activity_mypay);
		mypayactivity_infance = this;
		initView();
		// Runs after initView because its callback writes the hint of et_redpacket.
		getdata();
	}
	
	@Override
	protected void onResume() {
		// Refreshes the red packet balance and approval status each time the screen returns to the
		// front, for example after the approval screens launched from onClick. On first start this
		// runs right after getdata, so two requests go out.
		getdata1();
		super.onResume();
	}

	private void initView() {

		// Every extra falls back to 0, false or null when it is absent, so a missing "money" extra
		// gives a zero total.
		serviceId = getIntent().getIntExtra("serviceId", 0);
		isDrawBill = getIntent().getIntExtra("isDrawBill", 0);
		merchantId = getIntent().getIntExtra("merchantId", 0);
		otherpay = getIntent().getIntExtra("otherpay", 0);
		totalMoney = getIntent().getDoubleExtra("money", 0);
		partsMoney = getIntent().getDoubleExtra("partsMoney", 0);
		refusetopay = getIntent().getBooleanExtra("refusetopay", false);
		repairsCode = getIntent().getStringExtra("repairsCode");
		phone = getIntent().getStringExtra("phone");
		String payName = getIntent().getStringExtra("payName");
		time = getIntent().getLongExtra("time", 0);
		boolean addPart = getIntent().getBooleanExtra("addPart", false);// 是否为维修师傅提交第二次支付
		// Add-part mode overrides the values just read. partList must hold at least one entry
		// because its first element supplies serviceId, and both totalMoney and partsMoney become
		// totalAmount.
		if (addPart) {
			addPartItem = (ReducePartsEntity.Content) getIntent()
					.getSerializableExtra("item");
			serviceId = addPartItem.partList.get(0).repairsId;
			orderId = addPartItem.orderId;
			repairsCode = addPartItem.repairsCode;
			time = addPartItem.repairsTime;
			totalMoney = addPartItem.totalAmount;
			partsMoney = addPartItem.totalAmount;
			// Makes onClick call partWXpay/partalipay/partUnionPay and makes showDialog call
			// partPay/partCreditPay.
			otherpay = 3;//用于第二次支付确定为自己
			addPartId = addPartItem.partIds;
			
		}
		((TextView) findViewById(R.id.title_name)).setText("在线支付");
		findViewById(R.id.btn_sure).setOnClickListener(this);

		cb_weixinpay = (CheckBox) findViewById(R.id.cb_weixinpay);
		cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("规则");
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setOnClickListener(this);
		
		cb_yue = (CheckBox) findViewById(R.id.cb_yue);
		cb_shouxinjine = (CheckBox) findViewById(R.id.cb_shouxinjine);

		tv_repaircode = (TextView) findViewById(R.id.tv_repaircode);
		tv_repairtime = (TextView) findViewById(R.id.tv_repairtime);
		tv_repairmoney = (TextView) findViewById(R.id.tv_repairmoney);
		tv_repairconuple = (TextView) findViewById(R.id.tv_repairconuple);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		rl_redpacket = (RelativeLayout) findViewById(R.id.rl_redpacket);
		rl_invoice = (RelativeLayout) findViewById(R.id.rl_invoice);
		rl_coupon.setOnClickListener(this);

		apply_name = (TextView) findViewById(R.id.apply_name);
		tv_applytime = (TextView) findViewById(R.id.tv_applytime);
		tv_supportname = (TextView) findViewById(R.id.tv_supportname);
		tv_supportprice = (TextView) findViewById(R.id.tv_supportprice);
		et_redpacket = (EditText) findViewById(R.id.et_redpacket);
		
		tv_applymoney = (TextView) findViewById(R.id.tv_applymoney);
		LinearLayout ll_mypay = (LinearLayout) findViewById(R.id.ll_mypay);
		LinearLayout ll_otherpay = (LinearLayout) findViewById(R.id.ll_otherpay);
		LinearLayout ll_supportpay = (LinearLayout) findViewById(R.id.ll_supportpay);

		// 初始化页面内容项
		tv_repaircode.setText("维修编号 ："+ repairsCode);
		tv_repairtime.setText("报修时间 ："
				+ TimeUtil.timechang2(time));
		rb_yes = (RadioButton) findViewById(R.id.rb_yes);
		rb_no = (RadioButton) findViewById(R.id.rb_no);
		tv_repairmoney.setText(StringUtils.save2(totalMoney)
				+ "元");

		cb_weixinpay.setOnClickListener(this);
		cb_zhifubao.setOnClickListener(this);
		cb_yinlian.setOnClickListener(this);
		cb_yue.setOnClickListener(this);
		cb_shouxinjine.setOnClickListener(this);

		// Self-repair and add-part payments default to account balance (payType 5) and show the
		// rules link and the self-pay section.
		if (otherpay == 0 || otherpay == 3) {
			title_right_tv.setVisibility(View.VISIBLE);
			payType = 5;
			ll_mypay.setVisibility(View.VISIBLE);
			ll_otherpay.setVisibility(View.GONE);
			ll_supportpay.setVisibility(View.GONE);
			cb_yue.setChecked(true);
			//判断修理厂是否拒绝维修,是则不可使用优惠券,不可使用红包
			if (refusetopay) {
				rl_coupon.setVisibility(View.GONE);
				rl_redpacket.setVisibility(View.GONE);
			}else {
				rl_coupon.setVisibility(View.VISIBLE);
				rl_redpacket.setVisibility(View.VISIBLE);
			}
			//判断是否显示优惠券和开发票
			if (partsMoney==0) {
				// Runs after the refusetopay branch, so partsMoney alone decides the final
				// visibility of the coupon and red packet rows. With zero parts money, coupon, red
				// packet and invoice are all hidden.
				rl_coupon.setVisibility(View.GONE);
				rl_redpacket.setVisibility(View.GONE);
				rl_invoice.setVisibility(View.GONE);
			}else {
				rl_invoice.setVisibility(View.VISIBLE);
				rl_coupon.setVisibility(View.VISIBLE);
				rl_redpacket.setVisibility(View.VISIBLE);
			}
		} else if (otherpay == 1) {
			title_right_tv.setVisibility(View.GONE);
			payType = 5;
			cb_yue.setChecked(true);
			ll_mypay.setVisibility(View.GONE);
			ll_otherpay.setVisibility(View.VISIBLE);
			ll_supportpay.setVisibility(View.GONE);
			rl_invoice.setVisibility(View.GONE);

		} else {
		
			// Tip mode (otherpay 2 or any other value): WeChat is the default, and the balance and
			// credit boxes are hidden, so only WeChat, Alipay and UnionPay can be chosen.
			title_right_tv.setVisibility(View.GONE);

			cb_yue.setChecked(false);
			cb_weixinpay.setChecked(true);
			payType = 3;
			cb_shouxinjine.setVisibility(View.GONE);
			cb_yue.setVisibility(View.GONE);
			ll_mypay.setVisibility(View.GONE);
			ll_otherpay.setVisibility(View.GONE);
			ll_supportpay.setVisibility(View.VISIBLE);
			tv_supportname.setText("打赏技师：" + payName);
			tv_supportprice.setText("打赏金额：" + StringUtils.save2(totalMoney)
					+ "元");
			rl_invoice.setVisibility(View.GONE);

		}

		// With a name the label reads name(phone); otherwise only the phone number is shown.
		if (payName!=null&&!payName.equals("")) {
			apply_name.setText("代付申请人 :"+payName+"("+phone+")");
		}else {
			apply_name.setText("代付申请人 :"+phone);
		}
		tv_applytime.setText("申请时间 ："+TimeUtil.timechang2((time)));
		
		tv_applymoney.setText("代付金额："+StringUtils.save2(totalMoney)
				+ "元");
	    //对红包数量做设置
		// 添加edittext 输入过滤器
	    InputFilter[] filters = { new EditPriceInputFilter() };
		// Input first passes this price filter; the watcher below then caps the value.
		et_redpacket.setFilters(filters);
		// 监听红包输入
		et_redpacket.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the cursor at the end, including after afterTextChanged rewrites the text
				// with setText.
				et_redpacket.setSelection(et_redpacket.getText().toString()
						.trim().length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// An empty field or a lone "." fails to parse and is swallowed by the catch,
					// so the user can clear the field or start a decimal.
					double useful_redpack = Double.parseDouble(s.toString());
					// The balance cap is checked before the parts cap. Example: balance 20, parts
					// 50, coupon 10: typing 30 resets to the saved balance 20. With balance 100
					// instead, typing 45 resets to 40. The reset text goes through this watcher
					// again.
					if (useful_redpack > redPackets) {
						String strMoney = StringUtils.save2(redPackets);
						et_redpacket.setText(strMoney);
						ToastUtil.toastShow(MyPayActivity.this, "您的红包余额不足");
					} else if (useful_redpack > partsMoney - couponMoney) {
						String strMoney = StringUtils.save2(partsMoney - couponMoney);
						et_redpacket.setText(strMoney);
						ToastUtil.toastShow(MyPayActivity.this, "您最多可用红包为"+strMoney+"元");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_sure: // 在线支付
			// Any non-empty red packet amount requires approval status "1". An empty field becomes
			// "0" and skips the check.
			payRedMoney = et_redpacket.getText().toString();
			if (TextUtils.isEmpty(payRedMoney)) {
				payRedMoney = "0";
			}else {
				// An empty status opens ApplyMomey and any other status other than "1" opens
				// ApplyReviewActivity; both return before anything is paid.
				if (AccountConfig.getApprovalStatus().equals("")) {
					Intent intent = new Intent(MyPayActivity.this, ApplyMomey.class);
					intent.putExtra("intenttype", 2);
					startActivity(intent);
					return;
				}else if (AccountConfig.getApprovalStatus().equals("1")) {
				}else {
					Intent intent = new Intent(MyPayActivity.this, ApplyReviewActivity.class);
					intent.putExtra("intentType", 2);
					startActivity(intent);
					return;
				}
			}
				// Only self-repair reads the invoice radio buttons; the other modes keep the value
				// from the intent.
				if(otherpay==0){
					if (rb_yes.isChecked()) {
						isDrawBill=1;
					}else if(rb_no.isChecked()){
						isDrawBill=0;
					}
				}
				
				// A coupon id of "0" is treated as no coupon before the branches below decide
				// which form to send.
				if (couponId.equals("0")) {
					couponId="";
				}
				// The red packet text has already passed the approval check, and the coupon amount
				// comes from onActivityResult; both are subtracted from totalMoney, not from
				// partsMoney.
				payMoney = totalMoney-Double.parseDouble(payRedMoney)-couponMoney;
				// Tips use separate endpoints and only the three SDK channels. A tip with payType
				// 5 or 6 matches no branch, which cannot arise from the UI because those boxes are
				// hidden.
				if (otherpay == 2 ) {
					if (payType == 3) {
						// 微信打赏
						WXsupportpayment();
					} else if (payType == 1) {
						// 支付宝打赏
						aliPaysupportpayment();
					} else if (payType == 2) {
						// 银联打赏
						unionpaysupportpayment();
					}
				} else if (otherpay==3) {					
					// Balance (5) and credit (6) both need a payment password. Without one set,
					// ForgetPwdActivity opens with charge_number 4 instead of the popup.
					if (payType == 5 || payType == 6) {
						// 余额支付&授信额支付
						if (AccountConfig.ispaypwd() == 0) {  // 未设置支付密码
							Intent intent = new Intent(MyPayActivity.this,
									ForgetPwdActivity.class);
							intent.putExtra("charge_number", 4);
							startActivity(intent);
						} else {  // 已经设置支付密码 
							showDialog();
						}
					} else {
						// Third-party part payments send "0" when no coupon is chosen.
						if(TextUtils.isEmpty(couponId))
							couponId = "0";
						if (payType == 3) {
							// 微信支付
							partWXpay();
						} else if (payType == 1) {
							// 支付宝支付
							partalipay();
						} else if (payType == 2) {
							// 银联支付
							partUnionPay();
						}						
					}
				}else {
					// Self-repair and proxy payments follow the same password rule, then use the
					// order-level endpoints.
					if (payType == 5 || payType == 6) {
						// 余额支付&授信额支付
						if (AccountConfig.ispaypwd() == 0) {  // 未设置支付密码
							Intent intent = new Intent(MyPayActivity.this,
									ForgetPwdActivity.class);
							intent.putExtra("charge_number", 4);
							startActivity(intent);
						} else {  // 已经设置支付密码 
							showDialog();
						}
					} else {
						if(TextUtils.isEmpty(couponId))
							couponId = "0";
						if (payType == 3) {
							// 微信支付
							WXpayment();
						} else if (payType == 1) {
							// 支付宝支付
							alipaypayment();
						} else if (payType == 2) {
							// 银联支付
							UnionPay();
						}						
					}
					
				} 
			break;
		case R.id.title_right_tv: // 打开支付规则页面
			// Opens the rules page in a web view; the URL is built from ApiConfig.BASE_URL.
			String url = ApiConfig.BASE_URL + "/mobile/common/redpackets-rule"; // 支付规则
			Intent intent2 = new Intent(MyPayActivity.this,
					OtherWebViewActivity.class);
			intent2.putExtra("url", url);
			intent2.putExtra("name", "支付规则");
			startActivity(intent2);
			break;
		case R.id.rl_coupon:
			// Request code 2 routes the chosen coupon back to onActivityResult. partsMoney is
			// passed so the chooser gets the amount a coupon applies to.
			Intent intent6 = new Intent(MyPayActivity.this,
					CouPonActivity.class);
			intent6.putExtra("couponstate", 1); // 选择优惠券页面进入
			intent6.putExtra("couponmoney", partsMoney);
			startActivityForResult(intent6, 2);
			break;
		case R.id.cb_yue:
			// Each channel case sets payType and checks only its own box. Because a click toggles
			// the box before this runs, tapping the selected box leaves it checked again rather
			// than unselected.
			payType = 5;
			cb_weixinpay.setChecked(false);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(true);
			cb_shouxinjine.setChecked(false);
			break;
		case R.id.cb_shouxinjine:
			payType = 6;
			cb_weixinpay.setChecked(false);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(false);
			cb_shouxinjine.setChecked(true);
			break;
		case R.id.cb_weixinpay:
			payType = 3;
			cb_weixinpay.setChecked(true);
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(false);
			cb_shouxinjine.setChecked(false);
			break;
		case R.id.cb_zhifubao:
			payType = 1;
			cb_weixinpay.setChecked(false);
			cb_zhifubao.setChecked(true);
			cb_yinlian.setChecked(false);
			cb_yue.setChecked(false);
			cb_shouxinjine.setChecked(false);
			break;
		case R.id.cb_yinlian:
			payType = 2;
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

	/**
	 * 余额支付
	 * @param pwd
	 */
	private void balancePay(String pwd) {
		// Sends the order-level balance payment with the fields computed on confirm. On success,
		// only self-repair opens the detail screen, and this screen always finishes.
		MyApi.getInstance().commitmypay(MyPayActivity.this, serviceId,
				payMoney, couponId, payType, pwd, otherpay,payRedMoney,isDrawBill,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						if (otherpay == 0) {
							// When ISLIST is true a new detail screen is stacked with a success
							// marker. Otherwise the existing detail instance is finished and
							// reopened, which requires that instance to be non-null.
							if (Constant.EXTRA.ISLIST) {
								Intent intent3 = new Intent(MyPayActivity.this,
										RepairDetailActivity.class);
								intent3.putExtra("serviceId", serviceId);
								intent3.putExtra("zhangdanxiangqing", "支付成功");
								startActivity(intent3);
							} else {
								RepairDetailActivity.reoairdetail_intence
										.finish();
								Intent intent3 = new Intent(MyPayActivity.this,
										RepairDetailActivity.class);
								intent3.putExtra("serviceId", serviceId);
								startActivity(intent3);
							}
						}
						MyPayActivity.this.finish();
					}

					@Override
					public void onNetworkError() {
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}

	/**
	 * 授信额支付
	 * @param pwd
	 */
	private void creditPay(String pwd) {
		// Same flow as balancePay against the credit endpoint, but network and server failures
		// also dismiss the popup, which showDialog has already created.
		MyApi.getInstance().commitcridetpay(MyPayActivity.this, serviceId,
				payMoney, couponId, payType, pwd, otherpay,payRedMoney,isDrawBill,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						if (otherpay == 0) {
							if (Constant.EXTRA.ISLIST) {
								Intent intent3 = new Intent(MyPayActivity.this,
										RepairDetailActivity.class);
								intent3.putExtra("serviceId", serviceId);
								intent3.putExtra("zhangdanxiangqing", "支付成功");
								startActivity(intent3);
							} else {
								RepairDetailActivity.reoairdetail_intence
										.finish();
								Intent intent3 = new Intent(MyPayActivity.this,
										RepairDetailActivity.class);
								intent3.putExtra("serviceId", serviceId);
								startActivity(intent3);
							}
						}
						MyPayActivity.this.finish();
					}

					@Override
					public void onNetworkError() {
						menuWindow.dismiss();
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
						menuWindow.dismiss();
					}
				});
	}

	/**
	 * 微信支付
	 */
	private void WXpayment() {
		// The server returns JSON whose "content" object supplies every PayReq field. The request
		// goes out through the application's msgApi. Any parse error is swallowed, so nothing is
		// shown on bad data.
		HomeApi.getInstance().WXpayment(MyPayActivity.this, repairsCode,
				payType, otherpay, payMoney, couponId,payRedMoney,isDrawBill,
				new MyApi.wxPayCallback() {

					@Override
					public void onSuccess(int code, String msg) {
						try {
							JSONObject obj = new JSONObject(msg);
							JSONObject objJson = HttpUtils.getJSONObject(obj,
									"content");
							PayReq req = new PayReq();
							req.appId = HttpUtils.getJSONString(objJson, "appid");
							req.partnerId = HttpUtils.getJSONString(objJson,
									"partnerid");
							req.prepayId = HttpUtils.getJSONString(objJson,
									"prepayid");
							req.nonceStr = HttpUtils.getJSONString(objJson,
									"noncestr");
							req.timeStamp = HttpUtils.getJSONString(objJson,
									"timestamp");
							req.packageValue = HttpUtils.getJSONString(objJson,
									"package");
							req.sign = HttpUtils.getJSONString(objJson, "sign");
							req.extData = "app data"; // optional
							yigongchezhuApplaciton.getInstance().msgApi
									.sendReq(req);
							// Stores the context in static fields once the request is sent. For
							// otherpay values other than 0 or 1, isotherpay keeps its previous
							// value.
							PaySeriverId.serviceId = serviceId;
							PaySeriverId.ispay = true;
							if (otherpay == 0) {
								PaySeriverId.isotherpay = false;
							} else if (otherpay == 1) {
								PaySeriverId.isotherpay = true;
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}

	/**
	 * 支付宝对自己报修付款
	 */
	private void alipaypayment() {
		// Uses the same order endpoint as WeChat; payType 1 makes "content" an order-info string
		// instead of an object.
		HomeApi.getInstance().WXpayment(MyPayActivity.this, repairsCode,
				payType, otherpay, payMoney, couponId,payRedMoney,isDrawBill,
				new MyApi.wxPayCallback() {

					@Override
					public void onSuccess(int code, String msg) {

						try {
							JSONObject obj = new JSONObject(msg);
							String orderinfo = obj.getString("content");
							// The order info is signed locally with sign(). Only the signature is
							// URL-encoded before the pieces are joined into
							// orderinfo&sign="..."&sign_type="RSA".
							String sign = sign(orderinfo);
							// 仅需对sign 做URL编码
							try {
								sign = URLEncoder.encode(sign, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							// 把商品信息、签名、支付方式拼接在一起，被支付宝支付端所接收
							final String payInfo = orderinfo + "&sign=\"" + sign
									+ "\"&" + getSignType();
							alipayCall(payInfo);
							PaySeriverId.serviceId = serviceId;
							PaySeriverId.ispay = true;
							if (otherpay == 0) {
								PaySeriverId.isotherpay = false;
							} else if (otherpay == 1) {
								PaySeriverId.isotherpay = true;
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}

	/**
	 * 银联支付
	 */
	public void UnionPay() {
		// Here "content" is the UnionPay transaction number. It is passed through mHandler with
		// HANDLER_PAY, so the UnionPay plugin is started from handleMessage.
		HomeApi.getInstance().WXpayment(MyPayActivity.this, repairsCode,
				payType, otherpay, payMoney, couponId,payRedMoney,isDrawBill,
				new MyApi.wxPayCallback() {

					@Override
					public void onSuccess(int code, String msg) {
						try {
							JSONObject obj = new JSONObject(msg);
							// 取出银联交易流水号
							String m = HttpUtils
									.getJSONString(obj, "content");
							Message message = new Message();
							message.what = HANDLER_PAY;
							message.obj = m;
							mHandler.sendMessage(message);
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());
						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}
	/**
	 * Message code that starts the UnionPay plugin with the transaction number in msg.obj.
	 */
	private static final int HANDLER_PAY = 100001;
	/**
	 * 支付宝支付结果消息
	 */
	private static final int SDK_PAY_FLAG = 2;
	/**
	 * 支付宝支付结果及银联支付启动
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Every message is first wrapped in a Result, including HANDLER_PAY messages whose obj
			// is a transaction number.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			switch (msg.what) {

			// Only status "9000" is handled. "8000" and every other status do nothing and leave
			// the screen open.
			case SDK_PAY_FLAG: {
				// 支付返回结果

				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					AppLog.redLog("CashDeskActivity", "支付成功");

					// On success the add-part screen reloads and the detail screen is replaced
					// with a fresh one for serviceId.
					if (ApplyAddPartActivity.instance != null) {
						ApplyAddPartActivity.instance.initData();
					}
					if (RepairDetailActivity.reoairdetail_intence != null) {
						RepairDetailActivity.reoairdetail_intence.finish();
					}
					Intent intent4 = new Intent(MyPayActivity.this,
							RepairDetailActivity.class);
					intent4.putExtra("serviceId", serviceId);
					startActivity(intent4);
					// The tip flag is cleared before use so a later payment does not repeat this.
					// SupportActivity.support_infance must be non-null whenever the flag is set.
					if (PaySeriverId.issupport) {
						PaySeriverId.issupport = false;
						SupportActivity.support_infance.finish();
						ToastUtil.showLong(MyPayActivity.this, "打赏成功");
					}
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {

				} else {

				}
				break;
			}
			case HANDLER_PAY: {
				// The mode string comes from resources; the plugin's result returns through
				// onActivityResult as "pay_result".
				String tn = (String) msg.obj;
				UPPayAssistEx.startPayByJAR(MyPayActivity.this,
						PayActivity.class, null, null, tn,
						getString(R.string.pay_union_mode));
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝对维修师傅打赏
	 */
	private void aliPaysupportpayment() {
		// Tips go to a separate endpoint with merchantId and the account id, and send payMoney
		// without coupon, red packet or invoice fields.
		HomeApi.getInstance().WXsupportpayment(MyPayActivity.this, repairsCode,
				merchantId, AccountConfig.getAccountId(), payType, payMoney,
				new MyApi.wxPayCallback() {

					public void onSuccess(int code, String msg) {

						try {
							JSONObject obj = new JSONObject(msg);
							String orderinfo = obj.getString("content");
							String sign = sign(orderinfo);
							// 仅需对sign 做URL编码
							try {
								sign = URLEncoder.encode(sign, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							// 把商品信息、签名、支付方式拼接在一起，被支付宝支付端所接收
							final String payInfo = orderinfo + "&sign=\"" + sign
									+ "\"&" + getSignType();
							alipayCall(payInfo);
							PaySeriverId.serviceId = serviceId;
							PaySeriverId.ispay = true;
							// In tip mode otherpay is 2, so the else branch sets issupport; the
							// SDK_PAY_FLAG success path uses it to close SupportActivity and
							// toast.
							if (otherpay == 0) {
								PaySeriverId.isotherpay = false;
							} else if (otherpay == 1) {
								PaySeriverId.isotherpay = true;
							} else {
								PaySeriverId.issupport = true;
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}

	/**
	 * 银联支付
	 */
	private void unionpaysupportpayment() {
		// Tip via UnionPay: the transaction number in "content" follows the same HANDLER_PAY route
		// as UnionPay.
		HomeApi.getInstance().WXsupportpayment(MyPayActivity.this, repairsCode,
				merchantId, AccountConfig.getAccountId(), payType, payMoney,
				new MyApi.wxPayCallback() {

					@Override
					public void onSuccess(int code, String msg) {
						try {
							JSONObject obj = new JSONObject(msg);
							// 取出银联交易流水号
							String m = HttpUtils
									.getJSONString(obj, "content");
							Message message = new Message();
							message.what = HANDLER_PAY;
							message.obj = m;
							mHandler.sendMessage(message);
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());

						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}

	/**
	 * 微信支付
	 */
	private void WXsupportpayment() {
		// Tip via WeChat. Unlike the Alipay tip, it sets issupport and isotherpay without looking
		// at otherpay.
		HomeApi.getInstance().WXsupportpayment(MyPayActivity.this, repairsCode,
				merchantId, AccountConfig.getAccountId(), payType, payMoney,
				new MyApi.wxPayCallback() {

					@Override
					public void onSuccess(int code, String msg) {
						try {
							JSONObject obj = new JSONObject(msg);
							JSONObject objJson = HttpUtils.getJSONObject(obj,
									"content");
							PayReq req = new PayReq();
							req.appId = HttpUtils.getJSONString(objJson, "appid");
							req.partnerId = HttpUtils.getJSONString(objJson,
									"partnerid");
							req.prepayId = HttpUtils.getJSONString(objJson,
									"prepayid");
							req.nonceStr = HttpUtils.getJSONString(objJson,
									"noncestr");
							req.timeStamp = HttpUtils.getJSONString(objJson,
									"timestamp");
							req.packageValue = HttpUtils.getJSONString(objJson,
									"package");
							req.sign = HttpUtils.getJSONString(objJson, "sign");
							req.extData = "app data"; // optional
							yigongchezhuApplaciton.getInstance().msgApi
									.sendReq(req);
							PaySeriverId.serviceId = serviceId;
							PaySeriverId.isotherpay = false;
							PaySeriverId.issupport = true;
							PaySeriverId.ispay = true;
						} catch (Exception e) {

						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);

					}
				});
	}

	/**
	 * Pays the added parts from balance, identified by orderId and addPartId. Success refreshes
	 * the add-part screen, replaces the detail screen and closes this one; a network error does
	 * nothing.
	 */
	private void partPay(String pwd) {
		MyApi.getInstance().partPay(MyPayActivity.this, orderId, addPartId,
				payMoney, couponId,payRedMoney,isDrawBill, pwd,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						if (RepairDetailActivity.reoairdetail_intence != null) {
							RepairDetailActivity.reoairdetail_intence.finish();
						}
						if (ApplyAddPartActivity.instance != null) {
							ApplyAddPartActivity.instance.initData();
						}
						Intent intent3 = new Intent(MyPayActivity.this,
								RepairDetailActivity.class);
						intent3.putExtra("serviceId", serviceId);
						intent3.putExtra("zhangdanxiangqing", "支付成功");
						startActivity(intent3);
						MyPayActivity.this.finish();
					}

					@Override
					public void onNetworkError() {
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}

	/**
	 * Same as partPay against the credit endpoint; unlike creditPay, it does not dismiss the popup
	 * on failure.
	 */
	private void partCreditPay(String pwd) {
		MyApi.getInstance().partCreditPay(MyPayActivity.this, orderId,
				addPartId, payMoney, couponId,payRedMoney,isDrawBill, pwd,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						if (RepairDetailActivity.reoairdetail_intence != null) {
							RepairDetailActivity.reoairdetail_intence.finish();
						}
						if (ApplyAddPartActivity.instance != null) {
							ApplyAddPartActivity.instance.initData();
						}
						Intent intent3 = new Intent(MyPayActivity.this,
								RepairDetailActivity.class);
						intent3.putExtra("serviceId", serviceId);
						intent3.putExtra("zhangdanxiangqing", "支付成功");
						startActivity(intent3);
						MyPayActivity.this.finish();
					}

					@Override
					public void onNetworkError() {
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}

	/**
	 * Part payment by WeChat, with payType telling the shared third-party endpoint which channel
	 * to prepare. otherpay is 3 here, so neither isotherpay branch runs.
	 */
	private void partWXpay() {
		MyApi.getInstance().partThirdPay(MyPayActivity.this, orderId, payType,
				addPartId, payMoney, couponId,payRedMoney,isDrawBill, new MyApi.wxPayCallback() {

					@Override
					public void onSuccess(int code, String msg) {
						try {
							JSONObject obj = new JSONObject(msg);
							JSONObject objJson = HttpUtils.getJSONObject(obj,
									"content");
							PayReq req = new PayReq();
							req.appId = HttpUtils.getJSONString(objJson, "appid");
							req.partnerId = HttpUtils.getJSONString(objJson,
									"partnerid");
							req.prepayId = HttpUtils.getJSONString(objJson,
									"prepayid");
							req.nonceStr = HttpUtils.getJSONString(objJson,
									"noncestr");
							req.timeStamp = HttpUtils.getJSONString(objJson,
									"timestamp");
							req.packageValue = HttpUtils.getJSONString(objJson,
									"package");
							req.sign = HttpUtils.getJSONString(objJson, "sign");
							req.extData = "app data"; // optional
							yigongchezhuApplaciton.getInstance().msgApi
									.sendReq(req);
							PaySeriverId.serviceId = serviceId;
							PaySeriverId.ispay = true;
							if (otherpay == 0) {
								PaySeriverId.isotherpay = false;
							} else if (otherpay == 1) {
								PaySeriverId.isotherpay = true;
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);

					}
				});
	}

	/**
	 * Part payment by Alipay, signed and joined as in alipaypayment. The result arrives through
	 * mHandler.
	 */
	private void partalipay() {
		MyApi.getInstance().partThirdPay(MyPayActivity.this, orderId, payType,
				addPartId, payMoney, couponId,payRedMoney,isDrawBill, new MyApi.wxPayCallback() {

					@Override
					public void onSuccess(int code, String msg) {
						try {
							JSONObject obj = new JSONObject(msg);
							String orderinfo = obj.getString("content");
							String sign = sign(orderinfo);
							// 仅需对sign 做URL编码
							try {
								sign = URLEncoder.encode(sign, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							// 把商品信息、签名、支付方式拼接在一起，被支付宝支付端所接收
							final String payInfo = orderinfo + "&sign=\"" + sign
									+ "\"&" + getSignType();
							alipayCall(payInfo);
							PaySeriverId.serviceId = serviceId;
							PaySeriverId.ispay = true;
							if (otherpay == 0) {
								PaySeriverId.isotherpay = false;
							} else if (otherpay == 1) {
								PaySeriverId.isotherpay = true;
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);

					}
				});
	}

	/**
	 * Part payment by UnionPay; the transaction number goes through HANDLER_PAY like the other
	 * UnionPay paths.
	 */
	public void partUnionPay() {
		MyApi.getInstance().partThirdPay(MyPayActivity.this, orderId, payType,
				addPartId, payMoney, couponId,payRedMoney,isDrawBill, new MyApi.wxPayCallback() {

					@Override
					public void onSuccess(int code, String msg) {
						try {
							JSONObject obj = new JSONObject(msg);
							String m = HttpUtils
									.getJSONString(obj, "content");
							Message message = new Message();
							message.what = HANDLER_PAY;
							message.obj = m;
							mHandler.sendMessage(message);
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());

						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(MyPayActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
				});
	}

	public void showDialog() {
		
		// 具体支付逻辑
		menuWindow = new InputPayPwdPopupWindow2(MyPayActivity.this,
				new InputPayPwdPopupWindow2.PayPwdListener() {

					@Override
					public void clickForget() {
						Intent intent = new Intent(MyPayActivity.this,
									ForgetPwdActivity.class);
						intent.putExtra("charge_number", 4);
						startActivity(intent);
					}

					@Override
					public void inputFinish(String pwd) {
						
						// Add-part mode (3) uses the part endpoints; every other mode uses the
						// order endpoints. A payType other than 5 or 6 sends nothing.
						if (otherpay == 3) {
							if(payType == 5){
								partPay(pwd);
							}else if(payType == 6){
								partCreditPay(pwd);
							}
						}else {
							if (payType == 5) {
								balancePay(pwd);
							} else if (payType == 6) {
								creditPay(pwd);
							}
						}
						
					}
				});
		// Anchored to the confirm button and shown at the bottom center of the window.
		menuWindow.showAtLocation((View) findViewById(R.id.btn_sure), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays empty on success, so the result dialog below opens with no message.
		String msg = "";
		if (data != null) {
			// 银联支付返回结果
			String str = data.getExtras().getString("pay_result");
			if (str != null) {
				// Success follows the same path as Alipay "9000": refresh the add-part screen,
				// replace the detail screen, close the tip screen when flagged, then finish.
				if (str.equalsIgnoreCase("success")) {
					AppLog.redLog("CashDeskActivity", "支付成功");
					if (ApplyAddPartActivity.instance != null) {
						ApplyAddPartActivity.instance.initData();
					}
					if (RepairDetailActivity.reoairdetail_intence != null) {
						RepairDetailActivity.reoairdetail_intence.finish();
					}
					Intent intent4 = new Intent(MyPayActivity.this,
							RepairDetailActivity.class);
					intent4.putExtra("serviceId", serviceId);
					startActivity(intent4);
					if (PaySeriverId.issupport) {
						PaySeriverId.issupport = false;
						SupportActivity.support_infance.finish();
						ToastUtil.showLong(MyPayActivity.this, "打赏成功");
					}
					finish();
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败";
					ToastUtil.toastShow(MyPayActivity.this, msg);
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "支付取消";
					ToastUtil.toastShow(MyPayActivity.this, msg);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
		// Coupon result: the new coupon lowers the red packet cap, so any amount already typed is
		// re-checked. Example: parts 50, coupon 10 and input "45." parse as 45 > 40, so the field
		// becomes "40.0".
		if (resultCode == RESULT_OK && requestCode == 2) {
			couponId = (String) data.getStringExtra("couponId");
			couponMoney = data.getDoubleExtra("couponMoney", 0);
			tv_repairconuple.setText(couponMoney+"元");
			if (et_redpacket.getText().toString().trim()!=null&&
					!et_redpacket.getText().toString().trim().equals("")) {
				String string = et_redpacket.getText().toString().trim();
				// A trailing "." is dropped before parsing so a half-typed decimal such as "12."
				// can be compared.
				if (string.substring(string.length()-1).equals(".")) {
					if (Double.parseDouble(string.substring(0,string.length()-1))>
					partsMoney-couponMoney) {
						et_redpacket.setText(""+(partsMoney-couponMoney));
					}
				} else {
					if (Double.parseDouble(string)>
					partsMoney-couponMoney) {
						et_redpacket.setText(""+(partsMoney-couponMoney));
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void getdata() {
		// Loads the red packet balance, shows it as the input hint, and saves a non-empty approval
		// status under "is_approvalStatus" in shared preferences.
		MyApi.getInstance().getmyRedbags(MyPayActivity.this,
				new BaseApi.RequestCallBack() {
					@Override
					public void onSuccess(int code, String msg, Object object) {
						MyRedPackEntity entity = (MyRedPackEntity) object;
						redPackets = entity.content.redPackets;
						String strMoney = StringUtils.save2(redPackets);
						et_redpacket.setHint("可用红包"+strMoney+"元");
						String approvalStatus = entity.content.approvalStatus;
						if (approvalStatus!=null&&!approvalStatus.equals("")) {
						SharedPreferencesUtil.saveString("is_approvalStatus", approvalStatus);
					}
					}
					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
					@Override
					public void onNetworkError() {
					}
				});
	}
	private void getdata1() {
		// Same request as getdata but leaves the hint unchanged; an empty or null status is not
		// saved.
		MyApi.getInstance().getmyRedbags(MyPayActivity.this,
				new BaseApi.RequestCallBack() {
					@Override
					public void onSuccess(int code, String msg, Object object) {
						MyRedPackEntity entity = (MyRedPackEntity) object;
						redPackets = entity.content.redPackets;
						String approvalStatus = entity.content.approvalStatus;
						if (approvalStatus!=null&&!approvalStatus.equals("")) {
							SharedPreferencesUtil.saveString("is_approvalStatus", approvalStatus);
						}
					}
					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(MyPayActivity.this, msg);
					}
					@Override
					public void onNetworkError() {
					}
				});
	}
	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		// Appended to every Alipay payInfo string after the encoded signature.
		return "sign_type=\"RSA\"";
	}
	/**
	 * 支付宝调用
	 * @param alipayData
	 */
	private void alipayCall(final String alipayData) {
		try {

			// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its
			// result string is posted to mHandler as SDK_PAY_FLAG.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(MyPayActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(alipayData, false);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(MyPayActivity.this, "remote_call_failed",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// Signs with the RSA_PRIVATE field through SignUtils. Callers URL-encode the result
		// themselves.
		return SignUtils.sign(content, RSA_PRIVATE);
	}	
}
