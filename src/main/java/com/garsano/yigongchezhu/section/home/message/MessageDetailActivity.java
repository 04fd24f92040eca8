/*
 * Shows the details of one shared car. The status line is the intent's "content" extra with its
 * last four characters dropped, and a model line, a frame-number line and an engine-number line
 * are filled from a network request keyed by the intent's "carId". onCreate inflates the layout
 * and then calls initUI, which binds the views and reads the extras. It then calls getMessage,
 * whose success callback writes into those bound views, so initUI has to run first.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.os.Bundle;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.CarShareDetailEntity;

public class MessageDetailActivity extends BaseActivity{
	private TextView title_name;//标题栏的名字
	private TextView tv_message_detail;//内容
	private TextView tv_message_title,tv_message_time;
	/**
	 * carId is read in initUI from the "carId" extra, which defaults to 0 when absent, and
	 * getMessage sends it to the request as a decimal string.
	 */
	private int carId,type;//车辆的Id，消息的类型
	private TextView  tv_xinghao,tv_fadongjicode,tv_chejiahao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initUI();
		getMessage();
	}
	private void initUI(){
		((TextView) findViewById(R.id.title_name)).setText("共享车辆信息");
		String content = getIntent().getStringExtra("content");
		carId = getIntent().getIntExtra("carId", 0);
		TextView statue = (TextView) findViewById(R.id.statue);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		tv_fadongjicode = (TextView) findViewById(R.id.tv_fadongjicode);
		tv_chejiahao = (TextView) findViewById(R.id.tv_chejiahao);
		// Requires "content" to be non-null and at least four characters long, otherwise this
		// throws during onCreate; for example, a ten-character value shows its first six
		// characters.
		statue.setText(content.substring(0,content.length()-4));
	}
	private void getMessage(){
		MyApi.getInstance().sharemycardetail(this, 10, 1, ""+carId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// The cast relies on the API handing this request a CarShareDetailEntity.
				CarShareDetailEntity cardateil = (CarShareDetailEntity)object;
				String brandName = cardateil.getContent().brandName;
				String engineCode = cardateil.getContent().engineCode;
				String motorcycleName = cardateil.getContent().motorcycleName;
				String typeName = cardateil.getContent().typeName;
				String carCode = cardateil.getContent().carCode;
				// Joins type, brand and model names with hyphens; a null part is printed by string
				// concatenation as "null".
				tv_xinghao.setText(typeName+"-"+brandName+"-"+motorcycleName);
				tv_chejiahao.setText("车架号："+carCode);
				tv_fadongjicode.setText("发动机编号："+engineCode);
				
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
