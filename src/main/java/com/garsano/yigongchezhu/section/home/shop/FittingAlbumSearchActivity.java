/*
 * Shows a paged, pull-to-refresh grid of photo albums that match a search text, a system brand and
 * a motorcycle type taken from the launching intent. onCreate reads the extras, builds the grid
 * and fetches the first page. Each response is appended to the shared mList, and then the adapter
 * is told of the change. Pulling down clears the list and resets page to 1, while pulling up
 * increments page before fetching, and a failed fetch rolls page back. Tapping an album with a
 * positive photoId opens FittingAlbumListActivity with the same filter ids.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshGridView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AlbumListEntity;

import java.util.ArrayList;
import java.util.List;

public class FittingAlbumSearchActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, PullToRefreshBase.OnRefreshListener2 {

    private String motorcycleTypeId;
    private String systemBrandId;
    private String searchText;


    private PullToRefreshGridView gv;
    RelativeLayout rl_nodata;
    /**
     * Shared backing list for the adapter; every page is appended here, so it must be cleared
     * before any reload from page one.
     */
    private List<AlbumListEntity.AlbumDetial> mList = new ArrayList<>();
    private CommonAdapter<AlbumListEntity.AlbumDetial> adapter;
    /**
     * One-based page number sent with each request; rows is both the page size and the threshold
     * that decides whether more pages may exist.
     */
    private int page = 1;
    private int rows = 20;
    private int photoAlbumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_album_search);
        initUI();
        initData();
    }

    /**
     * Must run before the grid is set up and before getList, because the request and the item
     * click both read these three fields.
     */
    private void getExrta() {
        ((TextView)findViewById(R.id.title_name)).setText("图册");
         motorcycleTypeId = getItemId();
         systemBrandId = getIntent().getStringExtra("item_idsys");
         searchText = getIntent().getStringExtra("search_text");
    }

    private void initToolbar() {

    }

    private void initData() {
        getList();
    }

    private void initUI() {
        getExrta();
        initToolbar();
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        gv = (PullToRefreshGridView) findViewById(R.id.gv);
        // Starts with only pull-down enabled; setListdata widens this to BOTH once a full page
        // arrives.
        gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gv.setOnRefreshListener(this);
        adapter = new CommonAdapter<AlbumListEntity.AlbumDetial>(this, mList, R.layout.item_img_tv) {
            @Override
            public void convert(ViewHolder helper, AlbumListEntity.AlbumDetial item, int position) {
                ImageView iv = helper.getView(R.id.iv);
                // Each cell image is made square at half the screen width, so a 1080-pixel-wide
                // screen gives 540 by 540.
                int ScreenWidth = ScreenUtils.getScreenWidth(FittingAlbumSearchActivity.this);
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                layoutParams.width = ScreenWidth / 2;
                layoutParams.height = ScreenWidth / 2;
                iv.setLayoutParams(layoutParams);
                helper.setText(R.id.tv, item.albumName);
                helper.setImageByUrl(R.id.iv, ApiConfig.IMAGE_URL + item.photo);
            }
        };
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Albums whose photoId is zero or negative open nothing and only show a short
                // toast.
                if (mList.get(position).photoId > 0) {
                    Intent data = new Intent();
                    data.setClass(FittingAlbumSearchActivity.this, FittingAlbumListActivity.class);
                    data.putExtra("item_id", motorcycleTypeId);
                    data.putExtra("item_idsys", systemBrandId);
                    data.putExtra("item_idalbum", mList.get(position).photoId);
                    startActivity(data);
                } else {
                    Toast.makeText(FittingAlbumSearchActivity.this, "商品紧急备货中", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gv.setAdapter(adapter);
    }

    @Override
    public void onLoadData() {
        // Clears the list but keeps the current page value for the next request.
        mList.clear();
        initData();
    }

    private void setListdata(List<AlbumListEntity.AlbumDetial> list) {
        mList.addAll(list);
        // Visibility follows the accumulated list, not just this page, so an empty later page
        // keeps earlier results on screen.
        if (mList.size() > 0) {
            rl_nodata.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);
        } else {
            rl_nodata.setVisibility(View.VISIBLE);
            gv.setVisibility(View.GONE);
        }

        // A short page means no more data. With rows 20, a reply of 7 items leaves pull-down only,
        // while exactly 20 items also enables pull-up, so one further request may come back empty.
        if (list.size() < rows) {
            gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            gv.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);

    }

    private void getList() {
        HomeApi.getInstance().getAlbumSearch(this, systemBrandId, motorcycleTypeId, searchText, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Every callback calls onRefreshComplete, so the refresh indicator stops whether
                // the request succeeds or fails.
                gv.onRefreshComplete();
                AlbumListEntity.Content entity = ((AlbumListEntity) object).content;
                setListdata(entity.photoAlbumAllList);
            }

            @Override
            public void onNetworkError() {
                gv.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again; page never drops below 1 here.
                if (page > 1) {
                    page--;
                }
                ToastUtil.toastShow(FittingAlbumSearchActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                gv.onRefreshComplete();
                if (page > 1) {
                    page--;
                }
                ToastUtil.toastShow(FittingAlbumSearchActivity.this, msg);
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mList.clear();
        // The adapter is notified at once so the grid empties before the new first page arrives.
        adapter.notifySetChange(mList);
        page = 1;
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request; both failure callbacks undo this.
        page++;
        getList();
    }
}
