/*
 * Shows a paged list of the user's cars, loaded from MyApi.getMyCarList into a pull-to-refresh
 * list whose rows open share, detail or repair screens. onCreate builds the views and then fetches
 * page 1. Pull-down and the retry button reset to page 1 with isRefresh set, so the next success
 * replaces the list. Pull-up advances page and appends to it. The fields page, pageNum and
 * isRefresh are shared between the gesture handlers and the async callback, so they must be set
 * before getData is called.
 */
package com.garsano.yigongchezhu.section.my.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.maintainer.RepairManActivity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.MyCarListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车子
 */
public class MyCarActivity  extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listview_mycar;
    private CarAdapter carAdapter;
    private RelativeLayout rl_nodata;
    /**
     * When true, the next successful response replaces carlist instead of appending to it. It
     * starts false, but the first load appends to an empty list, so the result is the same.
     */
    boolean  isRefresh;
    private RelativeLayout rl_loding_failed;

    /**
     * One-based page number sent with the next request; pull-up increments it before fetching, and
     * refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Page count (pageNumber) from the last successful response, compared with page to decide
     * whether pull-up stays enabled.
     */
    int pageNum;
    int rows = 20;
    /**
     * Backing list for CarAdapter. It grows by one page per pull-up and is cleared only inside a
     * successful refresh, so a failed refresh keeps the old rows.
     */
    private List<MyCarListEntity.CarList> carlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycar);
        // initView must run first because the callbacks in getData touch listview_mycar, rl_nodata
        // and rl_loding_failed.
        initView();
        getData();
    }



    private void getData() {
    MyApi.getInstance().getMyCarList(this, page, rows, new BaseApi.RequestCallBack() {

        @Override
        public void onSuccess(int code, String msg, Object object) {
            // Clearing happens here on success rather than when the gesture starts, so the old
            // rows stay visible while the request is in flight.
            if (isRefresh) {
                carlist.clear();
            }
            MyCarListEntity list = (MyCarListEntity) object;
            carlist.addAll(list.getContent().mycarList);
            pageNum = list.getContent().pageNumber;
            // Example with pageNum 3: after page 1 loads, 1 < 3 enables pull-up. Pulling up to
            // page 2 keeps it enabled. Pulling up to page 3 switches back to pull-down only before
            // the request, and 3 < 3 fails here, so it stays off.
            if (page < pageNum) {
                listview_mycar.setMode(PullToRefreshBase.Mode.BOTH);// 上下啦刷新
            }
            // The adapter is created lazily on the first success; later responses only notify it,
            // because it reads carlist directly.
            if (carAdapter != null) {
            carAdapter.notifyDataSetChanged();
        } else {
            carAdapter = new CarAdapter();
            listview_mycar.setAdapter(carAdapter);
        }
            if (carlist.size() == 0) {
            rl_nodata.setVisibility(View.VISIBLE);
            listview_mycar.setVisibility(View.GONE);
        } else {
            rl_nodata.setVisibility(View.GONE);
            listview_mycar.setVisibility(View.VISIBLE);
        }
            // Hides the failure panel that onNetworkError may have shown, for example after the
            // retry button succeeds.
            rl_loding_failed.setVisibility(View.GONE);
            // Ends the pull spinner.
            listview_mycar.onRefreshComplete();
    }

        @Override
        public void onNetworkError() {
        // A network error hides the list and shows the retry panel, but keeps carlist. The retry
        // then reloads page 1 with isRefresh set to rebuild it.
        rl_loding_failed.setVisibility(View.VISIBLE);
        ToastUtil.toastShow(MyCarActivity.this, R.string.net_error);
        listview_mycar.setVisibility(View.GONE);
    }

        @Override
        public void onFailure(int code, String msg, Object object) {
        // A server-side failure uses the same empty/list visibility rule as success, based on the
        // rows already held, and shows the server message.
        if (carlist.size() == 0) {
            rl_nodata.setVisibility(View.VISIBLE);
            listview_mycar.setVisibility(View.GONE);
        } else {
            rl_nodata.setVisibility(View.GONE);
            listview_mycar.setVisibility(View.VISIBLE);
        }
        ToastUtil.toastShow(MyCarActivity.this, msg);
        listview_mycar.onRefreshComplete();
    }

});
}


    private void initView() {
        ((TextView)findViewById(R.id.title_name)).setText("我的车子");

        listview_mycar = (PullToRefreshListView) findViewById(R.id.listview_mycar);
        listview_mycar.setOnRefreshListener(this);
        // Starts with pull-down only; pull-up is turned on by the first response that reports more
        // pages.
        listview_mycar.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

        rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
        Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
        btn_loding_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the first page and replaces whatever rows are held.
                isRefresh = true;
                page = 1;

                getData();
            }
        });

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

        // Incremented before the request so page names the page being fetched.
        page += 1;
        // The switch happens before the last page is requested, so that page cannot trigger a
        // further pull-up.
        if (page >= pageNum) {
            listview_mycar.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 仅下拉刷新
        }

        getData();
    }


    /**
     * Indexes carlist directly by position; getItem and getItemId are not used by this class.
     */
    class CarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return carlist.size();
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
            // The first inflation looks up the row's views once and stores them in the tag;
            // recycled rows reuse the holder instead of searching again.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_mycar,null);
                holder.tv_carshare = (TextView) convertView.findViewById(R.id.tv_carshare);
                holder.tv_uploaddate = (TextView) convertView.findViewById(R.id.tv_uploaddate);
                holder.tv_cartype = (TextView) convertView.findViewById(R.id.tv_cartype);
                holder.tv_lenght = (TextView) convertView.findViewById(R.id.tv_lenght);
                holder.tv_adviserents= (TextView) convertView.findViewById(R.id.tv_adviserents);
                holder.itemimg= (ImageView) convertView.findViewById(R.id.imageView1);
                holder.tv_carrepair= (TextView) convertView.findViewById(R.id.tv_carrepair);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the listeners below capture this row's car. Listeners are replaced on every
            // bind, so a recycled row opens the car now shown in it.
            final MyCarListEntity.CarList carInfo = carlist.get(position);

            holder.tv_uploaddate.setText(DateFormatUtils.formatWithYMDHms(carInfo.carAddTime));
            holder.tv_cartype.setText(carInfo.carModle);
            holder.tv_lenght.setText("车架号："+carInfo.carNumber);
            holder.tv_adviserents.setText("发动机编号："+carInfo.carEngineNum);
            // carImg is appended to the base IMAGE_URL to form the full image address.
            AsyncImageLoader.setAsynImages(holder.itemimg, ApiConfig.IMAGE_URL+carInfo.carImg);
            holder.tv_carshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent   intent = new Intent(MyCarActivity.this,ShareCarActivity.class);
                    // ShareCarActivity and CarDetailActivity02 receive the key "myCarId" with the
                    // field's own type. RepairManActivity below receives the key "mycarId" with
                    // the value turned into a String, so each receiver must read the matching key
                    // and type.
                    intent.putExtra("myCarId",carInfo.myCarId);
                    startActivity(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCarActivity.this,CarDetailActivity02.class);
                    intent.putExtra("myCarId",carInfo.myCarId);
                    startActivity(intent);
                }
            });
            //维修item
        holder.tv_carrepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(MyCarActivity.this, RepairManActivity.class);
                    intent.putExtra("mycarId",""+carInfo.myCarId);
                    startActivity(intent);
            }
            });
            return convertView;
        }
    }
    class ViewHolder {
        TextView tv_carshare,tv_uploaddate,tv_cartype,tv_lenght,tv_adviserents,tv_carrepair;
        ImageView itemimg;
    }

}
