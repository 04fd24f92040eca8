/*
 * Shows the user's delivery addresses page by page in a pull-to-refresh list, where each entry can
 * be edited, deleted or made the default; every change is followed by a reload from page 1. With
 * address_type 3 the screen acts as a picker: the row matching address_id is checked, or else the
 * default entry, and the chosen AddressDetail goes back through finish. reAddressList fetches a
 * page, setListdata appends it and records checkPosition, and the adapter's convert reads
 * checkPosition and type to tick rows and set value. Additions and edits go through
 * AddressEditActivity, and its OK result triggers the reload.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.my.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener {
    /**
     * Backs the adapter; it is cleared on pull-down and grows by one page per successful load.
     */
    private List<AddressEntity.AddressDetail> addressList = new ArrayList<>();
    private CommonAdapter<AddressEntity.AddressDetail> adapter;
    private PullToRefreshListView listview_address;
    private Button btn_add;
    /**
     * Page to request; pull-down resets it to 1 and pull-up increments it before the request.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size; a returned page shorter than this is treated as the last one.
     */
    private int rows = 20;
    /**
     * 3 turns on picker behaviour in convert and the picker title; the default, when the extra is
     * absent, is 0.
     */
    private int type;
    /**
     * Shown only while addressList is empty after a load.
     */
    RelativeLayout rl_nodata;

    /**
     * This is the list position of the entry whose id matches address_id, or -1 when there is
     * none. It stays -1 until a page with a match has loaded.
     */
    private int checkPosition = -1;
    /**
     * Id supplied by the caller; setListdata looks for it to decide which row starts ticked.
     */
    private String addressID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initUI();
        initData();
    }

    private void initData() {
        reAddressList(page, rows);
    }


    private void initUI() {

        // Must be read before initToolbar and before the adapter draws, since both branch on it.
        type = getIntent().getIntExtra("address_type", 0);
        addressID = getIntent().getStringExtra("address_id");
        initToolbar();
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        listview_address = (PullToRefreshListView) findViewById(R.id.listview_address);
        // Starts with both pull directions; setListdata narrows it once a short page arrives.
        listview_address.setMode(PullToRefreshBase.Mode.BOTH);
        listview_address.setOnRefreshListener(this);
        adapter = new CommonAdapter<AddressEntity.AddressDetail>(
                this, addressList, R.layout.listview_item_address) {
            @Override
            public void convert(ViewHolder helper, final AddressEntity.AddressDetail item, final int position) {
                if (type == 3) {
                    // A found checkPosition wins, and only without one does the row with isDefault
                    // == 1 get the tick. value is set as a side effect of drawing, so it follows
                    // the checked row bound most recently.
                    if (checkPosition > -1) {
                        if (checkPosition == position) {
                            helper.setChecked(R.id.checkbox_address_sel, true);
                            value = addressList.get(position);
                        } else {
                            helper.setChecked(R.id.checkbox_address_sel, false);
                        }
                    } else {
                        if (addressList.get(position).isDefault == 1) {
                            value = addressList.get(position);
                            helper.setChecked(R.id.checkbox_address_sel, true);
                        } else {
                            helper.setChecked(R.id.checkbox_address_sel, false);
                        }
                    }

                    // Ticking a row's picker checkbox returns that entry at once.
                    helper.setOnClickListener(R.id.checkbox_address_sel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent data = new Intent();
                            value = addressList.get(position);
                            data.putExtra("item", value);
                            setResult(-1, data);
                            finish();
                        }
                    });
                    // Clicking the row also returns this entry, because finish puts value into the
                    // result.
                    helper.setOnClickListener(R.id.liner_address_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent data = new Intent();
                            value = addressList.get(position);
                            finish();
                        }
                    });
                }
                helper.setText(R.id.tv_address_item_name, addressList.get(position).name);
                helper.setText(R.id.tv_address_item_phone, addressList.get(position).mobile);
                // The town is placed between country and the detail address only when country is
                // non-null.
                if (addressList.get(position).country != null) {
                    helper.setText(R.id.tv_address, addressList.get(position).province + addressList.get(position).city +
                            addressList.get(position).country + addressList.get(position).town + addressList.get(position).address);
                } else {
                    helper.setText(R.id.tv_address, addressList.get(position).province + addressList.get(position).city +
                            addressList.get(position).country + addressList.get(position).address);
                }

                // Edit opens AddressEditActivity in mode 1 with request code 1, so a successful
                // save reloads this list.
                helper.setOnClickListener(R.id.tv_address_item_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
                        intent.putExtra("item", addressList.get(position));
                        intent.putExtra("address_type", 1);
                        startActivityForResult(intent, 1);
                    }
                });
                helper.setOnClickListener(R.id.tv_address_item_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion only runs from the dialog's confirm callback; cancel does
                        // nothing.
                        MyDialog mydiaolg = new MyDialog();
                        mydiaolg.showDialog(AddressListActivity.this, mContext.getResources().getString(R.string.delete_address));
                        mydiaolg.setCallBack(new MyDialog.DialogCallBack() {
                            @Override
                            public void handle() {
                                delAddress(item.addressId);
                            }

                            @Override
                            public void cancelHandle() {

                            }
                        });
                    }
                });
                // The default checkbox mirrors the server's isDefault. A click does not change it
                // locally; setDefault reloads the list and the redraw sets every tick.
                helper.setChecked(R.id.checkbox_address_item, item.isDefault == 1);
                helper.setOnClickListener(R.id.checkbox_address_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDefault(item.addressId, position);
                    }
                });


            }
        };
        listview_address.setAdapter(adapter);

    }

    private void initToolbar() {
        if (type == 3) {
            ((TextView) findViewById(R.id.title_name)).setText("选择收货地址");
        } else {
            ((TextView) findViewById(R.id.title_name)).setText("收货地址");
        }
    }

    AddressEntity.AddressDetail value;

    @Override
    public void onClickLeft(View view) {
        finish();
    }

    /**
     * Each call reports RESULT_OK (-1) with address_type 1 and the current value. An empty list
     * forces value to null, so an entry that has since been deleted is not handed back.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("address_type", 1);
        if (addressList.size() == 0) {
            value = null;
        }
        data.putExtra("item", value);
        setResult(-1, data);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult");
        // OK results that carry data reload the list once; a second reload here would append the
        // same page twice, since both replies land after both clears.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Request codes are 0 for add, 1 for edit and 3 for the nested list opened from
                // the title bar.
                switch (requestCode) {
                    case 0:
                        onPullDownToRefresh(listview_address);
                        break;
                    case 1:
                        onPullDownToRefresh(listview_address);
                        break;
                    case 3:
                        onPullDownToRefresh(listview_address);
                        break;
                    default:
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Adding opens AddressEditActivity in mode 0 with request code 0.
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(this, AddressEditActivity.class);
                intent.putExtra("address_type", 0);
                startActivityForResult(intent, 0);
                break;
            case R.id.title_right_tv:
                // Opens a second copy of this screen in plain list mode, passing the same
                // address_id along.
                Intent i = new Intent(this, AddressListActivity.class);
                i.putExtra("address_type", 0);
                i.putExtra("address_id", addressID);
                startActivityForResult(i, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page makes setListdata's offset 0 for the reply, which lets checkPosition be
        // recomputed. Clearing first leaves the list empty until that reply arrives.
        page = 1;
        addressList.clear();
        adapter.notifyDataSetChanged();
        reAddressList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page is appended by setListdata and keeps earlier rows in place.
        page++;
        reAddressList(page, rows);
    }

    /**
     * 设置数据
     */
    private void setListdata(List<AddressEntity.AddressDetail> list) {
        addressList.addAll(list);
        if (addressList.size() > 0) {
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_nodata.setVisibility(View.VISIBLE);
        }
        // Fewer items than rows, for example 7 of 20, turns pull-up off; a full page of 20 turns
        // it back on.
        if (list.size() < rows) {
            listview_address.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listview_address.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(addressList);
        // Only the newly loaded page is searched; its indexes are offset to list positions.
        // An empty page, a missing address_id or a later page without a match leaves
        // checkPosition as it was.
        if (list.size() > 0 && !TextUtils.isEmpty(addressID)) {
            // After a second page of 20 loads, addressList holds 40 and list holds 20, so offset
            // is 20, and a match at i = 3 gives checkPosition 23.
            int offset = addressList.size() - list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).addressId.equals(addressID)) {
                    checkPosition = offset + i;
                    break;
                } else if (offset == 0) {
                    checkPosition = -1;
                }
            }
        }
    }

    /**
     * 获取地址列表
     */
    private void reAddressList(int pageNumber, int pageSize) {
        // Every callback ends the refresh animation, but only success changes the list.
        MyApi.getInstance().addressList(this, pageNumber, pageSize,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        listview_address.onRefreshComplete();
                        AddressEntity.Content entity = ((AddressEntity) object).getContent();
                        maxPage = entity.pageNumber;

                        // The content's receiveAddressList is appended as this page's rows.
                        setListdata(entity.receiveAddressList);

                    }

                    @Override
                    public void onNetworkError() {
                        listview_address.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        listview_address.onRefreshComplete();
                    }
                });
    }

    /**
     * 删除地址
     */
    private void delAddress(String addressId) {
        // A successful delete reloads from page 1; failures only show a toast.
        MyApi.getInstance().delAddress(this, addressId,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        onPullDownToRefresh(listview_address);
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(AddressListActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(AddressListActivity.this, msg);
                    }
                });
    }

    /**
     * 设置默认地址
     */
    private void setDefault(String addressId, final int position) {
        // On success the whole list is reloaded, so the server's isDefault values redraw every
        // default checkbox.
        MyApi.getInstance().setDefault(this, addressId,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        onPullDownToRefresh(listview_address);
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(AddressListActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(AddressListActivity.this, msg);
                    }
                });
    }


    @Override
    public void onLoadData() {
        onPullDownToRefresh(listview_address);
    }
}
