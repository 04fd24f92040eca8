/*
 * Shows a list of vehicle types fetched from the server, lets the user check several, and confirms
 * the choice. onCreate reads "intenttype", and for "mydriver" it loads the earlier picks from
 * WoShiSiJiActivity into mlist. gettype then fetches the types into list_type. Each row's checked
 * state lives in the isclick flag of its Content object in list_type; the adapter shows that flag
 * and row taps flip it. The "确定" title button collects the checked rows, passes them to
 * WoShiSiJiActivity for "mydriver", and returns RESULT_OK with "intenttype".
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import android.content.Intent;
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
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.Content;
import com.garsano.yigongchezhu.section.home.entity.TypeOrModelEntity2;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarTypeActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_choosefaluse;
	String intenttype;
	/**
	 * Current rows from the server. The adapter reads this list directly, and onClick reads its
	 * flags.
	 */
	List<Content> list_type = new ArrayList<Content>();
	/**
	 * Earlier picks, used to pre-check rows. It stays empty unless intenttype is "mydriver".
	 */
	private ArrayList<Content> mlist = new  ArrayList<Content>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosetype);
		intenttype=getIntent().getStringExtra("intenttype");
		// "car" and "driver" leave mlist empty, so no row starts checked for them.
		if (intenttype.equals("mydriver")) {
			 mlist = WoShiSiJiActivity.getDrivertypelist();
		}else if (intenttype.equals("car")) {
			
		}else if (intenttype.equals("driver")) {
			
		}
		initView();
		// Requests the types with fatherId 0 and an empty string.
		gettype(0);
	}

	private void initView() {
		lv_choosefaluse = (ListView) findViewById(R.id.lv_choosefaluse);
		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("确定");
		title_right_tv.setOnClickListener(this);
	    TextView title_name = (TextView) findViewById(R.id.title_name);
	    title_name.setText("选择类型");
	}
	private Myadapt adapter;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			
				ArrayList<Content> list=new ArrayList<Content>();
				// The result is built from the isclick flags that onSuccess and the row clicks set
				// on the shared Content objects.
				for (int i = 0; i < list_type.size(); i++) {
					if (list_type.get(i).isclick) {
						list.add(list_type.get(i));
						AppLog.redLog("list", list_type.get(i).typeName);
					}
					// This runs inside the loop, so setDDrivertypelist is called once per row with
					// the picks gathered so far. The last pass hands over the full list, and with
					// no rows it is never called.
					if (intenttype.equals("mydriver")) {
						
						 WoShiSiJiActivity.setDDrivertypelist(list);
					}else if (intenttype.equals("car")) {
						AppLog.redLog("数量12", "" + list.toString());
					}else if (intenttype.equals("driver")) {
						AppLog.redLog("数量22", "" + list.toString());
					}
				}
				
			
				// Only intenttype comes back in the result intent. For "mydriver" the picks
				// themselves go through WoShiSiJiActivity.
				Intent intent = new Intent();
				intent.putExtra("intenttype",intenttype);
				setResult(RESULT_OK, intent);
				finish();
			
			
			break;
		}
	}
	private void gettype(int fatherId) {
		HomeApi.getInstance().getcarTypeOrMode2(this, fatherId,"", new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// Clearing before addAll makes a repeat response replace the rows instead of
				// appending them.
				list_type.clear();
				TypeOrModelEntity2 data = (TypeOrModelEntity2) object;
				List<Content> content = data.getContent();
				AppLog.redLog("content", ""+content.size());
				AppLog.redLog("content", content.toString()+"1");
				AppLog.redLog("data.getContent()",data.getContent().toString()+"1");
				list_type.addAll(content);
				// Rows matched by typeName against an earlier pick start out checked, and their
				// number is copied over.
				for (Content c : list_type) {
					for (int i = 0; i < mlist.size(); i++) {
						if (mlist.get(i).typeName.equals(c.typeName)) {
							c.number = mlist.get(i).number;
							c.isclick = true;
						}
					}
				}
				AppLog.redLog("list_type", ""+list_type.size());
				// The first success creates and attaches the adapter. Later successes only refresh
				// it, since it reads list_type directly.
				if (adapter==null) {
					adapter = new Myadapt();
					lv_choosefaluse.setAdapter(adapter);

				} else {
					adapter.notifyDataSetChanged();
					
				}
				
			}
			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(ChooseCarTypeActivity.this, R.string.net_error);
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				// Shows the server's message for a failed request.
				ToastUtil.toastShow(ChooseCarTypeActivity.this, msg);
			}
		});
		
	}
	/**
	 * Each row is drawn from list_type by position. getItem and getItemId return fixed values, so
	 * callers must read list_type for the row data.
	 */
	class Myadapt extends BaseAdapter {

		@Override
		public int getCount() {
			return list_type.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call, so the views and listener captured below
			// belong to this row alone.
			convertView = getLayoutInflater().inflate(R.layout.item_textview2, null);
			final TextView item_tv = (TextView) convertView.findViewById(R.id.item_tv);
			final ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			final Content content = list_type.get(position);
			
			 // The row shows the isclick flag of its Content, which onSuccess sets from an earlier
			 // pick and the row clicks toggle. Rows matched by typeName get their number copied over.
			 imageView1.setVisibility(content.isclick ? View.VISIBLE : View.GONE);
			 item_tv.setTextColor(getResources().getColorStateList(content.isclick ? R.color.color_mian : R.color.txt));
			 for (int i = 0; i < mlist.size(); i++) {
				if (mlist.get(i).typeName.equals(content.typeName)) {
					AppLog.redLog("数量", ""+mlist.get(i).number);
					list_type.get(position).number=mlist.get(i).number;
					AppLog.redLog("数量1", ""+list_type.get(position).number);
				}
				
				
			}
			item_tv.setText(content.typeName);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A tap flips the flag on the shared Content and updates the icon and colour
					// in place, so the next onClick of the title button sees the change.
					if (content.isclick) {
						imageView1.setVisibility(View.GONE);
						item_tv.setTextColor(getResources().getColorStateList(R.color.txt));
						content.isclick = false;
					} else {
						imageView1.setVisibility(View.VISIBLE);
						item_tv.setTextColor(getResources().getColorStateList(R.color.color_mian));
						content.isclick = true;
					}
				}
			});
			return convertView;
		}
	}
}
