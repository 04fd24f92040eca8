/*
 * Shows the tracking history of one repair order. onCreate reads the repair id and number from the
 * launching intent, and initView binds the title and the number header. getdata then asks
 * HomeApi.followrepair for the records. On success the returned entries are appended to mlist and
 * a Myadapt is attached to the list view; the adapter renders each entry's text and formatted time
 * and highlights the first row.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.TackEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修跟踪
 * 
 */
public class FllowRepairActivity extends BaseActivity {
	private TextView tv_repaircode;
	private ListView lv_recodelist;

	private long repairid;
	private String repairNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followrepair);
		// Both extras must be read before initView, which prints repairNum; a missing repairid
		// falls back to 0 and is still sent in the request.
		repairid = getIntent().getLongExtra("repairid", 0);
		repairNum = getIntent().getStringExtra("repairNum");
		initView();
		getdata();
	}

	private void getdata() {
		HomeApi.getInstance().followrepair(this, repairid,
				new BaseApi.RequestCallBack() {
					@Override
					public void onSuccess(int code, String msg, Object object) {
						TackEntity data = (TackEntity) object;
						// Entries are appended, not replaced, and a fresh adapter is set on each
						// success, so mlist is the adapter's only data source.
						mlist.addAll(data.content);
						Myadapt adapter = new Myadapt();
						lv_recodelist.setAdapter(adapter);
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
	 * Shared between the request callback, which fills it, and Myadapt, which reads it by
	 * position.
	 */
	public List<TackEntity.Content> mlist = new ArrayList<TackEntity.Content>();

	class Myadapt extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist.size();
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
			// A new row is inflated on every call, so the position-0 styling below never carries
			// over to other rows.
			View inflate = getLayoutInflater().inflate(
					R.layout.item_followrepair, null);
			TextView tv_content = (TextView) inflate
					.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
			View lin_top = inflate.findViewById(R.id.lin_top);
			ImageView img_top = (ImageView) inflate.findViewById(R.id.img_top);
			TackEntity.Content content = mlist.get(position);
			String repairRecord = content.repairRecord;
			long repairTime = content.repairTime;

			tv_content.setText(repairRecord);
			tv_time.setText(TimeUtil.timechang2(repairTime));
			// Row 0, the first record in the order the server returned, gets the color_mian colour
			// on both texts, an invisible lin_top and the ic_follow_p background on img_top.
			if (position == 0) {
				tv_content.setTextColor(getResources().getColorStateList(
						R.color.color_mian));
				tv_time.setTextColor(getResources().getColorStateList(
						R.color.color_mian));
				lin_top.setVisibility(View.INVISIBLE);
				img_top.setBackgroundResource(R.drawable.ic_follow_p);
			}

			return inflate;
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {

		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("维修跟踪");
		tv_repaircode = (TextView) findViewById(R.id.tv_repaircode);

		lv_recodelist = (ListView) findViewById(R.id.lv_recodelist);
		TextView tv_repaircode = (TextView) findViewById(R.id.tv_repaircode);
		tv_repaircode.setText("维修编号：" + repairNum);
	}
}
