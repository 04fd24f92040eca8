/*
 * Lets the user enter a tip amount for a worker and hands it to the payment screen. onCreate
 * stores the merchant, avatar, worker name and repair-code extras and puts the instance in the
 * static support_infance field. The amount field starts at 5.00 and uses EditPriceInputFilter. On
 * submit the text is trimmed and checked, and only an amount of at least 0.01 opens MyPayActivity
 * with otherpay set to 2.
 */
package com.garsano.yigongchezhu.section.my.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.EditPriceInputFilter;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.section.my.repairrecode.MyPayActivity;

/**
 * 类描述：打赏界面
 */
public class SupportActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set to this activity in onCreate and not cleared anywhere in this class.
	 */
	public static SupportActivity support_infance=null;
	private EditText et_price;
	double price=5.00;
	private int merchantId;
	private String imagehead;
	private String workername ,repairsCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_support);
		merchantId = getIntent().getIntExtra("merchantId",-1);
		imagehead = getIntent().getStringExtra("imagehead");
		workername = getIntent().getStringExtra("workername");
		repairsCode = getIntent().getStringExtra("repairsCode");
		support_infance=this;

		initView();
	}
	  @Override
	    protected void onResume() {
	        super.onResume();
	    }
	private void initView() {

			((TextView) findViewById(R.id.title_name01)).setText("打赏支持");
		et_price = (EditText) findViewById(R.id.tv_price);
		et_price.setText("5.00");
		InputFilter[] filters={new EditPriceInputFilter()};
		et_price.setFilters(filters);
		TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
		CircleImageView img_head = (CircleImageView) findViewById(R.id.circleImageView1);
		TextView tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setText(workername);
		AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL + imagehead);
		tv_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_commit:
				String string = et_price.getText().toString().trim();
				if(string==null||string.equals("")){
					ToastUtil.toastShow(this, "请输入打赏金额");
				}else{
					// Rejects a trailing dot such as "5." before parsing, since Double.parseDouble
					// would otherwise accept it as 5.0.
					if(string.substring(string.length()-1).equals(".")){
						ToastUtil.toastShow(this, "请输入正确的金额格式");
						return;
					}
					double money = 0;
					// Any text that parseDouble rejects ends here with the same format message.
					try {
						money = Double.parseDouble(string);
					}catch (Exception e){
						ToastUtil.toastShow(this, "请输入正确的金额格式");
						return;
					}
					// An amount of 0 or 0.009 is refused, while 0.01 passes.
					if(money < 0.01){
						ToastUtil.toastShow(this, "打赏金额必须大于一分钱");
					} else {
						// The amount goes as a double extra, with the worker name sent as payName.
						Intent intent = new Intent(this, MyPayActivity.class);//进入支付界面
						intent.putExtra("otherpay", 2);
						intent.putExtra("money", money);
						intent.putExtra("payName", workername);
						intent.putExtra("repairsCode", repairsCode);
						intent.putExtra("merchantId", merchantId);
						startActivity(intent);
					}
				}
				break;
		}
	}
}
