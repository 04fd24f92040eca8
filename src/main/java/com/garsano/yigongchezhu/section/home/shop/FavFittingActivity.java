/*
 * Lists the user's favourite parts page by page and lets them select and delete favourites in
 * bulk. getList requests one page, and on success setListdata appends it to mList, toggles the
 * empty-state view and picks the pull modes; pull-down restarts at page 1 and pull-up advances.
 * The title-bar button calls setEdit, which switches between browsing (item taps open
 * FittingDetailActivity) and edit mode (checkboxes and the delete bar shown, item taps toggle
 * selection). The delete button joins the checked goodIds into one string, confirms with a dialog
 * and calls delCollect, which prunes the checked items locally on success.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.garsano.yigongchezhu.general.commonadapter.Common2Adapter;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.FittingSearchEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FavFittingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        CustomView.OnLoadStateLinstener, View.OnClickListener {
	private LinearLayout container;

	private PullToRefreshListView ptrListView;
	private Common2Adapter<FittingSearchEntity.GoodSearchDetail> adapter;
	/**
	 * Appended to, cleared and pruned in place; each change is followed by
	 * adapter.notifyDataSetChanged() so the list redraws.
	 */
	private List<FittingSearchEntity.GoodSearchDetail> mList = new ArrayList<FittingSearchEntity.GoodSearchDetail>();
	/**
	 * A 1-based page index sent to myGoodFavList; rows is the page size, so each request asks for
	 * two favourites.
	 */
	private int page = 1;
	private int maxPage = 1;
	private int rows = 2;
    private TextView title_right_tv;
    private CheckBox cb_fitting_all;
	private LinearLayout linear_fitting_bottom;
    /**
     * Built at delete time from the checked items' goodIds with a leading comma, e.g. ids 12 and
     * 34 give ",12,34"; delCollect sends it as built.
     */
    private String reFittingId;
    RelativeLayout rl_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_fitting);
		initView();
		initData();
	}

	private void initView() {
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        initToolbar();
		container = (LinearLayout) findViewById(R.id.container);
        cb_fitting_all = (CheckBox) findViewById(R.id.cb_fitting_all);
        cb_fitting_all.setOnClickListener(this);
        findViewById(R.id.tv_fitting_del).setOnClickListener(this);


		ptrListView = (PullToRefreshListView) findViewById(R.id.listview_knowledge);
		// Starts in manual-refresh-only mode; setListdata changes the mode once the first page
		// arrives.
		ptrListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		ptrListView.setOnRefreshListener(this);
		linear_fitting_bottom = (LinearLayout) findViewById(R.id.linear_fitting_bottom);

		adapter = new Common2Adapter<FittingSearchEntity.GoodSearchDetail>(FavFittingActivity.this, mList,
				R.layout.list_item_fitting) {
			@Override
			public void convert(View helper, FittingSearchEntity.GoodSearchDetail item, int position) {
				TextView tv_item_title = (TextView) helper.findViewById(R.id.tv_item_title);
				TextView tv_fitting_spec = (TextView) helper.findViewById(R.id.tv_item_info1);
				TextView tv_fitting_use = (TextView) helper.findViewById(R.id.tv_item_info2);
				TextView tv_fitting_price = (TextView) helper.findViewById(R.id.tv_item_price);
				TextView tv_item_use_num = (TextView) helper.findViewById(R.id.tv_item_use_num);

				tv_item_title.setText(item.goodName);
				tv_item_use_num.setVisibility(View.GONE);
				tv_fitting_spec.setText("规格：" + (TextUtils.isEmpty(item.specification) ? "无" : item.specification));
				tv_fitting_use.setText("适用：" + (TextUtils.isEmpty(item.applyValue) ? "无" : item.applyValue));
                // A goodShelfStatus of 0 shows the unsel marker and prints the price in the gray
                // money style; any other value hides the marker and uses the normal style.
                if(item.goodShelfStatus==0){
                    helper.findViewById(R.id.tv_fitting_unsel).setVisibility(View.VISIBLE);
                    tv_fitting_price.setText(StringUtils.getMoneyGrayStyle(FavFittingActivity.this, item.goodPrice));
                }else{
                    helper.findViewById(R.id.tv_fitting_unsel).setVisibility(View.GONE);
                    tv_fitting_price.setText(StringUtils.getMoneyStyle(FavFittingActivity.this, item.goodPrice));
                }


				ImageView rl_fitting_image = (ImageView) helper.findViewById(R.id.iv_fitting_image);
				// When there are no main pics the image view is left as inflated.
				if (!TextUtils.isEmpty(item.goodMainPics)) {
					AsyncImageLoader.setAsynAvatarImagesInfo(rl_fitting_image,
                            ApiConfig.IMAGE_URL + StringUtils.getImageUrl(item.goodMainPics));
				}

                CheckBox cb_fitting = (CheckBox) helper.findViewById(R.id.cb_fitting);
                // The row checkbox flips the item's isCheck and then syncs the select-all box:
                // select-all is unchecked as soon as any item is unchecked, and checked only when
                // every item is.
                cb_fitting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.isCheck = !item.isCheck;

                        for (int i = 0; i < mList.size(); i++) {
                            if(!mList.get(i).isCheck){
                                cb_fitting_all.setChecked(false);
                                return;
                            }
                        }
                        cb_fitting_all.setChecked(true);
                    }
                });
                // Setting the state from code does not fire the click listener, so this only
                // mirrors the model. The box is visible only while isSelectDel is set, which
                // setEdit sets on every item.
                cb_fitting.setChecked(item.isCheck);
                if (item.isSelectDel)
                    cb_fitting.setVisibility(View.VISIBLE);
                else
                    cb_fitting.setVisibility(View.GONE);

			}
		};
		ptrListView.setAdapter(adapter);
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isEdit is true while browsing and false in edit mode, because setEdit flips it
                // after switching. In edit mode a tap toggles the item's selection and syncs
                // select-all like the row checkbox, and it never opens the detail screen.
                // Positions are one past the mList index, hence position - 1.
                if(!isEdit) {
                    mList.get(position - 1).isCheck = !mList.get(position - 1).isCheck;
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < mList.size(); i++) {
                        if(!mList.get(i).isCheck){
                            cb_fitting_all.setChecked(false);
                            return;
                        }
                    }
                    cb_fitting_all.setChecked(true);
                    return;
                }


				Intent intent = new Intent();
				intent.putExtra("item_id", mList.get(position - 1).goodId);
				intent.setClass(FavFittingActivity.this, FittingDetailActivity.class);
				// Request code 5 ties this to onActivityResult, which reloads from page 1 when the
				// detail screen returns RESULT_OK with data.
				startActivityForResult(intent, 5);
			}
		});
	}

	private void initData() {
		getList(page, rows, type, Constant.AREANAME);
	}

	private void initToolbar() {
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setTextColor(getResources().getColor(R.color.txt));

		title_right_tv.setText("编辑");
		title_right_tv.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("收藏配件");
	}

	/**
	 * type is passed unchanged to every list request.
	 */
	private int type = 1;
	boolean isEdit = true;




	/**
	 * Entering edit mode disables pulling, marks every item isSelectDel to show its checkbox,
	 * shows the delete bar and sets the title to "完成" (done). Leaving it restores manual refresh,
	 * hides the checkboxes and the bar and sets "编辑" (edit). The flag flips only after the switch,
	 * and the redraw then shows the new state.
	 */
	public void setEdit() {
		if (isEdit) {
			ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).isSelectDel = true;
			}
			linear_fitting_bottom.setVisibility(View.VISIBLE);
			title_right_tv.setText("完成");
		} else {
			ptrListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            for (int i = 0; i < mList.size(); i++) {
				mList.get(i).isSelectDel = false;
			}
			linear_fitting_bottom.setVisibility(View.GONE);
			title_right_tv.setText("编辑");
		}
		isEdit = !isEdit;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 5 with RESULT_OK and non-null data triggers a reload; every result still
		// reaches the superclass call.
		if (resultCode == RESULT_OK && data != null)
			switch (requestCode) {
				case 5:
					onPullDownToRefresh(ptrListView);
					break;

				default:
					break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_tv:
				setEdit();
				break;

			case R.id.cb_fitting_all:
                // By the time the listener runs, the click has already toggled the checkbox, so
                // its new state is copied to every item's isCheck.
                if (cb_fitting_all.isChecked()) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = true;
                    }
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck =false;
                    }
                }
                adapter.notifyDataSetChanged();

				break;


			case R.id.tv_fitting_del:
                // Reset on every tap so a previous delete's ids are not reused; if nothing is
                // checked it stays empty and a toast asks the user to choose parts.
                reFittingId= "";
                for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).isCheck) {
                        reFittingId = reFittingId + "," + mList.get(i).goodId;

					}

				}

                if (TextUtils.isEmpty(reFittingId)) {
                    ToastUtil.toastShow(FavFittingActivity.this, "请选择需要删除的配件");
                    return;
                }


				MyDialog myDialog = new MyDialog();
				// Only the confirm button's handle() sends the delete; cancelling does nothing and
				// keeps the selection.
				myDialog.setCallBack(new MyDialog.DialogCallBack() {

					@Override
					public void handle() {
                        delCollect();
					}

					@Override
					public void cancelHandle() {


					}
				});

				myDialog.showDialog(FavFittingActivity.this, "确定要删除？");
				break;


			default:

				break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is reset and the list cleared before the request, so the screen stays blank
		// until the first page returns.
		page = 1;
		mList.clear();
		adapter.notifyDataSetChanged();
		getList(page, rows, type,Constant.AREANAME);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances the page before the request. If the request fails, the page is stepped back.
		page++;
		getList(page, rows, type,Constant.AREANAME);
	}

	/**
	 * Appends rather than replaces, so a caller that wants to start over must clear mList first,
	 * as onPullDownToRefresh does. If the whole list is empty, the empty-state view shows and the
	 * edit button hides. A page shorter than rows (e.g. 1 item when rows is 2) means there are no
	 * further pages, so only pull-down stays enabled; a full page enables both directions.
	 */
	private void setListdata(List<FittingSearchEntity.GoodSearchDetail> list) {
		mList.addAll(list);
        if (mList.size() > 0) {
            title_right_tv.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_nodata.setVisibility(View.VISIBLE);
            title_right_tv.setVisibility(View.GONE);
        }
        if (list.size() < rows) {
			ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * @param page 页码
	 * @param rows 每页行数
	 */
	private void getList(int page, int rows, int type,String area) {
		// The list is only changed in onSuccess. Failures and network errors end the refresh,
		// show a message and step back an advanced page.
		HomeApi.getInstance().myGoodFavList(FavFittingActivity.this, page, rows, type, area, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
                // The refresh indicator is stopped before the result is parsed.
                ptrListView.onRefreshComplete();
				FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
				maxPage = entity.pageNum;
				setListdata(entity.myGoodCollectList);

			}

			@Override
			public void onNetworkError() {
				onListError();
				ToastUtil.toastShow(FavFittingActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				onListError();
				ToastUtil.toastShow(FavFittingActivity.this, msg);
			}
		});
	}

	/**
	 * Steps back only when page is above 1, so a failed first-page load keeps page at 1. Example:
	 * a failed pull-up from page 2 to 3 returns page to 2.
	 */
	private void onListError() {
		ptrListView.onRefreshComplete();
		if (page > 1) {
			page--;
		}
	}

    private void delCollect() {


        // The whole id string goes in one request, and the local list is changed only after the
        // server reports success.
        HomeApi.getInstance().delCollectGoods(FavFittingActivity.this, reFittingId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FavFittingActivity.this, "删除成功");
                // restart the scan after each removal
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isCheck) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                adapter.notifyDataSetChanged();
                // After pruning, the remaining items are unchecked and select-all is cleared, so
                // the next edit starts with nothing selected.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).isCheck = false;
                }
                cb_fitting_all.setChecked(false);
                // setEdit flips the edit state; coming from edit mode this returns to browsing and
                // hides the checkboxes and the delete bar.
                setEdit();
                if(mList.size()==0)
                   ;

            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FavFittingActivity.this, R.string.net_error);

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FavFittingActivity.this, msg);
            }
        });
    }

	@Override
	public void onLoadData() {
		getList(page, rows, type,Constant.AREANAME);

	}
}
