/*
 * Lists system notices page by page with pull-to-refresh and opens a detail screen on tap. page,
 * pageNum and isRefresh are shared by the pull handlers and getData: a pull down restarts at page
 * 1 and replaces the list, while a pull up advances page and appends. The list is narrowed to
 * pull-down-only once the last page is requested and widened again when a later load or a failure
 * rollback leaves pages to fetch. Tapping an unread notice also asks the server to mark it read.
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
import com.garsano.yigongchezhu.section.home.entity.SystemMessageListEntity;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	int page = 1;// 起始页
	int rows = 20;// 每页行数

	private PullToRefreshListView lv_message;
	private MyAdapter myAdapter;
	private RelativeLayout rl_loding_failed, rl_nodata;

	/**
	 * allPage from the last successful response; compared with page to decide whether pulling up
	 * is allowed.
	 */
	private int pageNum;// 分页总页数
	/**
	 * True for a pull down or retry, false for a pull up; the first load from onCreate runs with
	 * the default false, which works because the list starts empty.
	 */
	boolean isRefresh;// 是否刷新

	List<SystemMessageListEntity.SystemMessageListDetail> messageList = new ArrayList<SystemMessageListEntity.SystemMessageListDetail>();

	public int intenttype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

		intenttype = getIntent().getIntExtra("intenttype", -1);
		initView();
		getData();
	}

	// 初始化获取数据
	private void getData() {
		HomeApi.getInstance().getsystemMessageList(this, page, rows, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {

				SystemMessageListEntity messagedata = (SystemMessageListEntity) object;
				pageNum = messagedata.getContent().allPage;

				// Only widens the mode; narrowing happens in onPullUpToRefresh. With allPage 3,
				// loading page 2 gives 2 < 3, so pulling up stays enabled.
				if (page < pageNum) {
					lv_message.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// Cleared only after a successful response, so a failed refresh keeps the old
				// items on screen.
				if (isRefresh) {
					messageList.clear();
				}
				messageList.addAll(messagedata.getContent().systemNoticeList);
				// Checks the whole accumulated list, so the no-data view appears only when nothing
				// has been loaded, not when a later page returns no items.
				if (messageList.size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					lv_message.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					lv_message.setVisibility(View.VISIBLE);
				}

				rl_loding_failed.setVisibility(View.GONE);

				// Created on the first successful load and only notified afterwards, since it
				// reads messageList directly.
				if (myAdapter == null) {
					myAdapter = new MyAdapter();
					lv_message.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}


				lv_message.onRefreshComplete();

			}

			@Override
			public void onNetworkError() {
				// Failure on a later page rolls the page number back, so the next pull-up retries
				// it.
				rl_loding_failed.setVisibility(View.VISIBLE);
				ToastUtil.toastShow(SystemMessageActivity.this, "网络错误");
				lv_message.onRefreshComplete();
				restorePageAfterFailure();
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(SystemMessageActivity.this, msg);
				lv_message.onRefreshComplete();
				restorePageAfterFailure();
			}
		});
	}

	private void restorePageAfterFailure() {
		// Only a failed pull up is rolled back; a refresh or retry is already at page 1. With
		// allPage 3, pulling up to page 3 switched to pull-down-only; if that load fails, page
		// returns to 2 and 2 < 3 re-enables pulling up.
		if (!isRefresh && page > 1) {
			page--;
			if (page < pageNum) {
				lv_message.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	
	// 初始化视图
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("消息");
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_message);
		lv_message.setOnItemClickListener(this);
		lv_message.setOnRefreshListener(this);

		rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
		Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
		btn_loding_failed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries from the first page, replacing what the list held.
				isRefresh = true;
				page = 1;
				getData();
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is taken as one more than the index in messageList.
		SystemMessageListEntity.SystemMessageListDetail messageListDetail = messageList.get(position - 1);
		int type = messageListDetail.type;
		final ImageView img_unread = (ImageView) view.findViewById(R.id.img_unread);
		final long messageId = messageListDetail.systemNoticeId;

		// Only unread notices are reported; on success the dot on the clicked row is hidden, while
		// the detail screen opens without waiting.
		if (messageListDetail.isRead == 0) {
			HomeApi.getInstance().SYSTEMMessageRead(this, messageId, new BaseApi.RequestCallBack() {

				@Override
				public void onSuccess(int code, String msg, Object object) {
					img_unread.setVisibility(View.GONE);

				}

				@Override
				public void onNetworkError() {

				}

				@Override
				public void onFailure(int code, String msg, Object object) {

				}
			});

		}

		Intent intent = new Intent(this,SystemMessageDetailActivity.class);
		intent.putExtra("title", messageListDetail.title);
		intent.putExtra("createdTime", messageListDetail.createdTime);
		intent.putExtra("content", messageListDetail.content);
		startActivity(intent);
	}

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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.message_item, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.img_unread = (ImageView) convertView.findViewById(R.id.img_unread);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imageView1.setImageResource(R.drawable.ic_xitongxiaoxi1);

			SystemMessageListEntity.SystemMessageListDetail messageListDetail = messageList.get(position);
			// The unread dot is set on every bind from the read flag, so recycled rows never keep a stale dot.
			holder.img_unread.setVisibility(messageListDetail.isRead == 0 ? View.VISIBLE : View.GONE);

			holder.tv_content.setText(messageListDetail.content);
			holder.tv_time.setText(DateFormatUtils.formatWithYMDHms(messageListDetail.createdTime));

			int type = messageListDetail.type;
			// Types 3, 4 and 5 replace the content set above with a fixed prefix plus messageTitle
			// and content; other types keep the plain content.
			if (type == 3) {
				holder.tv_content.setText("您已提交提现申请" + messageListDetail.messageTitle + messageListDetail.content);
			} else if (type == 4) {
				holder.tv_content.setText("您提交的提现申请失败" + messageListDetail.messageTitle + messageListDetail.content);
			} else if (type == 5) {
				holder.tv_content.setText("您已提现成功" + messageListDetail.messageTitle + messageListDetail.content);

			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_content, tv_time;
		ImageView img_unread, imageView1;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		page++;
		// Requesting a page at or past allPage limits the list to pull down, so no request goes
		// beyond it; with allPage 3, reaching page 3 narrows the mode before that load.
		if (page >= pageNum) {
			lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getData();
	}

}
