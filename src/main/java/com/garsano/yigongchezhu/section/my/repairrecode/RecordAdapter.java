/*
 * Binds each repair record in a list to its row view, and wires the row's buttons to the screens
 * and server calls for that record. For every row, convert fills in the repair code, part count,
 * price, technician avatar and time, and builds a horizontal strip of part thumbnails. It then
 * uses the numeric status to choose the message text, the status label and the action buttons to
 * show. Binding order matters: all action buttons are hidden first, the status switch shows some
 * of them, and then isTipDeliver and isPayStatus can still hide the remind button or force the pay
 * button on. Click handlers hold the row's final item and either start an Activity with extras
 * taken from it or call MyApi and open the detail screen if the call succeeds.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.caifu.WithdrawSuccessActivity;
import com.garsano.yigongchezhu.section.home.maintainer.MainTainerDetailActivity;
import com.garsano.yigongchezhu.section.home.maintainer.ReturnRepair02;
import com.garsano.yigongchezhu.section.home.message.ApplyAddPartActivity;
import com.garsano.yigongchezhu.section.home.message.CallPayActivity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.RepairRecordEntity;
import com.garsano.yigongchezhu.section.my.entity.RepairsRecodeDetailEntity;
import com.garsano.yigongchezhu.section.my.evaluate.EvaluateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修记录adapter
 * 
 * 
 */

