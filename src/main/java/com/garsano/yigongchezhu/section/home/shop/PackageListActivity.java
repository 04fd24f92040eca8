/*
 * Shows the goods of a package, received as a serialized list under the "item" extra, as a
 * checkable list with a running total and a select-all box. Row checkboxes and the select-all box
 * both flip the isCheck flags on the shared mList entries. Each then recomputes total_price from
 * scratch over every checked item, so the total always matches the flags. The bottom action
 * gathers the checked goods' ids into one comma-separated string and sends it to
 * HomeApi.goodsAddList, reporting the outcome by toast. Tapping a row opens FittingDetailActivity
 * for that good.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.GoodsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：套餐列表页面
 */
public class PackageListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView ptrListView;
	/**
	 * Replaced in getExrta by the list from the intent. The adapter and every handler read this
	 * same reference, so it must be assigned before setAdapter runs, or the adapter would keep
	 * this empty list.
	 */
	private List<GoodsDetailEntity> mList = new ArrayList<GoodsDetailEntity>();
	private CommonAdapter<GoodsDetailEntity> adapter;
	private CheckBox cb_fitting_all;
	private TextView tv_total_price;
	/**
	 * Sum of goodPrice over the checked items. It is rebuilt from zero on every change rather than
	 * adjusted, so it cannot drift from the flags.
	 */
	private double total_price = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_list);
		// initUI must come first, because it loads the intent list through initToolbar and then
		// builds the adapter on it; initData has an empty body.
		initUI();
		initData();
	}

	private void getExrta() {
		mList = (List<GoodsDetailEntity>) getIntent().getSerializableExtra(
				"item");
	}

	private void initToolbar() {
		getExrta();
		((TextView) findViewById(R.id.title_name)).setText("套餐");
	}

	private void initData() {

	}

	private void initUI() {
		initToolbar();
		cb_fitting_all = (CheckBox) findViewById(R.id.cb_fitting_all);
		cb_fitting_all.setOnClickListener(this);
		findViewById(R.id.tv_fitting_del).setOnClickListener(this);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_total_price.setText(StringUtils.getMoneyStyle(this, total_price));
		ptrListView = (PullToRefreshListView) findViewById(R.id.listview_fitting);
		// Pulling is turned off, so the two refresh callbacks below are left empty.
		ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrListView.setOnRefreshListener(this);
		setAdapter(ptrListView);
	}

	private void setAdapter(PullToRefreshListView listView) {
		adapter = new CommonAdapter<GoodsDetailEntity>(this, mList,
				R.layout.list_item_package_list) {

			@Override
			public void convert(ViewHolder helper,
					final GoodsDetailEntity item, int position) {
				helper.setChecked(R.id.cb_fitting, item.isCheck);
				helper.setText(R.id.tv_title, item.goodName);
				helper.setText(R.id.tv_info1,
						"规格："
								+ (TextUtils.isEmpty(item.specification) ? "无"
										: item.specification));
				helper.setText(R.id.tv_info2,
						"适用："
								+ (TextUtils.isEmpty(item.applyValue) ? "无"
										: item.applyValue));
				if (!TextUtils.isEmpty(item.goodMainPics)) {
					helper.setImageByUrl(R.id.iv_fitting_image,
							StringUtils.getImageUrl(item.goodMainPics));
				}
				// goodPrice is a string and must parse as a number, or Double.parseDouble throws
				// NumberFormatException, here and in both total loops.
				helper.setText(
						R.id.tv_fitting_price,
						StringUtils.getMoneyStyle(PackageListActivity.this,
								Double.parseDouble(item.goodPrice)));

				helper.setOnClickListener(R.id.cb_fitting,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The flag is toggled on the shared entity, so the totals loop
								// below and later row bindings see the new state without a
								// notifyDataSetChanged call.
								item.isCheck = !item.isCheck;
								total_price = 0;
								for (int i = 0; i < mList.size(); i++) {
									if (mList.get(i).isCheck) {
										total_price += Double
												.parseDouble(mList.get(i).goodPrice);
									}
								}
								tv_total_price.setText(StringUtils.getMoneyStyle(PackageListActivity.this,
										total_price));
								// Select-all ends up checked only if no item is unchecked; the
								// first unchecked item clears it and returns early.
								for (int i = 0; i < mList.size(); i++) {
									if (!mList.get(i).isCheck) {
										cb_fitting_all.setChecked(false);
										return;
									}
								}
								cb_fitting_all.setChecked(true);
							}
						});
			}
		};
		listView.setAdapter(adapter);
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(PackageListActivity.this,
						FittingDetailActivity.class);
				// Subtracts one from the reported position to index mList, treating the list as
				// having one row ahead of the data.
				intent.putExtra("item_id", mList.get(arg2 - 1).goodId);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_fitting_all:
			if (cb_fitting_all.isChecked()) {
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).isCheck = true;
				}
			} else {
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).isCheck = false;
				}
			}
			// Redraws the rows so that each row checkbox shows its newly set flag.
			adapter.notifyDataSetChanged();
			total_price = 0;
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isCheck) {
					total_price += Double.parseDouble(mList.get(i).goodPrice);
				}
			}
			tv_total_price.setText(StringUtils.getMoneyStyle(this, total_price));
			break;
		case R.id.tv_fitting_del:
			String str = "";
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isCheck) {
					str += mList.get(i).goodId + ",";
				}
			}
			if (str.length() > 0) {
				// Drops the trailing comma: checked ids 12 and 15 build "12,15," and send "12,15".
				str = str.substring(0, str.length() - 1);
				addGoods(str);
			} else {
				ToastUtil.toastShow(this, "请选择一件配件");
			}
			break;
		}
	}

	private void addGoods(String id) {
		// Sends the ids with a fixed second argument of "1". Each callback only shows a toast and
		// leaves the list and the selection unchanged.
		HomeApi.getInstance().goodsAddList(this, id, "1",
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						ToastUtil.toastShow(PackageListActivity.this,
								"已成功加入购物车");
					}

					@Override
					public void onNetworkError() {
						ToastUtil
								.toastShow(PackageListActivity.this,
										R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(PackageListActivity.this, msg);
					}
				});
	}

}
