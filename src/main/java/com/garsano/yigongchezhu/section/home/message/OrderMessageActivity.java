/*
 * Shows order messages as a paged list that can be refreshed by pulling down and extended by
 * pulling up. page, pageNum, isRefresh and messageList are shared between getData, the two pull
 * handlers, the retry button and restorePageAfterFailure. The pull handlers set page and isRefresh
 * before getData runs, and getData's callbacks then merge results, switch the pull mode or roll
 * page back. Tapping a row marks an unread message as read on the server and opens the order
 * detail.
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
import com.garsano.yigongchezhu.section.home.entity.OrderMessageListEntity;
import com.garsano.yigongchezhu.section.home.shop.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单消息页
 */
public class OrderMessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv_message;
	private MyAdapter myAdapter;
	/**
	 * pageNum holds the total page count (allPage) from the latest successful response and is 0
	 * until the first one arrives.
	 */
	private int pageNum;
	private RelativeLayout rl_loding_failed;
	private RelativeLayout rl_nodata;
	public int intenttype;
	/**
	 * page is the 1-based page being requested. It is incremented before a load-more request and
	 * decremented again if that request fails.
	 */
	int page = 1;
	int rows = 20;
	/**
	 * messageList is read directly by MyAdapter. A load-more result is appended to it, and a
	 * refresh result replaces its contents.
	 */
	List<OrderMessageListEntity.InformationList> messageList = new ArrayList<OrderMessageListEntity.InformationList>();
	/**
	 * isRefresh is true for a reload from page 1 (pull down or retry) and false for load-more. It
	 * starts false, which works for the first load because the list is still empty.
	 */
	boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		intenttype = getIntent().getIntExtra("intenttype", -1);
		initView();
		// 获取每条消息的数据
		getData();
	}

	private void getData() {
		HomeApi.getInstance().getOrderMessageList(this, page, rows,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						OrderMessageListEntity messagedata = (OrderMessageListEntity) object;
						pageNum = messagedata.getContent().allPage;
						// This only re-enables pulling up; disabling it is left to
						// onPullUpToRefresh. For example, with allPage 3 and page 1 the list
						// switches to BOTH.
						if (page < pageNum) {
							lv_message.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// The list is cleared only after a successful response, so old rows stay
						// shown while a refresh is pending and remain if it fails.
						if (isRefresh) {
							messageList.clear();
						}
						// The page's informationList must be non-null; an empty page adds nothing
						// and can leave the no-data view showing.
						messageList.addAll(messagedata.getContent().informationList);

						if (messageList.size() == 0) {
							rl_nodata.setVisibility(View.VISIBLE);
							lv_message.setVisibility(View.GONE);
						} else {
							rl_nodata.setVisibility(View.GONE);
							lv_message.setVisibility(View.VISIBLE);
						}
						rl_loding_failed.setVisibility(View.GONE);

						// The adapter is created on the first success only. Later successes just
						// notify it, because it reads messageList directly.
						if (myAdapter == null) {
							myAdapter = new MyAdapter();
							lv_message.setAdapter(myAdapter);
						} else {
							myAdapter.notifyDataSetChanged();
						}
						// Completes the refresh indicator; the failure and network error
						// callbacks complete it as well.
						lv_message.onRefreshComplete();

					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						lv_message.onRefreshComplete();
						restorePageAfterFailure();
						ToastUtil.toastShow(OrderMessageActivity.this,msg);
					}

					@Override
					public void onNetworkError() {
						lv_message.onRefreshComplete();
						restorePageAfterFailure();
						rl_loding_failed.setVisibility(View.VISIBLE);
						ToastUtil.toastShow(OrderMessageActivity.this,"网络错误");
					}
				});
	}

	/**
	 * Undoes the page++ of a failed load-more so that the next pull-up asks for the same page, and
	 * re-enables pulling up if pages remain. For example, with pageNum 3, pulling up to page 3
	 * turns pulling up off, and a failure brings page back to 2 and the mode back to BOTH. A
	 * failed refresh leaves page at 1.
	 */
	private void restorePageAfterFailure() {
		if (!isRefresh && page > 1) {
			page--;
			if (page < pageNum) {
				lv_message.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	// 初始化布局
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("消息");
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_message);
		lv_message.setOnItemClickListener(this);
		lv_message.setOnRefreshListener(this);
		rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
		Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
		// Retry reloads from page 1 as a refresh, in the same way as pulling down.
		btn_loding_failed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isRefresh = true;
				page = 1;
				getData();
			}
		});

	}

	// 点击这条消息，跳转到详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions arrive offset by one from messageList, so a position of 1 maps to messageList
		// element 0.
		final OrderMessageListEntity.InformationList messageListDetail = messageList.get(position - 1);
		final ImageView img_unread = (ImageView) view
				.findViewById(R.id.img_unread);
		final long messageId = messageListDetail.informationId;
		// Only a message with isRead 0 sends the read request. The detail screen is opened
		// straight away without waiting for that request, and the marker on the tapped row is
		// hidden only once it succeeds.
		if (messageListDetail.isRead == 0) {
			HomeApi.getInstance().OrderMessageRead(this, messageId,
					new BaseApi.RequestCallBack() {

						@Override
						public void onSuccess(int code, String msg, Object object) {
							img_unread.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(int code, String msg, Object object) {

						}

                        @Override
                        public void onNetworkError() {

                        }
                    });
		}
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("orderId", messageListDetail.onlyId);
		startActivity(intent);
		
	}

	/**
	 * ViewHolder caches a row's views in the row's tag so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_content;
		TextView tv_messagetitle;
		TextView tv_time;
		ImageView img_unread;
		ImageView imageView1;
	}

	// 填充list的adapter
	class MyAdapter extends BaseAdapter {
		/**
		 * The count comes straight from messageList, so every change to that list must be followed
		 * by setAdapter or notifyDataSetChanged, as getData does.
		 */
		@Override
		public int getCount() {
			return messageList.size();

		}

		/**
		 * getItem and getItemId are placeholders; onItemClick reads messageList itself.
		 */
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.message_item, null);
				holder.tv_content
						= (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_messagetitle = (TextView) convertView
						.findViewById(R.id.tv_messagetitle);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.img_unread = (ImageView) convertView
						.findViewById(R.id.img_unread);
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// The icon and title are the same on every row; only the unread marker, the text and
			// the time vary.
			holder.imageView1
					.setImageResource(R.drawable.ic_dingdanxiaoxi);
			holder.tv_messagetitle.setText("订单消息");
			OrderMessageListEntity.InformationList messageListDetail = messageList.get(position);
			// The unread icon is set on every bind from isRead, so recycled rows never keep a stale one.
			holder.img_unread.setVisibility(messageListDetail.isRead == 0 ? View.VISIBLE : View.GONE);
			holder.tv_content.setText(messageListDetail.informationContent);
			holder.tv_time
					.setText(DateFormatUtils.formatWithYMDHms(messageListDetail.sendTime));
			return convertView;
		}
	}

	/**
	 * Starts a reload from page 1. The pull mode is not changed here and stays as the last success
	 * or pull-up left it.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		page = 1;
		getData();

	}

	/**
	 * page is advanced before the request, and once it reaches pageNum, pulling up is turned off.
	 * For example, with pageNum 3, page goes from 2 to 3, and since 3 >= 3 the mode becomes
	 * PULL_FROM_START while page 3 loads.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		page++;
		if (page >= pageNum) {
			lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getData();
	}
}
