/*
 * Shows a three-level category browser: second-level categories on the left, and on the right each
 * third-level category as a titled row holding a grid of its fourth-level categories. getleftData
 * fills both panes at start. Tapping a left label highlights it and calls getrightdata, which
 * swaps in that category's third-level list. Each right row hands its fourth-level list to a new
 * GridViewAdapter through the shared systemCodeFourList field, and tapping a grid cell opens
 * FittingFilterActivity with that cell's systemId.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.widget.NoScrollGridView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OrderClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopClassifyActivity extends BaseActivity {
	List<OrderClassifyEntity.SystemCodeTwoList> systemCodeTwoList = new ArrayList<OrderClassifyEntity.SystemCodeTwoList>();
	List<OrderClassifyEntity.SystemCodeThreeList> systemCodeThreeList = new ArrayList<OrderClassifyEntity.SystemCodeThreeList>();
	/**
	 * Hand-off slot between the right adapter and GridViewAdapter: it is overwritten for each row
	 * bound and read once when a grid adapter is constructed.
	 */
	public List<OrderClassifyEntity.SystemCodeFourList> systemCodeFourList = new ArrayList<OrderClassifyEntity.SystemCodeFourList>();

	private CommonAdapter<OrderClassifyEntity.SystemCodeTwoList> leftadapter;
	private CommonAdapter<OrderClassifyEntity.SystemCodeThreeList> rightadapter;
	/**
	 * Index of the highlighted second-level entry; it starts at the first entry.
	 */
	private int leftPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_classify);
		initView();
		getleftData();

	}
	public void initView() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("分类");
		ListView lv_right = (ListView) findViewById(R.id.lv_right);
		ListView lv_left = (ListView) findViewById(R.id.lv_left);

		leftadapter = new CommonAdapter<OrderClassifyEntity.SystemCodeTwoList>(this, systemCodeTwoList,
				R.layout.item_orderclassifyleft) {

			@Override
			public void convert(ViewHolder helper, final OrderClassifyEntity.SystemCodeTwoList item, final int position) {
				// Re-marked on every bind, so after a click clears every flag and moves leftPos,
				// the new entry is the one highlighted.
				systemCodeTwoList.get(leftPos).isCheck = true;
				if (item.isCheck) {
					helper.setBackgroundColor(R.id.ll, ContextCompat.getColor(ShopClassifyActivity.this, R.color.bg));
					helper.setTextColor(R.id.tv_leftname, ContextCompat.getColor(ShopClassifyActivity.this, R.color.orange_yellow));
				} else {
					helper.setBackground(R.id.ll,ContextCompat.getDrawable(ShopClassifyActivity.this, R.drawable.selector_linear));
					helper.setTextColor(R.id.tv_leftname, ContextCompat.getColor(ShopClassifyActivity.this, R.color.txt));
				}
				helper.setText(R.id.tv_leftname, item.systemName);
	
				// The listener sits on the label rather than the list item and captures this row's
				// item and position, so the right-pane request uses the tapped category's
				// systemId.
				helper.setOnClickListener(R.id.tv_leftname, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//请求右侧列表的值
						getrightdata(item.systemId);
						for(int i=0;i<systemCodeTwoList.size();i++){
							systemCodeTwoList.get(i).isCheck = false;
						}
						leftPos = position;
						leftadapter.notifySetChange(systemCodeTwoList);
											
					}
				});
			}
		};

		rightadapter = new CommonAdapter<OrderClassifyEntity.SystemCodeThreeList>(this, systemCodeThreeList,
				R.layout.item_orderclassifyright) {

			@Override
			public void convert(ViewHolder helper, OrderClassifyEntity.SystemCodeThreeList item, int position) {
				helper.setText(R.id.tv_rightname, item.systemName);
				NoScrollGridView gv_right = (NoScrollGridView) helper.getView(R.id.gv_right);	
				// Must be set before the GridViewAdapter below is built, since its field
				// initializer copies this reference; a grid built earlier keeps pointing at its
				// own row's list when the next row overwrites the field.
				systemCodeFourList = item.systemCodeFourList;
				GridViewAdapter gv_adapter = new GridViewAdapter();
				gv_right.setAdapter(gv_adapter);
			}

		};
		lv_right.setAdapter(rightadapter);
		lv_left.setAdapter(leftadapter);

	}

	/**
	 * 获取左侧数据以及右侧数据
	 */

	public void  getleftData() {
		HomeApi.getInstance().getclassifyleft(this, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				 OrderClassifyEntity entity = (OrderClassifyEntity) object;
				 // Both lists are replaced and pushed to their adapters; unlike the album screen,
				 // every third-level row is drawn.
				 systemCodeTwoList = entity.content.systemCodeTwoList;
				 systemCodeThreeList = entity.content.systemCodeThreeList;
				 leftadapter.notifySetChange(systemCodeTwoList);
				 rightadapter.notifySetChange(systemCodeThreeList);
			}
			
			// Errors leave the current lists and highlight as they are.
			@Override
			public void onNetworkError() {
				
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				
			}
		});
		

	}
	/**
	 * 获取右侧列表信息
	 */
	public void getrightdata(String systemId) {
		HomeApi.getInstance().getclassifyright(ShopClassifyActivity.this,systemId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				 OrderClassifyEntity entity = (OrderClassifyEntity) object;
				 // Only the right pane is replaced; the left list and leftPos keep the state set
				 // by the tap.
				 systemCodeThreeList = entity.content.systemCodeThreeList;	
				 rightadapter.notifySetChange(systemCodeThreeList);
			}
			
			@Override
			public void onNetworkError() {
				
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				
			}
		});
	}

	public class GridViewAdapter extends BaseAdapter {
		// 每个网格保留创建时所在行的列表
		private final List<OrderClassifyEntity.SystemCodeFourList> fourList = systemCodeFourList;

		@Override
		public int getCount() {
			return fourList.size();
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
			View inflate = getLayoutInflater().inflate(R.layout.item_orderclassifygv, null);
			TextView tv_leftname = (TextView) inflate.findViewById(R.id.tv_leftname);
			tv_leftname.setText(fourList.get(position).systemName);
			tv_leftname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopClassifyActivity.this,FittingFilterActivity.class);
					// fourList, not the shared field, is indexed here, so the tap opens the
					// category shown in this grid even if later rows changed systemCodeFourList.
					intent.putExtra("systemId", fourList.get(position).systemId);
					startActivity(intent);
					
				}
			});
			return inflate;
		}

	}

}
