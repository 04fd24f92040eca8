/*
 * Shows a result screen whose title, status icon and text lines depend on an integer "type" and
 * two strings passed in the launching Intent. A first branch chain handles types 1 and 2, and a
 * second independent chain handles types 3, 4, 5, 8, 15, 16, 40, 49 and 50. The defaults are set
 * first, and each matching branch then overrides the title, status text or icon and hides the
 * views it does not use.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

public class WithdrawSuccessActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawsuccess);
		initView();
	}

	private void initView() {
		// A missing extra gives -1, which matches no branch, so the screen keeps the default title
		// with content in the cause line and messageTitle in the content line.
		int type=getIntent().getIntExtra("type", -1);
		String content=getIntent().getStringExtra("content");
		String messageTitle=getIntent().getStringExtra("messageTitle");
		TextView title_name=(TextView) findViewById(R.id.title_name);
		ImageView img_statue=(ImageView) findViewById(R.id.img_statue);
		TextView tv_content=(TextView) findViewById(R.id.tv_content);
		TextView tv_statue=(TextView) findViewById(R.id.tv_statue);
		TextView tv_cause=(TextView) findViewById(R.id.tv_cause);
		
		title_name.setText("提现");
		// Concatenating with an empty string turns a missing content extra into the text "null"
		// rather than passing null to the view.
		tv_cause.setText(""+content);
		tv_content.setText(messageTitle);
		

		// Types 1 and 2 use the same layout and text, and differ only in the icon. The second
		// chain below cannot match these values, so their settings stay as set here.
		if(type==1){//审核通过
			title_name.setText("授信金额");
			tv_statue.setText(content);
			tv_content.setVisibility(View.GONE);
			tv_cause.setVisibility(View.GONE);
			img_statue.setImageResource(R.drawable.ic_tongguo);
		}else if(type==2){
			title_name.setText("授信金额");
			tv_statue.setText(content);
			tv_content.setVisibility(View.GONE);
			tv_cause.setVisibility(View.GONE);
			img_statue.setImageResource(R.drawable.ic_jujue);
		}
		if(type==3){//审核中
			tv_statue.setText("您已提交了提现申请");
			img_statue.setImageResource(R.drawable.ic_shenhezhong);
		}else if(type==4){//审核失败
			tv_statue.setText("您提交的提现申请失败");
			img_statue.setImageResource(R.drawable.ic_jujue);
		}else if(type==5){//审核成功
			tv_statue.setText("您已提现成功");
			img_statue.setImageResource(R.drawable.ic_shenhechenggong);
		}else if(type==8){
			title_name.setText("代付详情");
			tv_statue.setText(content);
			tv_content.setVisibility(View.GONE);
			tv_cause.setVisibility(View.GONE);
			img_statue.setImageResource(R.drawable.ic_jujue);
		}else if(type==15){//放弃维修
			img_statue.setImageResource(R.drawable.ic_jujue);
			tv_statue.setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
			tv_cause.setText(""+content);
			title_name.setText("放弃维修");
		}else if(type==16){//放弃维修
			img_statue.setImageResource(R.drawable.ic_jujue);
			title_name.setText("放弃维修");
			tv_content.setVisibility(View.GONE);
			tv_statue.setVisibility(View.GONE);
			
		}else if(type==40){
			img_statue.setImageResource(R.drawable.ic_shenhechenggong);
			tv_statue.setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
			tv_cause.setText(""+content);
			title_name.setText("代付详情");
		}else if(type==49){
			img_statue.setImageResource(R.drawable.ic_shenhechenggong);
			tv_statue.setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
			tv_cause.setText(""+content);
			title_name.setText("售后成功");
		}else if(type==50){
			img_statue.setImageResource(R.drawable.ic_jujue);
			tv_statue.setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
			tv_cause.setText(""+content);
			title_name.setText("一键售后");
		}
	}

}
