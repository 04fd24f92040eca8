/*
 * Shows a paged, pull-to-refresh list of parts goods fetched through HomeApi, along with a banner
 * carousel and an inventory count taken from the same response. The page number, the shared mList
 * and the sort and filter fields are kept on the activity, and every reload reads them. Pulling
 * down or tapping a sort header resets to page 1; pulling up asks for the next page. Typed search
 * and voice search both open FittingFilterActivity with the type chosen in the dropdown; voice
 * search starts only after RECORD_AUDIO is granted. The result for request 17 changes the search
 * and reloads; the result for request 20 passes cart items back to this screen's caller.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.google.gson.Gson;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi.RequestCallBack;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView.OnLoadStateLinstener;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.general.widget.adcycle.ADInfo;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshScrollView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.FittingSearchEntity;
import com.garsano.yigongchezhu.section.home.entity.ShoppingCartListEntity.CartDetail;
import com.garsano.yigongchezhu.section.home.entity.TypeLevelEntity;
import com.garsano.yigongchezhu.section.home.entity.TypeLevelEntity.LevelOne;
import com.garsano.yigongchezhu.section.my.AddressListActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 配件搜索、零件搜索列表
 */
public class FittingSearchActivity extends BaseActivity implements OnRefreshListener2<ScrollView>, OnLoadStateLinstener, OnClickListener {
	/**
	 * Set in onCreate; the recognition listener uses it as the context for its failure toasts.
	 */
	public static FittingSearchActivity _instant = null;
	private TextView tv_fitting_total;
	private NoScrollListView mListView;
	private PullToRefreshScrollView ptrScrollView;
	private CommonAdapter<FittingSearchEntity.GoodSearchDetail> adapter;
	private View bg;
	private LinearLayout linear_fitting_filter;
	private TextView tv_filter_price;
	private TextView tv_filter_all;
	private TextView tv_filter_sale;
	private TextView tv_filter_filter;
	/**
	 * Read from the "type" extra (5 when absent) and replaced by the result of request 17.
	 */
	private int type;
	/**
	 * Null when request 17 returns no text; otherwise the returned search text.
	 */
	String searchWord;
	private RelativeLayout rl_filter_filter;
	private LinearLayout linear_suspension;
	String subId;
	private CycleViewPager mCycleViewPager;
	private RelativeLayout rl_repiar_list;
	// 用于保存广告条数据
	private List<FittingSearchEntity.AdDetail> mADList = new ArrayList<>();
	private List<FittingSearchEntity.GoodSearchDetail> mList = new ArrayList<>();
	/**
	 * One-based page of the last request; pull-up raises it and restorePageAfterFailure lowers it
	 * again.
	 */
	private int page = 1;
	private int maxPage = 1;
	/**
	 * Page size; setListdata compares each response with it to decide whether more pages may
	 * exist.
	 */
	private int rows = 20;
	/**
	 * Inventory count from the last list response; it is also copied into Constant.inventory for
	 * onResume.
	 */
	private int fittingTotal = 0;
	private List<LevelOne> LevelOneList = new ArrayList<>();
	private TextView tv_type;
	/**
	 * Search type sent with a typed or spoken search: 0 全部, 1 品牌, 5 图号, 4 零件名称, set through
	 * setType.
	 */
	private int poptype = 0;
	String isAll = "";
	/**
	 * Sort state cycled by the sales header, 0, 1, 2 and then -1 until the next tap; isPrice works
	 * the same way.
	 */
	int isSales = 0;
	int isPrice = 0;
	String brandId = "";
	String modelId = "";
	String seriesId = "";
	String partModelId = "";
	/**
	 * Passed as a fixed argument in every goods-list request.
	 */
	String three = "3";
	private PopupWindowSearchType  menuWindow;
	private EditText et_search;
	private RelativeLayout rl_search;
	private ImageView iv_speech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initAliSpeech runs first, and initView creates the list, adapter and refresh view before
		// initData starts the request whose callback uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitting_search);
		initAliSpeech();
		_instant = this;
		initView();
		initData();
	}

	private void initData() {
		getGoodList(page, rows, subId, type, searchWord, "",isSales,isPrice, brandId, modelId, seriesId, partModelId);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		com.umeng.socialize.utils.Log.e("FittingSearchActivityonNewIntent");
		super.onNewIntent(intent);
		
	}

	@Override
	protected void onResume() {
		// Shows the shared count that the list callback stores, so the label reflects the latest
		// response when returning to this screen.
		tv_fitting_total.setText("" + Constant.inventory);
		super.onResume();
	}

	private void getExtra() {
		type = getIntent().getIntExtra("type", 5);
	}

	private void initView() {
		getExtra();
		ImageView title_right_tv = (ImageView) findViewById(R.id.title_right_tv);
		title_right_tv.setOnClickListener(this);
		initSearchList();
		mCycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.cycleViewPager);
		RelativeLayout relat_banner = (RelativeLayout) findViewById(R.id.relat_banner);
		ScreenUtils.setParams2(this, relat_banner, 5.0, 2.0);
		bg = findViewById(R.id.bg);
		rl_repiar_list = (RelativeLayout) findViewById(R.id.rl_repiar_list);
		tv_fitting_total = (TextView) findViewById(R.id.tv_fitting_total);
		tv_fitting_total.setText(fittingTotal + "");
		linear_fitting_filter = (LinearLayout) findViewById(R.id.linear_fitting_filter);
		tv_filter_all = (TextView) findViewById(R.id.tv_filter_all);
		tv_filter_sale = (TextView) findViewById(R.id.tv_filter_sale);
		tv_filter_price = (TextView) findViewById(R.id.tv_filter_price);
		tv_filter_filter = (TextView) findViewById(R.id.tv_filter_filter);
		rl_filter_filter = (RelativeLayout) findViewById(R.id.rl_filter_filter);
		findViewById(R.id.rl_repiar_list).setOnClickListener(this);
		findViewById(R.id.rl_fitting_edit).setOnClickListener(this);
		findViewById(R.id.rl_filter_all).setOnClickListener(this);
		findViewById(R.id.rl_filter_sale).setOnClickListener(this);
		findViewById(R.id.rl_filter_price).setOnClickListener(this);
		findViewById(R.id.rl_filter_filter).setOnClickListener(this);
		findViewById(R.id.tv_speech).setOnClickListener(this);

		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		iv_speech = (ImageView) findViewById(R.id.iv_speech);
		findViewById(R.id.title_search_right_tv).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL also covers the Enter key, which sends both a down and an up event; the
				// inner check keeps a single search per press.
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The soft search action (no event) or the key-down of Enter starts the search;
					// the action then opens the filter screen with the chosen search type and
					// resets the type selector to "全部".
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						
						String search_text = et_search.getText().toString().trim();
						Intent data = new Intent();
						data.setClass(FittingSearchActivity.this, FittingFilterActivity.class);
						data.putExtra("type", poptype);
						com.umeng.socialize.utils.Log.e("type"+poptype);
						data.putExtra("search_text", search_text);
						data.putExtra("filter", true);
						startActivity(data);
						// The search type is not reset until the intent has been built with the
						// current poptype.
						et_search.setText("");
						setType(0,"全部");
						rl_search.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});


		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap; pop_tv dismisses whatever menuWindow holds, so
				// this field must point at the popup that is open.
				menuWindow = new PopupWindowSearchType(FittingSearchActivity.this);
				menuWindow.showAsDropDown(v);
			}
		});
		linear_suspension = (LinearLayout) findViewById(R.id.linear_suspension);
		findViewById(R.id.tv_shopallimg).setOnClickListener(this);
		findViewById(R.id.tv_shopclassify).setOnClickListener(this);
		findViewById(R.id.tv_shopcollect).setOnClickListener(this);
		findViewById(R.id.tv_address).setOnClickListener(this);
		findViewById(R.id.tv_allorder).setOnClickListener(this);
	}

	private void initSearchList() {
		ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.listview_ptrscrollview);
		// BOTH allows pull-down to reload page 1 and pull-up to load the next page; setListdata
		// narrows this once a short page arrives.
		ptrScrollView.setMode(Mode.BOTH);
		ptrScrollView.setOnRefreshListener(this);
		mListView = (NoScrollListView) findViewById(R.id.listview_no_scroll);
		// The adapter is bound to mList itself; every change clears or appends to that same list,
		// so the field must never be reassigned.
		adapter = new CommonAdapter<FittingSearchEntity.GoodSearchDetail>(this, mList, R.layout.list_item_fitting_search) {

			@Override
			public void convert(ViewHolder helper, final FittingSearchEntity.GoodSearchDetail item, int position) {
				helper.setText(R.id.tv_fitting_name, item.goodName);
				helper.setText(R.id.tv_fitting_spec, "规格：" + (TextUtils.isEmpty(item.specification) ? "无" : item.specification));
				helper.setText(R.id.tv_fitting_use, "适用：" + (TextUtils.isEmpty(item.applyValue) ? "无" : item.applyValue));
				// The price text is the currency string followed by the amount formatted by
				// save2Money.
				helper.setText(R.id.tv_fitting_price, StringUtils.getString(FittingSearchActivity.this, R.string.rmb) + StringUtils.save2Money(item.goodPrice));
				// INVISIBLE keeps the tag's space when isWarehouse is 0, so the rows stay aligned.
				helper.setVisible(R.id.tv_fitting_from, (item.isWarehouse == 0) ? View.INVISIBLE : View.VISIBLE);
				if (!TextUtils.isEmpty(item.goodMainPics)) {
					String[] split = item.goodMainPics.split(",");
					// Takes the second comma-separated entry, e.g. "a.jpg,b.jpg" shows b.jpg, or
					// the only entry of a value with no comma.
					helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL + split[split.length > 1 ? 1 : 0]);
				} else
					helper.setImageResource(R.id.iv_fitting_image, R.drawable.ic_defalut_order);
				helper.setVisible(R.id.view6, View.GONE);
				// The add button is hidden, but its listener is still set: when tapped it adds one
				// unit if the user is logged in, otherwise it opens login.
				helper.setVisible(R.id.iv_fitting_add, View.GONE);
				helper.setOnClickListener(R.id.iv_fitting_add, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AccountConfig.isLogin()) {
							addGoods(item.goodId);
						} else {
							Intent intent = new Intent(FittingSearchActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					}
				});
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FittingSearchActivity.this, FittingDetailActivity.class);
				// The position indexes mList directly, which assumes one list row for each entry
				// and no header rows.
				intent.putExtra("item_id", mList.get(position).goodId);
				startActivity(intent);
			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds full image URLs from each ad's adPic and rebuilds the carousel; this runs after every
	 * successful page load, including later pages.
	 */
	private void initAD(final List<FittingSearchEntity.AdDetail> list) {
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				imageUrls.add(ApiConfig.IMAGE_URL + list.get(i).adPic);
			}
		}
		mCycleViewPager.setCycle(true);
		mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
		// Auto-scrolling is turned off only for exactly one image; an empty list takes the else
		// branch.
		if (imageUrls.size() == 1) {
			mCycleViewPager.setWheel(false);
		} else {
			mCycleViewPager.setWheel(true);
		}
		mCycleViewPager.setTime(5000);
		mCycleViewPager.setIndicatorCenter();
	}

	/**
	 * 轮播广告条监听器
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (mCycleViewPager.isCycle()) {
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results that carry data are handled; anything else goes straight to
		// super.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case 17:
					// Request 17: the returned type and text replace the current search, filter
					// shows the filter bar, and the list reloads from page 1.
					boolean filter = data.getBooleanExtra("filter", false);
					type = data.getIntExtra("type", 0);
					String text = data.getStringExtra("text");
					if (TextUtils.isEmpty(text))
						searchWord = null;
					else
						searchWord = text;
					com.umeng.socialize.utils.Log.e("" + text);
					com.umeng.socialize.utils.Log.e("" + type);
					com.umeng.socialize.utils.Log.e("" + filter);
					if (filter) {
						linear_fitting_filter.setVisibility(View.VISIBLE);
					}
					onPullDownToRefresh(ptrScrollView);
					break;
				case 20:
					com.umeng.socialize.utils.Log.e("查看编辑配件");
					// Request 20 comes from RepairListActivity; this local mList shadows the goods
					// list, and the cart items are forwarded to this activity's caller before it
					// closes.
					ArrayList<CartDetail> mList = (ArrayList<CartDetail>) data.getSerializableExtra("item_list");
					Intent intent = new Intent();
					intent.putExtra("item_list", mList);
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void popDismiss() {
		// Fades out the dimming view bg with alpha_dismiss and hides it.
		bg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_dismiss));
		bg.setVisibility(View.GONE);
	}

	/**
	 * Stores the type that the next typed or spoken search sends, and shows its label.
	 */
	public void setType(int type,String str){
		poptype = type;
		tv_type.setText(str);
	}

	public  void pop_tv(View v) {
		AppLog.redLog("sk","");
		// Each dropdown entry closes the popup and then sets the matching type, e.g. tv_pic gives
		// poptype 5 and shows 图号.
		switch (v.getId()) {
			case R.id.tv_all:
				menuWindow.dismiss();
				setType(0,"全部");
				break;
			case R.id.tv_brand:
				menuWindow.dismiss();
				setType(1,"品牌");
				break;
			case R.id.tv_pic:
				menuWindow.dismiss();
				setType(5,"图号");
				break;

			case R.id.tv_part:
				menuWindow.dismiss();
				setType(4,"零件名称");
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			Intent intent = new Intent(FittingSearchActivity.this, AddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_fitting_edit:
			rl_search.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_repiar_list:
			if (AccountConfig.isLogin()) {
				intent = new Intent(FittingSearchActivity.this, RepairListActivity.class);
				intent.putExtra("type", 20);
				startActivityForResult(intent, 20);
			} else {
				intent = new Intent(FittingSearchActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.title_search_right_tv:
			rl_search.setVisibility(View.GONE);
			// Uses the search field's window token, which does not depend on a focused view.
			hideSoftInput(et_search.getWindowToken());
			break;
		case R.id.tv_speech:
			try {
				// Request code 200 ties the permission result to audioSuccess and audioFail
				// through PermissionGen; any exception from the request is dropped.
				PermissionGen.with(FittingSearchActivity.this).addRequestCode(200).permissions(Manifest.permission.RECORD_AUDIO).request();
			} catch (Exception e) {
			}
			break;

		case R.id.tv_shopallimg:
			Intent intent_album = new Intent(FittingSearchActivity.this, ShopAlbumActivity.class);
			startActivity(intent_album);
			break;

		case R.id.tv_shopclassify:
			Intent intent_classify = new Intent(FittingSearchActivity.this, ShopClassifyActivity.class);
			startActivity(intent_classify);
			break;

		case R.id.tv_shopcollect:
			Intent intent_collect = new Intent(FittingSearchActivity.this, FavFittingActivity.class);
			startActivity(intent_collect);
			break;

		case R.id.tv_allorder:
			Intent intent_allorder = new Intent(FittingSearchActivity.this, OrderActivity.class);
			startActivity(intent_allorder);
				break;

		case R.id.rl_filter_all:
			// isAll stays "", so this header only reloads from page 1 with the current sort
			// values.
			onPullDownToRefresh(ptrScrollView);
			break;
		case R.id.rl_filter_sale:
			// Trace: 0→1 shows the gray icon, 1→2 the red icon, and the reload sends that value;
			// after a 2 it is stored as -1, so the next tap gives 0 and the plain icon.
			isSales++;
			Drawable right = getResources().getDrawable(R.drawable.ic_group);
			if (isSales == 0)
				right = getResources().getDrawable(R.drawable.ic_group);
			else if (isSales == 1)
				right = getResources().getDrawable(R.drawable.ic_group_top_gray);
			else if (isSales == 2)
				right = getResources().getDrawable(R.drawable.ic_group_top_red);
			tv_filter_sale.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
			onPullDownToRefresh(ptrScrollView);
			// The reset happens after the reload is issued, so the request for this tap carries 2,
			// while any refresh before the next tap carries -1.
			if (isSales == 2)
				isSales = -1;
			break;
		case R.id.rl_filter_price:
			isPrice++;
			Drawable sRight = getResources().getDrawable(R.drawable.ic_group);
			if (isPrice == 0)
				sRight = getResources().getDrawable(R.drawable.ic_group);
			else if (isPrice == 1)
				sRight = getResources().getDrawable(R.drawable.ic_group_top_gray);
			else if (isPrice == 2)
				sRight = getResources().getDrawable(R.drawable.ic_group_top_red);
			tv_filter_price.setCompoundDrawablesWithIntrinsicBounds(null, null, sRight, null);
			onPullDownToRefresh(ptrScrollView);
			if (isPrice == 2)
				isPrice = -1;
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Clears the list and tells the adapter before requesting, so old rows disappear while
		// page 1 loads.
		page = 1;
		mList.clear();
		adapter.notifyDataSetChanged();
		getGoodList(page, rows, subId, type, searchWord, isAll,isSales,isPrice, brandId, modelId, seriesId, partModelId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page number is raised before the request and is lowered again when the request fails.
		page++;
		getGoodList(page, rows, subId, type, searchWord, isAll,isSales,isPrice, brandId, modelId, seriesId, partModelId);
	}

	/**
	 * Appends rather than replaces, because pull-up pages add to the earlier ones.
	 */
	private void setListdata(List<FittingSearchEntity.GoodSearchDetail> list) {
		mList.addAll(list);
		// A short page means no more data: e.g. 13 rows against 20 leaves only pull-down. A full
		// page of 20 keeps pull-up, and the next pull returns fewer rows and turns it off.
		if (list.size() < rows) {
			ptrScrollView.setMode(Mode.PULL_FROM_START);
		} else {
			ptrScrollView.setMode(Mode.BOTH);
		}
		adapter.notifyDataSetChanged();
	}

	private void getGoodList(int page, int rows, String subId, int type, String word, String isAll, int sales, int price,
	String brandId, String modelId, String seriesId, String partModelId) {
		// The type parameter is not used here; the request carries 0 in that position. page in the
		// callbacks below is this method's parameter, the page that was requested.
		HomeApi.getInstance().getGoodsList(this, page, rows, subId, 0, word, isAll, sales, price, brandId, modelId, seriesId, partModelId, three, "",
				new RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						// Every branch ends the refresh spinner first, so the pull view never
						// stays stuck in its loading state.
						ptrScrollView.onRefreshComplete();
						FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
						setListdata(entity.goodAllList);
						fittingTotal = entity.inventory;
						// The count is stored in the field, the label and Constant.inventory, and
						// onResume reads the last of these.
						Constant.inventory = entity.inventory;
						tv_fitting_total.setText("" + fittingTotal);
						initAD(entity.adManagerList);
					}

					@Override
					public void onNetworkError() {
						ptrScrollView.onRefreshComplete();
						// Only the page this request asked for is rolled back; a newer reload that
						// changed the field is left alone.
						restorePageAfterFailure(page);
						if (mList.size() == 0 && page == 1) {
						}
						ToastUtil.toastShow(FittingSearchActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ptrScrollView.onRefreshComplete();
						restorePageAfterFailure(page);
						if (mList.size() == 0 && page == 1) {
						}
						ToastUtil.toastShow(FittingSearchActivity.this, msg);
					}
				});
	}

	private void restorePageAfterFailure(int failedPage) {
		// Example: pull-up moves page from 2 to 3 and page 3 fails, so page goes back to 2. If a
		// pull-down reset it to 1 in the meantime, nothing changes; page 1 is never lowered.
		if (failedPage > 1 && page == failedPage) {
			page = failedPage - 1;
		}
	}

	private void addGoods(String id) {
		// Adds a quantity of "1" of the given goods id to the shopping cart.
		HomeApi.getInstance().goodsAddList(FittingSearchActivity.this, id, "1", new RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(FittingSearchActivity.this, "已成功加入购物车");
				FittingSearchEntity.Content content = ((FittingSearchEntity) object).getContent();
				// Only the label changes; fittingTotal and Constant.inventory keep the count from
				// the last list load, so onResume shows that count again.
				tv_fitting_total.setText("" + content.inventory);
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(FittingSearchActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(FittingSearchActivity.this, msg);
			}
		});
	}

	private void typelevel() {
		HomeApi.getInstance().goodstypelevel(this, new RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {

				TypeLevelEntity.Content content = ((TypeLevelEntity) object).content;
				// Replaces LevelOneList with the level-one goods types from the response.
				LevelOneList = content.goodTypeLevel1;
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(FittingSearchActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(FittingSearchActivity.this, msg);
			}
		});
	}

	@Override
	public void onLoadData() {
		// initData requests with the current page field, which is not reset here, and sends ""
		// instead of isAll.
		mList.clear();
		initData();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionGen calls the method annotated for the matching request code, here 200.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	// 声音权限获取成功
	@PermissionSuccess(requestCode = 200)
	public void audioSuccess() {
		startASR();
	}

	// 声音权限获取失败
	@PermissionFail(requestCode = 200)
	private void audioFail() {
		Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
	}

	//语音部分-----------------------------------------------------------------------------------
	private NlsClient mNlsClient;
	private NlsRequest mNlsRequest;


	/**
	 * 语音相关
	 */
	private void initAliSpeech() {

		// The request must exist before NlsClient.newInstance, which receives it along with both
		// listeners.
		mNlsRequest = initNlsRequest();
		String appkey = "YOUR_APP_KEY";

		// The same request object is authorized later in startASR, before each recognition starts.
		mNlsRequest.setApp_key(appkey);
		mNlsRequest.setAsr_sc("opu");
		NlsClient.openLog(true);
		NlsClient.configure(getApplicationContext());

		mNlsClient = NlsClient.newInstance(this, mRecognizeListener, mStageListener, mNlsRequest);
		//最大录音时长
		mNlsClient.setMaxRecordTime(5000);
		//说话停顿的最长允许时间
		mNlsClient.setMaxStallTime(2000);
		//最短录音时长
		mNlsClient.setMinRecordTime(1000);
		// Recording does not stop by itself; it ends through the limits set on the client here.
		mNlsClient.setRecordAutoStop(false);
		//返回音量的更新频率
		mNlsClient.setMinVoiceValueInterval(200);

	}

	private NlsRequest initNlsRequest() {
		// Every recognition request carries the app user id "YG".
		NlsRequestProto proto = new NlsRequestProto(this);
		proto.setApp_user_id("YG");

		return new NlsRequest(proto);
	}

	private NlsListener mRecognizeListener = new NlsListener() {
		@Override
		public void onRecognizingResult(int errCode, RecognizedResult result) {
			switch (errCode) {
				// Code 0 parses asr_out with Gson into speechResult and opens the filter screen
				// with the recognized text and current poptype; unlike typed search, the type is
				// not reset.
				case 0:
					Gson gson = new Gson();
					speechResult  sr = gson.fromJson(result.asr_out,speechResult.class);
					Log.e( "asr", "[demo] sr " + sr.result);
					Intent data = new Intent();
					data.setClass(FittingSearchActivity.this, FittingFilterActivity.class);
					data.putExtra("type", poptype);
					data.putExtra("search_text", sr.result);
					data.putExtra("filter", true);
					startActivity(data);
					break;
				case 1:
					Log.e("asr", "[demo]  RECOGNIZE_ERROR错误码：" + errCode + "识别失败");
					Toast.makeText(_instant,"识别失败，请重试",Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Log.e("asr", "[demo]  RECORDING_ERROR错误码：" + errCode + "识别失败");
					Toast.makeText(_instant,"识别失败，请重试",Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Log.e("asr", "[demo]  RECOGNIZE_ERROR错误码：" + errCode + "语音服务异常");
					Toast.makeText(_instant,"识别失败，请重试",Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(_instant,"识别失败，请重试",Toast.LENGTH_SHORT).show();
					Log.e("asr", "[demo]  ERROR错误码：" + errCode + "语音服务异常");
					break;
			}
			// On every outcome the indicator animation stops and the icon is hidden; the cast
			// requires baidu_speech to be an AnimationDrawable.
			iv_speech.setImageResource(R.drawable.baidu_speech);
			AnimationDrawable animationDrawable= (AnimationDrawable) iv_speech.getDrawable();
			animationDrawable.stop();
			iv_speech.setVisibility(View.GONE);

		}
	};

	private StageListener mStageListener = new StageListener() {
		@Override
		public void onStartRecognizing(NlsClient recognizer) {
			super.onStartRecognizing(recognizer);
		}

		@Override
		public void onStopRecognizing(NlsClient recognizer) {
			super.onStopRecognizing(recognizer);
			// Hides the recording indicator when recognition stops, the same way the result
			// handler does.
			iv_speech.setImageResource(R.drawable.baidu_speech);
			AnimationDrawable animationDrawable= (AnimationDrawable) iv_speech.getDrawable();
			animationDrawable.stop();
			iv_speech.setVisibility(View.GONE);
		}

		@Override
		public void onStartRecording(NlsClient recognizer) {
			super.onStartRecording(recognizer);
			// The drawable is set again before starting so that getDrawable returns a fresh
			// animation to run while recording.
			iv_speech.setImageResource(R.drawable.baidu_speech);
			AnimationDrawable animationDrawable= (AnimationDrawable) iv_speech.getDrawable();
			animationDrawable.start();
			iv_speech.setVisibility(View.VISIBLE);
		}

		@Override
		public void onStopRecording(NlsClient recognizer) {
			super.onStopRecording(recognizer);
		}

		@Override
		public void onVoiceVolume(int volume) {
			super.onVoiceVolume(volume);
		}
	};

	public void startASR() {
		//设置账号 ak,sk
		mNlsRequest.authorize("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
		mNlsClient.start();
	}
	/**
	 * Gson target for the JSON in asr_out; the field names match its keys, and only result is
	 * read.
	 */
	public class speechResult {
		public String status;
		public String finish;
		public String result;
		public String uid;
		public String version;

	}
}
