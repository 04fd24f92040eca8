/*
 * Shows the user's after-sale records as a paged pull-to-refresh list and sends each row to a
 * detail screen or an application screen, depending on its status. Every load goes through
 * getData, which requests page `page` with `rows` records per page. onResume, the retry button and
 * pull-down all reset to page 1 with isRefresh set, so the list is replaced; pull-up moves to the
 * next page and appends. The success callback stores the page count, switches the pull mode,
 * creates or refreshes the adapter, and chooses between the list, the empty view and the failure
 * view. Myadapter reads the same oneKeyAfterSaleList field that the callback fills, so changes
 * reach the screen through notifyDataSetChanged or setAdapter.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.garsano.yigongchezhu.section.my.entity.SaleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and pull-to-refresh listener; pull-up is offered only while the last
 * response reported more pages than the current one.
 */
public class AfterSaleActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private Myadapter myadapter;
    private PullToRefreshListView prlv_aftersale;
    private RelativeLayout rl_nodata, rl_loding_failed;
    /**
     * page is the 1-based page most recently requested, rows is the page size sent with every
     * request, and pageNum is the page count from the last successful response, which stays 0
     * until the first one arrives.
     */
    int page = 1, rows = 20, pageNum;
    /**
     * When true, the next successful response replaces the list; when false, it is appended.
     */
    boolean isRefresh;
    /**
     * Backing data for Myadapter, replaced on refresh and extended by each appended page.
     */
    List<SaleEntity.AfterSaleList> oneKeyAfterSaleList = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftersale);

        ((TextView) findViewById(R.id.title_name)).setText("一键售后");
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        prlv_aftersale = (PullToRefreshListView) findViewById(R.id.prlv_aftersale);
        prlv_aftersale.setOnRefreshListener(this);
        // Starts with pull-down only; getData turns on pull-up once a response shows that more
        // pages remain.
        prlv_aftersale.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("提交");
        title_right_tv.setVisibility(View.GONE);
        title_right_tv.setOnClickListener(this);

        rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
        Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
        // Retry from the failure view reloads page 1 and replaces the list, the same as a
        // pull-down.
        btn_loding_failed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isRefresh = true;
                page = 1;
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads from page 1 each time the screen returns to the foreground; the new rows arrive
        // later through getData's callback.
        isRefresh = true;
        page = 1;
        getData();
        if (myadapter != null)
            myadapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * The callback reads isRefresh and page as they are when the response arrives, not as they
     * were when the request was sent.
     */
    private void getData() {
        MyApi.getInstance().getAfterSaleList(this, page, rows, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Clearing happens only here, so the old rows stay on screen until the new page
                // has arrived.
                if (isRefresh) {
                    oneKeyAfterSaleList.clear();
                }
                SaleEntity entity = (SaleEntity) object;
                pageNum = entity.content.pageNumber;
                oneKeyAfterSaleList.addAll(entity.content.oneKeyAfterSaleList);
                // With pageNum 3, loading page 1 gives 1 < 3 and enables pull-up; the mode is only
                // widened here and narrowed again in onPullUpToRefresh.
                if (page < pageNum) {
                    prlv_aftersale.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The adapter is created on the first successful response and reused after that.
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                } else {
                    myadapter = new Myadapter();
                    prlv_aftersale.setAdapter(myadapter);
                }
                // An empty result hides the list and shows the no-data view instead.
                if (oneKeyAfterSaleList.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    prlv_aftersale.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    prlv_aftersale.setVisibility(View.VISIBLE);
                }
                rl_loding_failed.setVisibility(View.GONE);
                // Ends the pull animation; the network error path does not call this.
                prlv_aftersale.onRefreshComplete();
            }

            @Override
            public void onNetworkError() {
                // Shows the failure view and hides the list; the no-data view is left as it was.
                ToastUtil.toastShow(AfterSaleActivity.this, "网络错误");
                rl_loding_failed.setVisibility(View.VISIBLE);
                prlv_aftersale.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // Shows only the server message; the list and both overlay views keep their
                // previous state.
                ToastUtil.toastShow(AfterSaleActivity.this, msg);
                prlv_aftersale.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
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
        // Appends rather than replaces. Example with pageNum 3: the first pull-up sets page 2 and
        // keeps BOTH; the second sets page 3, and since 3 >= 3 it switches back to PULL_FROM_START
        // before requesting, so the last page still loads but no further pull-up is offered.
        isRefresh = false;
        page = page + 1;
        if (page >= pageNum) {
            prlv_aftersale.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getData();
    }

    /**
     * Draws one row per entry in oneKeyAfterSaleList.
     */
    class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return oneKeyAfterSaleList.size();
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
            ViewHolder holder;
            // Inflates and looks up the child views only for a new row; a recycled row gets its
            // ViewHolder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_aftersale, null);
                holder.tv_repircode = (TextView) convertView.findViewById(R.id.tv_repircode);
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                holder.tv_repirtime = (TextView) convertView.findViewById(R.id.tv_repirtime);
                holder.tv_repirpeopel = (TextView) convertView.findViewById(R.id.tv_repirpeopel);
                holder.tv_repiraddress = (TextView) convertView.findViewById(R.id.tv_repiraddress);
                holder.tv_repirtype = (TextView) convertView.findViewById(R.id.tv_repirtype);
                holder.tv_statues = (TextView) convertView.findViewById(R.id.tv_statues);
                holder.tv_repirresult = (TextView) convertView.findViewById(R.id.tv_repirresult);
                holder.cb_issellect = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every branch below sets the status label's visibility and the row's click listener,
            // because a recycled row still carries the previous entry's settings.
            final SaleEntity.AfterSaleList afterSaleList = oneKeyAfterSaleList.get(position);
            holder.tv_repircode.setText(afterSaleList.repairsCode);
            holder.tv_repirtime.setText(DateFormatUtils.formatWithYMDHms(afterSaleList.evaluateTime));
            holder.tv_repirpeopel.setText(afterSaleList.merchantName);
            holder.tv_repiraddress.setText(afterSaleList.receiveAddr);
            holder.tv_repirtype.setText(afterSaleList.faultName);
            holder.tv_repirresult.setText(afterSaleList.diagnosis);
            holder.cb_issellect.setVisibility(View.GONE);
            if (afterSaleList.status == 12) {// 售后中
                // setOnClickListener marks the view clickable again, so tapping the row still
                // opens the detail screen.
                holder.ll_content.setClickable(false);
                holder.tv_statues.setVisibility(View.VISIBLE);
                holder.tv_statues.setText("售后中");
                holder.ll_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AfterSaleActivity.this, AfterSaleDetailActivity.class);
                        intent.putExtra("afterSaleId", afterSaleList.afterSaleId);
                        intent.putExtra("isAgreeAfterSale", 2);
                        startActivity(intent);

                    }
                });
            } else if (afterSaleList.status == 13) {
                holder.tv_statues.setVisibility(View.VISIBLE);
                // The isAgreeAfterSale extra uses the detail screen's codes (0 success, 1 failure,
                // 2 in progress), which differ from this entry field: an entry with 1 opens the
                // detail with 0, and one with 0 opens it with 1.
                if (afterSaleList.isAgreeAfterSale == 1) {
                    holder.tv_statues.setText("售后成功");
                    holder.ll_content.setClickable(false);
                    holder.ll_content.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AfterSaleActivity.this, AfterSaleDetailActivity.class);
                            intent.putExtra("afterSaleId", afterSaleList.afterSaleId);
                            intent.putExtra("isAgreeAfterSale", 0);
                            startActivity(intent);
                        }
                    });
                } else if (afterSaleList.isAgreeAfterSale == 0) {
                    holder.tv_statues.setText("售后失败");
                    holder.ll_content.setClickable(false);
                    holder.ll_content.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AfterSaleActivity.this, AfterSaleDetailActivity.class);
                            intent.putExtra("afterSaleId", afterSaleList.afterSaleId);
                            intent.putExtra("isAgreeAfterSale", 1);
                            intent.putExtra("serviceId", afterSaleList.serviceId);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Status 13 with any other isAgreeAfterSale hides the label and opens the
                    // application screen, as unknown statuses do below.
                    holder.ll_content.setClickable(true);
                    holder.ll_content.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AfterSaleActivity.this, AfterSaleReasonActivity.class);
                            intent.putExtra("serviceId", afterSaleList.serviceId);
                            startActivity(intent);
                        }
                    });

                    holder.tv_statues.setVisibility(View.GONE);
                }
            } else {
                // Any status other than 12 or 13 opens the after-sale application screen for this
                // service.
                holder.ll_content.setClickable(true);
                holder.tv_statues.setVisibility(View.GONE);
                holder.ll_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AfterSaleActivity.this, AfterSaleReasonActivity.class);
                        intent.putExtra("serviceId", afterSaleList.serviceId);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Stored on each row with setTag, so a recycled row skips the findViewById lookups.
     */
    final class ViewHolder {
        CheckBox cb_issellect;
        LinearLayout ll_content;
        TextView tv_repircode;
        TextView tv_repirtime;
        TextView tv_repirpeopel;
        TextView tv_repiraddress;
        TextView tv_repirtype;
        TextView tv_statues;
        TextView tv_repirresult;
    }

}
