/*
 * Shows one car's source and registration info, its change records and its repair history, for the
 * carId passed in the intent. onCreate calls initView, which inflates the header and finds its
 * fields, and then getdata. getdata fetches everything in one request. On success it fills the
 * header text, adds one inflated row per change record into the header's ll_add container,
 * attaches the header, and sets a Myadapter over repairsList. Tapping a repair row opens
 * RepairHistoryActivity for that repair.
 */
package com.garsano.yigongchezhu.section.my.mycar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.MyCArRepairHistroyListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆变更详情
 */

public class CarDetailActivity03 extends BaseActivity {

	private PullToRefreshListView historylist;
	/**
	 * A single request for page 1 with a very large row count returns all records at once; no
	 * refresh listener is set on the list.
	 */
	int page = 1;
	int rows = 100000;
	/******************* View *******************************/
	private TextView tv_addtime;// 添加时间
	private TextView tv_name;// 添加人
	private TextView tv_carframeNo;
	private TextView tv_engineNo;
	private TextView tv_carcome;
	private TextView tv_time;

	/*******************Data *******************************/
	public List<MyCArRepairHistroyListEntity.CarUpdateRecordList> carUpdateRecordList = new ArrayList<MyCArRepairHistroyListEntity.CarUpdateRecordList>();// 车辆变更记录
	public List<MyCArRepairHistroyListEntity.RepairsList> repairsList = new ArrayList<MyCArRepairHistroyListEntity.RepairsList>();// 维修记录
	private int carId;

	/********************* 变更数据 ************************************/
	private View headview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cardetail03);
		// Becomes 0 when the launching intent has no "carId" extra.
		carId =  getIntent().getIntExtra("carId", 0);
		
		// initView must run before getdata, because the success callback writes into the header
		// views that initView looks up.
		initView();
		getdata();
	}
	@SuppressLint("InflateParams")
	private void initView() {
		TextView title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText("车辆详情");
		historylist=(PullToRefreshListView)findViewById(R.id.pullToRefreshListView1);
		// Inflated without a parent; it is attached to the list only after the data arrives.
		headview = getLayoutInflater().inflate(R.layout.item_headcardetail, null);
		tv_carcome = (TextView) headview.findViewById(R.id.tv_carcome);
		tv_carframeNo = (TextView) headview.findViewById(R.id.tv_carframeNo);
		tv_engineNo = (TextView) headview.findViewById(R.id.tv_engineNo);
		tv_name = (TextView) headview.findViewById(R.id.tv_name);
		tv_time = (TextView) headview.findViewById(R.id.tv_time);
		tv_addtime = (TextView) headview.findViewById(R.id.tv_addtime);
		
	}

	private void getdata() {
		MyApi.getInstance().getMycarList(this, carId, page, rows,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {

						MyCArRepairHistroyListEntity entity = (MyCArRepairHistroyListEntity) object;
						// The change records are cleared and then refilled, while the repair
						// records are only appended to.
						carUpdateRecordList.clear();
						carUpdateRecordList.addAll(entity.content.carUpdateRecordList);
						repairsList.addAll(entity.content.repairsList);
						
						
						tv_carcome.setText("车辆信息来源 : " + entity.content.carSoure);
						// Both timestamps are formatted with DateFormatUtils.formatWithYMDHms.
						tv_time.setText("时        间  : "
								+ DateFormatUtils.formatWithYMDHms(entity.content.time));

						tv_carframeNo.setText("车架号：" + entity.content.carframeNo);
						tv_engineNo.setText("发动机编号:" + entity.content.engineNo);
						tv_name.setText("添加人 ：" + entity.content.name);
						tv_addtime.setText("添加时间："
								+ DateFormatUtils.formatWithYMDHms(entity.content.addTime));

						// Container in the header that gets one item_addcar view per change
						// record, in list order.
						LinearLayout ll_add = (LinearLayout) headview.findViewById(R.id.ll_add);
						
						
						for (int i = 0; i < carUpdateRecordList.size(); i++) {

							View view = getLayoutInflater().inflate(R.layout.item_addcar, null);

							TextView tv_updatacarframeNo = (TextView) view
									.findViewById(R.id.tv_updatacarframeNo);
							TextView tv_updataengineNo = (TextView) view.findViewById(R.id.tv_updataengineNo);
							TextView tv_updatanme = (TextView) view.findViewById(R.id.tv_updatanme);
							TextView tv_updattime = (TextView) view.findViewById(R.id.tv_updattime);
							TextView tv_updatfalutype = (TextView) view	.findViewById(R.id.tv_updatfalutype);

							tv_updatacarframeNo.setText("车架号 ：" + carUpdateRecordList.get(i).carCode);
							tv_updataengineNo.setText("发动机编号 ："	+ carUpdateRecordList.get(i).engineCode);
							tv_updatanme.setText("修改人 ："	+ carUpdateRecordList.get(i).addPeople);
							// A change record's repairsTime is shown as its modification time.
							long repairsTime = carUpdateRecordList.get(i).repairsTime;
							tv_updattime.setText("修改时间 ："+ DateFormatUtils.formatWithYMDHms(repairsTime));
							tv_updatfalutype.setText("修改原因 ："	+ carUpdateRecordList.get(i).updateCause);

							ll_add.addView(view);
							

						}
					
						// The header is added before the adapter is set, and the adapter is
						// created only after the data has loaded.
						historylist.addHeaderView(headview);
						Myadapter myadapter = new Myadapter();
						historylist.setAdapter(myadapter);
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
	 * Rows come straight from repairsList; with no repairs, the list shows only the header.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return repairsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates a new row only when no recycled view is passed in; otherwise it reuses the
			// holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_historrepair,null);
				
				holder.tv_repairtime = (TextView) convertView.findViewById(R.id.tv_repairtime);
				holder.tv_repairNo = (TextView) convertView	.findViewById(R.id.tv_repairNo);
				holder.tv_repairName = (TextView) convertView.findViewById(R.id.tv_repairName);
				holder.tv_fualtType = (TextView) convertView.findViewById(R.id.tv_fualtType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Final copy captured by the click listener, so a tap opens this row's repair by its
			// repairsId.
			final MyCArRepairHistroyListEntity.RepairsList repairsList2 = repairsList.get(position);
			holder.tv_repairtime.setText("报修时间："	+ DateFormatUtils
					.formatWithYMDHms(repairsList.get(position).repairsTime));
			holder.tv_repairNo.setText("维修编号："
					+ repairsList.get(position).repairsNumber);
			holder.tv_repairName.setText("技师："
					+repairsList.get(position).servceManName );
			holder.tv_fualtType.setText("故障类型："
				+ repairsList.get(position).faultType);
			// The listener is set again on every bind, so a recycled row opens the repair it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CarDetailActivity03.this,RepairHistoryActivity.class);
					intent.putExtra("repairsId", repairsList2.repairsId);
					startActivity(intent);
				}
			});
				return convertView;
		}
	}
	
	// 视图持有器
	class ViewHolder {
		TextView tv_repairtime;// 报修时间
		TextView tv_repairNo;// 维修编号
		TextView tv_repairName;// 技师
		TextView tv_fualtType;// 故障类型
	}
	
}
