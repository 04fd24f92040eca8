/*
 * Paged message inbox with pull-to-refresh and type-based navigation. getData loads `page` of
 * `rows` items, then replaces messageList on a refresh or appends to it otherwise, switches
 * between the list, empty and failure views, and redraws through one lazily created adapter.
 * Pull-down and the retry button restart at page 1. Pull-up advances the page and switches itself
 * off at the last page, and a failed load rolls that back. Tapping a row marks an unread message
 * as read in the background, then opens a screen chosen by the message's type code, passing ids or
 * text as extras.
 */
package com.garsano.yigongchezhu.section.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.caifu.IndexCouponAcitvity;
import com.garsano.yigongchezhu.section.home.caifu.WithdrawSuccessActivity;
import com.garsano.yigongchezhu.section.home.entity.MessageListEntity;
import com.garsano.yigongchezhu.section.home.maintainer.AppointRepairActivity;
import com.garsano.yigongchezhu.section.home.maintainer.ReturnRepair02;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.ZhangDanXqActivity;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyReviewActivity;
import com.garsano.yigongchezhu.section.my.entity.MancherDetailEntity;
import com.garsano.yigongchezhu.section.my.repairrecode.FllowRepairActivity;
import com.garsano.yigongchezhu.section.my.repairrecode.RepairDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv_message;
	private MyAdapter myAdapter;
	/**
	 * Total page count from the last successful response; it stays 0 until the first load
	 * succeeds.
	 */
	private int pageNum;
	/**
	 * 1-based page that the next getData call requests.
	 */
	int page = 1;
	int rows = 20;
	private RelativeLayout rl_loding_failed;// 加载失败
	private RelativeLayout rl_nodata;// 暂无消息
	/**
	 * True for page-1 loads, which replace the list; false for pull-up loads, which append to it.
	 */
	boolean isRefresh;// 是否下拉刷新
	/**
	 * Shared between the load callbacks, the adapter and the click handler, which all index it
	 * directly.
	 */
	List<MessageListEntity.MessageListDetail> messageList = new ArrayList<MessageListEntity.MessageListDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		initView();
		getData();
	}

	private void getData() {
		HomeApi.getInstance().getMessageList(MessageActivity.this, page, rows, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int statusCode, String message, Object data) {
				MessageListEntity messagedata = (MessageListEntity) data;
				pageNum = messagedata.getContent().getPageNum();
				// Example: page 1 of pageNum 3 enables both pull directions. When page reaches
				// pageNum, the mode stays as onPullUpToRefresh left it.
				if (page < pageNum) {
					// 设置模式为上拉下拉都能刷新
					lv_message.setMode(PullToRefreshBase.Mode.BOTH);
				}
				if (isRefresh) {
					// Cleared only once the response has arrived, so the old rows stay on screen
					// while a refresh is running.
					messageList.clear();
				}
				messageList.addAll(messagedata.getContent().getMessageList());
				// Checked after the merge, so an empty later page still shows the rows already
				// loaded.
				if (messageList.size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					lv_message.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					lv_message.setVisibility(View.VISIBLE);
				}
				rl_loding_failed.setVisibility(View.GONE);
				// The first success binds the adapter; later loads only notify it, because it
				// reads messageList itself.
				if (myAdapter == null) {
					myAdapter = new MyAdapter();
					lv_message.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}
				// Success and the error paths all end the refresh animation.
				lv_message.onRefreshComplete();// 刷新完成
			}

			@Override
			public void onNetworkError() {
				rl_loding_failed.setVisibility(View.VISIBLE);
				ToastUtil.toastShow(MessageActivity.this, "网络错误");
				lv_message.onRefreshComplete();// 刷新完成
				// Page 1 stays visible under the failure view. Only a pull-up load has its page
				// number undone.
				restorePageAfterFailure();
			}

			@Override
			public void onFailure(int returnCode, String msg, Object data) {
				ToastUtil.toastShow(MessageActivity.this, msg);
				lv_message.onRefreshComplete();// 刷新完成
				restorePageAfterFailure();
			}
		});

	}

	/**
	 * Undoes the page++ done by onPullUpToRefresh. It does nothing for refresh loads, or when page
	 * is already 1. Example: with pageNum 3, pulling up from page 2 sets page 3 and turns off
	 * pull-up. If that load fails, page goes back to 2, and since 2 < 3 both directions are
	 * enabled again.
	 */
	private void restorePageAfterFailure() {
		if (!isRefresh && page > 1) {
			page--;
			if (page < pageNum) {
				lv_message.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("消息");
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_message);
		lv_message.setOnItemClickListener(this);
		lv_message.setOnRefreshListener(this);
		rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
		Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
		// Retry is handled like a pull-down: a full reload from page 1 that replaces the list.
		btn_loding_failed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRefresh = true;
				page = 1;
				getData();
			}
		});

	}

	/**
	 * Row data comes straight from messageList. getItem and getItemId return null and 0, so
	 * callers read messageList by index instead.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messageList.size();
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
			// Views are inflated once per recycled row, and their children are cached in a
			// ViewHolder tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.message_item, null);

				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_messagetitle = (TextView) convertView.findViewById(R.id.tv_messagetitle);
				holder.img_unread = (ImageView) convertView.findViewById(R.id.img_unread);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row gets the same icon and title whatever its type; only the content and time
			// vary.
			holder.imageView1.setImageResource(R.drawable.ic_baoxiuxiaoxi);
			holder.tv_messagetitle.setText("报修消息");
			MessageListEntity.MessageListDetail messageListDetail = messageList.get(position);
			int isRead = messageListDetail.isRead;
			// isRead 0 shows the unread dot; any other value hides it.
			if (isRead == 0) {
				holder.img_unread.setVisibility(View.VISIBLE);
			} else {
				holder.img_unread.setVisibility(View.GONE);
			}
			holder.tv_content.setText(messageListDetail.messageContent);
			holder.tv_time.setText(DateFormatUtils.formatWithYMDHms(messageListDetail.time));
			
			int type = messageListDetail.type;
			// Types 3, 4 and 5 overwrite the plain content with a fixed prefix followed by the
			// title and the content.
			if (type == 3) {
				holder.tv_content.setText("您已提交提现申请"+messageListDetail.messageTitle+messageListDetail.messageContent);
			}else if (type == 4) {
				holder.tv_content.setText("您提交的提现申请失败"+messageListDetail.messageTitle+messageListDetail.messageContent);
			}else if (type == 5) {
				holder.tv_content.setText("您已提现成功"+messageListDetail.messageTitle+messageListDetail.messageContent);
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_content;
		TextView tv_messagetitle;
		TextView tv_time;
		ImageView img_unread;
		ImageView imageView1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions are one ahead of list indices, so position 1 reads messageList[0].
		MessageListEntity.MessageListDetail messageListDetail = messageList.get(position - 1);
		int type = messageListDetail.type;
		// Kept so that the read callback can hide this row's dot without reloading the list.
		final ImageView img_unread = (ImageView) view.findViewById(R.id.img_unread);
		// onlyId is cast to int. Depending on the type, it is passed on as a service id, a pay id,
		// a car id or an item id.
		int onlyid = (int) messageListDetail.onlyId;
		long messageId = messageListDetail.messageId;
		if (messageListDetail.isRead == 0) {// 如果是没有读过的。就改成已读
			// Fire-and-forget: navigation below goes ahead at once, and network or server failures
			// leave the dot shown without any notice.
			HomeApi.getInstance().MessageRead(MessageActivity.this, messageId, new BaseApi.RequestCallBack() {

				@Override
				public void onSuccess(int statusCode, String message, Object data) {

					img_unread.setVisibility(View.GONE);

				}

				@Override
				public void onNetworkError() {

				}

				@Override
				public void onFailure(int returnCode, String msg, Object data) {

				}
			});

		}
		Intent intent;
		// Type codes not listed here open nothing; the only effect of the tap is the read request
		// above.
		switch (type) {
		case 0:
			// Opens in mode 1 with the message text; types 46 and 47 open the same screen in mode
			// 2 with no text.
			intent = new Intent(MessageActivity.this, ApplyReviewActivity.class);
			intent.putExtra("intentType", 1);
			intent.putExtra("content", messageListDetail.messageContent);
			startActivity(intent);
			break;
		case 1:
			// Types 1, 2, 8, 49 and 50 pass only content and type. Types 3, 4, 5, 15, 16 and 40
			// also pass messageTitle to the same screen.
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("messageTitle", messageListDetail.messageTitle);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 4:

			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("messageTitle", messageListDetail.messageTitle);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("messageTitle", messageListDetail.messageTitle);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 6:// 6跳到客户再次报修详情页
			intent = new Intent(this, ReturnRepair02.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 7:
			// The only branch that passes messageId and a payId, plus a fixed mode string.
			intent = new Intent(MessageActivity.this, OtherRefusePayActivity.class);
			intent.putExtra("key_message_statue", "helpPay");
			intent.putExtra("messageId", messageListDetail.messageId);
			intent.putExtra("payId", onlyid);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 8:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 9:
			// Types 9 and 10 both open the detail screen with the text and onlyId as carId.
			intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("carId", onlyid);
			startActivity(intent);
			break;
		case 10:
			intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("carId", onlyid);
			startActivity(intent);
			break;
		case 11:
			// Types 11, 12 and 13 open a screen only after a detail request succeeds, so a failed
			// lookup leaves the tap with no visible result.
			getWordDetail(onlyid, 1);
			break;
		case 12:
			getWordDetail(onlyid, 16);
			break;
		case 13:
			getWordDetail(onlyid, 15);
			break;
		case 14:
			// 跳报修详情
			intent = new Intent(this, RepairDetailActivity.class);
			// Type 14, along with 18 to 23, 30 and 32, opens the repair detail screen keyed by
			// serviceId.
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 15:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("messageTitle", messageListDetail.messageTitle);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 16:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("messageTitle", messageListDetail.messageTitle);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 17:// 进入预约报修页面
			intent = new Intent(MessageActivity.this, AppointRepairActivity.class);
			// This id is sent as a String, unlike the int ids of the other branches.
			intent.putExtra("item_id", onlyid + "");
			startActivity(intent);
			break;
		case 18:
			intent = new Intent(MessageActivity.this, RepairDetailActivity.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 19:
			intent = new Intent(MessageActivity.this, RepairDetailActivity.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 20:
			intent = new Intent(MessageActivity.this, RepairDetailActivity.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 21:
			intent = new Intent(MessageActivity.this, RepairDetailActivity.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 22:
			intent = new Intent(MessageActivity.this, RepairDetailActivity.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 23:
			intent = new Intent(MessageActivity.this, RepairDetailActivity.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 30:
			intent = new Intent(MessageActivity.this, RepairDetailActivity.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 32:
			intent = new Intent(MessageActivity.this, RepairDetailActivity.class);
			intent.putExtra("serviceId", onlyid);
			startActivity(intent);
			break;
		case 40:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("messageTitle", messageListDetail.messageTitle);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 46:
			intent = new Intent(this, ApplyReviewActivity.class);
			intent.putExtra("intentType", 2);
			startActivity(intent);
			break;
		case 47:// 46/47 进入审核资料页面
			intent = new Intent(this, ApplyReviewActivity.class);
			intent.putExtra("intentType", 2);
			startActivity(intent);
			break;
		case 48:// 申请减少零配件
			intent = new Intent(MessageActivity.this, ApplyReducePartActivity.class);
			// Types 48, 52 and 63 send messageId as a String instead of onlyId.
			intent.putExtra("messageId", messageId + "");
			startActivity(intent);
			break;
		case 49:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 50:
			intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtra("content", messageListDetail.messageContent);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case 51:
		{
			intent = new Intent(this, ZhangDanXqActivity.class);
			// A fixed type of 4 is sent here, not the message's own type.
			intent.putExtra("type", 4);
			intent.putExtra("onlyId", onlyid);
			startActivity(intent);
		}
			break;
		case 52:// 申请减少零配件
			intent = new Intent(MessageActivity.this, ApplyReducePartActivity.class);
			intent.putExtra("messageId", messageId + "");
			startActivity(intent);
			break;
		case 56:// 进入优惠券页面
			intent = new Intent(this, IndexCouponAcitvity.class);
			startActivity(intent);
			break;
		case 63:// 补充零配件
			intent = new Intent(MessageActivity.this, ApplyAddPartActivity.class);
			intent.putExtra("messageId", messageId + "");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is increased before the request. A failed load rolls it back, so the next
		// pull-up retries that page.
		isRefresh = false;
		// Example: on page 2 with pageNum 2, this makes page 3 and then turns pull-up off.
		page++;
		// Pull-up is switched off once the requested page reaches pageNum. This runs before the
		// fetch; if that request fails, restorePageAfterFailure turns pull-up back on.
		if (page >= pageNum) {
			lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getData();
	}

	/**
	 * Fetches match details for the given id. On success it launches the follow-up screen with the
	 * serviceId (a long) and repairsCode taken from the response, not from the message. Network
	 * errors and server failures are dropped without any message.
	 */
	private void getWordDetail(int serviceId, final int status) {
		MyApi.getInstance().getMatchetails(this, serviceId, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int statusCode, String message, Object data) {
				MancherDetailEntity mancherata = (MancherDetailEntity) data;
				Intent intent = new Intent(MessageActivity.this, FllowRepairActivity.class);
				long repairid = mancherata.content.serviceId;
				intent.putExtra("repairid", repairid);
				intent.putExtra("repairNum", mancherata.content.repairsCode);
				startActivity(intent);
			}

			@Override
			public void onNetworkError() {

			}

			@Override
			public void onFailure(int returnCode, String msg, Object data) {

			}
		});

	}

	private void getCreraAta(long messageId) {
		// Sends a creditExtension request for the message id and ignores every outcome.
		HomeApi.getInstance().creditExtension(MessageActivity.this, messageId, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int statusCode, String message, Object data) {
			}

			@Override
			public void onNetworkError() {
			}

			@Override
			public void onFailure(int returnCode, String msg, Object data) {
			}
		});

	}
}
