/*
 * Shows the cost breakdown of one service order in one of two modes chosen by the ismoney extra: 1
 * shows the total-cost header and 2 shows the parts list. onCreate reads serviceId, ismoney and
 * reducePartsAllMoney, and initUI binds the views and applies the mode. getdata then loads the
 * price data from MyApi, fills every amount field, drops parts whose current count is zero and
 * attaches a CommonAdapter over the rest. Tapping img_remind opens a notice explaining why a
 * refund can differ when a coupon or red packet was used.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.RepairePriceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修费用明细
 * 
 * 
 */
public class RepairPriceActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout linear_repair_price_head;
	private LinearLayout linear_fitting_bottom;
	private TextView title_name;
	private TextView title_right_tv;
	private ImageView img_remind;

	// 总共费用(元)
	private TextView tv_allmoney;
	// 配件费用（元）
	private TextView tv_partprice;
	// 维修费用(元)
	private TextView repairprice;
	// 总共(元)
	private TextView tv_allprice;
	// 优惠券(元)
	private TextView tv_couponprice;
	private ListView mListView;
	private TextView tv_title;
	private CommonAdapter<RepairePriceEntity.PartsList> adapter;
	private LinearLayout ll_middle;
	// 配件清单
	private List<RepairePriceEntity.PartsList> fittingList = new ArrayList<RepairePriceEntity.PartsList>();
	private int type;
	boolean isEdit;
	private TextView tv_three;
	private int ismoney;
	private int serviceId;
	/**
	 * Refund for reduced parts passed in by the caller; it is shown only when no coupon was used.
	 */
	private double reducePartsAllMoney;
	// 减少退款金额
	private TextView tv_redecuprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_price);
		serviceId = getIntent().getIntExtra("serviceId", 0);
		ismoney = getIntent().getIntExtra("ismoney", 0);
		// 返回的减少配件
		reducePartsAllMoney = getIntent().getDoubleExtra(
				"reducePartsAllMoney", 0);
		// ismoney must be read before initUI, which picks the layout mode from it.
		initUI();
		getdata();
	}

	private void getdata() {
		MyApi.getInstance().getmyRepairPrice(this, serviceId,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						RepairePriceEntity data = (RepairePriceEntity) object;
                        String allmoney;
                       // With a coupon, the total and the reduced-parts refund both come from the
                       // server, and the reminder icon appears only if reducePrice is positive.
                       // Without one, the total is allMoney, the icon is hidden and the refund
                       // shown is the intent's reducePartsAllMoney.
                       if (data.content.couponMoney>0){//使用优惠券或红包
                           if (data.content.reducePrice>0){//减少配件
                               img_remind.setVisibility(View.VISIBLE);
                           }else {
                               img_remind.setVisibility(View.GONE);
                           }
                           //剔除减少配件金额
                           allmoney = StringUtils.save2(data.content.totalPrice);
                           tv_allmoney.setText(allmoney);
                           //减少配件金额
                           allmoney = StringUtils.save2(data.content.reducePrice);
                           tv_redecuprice.setText(allmoney);
                       }else{
                           allmoney = StringUtils.save2(data.content.allMoney);
                           tv_allmoney.setText(allmoney);
                           img_remind.setVisibility(View.GONE);
                           //减少配件金额
                           allmoney = StringUtils.save2(reducePartsAllMoney);
                           tv_redecuprice.setText(allmoney);
                       }
						String partsMoney = StringUtils.save2(data.content.partsMoney);
						tv_partprice.setText(partsMoney);
						// Service and other money are summed before formatting; for example, 50
						// plus 10 is passed to save2 as 60.
						String otehrmoney = StringUtils.save2(data.content.serviceMoney+data.content.otherMoney);
						repairprice.setText(otehrmoney);
						String couponMoney = StringUtils.save2(data.content.couponMoney);
						allmoney = StringUtils.save2(data.content.allMoney);

						// tv_allprice shows allMoney in both coupon cases, while tv_allmoney may
						// show totalPrice instead.
						tv_allprice.setText(allmoney);
						tv_couponprice.setText(couponMoney);
						fittingList.addAll(data.content.partsList);
						// After a removal the index steps back, so the element that shifted into
						// slot i is checked too; for example, counts [0, 0, 2] lose both zeros and
						// keep the third. Null entries are left in place.
						for (int i = 0; i < fittingList.size(); i++) {
							if (fittingList.get(i) != null) {
								if (fittingList.get(i).nowNumber == 0) {
									fittingList.remove(i);
									i--;
								}
							}
						}
						// In parts mode the middle section is hidden when no part with a nonzero
						// count remains.
						if (ismoney == 2) {// 我的配件详情--0不显示--可能减少了所有配件
							if (fittingList.size() == 0) {
								ll_middle.setVisibility(View.GONE);
							} else {
								ll_middle.setVisibility(View.VISIBLE);
							}
						}
						adapter = new CommonAdapter<RepairePriceEntity.PartsList>(
								RepairPriceActivity.this, fittingList,
								R.layout.list_item_repair_price) {

							@Override
							public void convert(ViewHolder helper,
									RepairePriceEntity.PartsList item,
									int position) {
								String partsUrl = item.partsUrl;
								String imgurl = null;
								if (partsUrl != null && !partsUrl.equals("")) {
									// Takes the second comma-separated entry, or the only entry
									// when there is no comma; a null or
									// empty URL gives the text "null".
									String[] split = partsUrl.split(",");
									// For "a.jpg,b.jpg" this picks b.jpg; for "a.jpg" it picks
									// a.jpg.
									imgurl = split.length > 1 ? split[1] : split[0];
								}
								helper.setImageByUrl(R.id.iv_fitting_image,
										ApiConfig.IMAGE_URL + imgurl);
								helper.setText(R.id.tv_fitting_name, item.title);
								String strmoney = StringUtils.save2(item.money);
								helper.setText(R.id.tv_fitting_price, "¥"+strmoney);
								helper.setText(R.id.tv_fitting_num, "x"
										+ item.nowNumber);

								// New parts get a marker reading 新增待付款 when isPay is 0 and 新增 for
								// any other isPay; other parts hide the marker.
								if (item.isNew == 1) {
									helper.setVisible(R.id.tv_item_minus, View.VISIBLE);
                                    if(item.isPay==0){
                                        helper.setText(R.id.tv_item_minus, "新增待付款");
                                    }else{
                                        helper.setText(R.id.tv_item_minus, "新增");
                                    }
								} else {
									helper.setVisible(R.id.tv_item_minus, View.GONE);
								}

							}
						};
						mListView.setAdapter(adapter);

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
	private void initUI() {
		// Runs first because the mode branches below write to title_name, which initToolbar binds.
		initToolbar();
		linear_repair_price_head = (LinearLayout) findViewById(R.id.linear_repair_price_head);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_three = (TextView) findViewById(R.id.tv_three);
		img_remind = (ImageView) findViewById(R.id.img_remind);
		img_remind.setOnClickListener(this);
		tv_allmoney = (TextView) findViewById(R.id.textView2);
		tv_partprice = (TextView) findViewById(R.id.tv_partprice);
		repairprice = (TextView) findViewById(R.id.repairprice);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_couponprice = (TextView) findViewById(R.id.tv_couponprice);
		//减少配件退款金额
		tv_redecuprice = (TextView) findViewById(R.id.tv_redecuprice);

		ll_middle = (LinearLayout) findViewById(R.id.ll_middle1);

		linear_repair_price_head = (LinearLayout) findViewById(R.id.linear_repair_price_head);
		linear_fitting_bottom = (LinearLayout) findViewById(R.id.linear_fitting_bottom);
		mListView = (ListView) findViewById(R.id.listView_repair_price);
		// Any ismoney other than 1 or 2 leaves the layout's own visibilities and the title text
		// unchanged.
		if (ismoney == 1) {// 维修总费用
			linear_repair_price_head.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			ll_middle.setVisibility(View.GONE);
			title_name.setText("维修总费用");
		} else if (ismoney == 2) {// 配件费用
			linear_repair_price_head.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			ll_middle.setVisibility(View.VISIBLE);
			title_name.setText("配件费用");
		}
	}

	/**
	 * 初始化顶部栏
	 */
	private void initToolbar() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.GONE);
		// The right title button is hidden but still gets white text and this class as its click
		// listener.
		title_right_tv.setTextColor(getResources().getColor(R.color.white));
		title_right_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_remind:
			// Both callbacks are empty, so closing the dialog triggers nothing further.
			MyDialog myDialog = new MyDialog();
			myDialog.setCallBack(new MyDialog.DialogCallBack() {

				@Override
				public void handle() {

				}

				@Override
				public void cancelHandle() {

				}
			});
			myDialog.showDialog(
					this,
					"由于您使用了优惠券或红包购买配件，减少配件时优惠券和红包不进行退还，因此退款金额产生了细微的出入，敬请见谅。");
			// The cancel button is hidden and the confirm text is changed after the dialog has
			// been shown.
			myDialog.setCancleGone();
			myDialog.setSureText("知道了");
			break;
		}

	}

}
