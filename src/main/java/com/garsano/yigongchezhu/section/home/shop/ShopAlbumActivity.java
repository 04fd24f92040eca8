/*
 * Shows a two-pane picture-album catalogue: brands on the left, and the motorcycle types for the
 * selected brand as a grid on the right. getAlbumleftData fills both panes on start. Tapping a
 * brand records leftPos, re-highlights it and calls getAlbumrightdata, which replaces rightList.
 * The right ListView is fed at most one row, and that row hosts a GridViewAdapter that reads the
 * whole rightList field, so every type appears as a grid cell. Tapping a cell opens
 * FittingAlbumListActivity with the type's motorcycleId and the selected brand's systemBrandId.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.garsano.yigongchezhu.section.home.entity.OrderClassifyrightEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopAlbumActivity extends BaseActivity {
	/**
	 * Replaced wholesale by each left-data response; the adapters only see a new list through
	 * notifySetChange.
	 */
	List<OrderClassifyEntity.ItemDeatil> leftList = new ArrayList<OrderClassifyEntity.ItemDeatil>();
	List<OrderClassifyEntity.ItemDeatil> rightList = new ArrayList<OrderClassifyEntity.ItemDeatil>();
	public List<OrderClassifyEntity.ItemDeatil> rightDetailList = new ArrayList<OrderClassifyEntity.ItemDeatil>();

	private CommonAdapter<OrderClassifyEntity.ItemDeatil> leftadapter;
	private CommonAdapter<OrderClassifyEntity.ItemDeatil> rightadapter;
	/**
	 * Index of the highlighted brand; 0 means the first brand is highlighted when data first
	 * arrives.
	 */
	private int leftPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_classify);
		initView();
		getAlbumleftData();

	}
	public void initView() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("图册");
		ListView lv_right = (ListView) findViewById(R.id.lv_right);
		ListView lv_left = (ListView) findViewById(R.id.lv_left);
		leftadapter = new CommonAdapter<OrderClassifyEntity.ItemDeatil>(this, leftList,
				R.layout.item_orderclassifyleft) {

			@Override
			public void convert(ViewHolder helper, OrderClassifyEntity.ItemDeatil item, int position) {
				// Runs on every bind, so the entry at leftPos is marked again after a tap clears
				// all flags; the click handler sets leftPos before clearing, so the new entry gets
				// the highlight.
				leftList.get(leftPos).isCheck = true;
				if (item.isCheck) {
					helper.setBackgroundColor(R.id.ll, ContextCompat.getColor(ShopAlbumActivity.this, R.color.bg));
					helper.setTextColor(R.id.tv_leftname, ContextCompat.getColor(ShopAlbumActivity.this, R.color.orange_yellow));
				} else {
					helper.setBackground(R.id.ll,ContextCompat.getDrawable(ShopAlbumActivity.this, R.drawable.selector_linear));
					helper.setTextColor(R.id.tv_leftname, ContextCompat.getColor(ShopAlbumActivity.this, R.color.txt));
				}
				helper.setText(R.id.tv_leftname, item.brandName);
			}
		};
		
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				leftPos = position;
				// 请求右侧列表的值
				getAlbumrightdata(leftList.get(position).systemBrandId);
				for (int i = 0; i < leftList.size(); i++) {
					leftList.get(i).isCheck = false;
				}
				leftadapter.notifySetChange(leftList);
			}
		});

		rightadapter = new CommonAdapter<OrderClassifyEntity.ItemDeatil>(this, rightList,
				R.layout.item_orderclassifyright) {

			@Override
			public void convert(ViewHolder helper, OrderClassifyEntity.ItemDeatil item, int position) {
				// 分类的detail
				if (position <= 0) {
					// The list only ever holds one row, so only row 0 builds a grid; its title is
					// hidden, and the grid lists every entry of rightList rather than this row's
					// item.
					helper.setVisible(R.id.tv_rightname, View.GONE);
					NoScrollGridView gv_right = (NoScrollGridView) helper.getView(R.id.gv_right);
					GridViewAdapter gv_adapter = new GridViewAdapter();
					gv_right.setAdapter(gv_adapter);
					
					gv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent data = new Intent();
							data.setClass(ShopAlbumActivity.this,
									FittingAlbumListActivity.class);
							// position here is the grid cell, which indexes rightList directly
							// because GridViewAdapter counts and labels cells from that same list.
							data.putExtra("item_id",
									rightList.get(position).motorcycleId);
							data.putExtra("item_idsys",
									leftList.get(leftPos).systemBrandId);
							startActivity(data);

						}
					});
				}
			}

		};
		lv_right.setAdapter(rightadapter);
		lv_left.setAdapter(leftadapter);

	}

	/**
	 * 获取左侧数据以及右侧数据
	 */

	public void getAlbumleftData() {
		HomeApi.getInstance().getAlbumleft(this, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				 OrderClassifyEntity entity = (OrderClassifyEntity) object;
				 leftList = entity.content.systemBrandList;
				 rightList = entity.content.motorcycleTypeList;
				 leftadapter.notifySetChange(leftList);
				 // Passes a copy of the first element alone when there are several types, so
				 // exactly one row is drawn; e.g. 6 types give 1 row whose grid has 6 cells. With
				 // 0 or 1 types the list is passed as is, and 0 draws nothing.
				 rightadapter.notifySetChange(rightList.size() > 1
						 ? new ArrayList<OrderClassifyEntity.ItemDeatil>(rightList.subList(0, 1)) : rightList);
			}

			// Network errors and failures leave both lists and the highlight unchanged.
			@Override
			public void onNetworkError() {

			}

			@Override
			public void onFailure(int code, String msg, Object object) {

			}
		});

	}

	/**
	 * 获取图册右侧列表信息
	 */
	public void getAlbumrightdata(final String systemId) {
		
		HomeApi.getInstance().getAlbumright(this, systemId,new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				 OrderClassifyrightEntity entity = (OrderClassifyrightEntity) object;
				 // Only the right pane changes; the brand list and leftPos stay as the click set
				 // them.
				 rightList = entity.content;
		         rightadapter.notifySetChange(rightList.size() > 1
						 ? new ArrayList<OrderClassifyEntity.ItemDeatil>(rightList.subList(0, 1)) : rightList);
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

		@Override
		public int getCount() {

			// Reads the field at call time, so once a response replaces rightList and the row is
			// rebound, the grid reflects the new list.
			return rightList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(
					R.layout.item_orderclassifygv, null);
			TextView tv_leftname = (TextView) inflate
					.findViewById(R.id.tv_leftname);
			tv_leftname.setText(rightList.get(position).motorcycleName);

			return inflate;
		}
	}

}