public class RecordAdapter extends CommonAdapter<RepairRecordEntity.RecodeList> implements FittingHorizontalAdapter. MyItemLongClickListener,
		FittingHorizontalAdapter. MyItemClickListener{
	/**
	 * Context used for every startActivity, toast and dialog in the row handlers. None of the
	 * intents set FLAG_ACTIVITY_NEW_TASK, so Android needs this to be an Activity context.
	 */
	Context mContext;
	

	/**
	 * Passes the data list and row layout id to CommonAdapter and keeps the context for the click
	 * handlers.
	 */
	public RecordAdapter(Context context, List<RepairRecordEntity.RecodeList> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mContext = context;
	}

	/**
	 * Runs for each row bind, including when a recycled view gets a new item. Every visibility and
	 * listener is set again here, so a reused view does not keep state from its previous record.
	 * Each listener captures this call's final item.
	 */
	@Override
	public void convert(ViewHolder helper, final RepairRecordEntity.RecodeList item, int position) {
		RecyclerView recyclerView = helper.getView(R.id.recyclerview_horizontal);

		// A new horizontal layout manager is made on each bind and replaces the one on the
		// recycled RecyclerView.
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		LinearLayout llRepairMoney = helper.getView(R.id.ll_repairmoney);
		final TextView tvRecordTime = helper.getView(R.id.tv_record_time);
		// Expects item.partsList to be non-null, because its size() is called without a check.
		List<RepairsRecodeDetailEntity.PartInfo> partslist = new ArrayList<RepairsRecodeDetailEntity.PartInfo>();
		if (item.partsList.size() > 0) {
			for (int i = 0; i < item.partsList.size(); i++) {
				// Only a non-empty partsUrl whose first character is a comma goes through
				// StringUtils.getImageUrl. The result is written back into the item's own part, so
				// the change stays in the adapter's data list.
				if (!TextUtils.isEmpty(item.partsList.get(i).partsUrl) && ",".equals(item.partsList.get(i).partsUrl.subSequence(0, 1))) {
					item.partsList.get(i).partsUrl = StringUtils.getImageUrl(item.partsList.get(i).partsUrl);
				} 
			}
			// This only shows the strip when parts exist; statuses 1, 2 and 14 to 17 below hide it
			// again.
			helper.setVisible(R.id.rl_recyclerview_horizontal, View.VISIBLE);
			initHorizaontal(recyclerView, item.partsList);
		} else {
			helper.setVisible(R.id.rl_recyclerview_horizontal, View.GONE);
		}

		
		//维修编号
		helper.setText(R.id.tv_record_code, "维修编号: "+item.repairsCode);
		//配件长度
		helper.setText(R.id.tv_record_total, "( 共"+item.partsList.size()+"件)");
		//统计下方价格
		String repairtotal="";
		// If totalPrice is above zero it is the price shown; otherwise allPrice is used. For
		// example, totalPrice 0.0 with allPrice 128.5 shows "¥" plus StringUtils.save2(128.5).
		// Status 3 later replaces this text with allPrice in any case.
		if(item.totalPrice>0.0){
			repairtotal = StringUtils.save2(item.totalPrice);
		}else{
			repairtotal = StringUtils.save2(item.allPrice);
		}
		helper.setText(R.id.tv_record_price, "¥"+repairtotal);
		//头像
		String avatarUrl = item.avatarUrl;
		// Prefixes the stored avatar path with ApiConfig.IMAGE_URL, so avatarUrl is expected to be
		// a relative path.
		helper.setavatarImageByUrl(R.id.iv_head, ApiConfig.IMAGE_URL + avatarUrl);
		// Hides every action button before the switch, because recycled views may still show
		// buttons from another status. Each case then turns on only the buttons it needs.
		helper.setVisible(R.id.tv_detail, View.GONE);
		helper.setVisible(R.id.tv_evaluate, View.GONE);
		helper.setVisible(R.id.tv_otherpay, View.GONE);
		helper.setVisible(R.id.tv_pay, View.GONE);
		helper.setVisible(R.id.tv_agree, View.GONE);
		helper.setVisible(R.id.tv_redusedelay, View.GONE);
		helper.setVisible(R.id.tv_aggressdelay, View.GONE);
		helper.setVisible(R.id.tv_complain, View.GONE);
		// payForAnother 2 shows the img_isotherpay badge; any other value hides it.
		if(item.payForAnother==2){
			helper.setVisible(R.id.img_isotherpay, View.VISIBLE);
		}else{
			helper.setVisible(R.id.img_isotherpay, View.GONE);
		}
		// Default time line; statuses 11 to 13 overwrite it with evaluateTime.
		helper.setText(R.id.tv_record_time, DateFormatUtils.formatWithYMDHms(item.time));
		// Status codes 1 to 17 each set their own message, label and visibilities. A value outside
		// that range matches no case, so all action buttons stay hidden.
		switch (item.status) {
		case 1://已匹配成功
			helper.setText(R.id.tv_record_content1, "您的申请已匹配成功，技师[" + item.serviceManName + "]将尽快为您服务");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			//隐藏维修费用
			helper.setVisible(R.id.ll_repairmoney, View.GONE);
			helper.setText(R.id.tv_record_status, "已匹配");
			// Status 1 hides the parts strip even when partsList is not empty.
			helper.setVisible(R.id.rl_recyclerview_horizontal, View.GONE);
			break;
		case 2://已撤销
			helper.setText(R.id.tv_record_content1, "您已撤销了本次维修任务");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			//隐藏维修费用
			helper.setVisible(R.id.ll_repairmoney, View.GONE);
			// Only the cancelled status sets the avatar and imageView3 to INVISIBLE, which keeps
			// their space in the layout.
			helper.setVisible(R.id.iv_head, View.INVISIBLE);
			helper.setVisible(R.id.imageView3, View.INVISIBLE);
			helper.setVisible(R.id.rl_recyclerview_horizontal, View.GONE);
			helper.setText(R.id.tv_record_status, "已撤销");
			break;
		case 3://待付款
			helper.setText(R.id.tv_record_content1, "技师[" + item.serviceManName + "]已提交维修详情，赶紧付款进行维修吧");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.tv_pay, View.VISIBLE);
			helper.setVisible(R.id.tv_otherpay, View.VISIBLE);
			// The pay-for-me button is shown for status 3 unless payForAnother is 1.
			if(item.payForAnother==1){
				helper.setVisible(R.id.tv_otherpay, View.GONE);
			}
			helper.setVisible(R.id.tv_complain, View.VISIBLE);
			// For pending payment the price line always uses allPrice, even if totalPrice was
			// positive above.
			String moneSave = StringUtils.save2(item.allPrice);
			helper.setText(R.id.tv_record_price, "¥"+moneSave);
			helper.setText(R.id.tv_record_status, "待付款");
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			break;
		case 4://已付款
			helper.setText(R.id.tv_record_content1, "您已付款，技师即将为您维修");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setText(R.id.tv_record_status, "维修中");
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.tv_complain, View.VISIBLE);
			break;
			
		case 5://您已付款，技师开始维修,订单状态
			helper.setText(R.id.tv_record_content1, "您已付款，技师开始维修");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setText(R.id.tv_record_status, "维修中");
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.tv_complain, View.VISIBLE);
			break;
		case 6://技师提出延迟维修的申请，请及时处理
			helper.setText(R.id.tv_record_content1, "技师提出延迟维修的申请，请及时处理");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			// Status 6 is the only case that shows both the refuse-delay and accept-delay buttons,
			// whose handlers are further down.
			helper.setVisible(R.id.tv_redusedelay, View.VISIBLE);
			helper.setVisible(R.id.tv_aggressdelay, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setText(R.id.tv_record_status, "维修中");
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.tv_complain, View.VISIBLE);
			break;
		case 7://您已同意技师提出的延迟维修时间的申请
			helper.setText(R.id.tv_record_content1, "您已同意技师[" + item.serviceManName + "]提出的延迟维修时间的申请");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			// Status 7 shows tv_agree, the remind button. The isTipDeliver check after the switch
			// can hide it again.
			helper.setVisible(R.id.tv_agree, View.VISIBLE);
			helper.setText(R.id.tv_record_status, "维修中");
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.tv_complain, View.VISIBLE);
			break;
		case 8://您已拒绝技师提出的延迟维修时间的申请
			helper.setText(R.id.tv_record_content1, "您已拒绝技师[" + item.serviceManName + "]提出的延迟维修时间的申请");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setText(R.id.tv_record_status, "维修中");
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.tv_complain, View.VISIBLE);
			break;
		case 9://技师对配件进行了减少。
			helper.setText(R.id.tv_record_content1, "技师[" + item.serviceManName + "]对配件进行了减少。");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setText(R.id.tv_record_status, "维修中");
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.tv_complain, View.VISIBLE);
			break;
		case 10://技师已完成维修，请对技师打分进行评价
			helper.setText(R.id.tv_record_content1, "技师[" + item.serviceManName + "]已完成维修，请给出评价结束此次维修。");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			// Status 10 is the only case that shows the evaluate button.
			helper.setVisible(R.id.tv_evaluate, View.VISIBLE);
			helper.setText(R.id.tv_record_status, "维修中");
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.tv_complain, View.VISIBLE);
			break;
		case 11://技师已完成维修
			helper.setText(R.id.tv_record_status, "已完成");
			helper.setText(R.id.tv_record_content1, "您已做出评价，此次维修完成");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			// Completed statuses 11, 12 and 13 bind the same way. The time line switches to
			// evaluateTime and the complain button stays hidden.
			helper.setText(R.id.tv_record_time, DateFormatUtils.formatWithYMDHms(item.evaluateTime));
			break;
		case 12://技师已完成维修
			helper.setText(R.id.tv_record_status, "已完成");
			helper.setText(R.id.tv_record_content1, "您已做出评价，此次维修完成");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setText(R.id.tv_record_time, DateFormatUtils.formatWithYMDHms(item.evaluateTime));
			break;
		case 13://技师已完成维修
			helper.setText(R.id.tv_record_status, "已完成");
			helper.setText(R.id.tv_record_content1, "您已做出评价，此次维修完成");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.ll_repairmoney, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setText(R.id.tv_record_time, DateFormatUtils.formatWithYMDHms(item.evaluateTime));
			break;
		case 14://维修已放弃
			helper.setText(R.id.tv_record_status, "已放弃");
			helper.setText(R.id.tv_record_content1, "技师[" + item.serviceManName + "]已放弃该任务。");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			// Statuses 14 to 17 hide both the parts strip and the repair-fee block, whatever
			// partsList holds.
			helper.setVisible(R.id.rl_recyclerview_horizontal, View.GONE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			//隐藏维修费用
			helper.setVisible(R.id.ll_repairmoney, View.GONE);
			break;
		case 15://维修已出工
			helper.setText(R.id.tv_record_status, "已出工");
			helper.setText(R.id.tv_record_content1, "技师[" + item.serviceManName + "]已出工，故障诊断中。");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.rl_recyclerview_horizontal, View.GONE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			//隐藏维修费用
			helper.setVisible(R.id.ll_repairmoney, View.GONE);
			break;
		case 16://维修已接单
			helper.setText(R.id.tv_record_status, "已接单");
			helper.setText(R.id.tv_record_content1, "技师[" + item.serviceManName + "]已接单，正在赶来勘查现场。");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setVisible(R.id.rl_recyclerview_horizontal, View.GONE);
			//隐藏维修费用
			helper.setVisible(R.id.ll_repairmoney, View.GONE);
			break;
		case 17://维修等待技师报单
			helper.setText(R.id.tv_record_status, "等待技师报单");
			helper.setText(R.id.tv_record_content1, "技师[" + item.serviceManName + "]已提交报单");
			helper.setVisible(R.id.tv_detail, View.VISIBLE);
			helper.setVisible(R.id.iv_head, View.VISIBLE);
			helper.setVisible(R.id.imageView3, View.VISIBLE);
			helper.setVisible(R.id.rl_recyclerview_horizontal, View.GONE);
			helper.setVisible(R.id.ll_repairmoney, View.GONE);
			break;
		}
		// Runs after the switch, so isTipDeliver 1 wins over status 7 and hides the remind button.
		if(item.isTipDeliver==1){
			helper.setVisible(R.id.tv_agree, View.GONE);
		}
		//付款
		if(item.isPayStatus==1){
			// Also runs after the switch, so isPayStatus 1 shows the pay button for any status.
			// The pay handler then takes the added-parts branch.
			helper.setVisible(R.id.tv_pay, View.VISIBLE);
		}
		//查看详情
		helper.setOnClickListener(R.id.tv_detail, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target depends on status. Statuses 1, 15, 16 and 17 go to
				// FllowRepairActivity through getWordDetail. Status 2 goes to ReturnRepair02,
				// status 14 to WithdrawSuccessActivity, and every other status to
				// RepairDetailActivity.
				if ((item.status == 1) || (item.status == 15) || (item.status == 16) || (item.status == 17)) {
					getWordDetail(item.serviceId);
				} else if (item.status == 2) {
					Intent intent = new Intent(mContext, ReturnRepair02.class);
					intent.putExtra("serviceId", item.serviceId);
					mContext.startActivity(intent);
				} else if (item.status == 14) {
					Intent intent = new Intent(mContext, WithdrawSuccessActivity.class);
					// Builds the message text from repairsCode, serviceManName and
					// abandonCauseContent. The extras sent with it are an empty messageTitle and
					// type 15.
					intent.putExtra("content", "维修编号" + item.repairsCode + ",技师" + item.serviceManName + "已放弃，原因" + item.abandonCauseContent + "如有需要，请重新报修");
					intent.putExtra("messageTitle", "");
					intent.putExtra("type", 15);
					mContext.startActivity(intent);
				} else {
					// These detail extras match the ones the remind and delay handlers send after
					// a successful request.
					Intent intent = new Intent(mContext, RepairDetailActivity.class);
					intent.putExtra("serviceId", item.serviceId);
					intent.putExtra("repairsType", item.repairsType);
					intent.putExtra("money", item.allPrice);
					intent.putExtra("imagehead", item.avatarUrl);
					intent.putExtra("serviceManId", item.serviceManId);
					mContext.startActivity(intent);
				}
			}

			// Sends serviceId as a long under "repairid". The string round trip gives the same
			// number, for example 42 becomes 42L, so the receiver must read it as a long extra.
			private void getWordDetail(final int serviceId) {
				Intent intent = new Intent(mContext, FllowRepairActivity.class);
				intent.putExtra("repairid", Long.parseLong(serviceId + ""));
				intent.putExtra("repairNum", item.repairsCode);
				mContext.startActivity(intent);
			}
		});

		//维修单评价
		helper.setOnClickListener(R.id.tv_evaluate, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens EvaluateActivity with iscloseevaluate set to false. serviceManId is sent
				// under the key "merchantId".
				Intent intent = new Intent();
				intent.setClass(mContext, EvaluateActivity.class);
				intent.putExtra("serviceId", item.serviceId);
				intent.putExtra("imagehead", item.avatarUrl);
				intent.putExtra("workername", item.serviceManName);
				intent.putExtra("merchantId", item.serviceManId);
				intent.putExtra("repairsCode", item.repairsCode);
				intent.putExtra("iscloseevaluate", false);
				mContext.startActivity(intent);
			}
		});

		//代付款
		helper.setOnClickListener(R.id.tv_otherpay, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CallPayActivity.class);
				intent.putExtra("serviceId", item.serviceId);
				intent.putExtra("money", item.allPrice);
				// havepart tells CallPayActivity whether the record has parts: 1 when partsList is
				// not empty, 0 when it is.
				if (item.partsList.size() != 0) {
					intent.putExtra("havepart", 1);
				} else {
					intent.putExtra("havepart", 0);
				}
				mContext.startActivity(intent);
			}
		});

		//支付维修与配件
		helper.setOnClickListener(R.id.tv_pay, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With isPayStatus 1, payment goes to the first entry in orderStatusList whose
				// orderStatus is "待付款". The parts sent are the added parts still unpaid (isNew 1,
				// isPay 0), joined by commas; the sub-order screen keeps those of its own order (level
				// is the part's grade, not a sub-order index). If no entry matches, nothing
				// is started, and the return also skips the full payment screen.
				if(item.isPayStatus==1){
					for (int i = 0; i < item.orderStatusList.size(); i++) {
						if (item.orderStatusList.get(i).orderStatus.equals("待付款")) {
							// The ids are joined with no leading comma. The first match is
							// assigned directly and later ones get a comma in front, so parts with
							// ids "7" and "9" give "7,9", and no unpaid added parts give "".
							String partsIds = "";
							for (int j = 0; j < item.partsList.size(); j++) {
								if (item.partsList.get(j).isNew == 1 && item.partsList.get(j).isPay == 0) {
									if (partsIds.length() > 0) {
										partsIds += "," + item.partsList.get(j).partsId;
									} else {
										partsIds = item.partsList.get(j).partsId;
									}
								}
							}
							
							Intent intent = new Intent(mContext, ApplyAddPartActivity.class);
							intent.putExtra("item_id", item.orderStatusList.get(i).orderId);
							intent.putExtra("item_idpart", partsIds);
							mContext.startActivity(intent);
							// Stops after the first order in the pending-payment state, so only
							// one payment screen opens.
							break;
						}
					}
					return;
				}
				// Full payment of repair and parts, used when isPayStatus is not 1. Money,
				// partsMoney, time and repairType all come from the item.
				Intent intent = new Intent();
				intent.setClass(mContext, MyPayActivity.class);
				intent.putExtra("serviceId", item.serviceId);
				intent.putExtra("money", item.allPrice);
				intent.putExtra("repairsCode", item.repairsCode);
				intent.putExtra("partsMoney", item.partsMoney);
				intent.putExtra("time", item.time);
				intent.putExtra("otherpay", 0);
				intent.putExtra("repairType", item.repairsType);
				// Sets the shared static flag right before starting MyPayActivity; nothing in this
				// adapter sets it back.
				Constant.EXTRA.ISLIST = true;
				mContext.startActivity(intent);
			}
		});

		//催单
		helper.setOnClickListener(R.id.tv_agree, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a remind request for this serviceId. Only a successful reply shows a toast
				// and opens RepairDetailActivity.
				MyApi.getInstance().repairremind(mContext, item.serviceId, new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(final int code, String msg, Object object) {
						ToastUtil.toastShow(mContext, "催单成功");
						Intent intent = new Intent(mContext, RepairDetailActivity.class);
						intent.putExtra("serviceId", item.serviceId);
						intent.putExtra("repairsType", item.repairsType);
						intent.putExtra("money", item.allPrice);
						intent.putExtra("imagehead", item.avatarUrl);
						intent.putExtra("serviceManId", item.serviceManId);
						mContext.startActivity(intent);
					}

					@Override
					public void onNetworkError() {

					}

					@Override
					public void onFailure(int code, String msg, Object object) {

					}
				});
			}
		});

		// The avatar and imageView3 open the same technician screen. The worker id is passed as a
		// String by concatenation.
		helper.setOnClickListener(R.id.iv_head, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainTainerDetailActivity.class);
				intent.putExtra("workerId", item.serviceManId + "");
				intent.putExtra("workerName", item.serviceManName);
				mContext.startActivity(intent);
			}
		});

		helper.setOnClickListener(R.id.imageView3, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainTainerDetailActivity.class);
				intent.putExtra("workerId", item.serviceManId + "");
				intent.putExtra("workerName", item.serviceManName);
				mContext.startActivity(intent);
			}
		});

		//投诉
		helper.setOnClickListener(R.id.tv_complain, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ComplainActivity.class);
				intent.putExtra("ordernum", item.repairsCode);
				// The complaint screen gets repairsId as a String, while other screens get
				// serviceId as an int.
				intent.putExtra("repairsId", item.serviceId + "");
				mContext.startActivity(intent);
			}
		});

		//维修清单
		helper.setOnClickListener(R.id.rl_recyclerview_horizontal, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the parts strip container opens RepairPriceActivity for this service.
				Intent intent = new Intent();
				intent.putExtra("serviceId", item.serviceId);
				intent.setClass(mContext, RepairPriceActivity.class);
				mContext.startActivity(intent);
			}
		});

		// Refusing a delay first asks for confirmation. The request goes out only from handle(),
		// with decision flag 1; accepting uses 0. On success the server message is toasted and the
		// detail screen opens.
		helper.setOnClickListener(R.id.tv_redusedelay, new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MyDialog dialog = new MyDialog();
				dialog.showDialog(mContext, "您确定拒绝技师发出的延迟维修时间的申请吗？");
				dialog.setCallBack(new MyDialog.DialogCallBack() {
					@Override
					public void handle() {
						MyApi.getInstance().repairedelay(mContext, item.serviceId, 1, new BaseApi.RequestCallBack() {

							@Override
							public void onSuccess(int code, String msg, Object object) {
								ToastUtil.toastShow(mContext, msg);
								Intent intent = new Intent(mContext, RepairDetailActivity.class);
								intent.putExtra("serviceId", item.serviceId);
								intent.putExtra("repairsType", item.repairsType);
								intent.putExtra("money", item.allPrice);
								intent.putExtra("imagehead", item.avatarUrl);
								intent.putExtra("serviceManId", item.serviceManId);
								mContext.startActivity(intent);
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
					public void cancelHandle() {
					}
				});
			}
		});

		helper.setOnClickListener(R.id.tv_aggressdelay, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the refuse handler, but it sends 0 to repairedelay for this
				// serviceId.
				final MyDialog dialog = new MyDialog();
				dialog.showDialog(mContext, "您确定同意技师发出的延迟维修时间的申请吗？");
				dialog.setCallBack(new MyDialog.DialogCallBack() {
					@Override
					public void handle() {
						MyApi.getInstance().repairedelay(mContext, item.serviceId, 0, new BaseApi.RequestCallBack() {

							@Override
							public void onSuccess(int code, String msg, Object object) {
								ToastUtil.toastShow(mContext, msg);
								Intent intent = new Intent(mContext, RepairDetailActivity.class);
								intent.putExtra("serviceId", item.serviceId);
								intent.putExtra("repairsType", item.repairsType);
								intent.putExtra("money", item.allPrice);
								intent.putExtra("imagehead", item.avatarUrl);
								intent.putExtra("serviceManId", item.serviceManId);
								mContext.startActivity(intent);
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
					public void cancelHandle() {
					}
				});
			}
		});

	}

	/**
	 * Makes a new FittingHorizontalAdapter on each bind, built on the item's own partsList with
	 * the rewritten urls, and registers this adapter to receive its item clicks.
	 */
	private void initHorizaontal(RecyclerView recyclerView, List<RepairsRecodeDetailEntity.PartInfo> list) {
			
		FittingHorizontalAdapter myHorizontalAdapter = new FittingHorizontalAdapter(list);
		recyclerView.setAdapter(myHorizontalAdapter);
		myHorizontalAdapter.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(View view, int postion) {
		
	}

	@Override
	public void onItemLongClick(View view, int postion) {
		
	}

}
