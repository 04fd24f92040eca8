/*
 * Shows a repair order that has been matched with a worker. onCreate reads the order code, worker
 * id and time from the intent, and initView fills the header with the code and the formatted time.
 * getdata then loads the worker's details from HomeApi. Its success callback writes the name,
 * finished-order count, star rating and avatar into views that initView has already bound, so
 * initView must run first.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.WokerDetailEntity;

public class MatchSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_repaircode;
	private TextView tv_repairtime;
	private CircleImageView img_head;
	private CircleImageView img_phone;
	private TextView tv_name;
	private TextView tv_ordernum;
	private RatingBarView worker_star;
	private String repairsCode;
	private int serviceManId;
	private long time;

	private RelativeLayout rl_followrepair;
	private TextView tv_parts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchsuccess);
		repairsCode = getIntent().getStringExtra("repairsCode");
		// A missing serviceManId becomes 0 and is sent as the string "0"; a missing time defaults
		// to 0 and is still formatted.
		serviceManId = getIntent().getIntExtra("serviceManId", 0);
		time = getIntent().getLongExtra("time", 0);
		initView();
		getdata();
	}

	private void getdata() {

		HomeApi.getInstance().getWorkerDetial(this,
				serviceManId + "",new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						WokerDetailEntity woker = (WokerDetailEntity) object;
						WokerDetailEntity.Content workerdetail = woker
								.getContent();
						String workerName = workerdetail.getWorkerName();
						tv_name.setText(workerName);
						// The "维修时间：" text set in initView with the order's own time from the
						// intent stays; the worker's release time is not the repair time.
						tv_ordernum.setText("(已结" + workerdetail.getOrderNum()
								+ "单)");
						int star = workerdetail.getStar();
						worker_star.setStar(star, false);

						String merchantPic = workerdetail.merchantPic;
						// The avatar URL is ApiConfig.IMAGE_URL with the server's merchantPic
						// appended as is, and AsyncImageLoader loads it into img_head.
						AsyncImageLoader.setAsynImages(img_head, ApiConfig.IMAGE_URL + merchantPic);

					}

					@Override
					public void onNetworkError() {

					}

					@Override
					public void onFailure(int code, String msg, Object object) {

					}
				});
	}

	/**
	 * 初始化
	 */
	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("匹配成功");
		rl_followrepair = (RelativeLayout) findViewById(R.id.rl_followrepair);
		// Both the follow-repair row and the phone icon send their clicks to onClick below.
		rl_followrepair.setOnClickListener(this);
		img_head = (CircleImageView) findViewById(R.id.circleImageView1);
		img_phone = (CircleImageView) findViewById(R.id.circleImageView2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_parts = (TextView) findViewById(R.id.tv_parts);
		tv_repaircode = (TextView) findViewById(R.id.tv_repaircode);
		tv_repairtime = (TextView) findViewById(R.id.tv_repairtime);

		worker_star = (RatingBarView) findViewById(R.id.worker_star);
		worker_star.setClickable(false);
		img_phone.setOnClickListener(this);

		tv_repaircode.setText("维修单号 ：" + repairsCode);

		// Shows the time from the intent, not one from the worker response.
		tv_repairtime.setText("维修时间：" + TimeUtil.timechang2(time));

	}

	@Override
	public void onClick(View v) {
		// The switch has only a default branch, so clicks from rl_followrepair and img_phone end
		// here without action.
		switch (v.getId()) {
		default:
			break;
		}
	}
}
