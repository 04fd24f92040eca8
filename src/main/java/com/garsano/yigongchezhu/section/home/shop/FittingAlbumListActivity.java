/*
 * Shows one page of a parts-catalogue album. getList fetches the page named by photoAlbumId (0 on
 * first open, so the server chooses). The reply updates the current page id, the page strip, the
 * picture and the parts list. Checked state lives on each part item, so showTotal, isAllChecked
 * and the cart request all read it from mList. Tapping another page tab stores its id and calls
 * getList again, and pull-down reloads the same page. Adding to the cart needs a login and sends
 * every checked part on sale with quantity 1.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AlbumListEntity;
import com.garsano.yigongchezhu.section.home.entity.FittingSearchEntity;
import com.garsano.yigongchezhu.section.my.BigImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图册详情
 * One parts-catalogue album of a motorcycle type: the album's pages across the top, the picture
 * of the current page, and the parts drawn on it (numbered as in the picture). Checked parts go
 * into the cart together.
 * Extras: item_id = motorcycleTypeId, item_idsys = systemBrandId, item_idalbum = photoId of the
 * page to open (absent from the brand screen, where the server picks the first page).
 */
public class FittingAlbumListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    private String motorcycleTypeId;
    private String systemBrandId;
    /**
     * Starts at 0 when the extra is absent. It is replaced by the page id from each reply and by
     * page-tab taps, so a reload stays on the page shown.
     */
    private int photoAlbumId;

    private TextView title_name;
    private LinearLayout ll_album_pages;
    private View hsv_album_pages;
    private ImageView iv_album_photo;
    /**
     * Relative picture path of the current page; IMAGE_URL is prefixed for display but not for
     * BigImageActivity.
     */
    private String photo;
    private PullToRefreshListView ptrListView;
    private RelativeLayout rl_nodata;
    private CheckBox cb_album_all;
    private TextView tv_album_total;

    /**
     * Album pages for the tab strip. If a reply carries no page list, the previous one is kept.
     */
    private List<AlbumListEntity.AlbumDetial> pageList = new ArrayList<AlbumListEntity.AlbumDetial>();
    /**
     * The list handed to the adapter; setListdata clears and refills it in place and never
     * reassigns it.
     */
    private List<AlbumListEntity.AlbumDetial> mList = new ArrayList<AlbumListEntity.AlbumDetial>();
    private CommonAdapter<AlbumListEntity.AlbumDetial> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_album_list);
        getExrta();
        initUI();
        getList();
    }

    private void getExrta() {
        motorcycleTypeId = getItemId();
        systemBrandId = getIntent().getStringExtra("item_idsys");
        photoAlbumId = getIntent().getIntExtra("item_idalbum", 0);
    }

    private void initUI() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("图册");
        hsv_album_pages = findViewById(R.id.hsv_album_pages);
        ll_album_pages = (LinearLayout) findViewById(R.id.ll_album_pages);
        iv_album_photo = (ImageView) findViewById(R.id.iv_album_photo);
        iv_album_photo.setOnClickListener(this);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        cb_album_all = (CheckBox) findViewById(R.id.cb_album_all);
        cb_album_all.setOnClickListener(this);
        tv_album_total = (TextView) findViewById(R.id.tv_album_total);
        findViewById(R.id.tv_album_add).setOnClickListener(this);
        // mList is still empty here, so this shows a total of zero.
        showTotal();

        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_album_parts);
        // The whole page arrives in one reply, so only pull-down (reload) is offered.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setOnRefreshListener(this);
        adapter = new CommonAdapter<AlbumListEntity.AlbumDetial>(this, mList, R.layout.list_item_album_part) {

            @Override
            public void convert(ViewHolder helper, final AlbumListEntity.AlbumDetial item, int position) {
                // The server's number for the part, or else its row position counted from 1; for
                // example, the third row shows "3".
                helper.setText(R.id.tv_album_num, TextUtils.isEmpty(item.albumNum) ? "" + (position + 1) : item.albumNum);
                helper.setText(R.id.tv_album_name, TextUtils.isEmpty(item.goodName) ? nonNull(item.chinaName) : item.goodName);
                // For example, an empty itemNo and scount "2" give "编号：无    用量：2".
                String info = "编号：" + (TextUtils.isEmpty(item.itemNo) ? "无" : item.itemNo);
                if (!TextUtils.isEmpty(item.scount)) {
                    info += "    用量：" + item.scount;
                }
                helper.setText(R.id.tv_album_info, info);
                if (!TextUtils.isEmpty(item.goodMainPics)) {
                    helper.setVisible(R.id.iv_album_part, View.VISIBLE);
                    helper.setImageByUrl(R.id.iv_album_part, ApiConfig.IMAGE_URL + StringUtils.getImageUrl(item.goodMainPics));
                } else {
                    helper.setVisible(R.id.iv_album_part, View.GONE);
                }
                TextView tv_album_price = helper.getView(R.id.tv_album_price);
                CheckBox cb_album_part = helper.getView(R.id.cb_album_part);
                if (isOnSale(item)) {
                    tv_album_price.setText(StringUtils.getMoneyStyle(FittingAlbumListActivity.this, item.goodPrice));
                    cb_album_part.setVisibility(View.VISIBLE);
                    // The box only mirrors item.isCheck. A click listener is used because
                    // setChecked does not fire it, so binding a row never toggles a part.
                    cb_album_part.setChecked(item.isCheck);
                    cb_album_part.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Flips the part, then recomputes the total and whether select-all
                            // should appear checked.
                            item.isCheck = !item.isCheck;
                            showTotal();
                            cb_album_all.setChecked(isAllChecked());
                        }
                    });
                } else {
                    // A part of the drawing the shop does not sell cannot be checked.
                    tv_album_price.setText("暂无商品");
                    cb_album_part.setVisibility(View.INVISIBLE);
                    // Cleared so that a listener from an earlier bind does not stay on a box for a
                    // part that is not for sale.
                    cb_album_part.setOnClickListener(null);
                }
            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts a header row at position 0.
                AlbumListEntity.AlbumDetial item = mList.get(position - 1);
                if (isOnSale(item)) {
                    Intent intent = new Intent(FittingAlbumListActivity.this, FittingDetailActivity.class);
                    intent.putExtra("item_id", item.goodId);
                    startActivity(intent);
                } else {
                    ToastUtil.toastShow(FittingAlbumListActivity.this, "商品紧急备货中");
                }
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private boolean isOnSale(AlbumListEntity.AlbumDetial item) {
        // A missing or "0" goodId means the shop has no product for this part, so it is priced as
        // unavailable, cannot be checked and adds nothing to the total.
        return !TextUtils.isEmpty(item.goodId) && !"0".equals(item.goodId);
    }

    /**
     * True only if at least one part is on sale and every part on sale is checked; a page whose
     * parts are all unavailable returns false, so select-all stays off.
     */
    private boolean isAllChecked() {
        boolean any = false;
        for (AlbumListEntity.AlbumDetial item : mList) {
            if (isOnSale(item)) {
                any = true;
                if (!item.isCheck) {
                    return false;
                }
            }
        }
        return any;
    }

    /**
     * Sums goodPrice over checked parts on sale; for example, checked parts at 12.5 and 30 give
     * 42.5.
     */
    private void showTotal() {
        double total = 0;
        for (AlbumListEntity.AlbumDetial item : mList) {
            if (item.isCheck && isOnSale(item)) {
                total += item.goodPrice;
            }
        }
        tv_album_total.setText(StringUtils.getMoneyStyle(this, total));
    }

    private void getList() {
        // Sends the current photoAlbumId, which is 0 on a first open without the extra.
        HomeApi.getInstance().getAlbumDetail(this, systemBrandId, motorcycleTypeId, photoAlbumId, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Each callback ends the pull-down spinner, whether the request succeeds or fails.
                ptrListView.onRefreshComplete();
                AlbumListEntity.Content content = ((AlbumListEntity) object).content;
                // With no content, only the list is emptied; the title, picture and page tabs keep
                // their previous state.
                if (content == null) {
                    setListdata(new ArrayList<AlbumListEntity.AlbumDetial>());
                    return;
                }
                // The reply names the page it shows; remember it so a reload stays on it.
                if (content.photoId > 0) {
                    photoAlbumId = content.photoId;
                }
                if (content.photoAlbumList != null) {
                    pageList = content.photoAlbumList;
                }
                title_name.setText(TextUtils.isEmpty(content.albumName) ? "图册" : content.albumName);
                photo = content.photo;
                if (TextUtils.isEmpty(photo)) {
                    // The loop does not stop at a match, so if several pages share the id, the
                    // last one's picture is used.
                    for (AlbumListEntity.AlbumDetial page : pageList) {
                        if (page.photoId == photoAlbumId) {
                            photo = page.photo;
                        }
                    }
                }
                if (TextUtils.isEmpty(photo)) {
                    iv_album_photo.setVisibility(View.GONE);
                } else {
                    iv_album_photo.setVisibility(View.VISIBLE);
                    AsyncImageLoader.setAsynImages(iv_album_photo, ApiConfig.IMAGE_URL + photo);
                }
                showPages();
                // A missing parts list shows the no-data view.
                setListdata(content.systemDetailsList == null
                        ? new ArrayList<AlbumListEntity.AlbumDetial>() : content.systemDetailsList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                ToastUtil.toastShow(FittingAlbumListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                ToastUtil.toastShow(FittingAlbumListActivity.this, msg);
            }
        });
    }

    private void setListdata(List<AlbumListEntity.AlbumDetial> list) {
        mList.clear();
        mList.addAll(list);
        adapter.notifyDataSetChanged();
        // New items replace the old ones, so the select-all box is cleared and the total is
        // recomputed from the new items' own flags.
        cb_album_all.setChecked(false);
        showTotal();
        if (mList.size() > 0) {
            rl_nodata.setVisibility(View.GONE);
            ptrListView.setVisibility(View.VISIBLE);
        } else {
            rl_nodata.setVisibility(View.VISIBLE);
            ptrListView.setVisibility(View.GONE);
        }
    }

    /**
     * One tab per page of the album; the current page is highlighted and a tap loads another.
     */
    private void showPages() {
        ll_album_pages.removeAllViews();
        // A single page, or none, needs no tabs, so the strip is hidden.
        if (pageList.size() <= 1) {
            hsv_album_pages.setVisibility(View.GONE);
            return;
        }
        hsv_album_pages.setVisibility(View.VISIBLE);
        int pdd = getResources().getDimensionPixelSize(R.dimen.ten);
        for (int i = 0; i < pageList.size(); i++) {
            final AlbumListEntity.AlbumDetial page = pageList.get(i);
            TextView tv = new TextView(this);
            tv.setText(TextUtils.isEmpty(page.albumName) ? "图" + (i + 1) : page.albumName);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pdd, pdd, pdd, pdd);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The tab whose id equals photoAlbumId is drawn selected and orange; the others use
            // the normal text color.
            boolean selected = page.photoId == photoAlbumId;
            tv.setSelected(selected);
            tv.setTextColor(ContextCompat.getColor(this, selected ? R.color.orange_yellow : R.color.txt));
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the current page, or a page without an id, does nothing. Otherwise
                    // the id is stored before getList, so the request asks for that page and
                    // showPages redraws the highlight from the reply.
                    if (page.photoId > 0 && page.photoId != photoAlbumId) {
                        photoAlbumId = page.photoId;
                        getList();
                    }
                }
            });
            ll_album_pages.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_album_photo:
                Intent big = new Intent(this, BigImageActivity.class);
                // The relative path is passed on without the IMAGE_URL prefix.
                big.putExtra("imageurl", photo);
                startActivity(big);
                break;
            case R.id.cb_album_all:
                // The box has already toggled; its new state goes onto every part on sale.
                for (AlbumListEntity.AlbumDetial item : mList) {
                    // Parts not on sale are always set to unchecked, whatever the box shows.
                    item.isCheck = cb_album_all.isChecked() && isOnSale(item);
                }
                adapter.notifyDataSetChanged();
                showTotal();
                break;
            case R.id.tv_album_add:
                // A guest is sent to the login screen and nothing is added.
                if (!AccountConfig.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                // Builds parallel comma lists with one entry per checked part on sale; for
                // example, parts 11 and 25 give ids "11,25" and nums "1,1".
                StringBuilder ids = new StringBuilder();
                StringBuilder nums = new StringBuilder();
                for (AlbumListEntity.AlbumDetial item : mList) {
                    if (item.isCheck && isOnSale(item)) {
                        if (ids.length() > 0) {
                            ids.append(",");
                            nums.append(",");
                        }
                        ids.append(item.goodId);
                        nums.append("1");
                    }
                }
                // With nothing checked, only a toast is shown and no request is sent.
                if (ids.length() == 0) {
                    ToastUtil.toastShow(this, "请选择一件配件");
                } else {
                    addGoods(ids.toString(), nums.toString());
                }
                break;
            default:
                break;
        }
    }

    private void addGoods(String goodIds, String goodNums) {
        HomeApi.getInstance().goodsAddAlbumList(this, goodIds, goodNums, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingAlbumListActivity.this, "已成功加入购物车");
                FittingSearchEntity entity = (FittingSearchEntity) object;
                if (entity != null && entity.getContent() != null) {
                    // The reply carries the new cart count, as for a single part.
                    Constant.inventory = entity.getContent().inventory;
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingAlbumListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingAlbumListActivity.this, msg);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getList();
    }

    /**
     * The list allows only pull-down, so this merely ends the refresh state if it is ever called.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ptrListView.onRefreshComplete();
    }
}
