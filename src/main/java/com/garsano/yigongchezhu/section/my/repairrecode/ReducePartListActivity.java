/*
 * Lists the parts removed from one service order. onCreate reads serviceId, and initView sets up
 * the title bar and list view and then calls getData, which loads the records through MyApi. On
 * success the records are added to partlist. A CommonAdapter then renders each record as an image,
 * title, refund amount, quantity and an optional marker.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.ReducePartListEntity;

import java.util.ArrayList;
import java.util.List;

public class ReducePartListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listView_repair_reduce;
	private CommonAdapter<ReducePartListEntity.Content> adapter;
	public List<ReducePartListEntity.Content> partlist = new ArrayList<ReducePartListEntity.Content>();
	private int serviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_reducepartlist);
		// Read before initView, because initView triggers the request that sends it; a missing
		// extra gives 0.
		serviceId=getIntent().getIntExtra("serviceId", 0);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("减少记录");
		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("查看退款");
		// The right title button gets text and a listener but stays hidden, and its clicks would
		// fall into onClick's default branch.
		title_right_tv.setVisibility(View.GONE);
		title_right_tv.setOnClickListener(this);

		listView_repair_reduce = (ListView) findViewById(R.id.listView_repair_reduce);

		getData();
	}

	private void getData() {
		MyApi.getInstance().getreducepartlist(this, serviceId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ReducePartListEntity data=(ReducePartListEntity) object;
				// Records are appended to partlist, which the new adapter is built over.
				partlist.addAll(data.content);
				adapter = new CommonAdapter<ReducePartListEntity.Content>(
						ReducePartListActivity.this, partlist,
						R.layout.list_item_reduce_fitting) {

					@Override
					public void convert(ViewHolder helper, ReducePartListEntity.Content item,
							int position) {
						// The image URL is ApiConfig.IMAGE_URL followed by whatever
						// StringUtils.getImageUrl returns for partsUrl.
						helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL
								+ StringUtils.getImageUrl(item.partsUrl));
						helper.setText(R.id.tv_fitting_name, item.title);
						helper.setText(
								R.id.tv_fitting_price,
								getResources().getString(R.string.rmb)
										+ StringUtils.save2(item.toBackMoney));
						// A reduceNumber of 3 shows as x3.
						helper.setText(R.id.tv_fitting_num, "x"
								+ item.reduceNumber);
						// The marker shows only when isNew is exactly 1; any other value hides it.
						helper.setVisible(R.id.tv_item_minus,
								item.isNew == 1 ? View.VISIBLE : View.GONE);

					}
				};
				listView_repair_reduce.setAdapter(adapter);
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

		default:
			break;
		}

	}

}
