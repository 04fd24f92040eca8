/*
 * Lists the user's shop orders page by page, with pull to refresh. onResume and pull-down reset to
 * page 1 and set isredresh, so the next success replaces the list. Pull-up moves to the next page
 * and appends to it. getData's callback shows the no-data view when the list is empty and uses the
 * page count from the response to turn pull-up on or off.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OrderListlEctity;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
  private CommonAdapter<OrderListlEctity.OrderList>  adapter;
    PullToRefreshListView listview_order;
    public ArrayList<OrderListlEctity.OrderList> mlist=new ArrayList<>();
    /**
     * pageNum holds pageNumber from the last successful response and is compared with page as the
     * number of pages.
     */
    int page=1,rows=20,pageNum;
    /**
     * Passed to the request as it stands; nothing in this class assigns it.
     */
    String type;
    /**
     * isredresh true means the next success clears the list before adding; false means it appends.
     */
    OrderActivity orderactivity;boolean isredresh;
    RelativeLayout rl_nodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        orderactivity=this;
        initView();
    }

    @Override
    protected void onResume() {
        // Reloads from page 1 on every return to the screen, replacing whatever was listed.
        isredresh=true;
        page=1;
        getData();
        super.onResume();
    }

    public void initView()
    {
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText("全部订单");
         listview_order = (PullToRefreshListView) findViewById(R.id.listview_order);
        adapter = new OrderAdapter(this, mlist, R.layout.order_item,orderactivity);
          rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        listview_order.setAdapter(adapter);
        listview_order.setOnRefreshListener(this);

    }
    public void getData()
    {
        HomeApi.getInstance().getshoporderlist(this, page, rows, type, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                OrderListlEctity orderListlEctity= (OrderListlEctity) object;

                // The clear happens only once new data has arrived, so old rows stay on screen
                // while a reload is in flight.
                if (isredresh){
                    mlist.clear();
                }
                pageNum=orderListlEctity.content.pageNumber;
                // Example with pageNum 3: after loading page 1 or 2 pull-up is switched on, while
                // a response for page 3 leaves the mode unchanged.
                if (page<pageNum){
                    listview_order.setMode(PullToRefreshBase.Mode.BOTH);
                }
                mlist.addAll(orderListlEctity.content.orderList);
                // Shows the no-data view instead of the list when nothing has been loaded, e.g. a
                // first page with no orders.
                if (mlist.size() > 0) {
                    listview_order.setVisibility(View.VISIBLE);
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                    listview_order.setVisibility(View.GONE);
                }
                // Hands the updated list to the adapter so the rows are redrawn.
                adapter.notifySetChange(mlist);
                listview_order.onRefreshComplete();


            }
     // Failure and network error end the refresh; the list stays as it was and a failed pull up
     // steps page back so the same page is requested again.
     @Override
     public void onFailure(int code, String msg, Object object) {
         if (!isredresh){
             page-=1;
             listview_order.setMode(PullToRefreshBase.Mode.BOTH);
         }
         listview_order.onRefreshComplete();
     }

     @Override
     public void onNetworkError() {
         if (!isredresh){
             page-=1;
             listview_order.setMode(PullToRefreshBase.Mode.BOTH);
         }
         listview_order.onRefreshComplete();
     }
 });

    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isredresh=true;
        page=1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isredresh=false;
         // page is incremented before the request and is rolled back if the request fails.
         page+=1;
        // Example with pageNum 3: the second pull-up makes page 3, and 3 >= 3 switches pull-up off
        // before the last page is requested.
        if (page>=pageNum){
            listview_order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getData();

    }
}
