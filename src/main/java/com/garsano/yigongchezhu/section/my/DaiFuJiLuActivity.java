/*
 * Shows the user's pay-on-behalf records in a pull-to-refresh list, loaded page by page through
 * MyApi.recoderotherpay with 20 rows per request. Pulling down reloads page 1 and replaces the
 * list; pulling up asks for the next page and appends it. The fields page, pageNum and isRefresh
 * are shared by the pull handlers, the request callback and rollbackPage, which keep the list mode
 * in step with whether more pages remain. Empty results show a no-data panel. A network error
 * shows a retry panel whose button reloads from page 1.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.message.OtherRefusePayActivity;
import com.garsano.yigongchezhu.section.my.entity.OtherPayListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 代付记录
 * @ClassName: DaiFuJiLuActivity
 */
public class DaiFuJiLuActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv_daifujilu;
	private RelativeLayout rl_nodata;
	private RelativeLayout rl_loding_failed;
	private Button btn_loding_failed;
	private Myadapter myadapter;
	/**
	 * True for a reload from page 1, so a successful response replaces the list instead of
	 * appending. It is false for the first load and for pull-up loads.
	 */
	boolean isRefresh;
	List<OtherPayListEntity.PayForAnotherListChezhu> otherpaylist = new ArrayList<OtherPayListEntity.PayForAnotherListChezhu>();
	/**
	 * Set from the response's pageNumber and compared with page as the last page that can be
	 * loaded.
	 */
	int pageNum;
	int page = 1, rows = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daifujilu);
		initView();
	}

	private void initView() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("代付记录");
		lv_daifujilu = (PullToRefreshListView) findViewById(R.id.lv_daifujilu);
		// Only pull-down is allowed until a response reports more pages than the current one.
		lv_daifujilu.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_daifujilu.setOnRefreshListener(this);

		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
		btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
		btn_loding_failed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isRefresh = true;
				page = 1;
				getData();
			}
		});
		// The first load runs with isRefresh false and page 1. The list is still empty, so
		// appending gives the same result as replacing.
		getData();
	}

	private void getData() {
		MyApi.getInstance().recoderotherpay(this, page, rows, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				if (isRefresh) {
					otherpaylist.clear();
				}
				OtherPayListEntity data = (OtherPayListEntity) object;
				otherpaylist.addAll(data.content.payForAnotherListChezhu);
				pageNum = data.content.pageNumber;
				// Example: pageNum 3 after loading page 1 turns on pull-up. The mode is not set
				// back here when page reaches pageNum; onPullUpToRefresh does that.
				if (page < pageNum) {
					lv_daifujilu.setMode(PullToRefreshBase.Mode.BOTH);
				}
				if (myadapter == null) {
					myadapter = new Myadapter();
					lv_daifujilu.setAdapter(myadapter);
				} else {
					myadapter.notifyDataSetChanged();
				}
				// Checked on the accumulated list, so an empty later page still shows the rows
				// loaded before.
				if (otherpaylist.size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					lv_daifujilu.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					lv_daifujilu.setVisibility(View.VISIBLE);
				}
				rl_loding_failed.setVisibility(View.GONE);
				lv_daifujilu.onRefreshComplete();
			}

			@Override
			public void onNetworkError() {
				// A network error hides the list, shows the retry panel, and stops the refresh
				// indicator.
				ToastUtil.toastShow(DaiFuJiLuActivity.this, "网络错误");
				rl_loding_failed.setVisibility(View.VISIBLE);
				lv_daifujilu.setVisibility(View.GONE);
				rollbackPage();
				lv_daifujilu.onRefreshComplete();
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(DaiFuJiLuActivity.this, msg);
				rollbackPage();
				lv_daifujilu.onRefreshComplete();
			}
		});
	}

	/**
	 * Undoes the page++ of a failed pull-up so the next pull-up asks for the same page again;
	 * reloads and page 1 are left as they are. Example: with pageNum 3, a pull-up from page 2 sets
	 * page 3 and pull-down-only mode. If that request fails, page returns to 2, and since 2 < 3
	 * pull-up is enabled again.
	 */
	private void rollbackPage() {
		if (!isRefresh && page > 1) {
			page--;
			if (page < pageNum) {
				lv_daifujilu.setMode(PullToRefreshBase.Mode.BOTH);
			}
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
		isRefresh = false;
		page++;
		// Pull-up is switched off before requesting the last page, so no later pull-up can ask for
		// a page past pageNum.
		if (page >= pageNum) {
			lv_daifujilu.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getData();
	}

	/**
	 * Rows are read from otherpaylist by position, so getItem and getItemId only return null and
	 * 0.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return otherpaylist.size();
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
			// A new row view is inflated on every call; convertView is not reused.
			View inflate = getLayoutInflater().inflate(R.layout.item_daifujilu, null);
			TextView tv_date = (TextView) inflate.findViewById(R.id.tv_date);
			TextView tv_statis = (TextView) inflate.findViewById(R.id.tv_statis);
			TextView tv_daifushenqingren = (TextView) inflate.findViewById(R.id.tv_daifushenqingren);
			TextView tv_money = (TextView) inflate.findViewById(R.id.tv_money);
			OtherPayListEntity.PayForAnotherListChezhu payForAnotherListChezhu = otherpaylist.get(position);
			tv_date.setText(DateFormatUtils.formatWithYMDHms(payForAnotherListChezhu.payTime));
			// With no payer name the row shows only the phone as formatted by
			// StringUtils.savePhone; otherwise it shows name(phone).
			if (TextUtils.isEmpty(payForAnotherListChezhu.payName)) {
				tv_daifushenqingren.setText(StringUtils.savePhone(payForAnotherListChezhu.payMobile));
			} else {
				tv_daifushenqingren.setText(payForAnotherListChezhu.payName+"("+StringUtils.savePhone(payForAnotherListChezhu.payMobile)+")");
			}
			String save2 = StringUtils.save2(payForAnotherListChezhu.payMoney);
			tv_money.setText(save2 + "元");
			inflate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the record's detail screen with its payId and an empty message status.
					Intent intent = new Intent(DaiFuJiLuActivity.this, OtherRefusePayActivity.class);
					intent.putExtra("payId", payForAnotherListChezhu.payId);
					intent.putExtra("key_message_statue", "");
					startActivity(intent);
				}
			});
			return inflate;
		}

	}
}
