/*
 * Lists cars in a pull-to-refresh list, fetched page by page through HomeApi.getCarList with
 * filters kept in activity fields: rent band or custom min/max, type id, brand logo id, sort order
 * and keyword. Rent and sort taps open a popup built by showrendsPop and popAdapter, while type
 * and brand taps start picker activities whose results arrive in onActivityResult. Each filter
 * change resets page to 1 and clears carlist before getData updates the header labels and calls
 * getList. The getList callback appends rows and turns pull-up paging on or off by comparing page
 * with pageNumber. onCreate also starts a location request that writes coordinates into Constant,
 * and getList sends whatever Constant holds when it runs.
 */
package com.garsano.yigongchezhu.section.home.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.util.PopupWindowUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.CarListEntity;
import com.garsano.yigongchezhu.section.home.entity.TypeOrModelEntity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.CarBrandActivity;
import com.garsano.yigongchezhu.section.my.bank.ListDisplayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车
 * 
 */
public class CarActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView lv_car;
	private TextView tv_cankaozujin,tv_quanbuleixing,tv_morenpaixu,tv_quanbupinpai;
	private RelativeLayout rl_nodata,rl_loding_failed;
	private Button btn_loding_failed;
	private CommonAdapter myAdapter;
	String keyWord;
	/**
	 * Backing list shared with myAdapter; getList only appends to it, so every fresh query must
	 * clear it first.
	 */
	ArrayList<CarListEntity.VoitureList> carlist = new ArrayList<CarListEntity.VoitureList>();
	/**
	 * Custom max and min rent typed in the rent popup; showrendsPop resets both to "" each time it
	 * opens.
	 */
	String rightRent;
	String leftRent;
	/**
	 * Holds the chosen rents index minus one, so "0" means rents[1]; "" means the first entry, and
	 * null leaves the label untouched.
	 */
	String type;//参考租金档位
	String choosepaixu;//排序
	String typeId;
	/**
	 * Selects what popAdapter shows: 0 rent bands, 1 types from list_type, 2 sort orders.
	 */
	int poptype;
	String chooserents;//参考租金
	List<TypeOrModelEntity.Content> list_type = new ArrayList<TypeOrModelEntity.Content>();	
	/**
	 * Scratch value in which an empty typeId becomes "0" so it can match a type whose id is 0.
	 */
	String typeId1;
	public String[] rents={"参考租金","1000元以下","1000-1500元","2000-3000元","3000以上"};
	public String[] paixu={"默认排序","租金最低","租金最高","最新发布"};
	int rows=20;
	/**
	 * Total page count reported by the last successful response; compared with page to enable or
	 * disable pull-up.
	 */
	int pageNumber;
	int page=1;
	String brand;//全部品牌
	String logoId;
	/**
	 * Index into paixu, sent as the sort argument and used to pick the sort label.
	 */
	int typeRent=0;//0默认 1租金最低 2租金最高 3最新发布
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car);
		initview();
		initBaidu();
		getData();
	}

	/**
	 * Rebuilds the filter labels from the current fields and then requests the current page, so
	 * callers set page and clear carlist first.
	 */
	private void getData() {
		chooserents=rents[0];
		if(type!=null&&!type.equals("")){
			int parseInt = Integer.parseInt(type);
			// Undoes the minus-one offset stored in type: type "1" parses to 1 and shows rents[2],
			// "1000-1500元".
			tv_cankaozujin.setText(""+rents[parseInt+1]);
		}else if (type!=null&&type.equals("")){
			tv_cankaozujin.setText(""+rents[0]);
		}
		
		tv_morenpaixu.setText(""+paixu[typeRent]);
		// Type label matching runs only when list_type has entries; otherwise the label keeps its
		// text.
		if(list_type.size()>0){
			for (int i = 0; i < list_type.size(); i++) {
				if(typeId.equals("")){
					typeId1="0";
				}else{
					typeId1=typeId;
				}
				if(("" + list_type.get(i).typeId).equals(typeId1)){
					tv_quanbuleixing.setText(""+list_type.get(i).typeName);
				}
			}
		}
		// brand stays null until the brand picker returns, so the default label is kept until
		// then.
		if(brand!=null){
			tv_quanbupinpai.setText(""+brand);
		}
		getList();
	}
	
	/**
	 * 百度定位
	 */
	private void initBaidu() {
		// A successful fix overwrites the coordinates in Constant; onFail does nothing, so the
		// earlier values stay.
		BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
			@Override
			public void onSuccess(BDLocation location) {
				Constant.latitude = location.getLatitude();
				Constant.longitude = location.getLongitude();
				Constant.location = location.getAddrStr();
				// Drops a leading "中国" from the reverse-geocoded address, e.g. "中国浙江省杭州市" becomes
				// "浙江省杭州市". A missing or short address is left as it is.
				if(Constant.location != null && Constant.location.startsWith("中国")){
					Constant.location = Constant.location.substring(2);
				}
				AppLog.redLog("定位", Constant.location);
			}
			@Override
			public void onFail() {

			}
		});
	}
	
	private void initview() {
		lv_car = (PullToRefreshListView) findViewById(R.id.lv_car);
		tv_cankaozujin = (TextView) findViewById(R.id.tv_cankaozujin);
		tv_quanbuleixing = (TextView) findViewById(R.id.tv_quanbuleixing);
		tv_morenpaixu = (TextView) findViewById(R.id.tv_morenpaixu);
		tv_quanbupinpai = (TextView) findViewById(R.id.tv_quanbupinpai);
		tv_cankaozujin.setOnClickListener(this);
		tv_quanbuleixing.setOnClickListener(this);
		tv_morenpaixu.setOnClickListener(this);
		tv_quanbupinpai.setOnClickListener(this);
		findViewById(R.id.titlebar).setOnClickListener(this);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
		btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
		btn_loding_failed.setOnClickListener(this);
		lv_car.setOnRefreshListener(this);
		// Adapter bound to carlist itself, so appending or clearing that list changes what it
		// shows after a notify.
		myAdapter = new CommonAdapter<CarListEntity.VoitureList>(this, carlist, R.layout.item_car) {

			@Override
			public void convert(ViewHolder helper, CarListEntity.VoitureList item, int position) {
				String carImage = item.carImage;
				if(carImage!=null){
					// carImage may hold several comma-separated URLs; only the first is kept, and
					// it is written back into the item, so later binds split a single URL.
					String[] split = carImage.split(",");
					item.carImage=split[0];
				}
				
				helper.setImageByUrl(R.id.imageView1, ApiConfig.getImageUrl(item.carImage));
				helper.setText(R.id.tv_cartype, item.typeName+"-"+item.brandName+"-"+item.motorcycleName);
				helper.setText(R.id.tv_adviserents, "参考租金"+StringUtils.save2(item.carRant)+"元/月");
				// The distance field is shown as-is with an "m" suffix.
				helper.setText(R.id.tv_lenght, item.distance+"m");
				// Shows the second image for every car except those whose isHaveDriver is 0.
				helper.setVisible(R.id.imageView2, item.isHaveDriver==0?View.GONE:View.VISIBLE);
			}
		};
		lv_car.setAdapter(myAdapter);
		ListView listView = lv_car.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CarActivity.this, CarDetailActivity.class);
				intent.putExtra("iscarintent", true);
				// Subtracts one because the refreshable list view puts a header row before the
				// data rows.
				intent.putExtra("carId", carlist.get(position-1).carId);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
		case R.id.titlebar:
			Intent intent = new Intent(this, CarSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_cankaozujin:
			poptype=0;
			// Highlights the tapped filter label and greys the other three; the same pattern
			// repeats in each filter case.
			tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
			tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
			showrendsPop();
			break;
		case R.id.tv_quanbuleixing:
			poptype=1;
			tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
			tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
			intent = new Intent();
			intent.setClass(this, ListDisplayActivity.class);
			// The type picker reply comes back under request code 14, carrying the current typeId
			// so it can mark the selection.
			intent.putExtra("display", 14);
			intent.putExtra("item_text", typeId);
			startActivityForResult(intent,14);
			break;
		case R.id.tv_quanbupinpai:
			tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
			 intent = new Intent(this, CarBrandActivity.class);
			intent.putExtra("type", 0);
			// The brand picker reply comes back under request code 16 in onActivityResult.
			startActivityForResult(intent, 16);
			break;
		case R.id.tv_morenpaixu:
			poptype=2;
			tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
			tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
			showrendsPop();
			break;
		case R.id.btn_loding_failed:
			// Retry after a failure restarts from the first page with the current filters.
			carlist.clear();
			page=1;
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		carlist.clear();
		// Notifies before the request so the old rows disappear while the first page loads.
		myAdapter.notifyDataSetChanged();
		page=1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is raised before the request; if that makes it reach pageNumber, pull-up is
		// switched off. With pageNumber 3, loading page 2 keeps both directions and loading page 3
		// leaves only pull-down.
		page++;
		if (page >= pageNumber) {
			lv_car.setMode(com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getData();
	}
	
	 /**
     * 租金,类型,排序的PopupWindow
     */
	private void showrendsPop() {
		// Clears any earlier custom range so choosing a band or sort order does not send a stale
		// min/max.
		rightRent="";
		leftRent="";
		View view = getLayoutInflater().inflate(R.layout.item_carpop, null);
		NoScrollListView listpop = (NoScrollListView) view.findViewById(R.id.listView1);
		final PopupWindow popupWindow = PopupWindowUtil.getPopupWindow(this, view);
		listpop.setAdapter(new popAdapter(popupWindow));
		// All three popups are anchored below the rent label.
		popupWindow.showAsDropDown(tv_cankaozujin);
		// Only the rent popup shows the custom min/max inputs.
		if(poptype==0){
			view.findViewById(R.id.linear_custom).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.linear_custom).setVisibility(View.GONE);
		}
		final EditText et_max = (EditText) view.findViewById(R.id.et_max);
		final EditText et_min = (EditText) view.findViewById(R.id.et_min);
		view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String max = et_max.getText().toString();
				String min = et_min.getText().toString();
				// An empty input leaves that bound as "".
				if(!TextUtils.isEmpty(max)){
					rightRent=max;
				}
				if(!TextUtils.isEmpty(min)){
					leftRent=min;
				}
				page=1;
				carlist.clear();
				getData();
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * 车辆列表
	 */
	private void getList() {
		// Sends the current page and every filter field, with the coordinates read from Constant
		// at this moment.
		HomeApi.getInstance().getCarList(this,typeRent,type,typeId,logoId,rows,page,keyWord,rightRent,leftRent,Constant.latitude,Constant.longitude,new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				lv_car.onRefreshComplete();
				CarListEntity carlistdata = (CarListEntity)object;
				// Appends, so on pull-up the new page follows the rows already shown.
				carlist.addAll(carlistdata.content.voitureList);
				pageNumber = carlistdata.content.pageNumber;
				// Turns pull-up back on while pages remain, after a reset or after a failed load
				// had turned it off.
				if (page < pageNumber) {
					lv_car.setMode(com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.Mode.BOTH);
				} 
				if(carlist.size()==0){
					rl_nodata.setVisibility(View.VISIBLE);
					lv_car.setVisibility(View.GONE);
				}else{
					rl_nodata.setVisibility(View.GONE);
					lv_car.setVisibility(View.VISIBLE);
				}
				rl_loding_failed.setVisibility(View.GONE);
				// Refreshes the adapter after both the row list and the empty-state view are
				// updated.
				myAdapter.notifySetChange(carlist);
			}
			@Override
			public void onNetworkError() {
				// Keeps the rows already loaded and shows the retry overlay over them.
				lv_car.onRefreshComplete();
				restorePageAfterFailure();
				ToastUtil.toastShow(CarActivity.this, R.string.net_error);
				rl_loding_failed.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFailure(int code, String msg, Object object) {
				lv_car.onRefreshComplete();
				restorePageAfterFailure();
				if(carlist.size()==0){
					rl_nodata.setVisibility(View.VISIBLE);
					lv_car.setVisibility(View.GONE);
				}else{
					rl_nodata.setVisibility(View.GONE);
					lv_car.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Undoes the increment from onPullUpToRefresh. If page 3 fails with pageNumber 3, page goes
	 * back to 2 and pull-up is switched on again. A failure on page 1 changes nothing.
	 */
	private void restorePageAfterFailure() {
		if (page > 1) {
			page--;
			if (page < pageNumber) {
				lv_car.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result (for example a cancelled picker) leaves the filters and list as they are.
		if (data != null) {
			if (requestCode == 16) {
				logoId = data.getStringExtra("item_id");
				brand = data.getStringExtra("item_text");
				page=1;
				carlist.clear();
				getData();
			}
			if (requestCode == 14) {
				// This branch calls getList directly instead of getData, so it sets the type label
				// here from the returned text.
				tv_quanbuleixing.setText(""+data.getStringExtra("item_text"));
				typeId = data.getStringExtra("item_id");
				page=1;
				carlist.clear();
				getList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the rows of the current popup from poptype; tapping a row stores that filter,
	 * dismisses the popup, resets paging and refetches.
	 */
	class popAdapter extends BaseAdapter{

		PopupWindow popupWindow;
		public popAdapter(PopupWindow popupWindow) {
			this.popupWindow=popupWindow;
		}
		
		
		@Override
		public int getCount() {
			// Row count comes from the array or list that matches poptype, so getView can index it
			// with position.
			return poptype==0? rents.length :poptype==1? list_type.size():paixu.length;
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
			// Inflates a new row on every call and ignores convertView; the click listener
			// captures position and popupWindow.
			View inflate = getLayoutInflater().inflate(R.layout.item_textview2,null);
			TextView item_tv = (TextView) inflate.findViewById(R.id.item_tv);
			final ImageView imageview= (ImageView) inflate.findViewById(R.id.imageView1);
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(poptype==0){
						chooserents=rents[position];
						popupWindow.dismiss();
						page=1;
						carlist.clear();
						if(position!=0){
							// Stores the band index minus one, e.g. position 3 ("2000-3000元")
							// gives type "2" and position 0 gives "".
							type = ""+(position-1);
						}else{
							type = "";
						}
						
					}else if(poptype==1){
						popupWindow.dismiss();
						page=1;
						carlist.clear();
						typeId = ""+list_type.get(position).typeId;
					}else if(poptype==2){
						choosepaixu=paixu[position];
						popupWindow.dismiss();
						page=1;
						carlist.clear();
						typeRent=position;
					}
					// Runs after each branch, so a tap on any popup row triggers a reload.
					getData();
				}
			});
			if(poptype==0){
				item_tv.setText(rents[position]);
				// Compares by reference, which matches because chooserents is always assigned an
				// element of rents.
				if(chooserents==rents[position]){
					item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
					imageview.setVisibility(View.VISIBLE);
				}else{
					item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
					imageview.setVisibility(View.GONE);
				}
			}else if(poptype==1){
				if(typeId.equals("")){
					typeId1="0";
				}else{
					typeId1=typeId;
				}
				if(typeId1.equals(""+list_type.get(position).typeId)){
					item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
					imageview.setVisibility(View.VISIBLE);
				}else{
					item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
					imageview.setVisibility(View.GONE);
				}
				item_tv.setText(list_type.get(position).typeName);
			}else if(poptype==2){
				item_tv.setText(paixu[position]);
				// choosepaixu is null until a sort row is tapped, so no sort row is highlighted
				// before that.
				if(choosepaixu==paixu[position]){
					item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
					imageview.setVisibility(View.VISIBLE);
				}else{
					item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
					imageview.setVisibility(View.GONE);
				}
				
			}
			
			return inflate;
		}
		
	}

}
