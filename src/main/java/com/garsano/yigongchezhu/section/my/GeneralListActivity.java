/*
 * Lets the user drill down through province, city and county in one list and returns the chosen
 * region to the caller through setResult. The field area records the level shown: 1 provinces, 2
 * cities, 3 counties, and 4 when an area id arrives in the intent, in which case that area's
 * children are listed with a 暂不选择 entry appended. requestPlace loads the children of a parent id,
 * and its callback fills the list for the current level. Item clicks either load the next level
 * or, at the last one, put item_id, name and realname in the result intent and finish.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.my.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

public class GeneralListActivity extends BaseActivity {
	List<String> data = new ArrayList<String>();
	CommonAdapter<String> mAdapter;
	private PullToRefreshListView mPlv;
	private TextView back;
	private TextView tv_title;
	int fatherId; // 上级地域ID
	private  int areaId; 
	private List<AreaEntity.Area> province = new ArrayList<AreaEntity.Area>();
	private List<AreaEntity.Area> city = new ArrayList<AreaEntity.Area>();
	private List<AreaEntity.Area> county = new ArrayList<AreaEntity.Area>();
	/**
	 * Starts at 1 so the first reply fills the province list.
	 */
	private int area = 1;
	String provinceName = "";
	String cityName = "";
	String countyName = "";
	/**
	 * Indexes of the chosen province, city and county in their lists, used to build the returned
	 * names.
	 */
	private int provincePos = 0;
	private int cityPos = 0;
	private int countyPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_list);
		// -1 when the caller passed no area; any positive id starts at level 4.
		areaId= getIntent().getIntExtra("area", -1);
		initView();
		initData();
	}
	private void initData() {
		((TextView)findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
		// Pull-to-refresh is turned off; the list only switches levels on clicks.
		mPlv.setMode(PullToRefreshBase.Mode.DISABLED);
		// Parent id 0 is what loads the province level here.
		if(areaId>0){
			area = 4;
			requestPlace(areaId);
		}else
			requestPlace(0);
	}
	
	private void initView() {
		tv_title = (TextView)findViewById(R.id.title_name);
		tv_title.setText(getIntent().getStringExtra("title"));
		back = (TextView)findViewById(R.id.tv_back);
		mPlv = (PullToRefreshListView)findViewById(R.id.plv);
		mAdapter = new CommonAdapter<String>(this, data, R.layout.item_textview) {
			@Override
			public void convert(ViewHolder helper, String item,int position) {
				helper.setText(R.id.item_tv, item);
			}
		};
		mPlv.setAdapter(mAdapter);
		mPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				// area+1 maps the level shown to the next: 1 reaches case 2 and loads cities, 2
				// reaches case 3 and loads counties, and 3 or 4 fall to default and return the
				// pick.
				switch (area+1) {
				case 2: // 显示城市数据
					// Click positions are one more than the list index, so a click at position 1
					// picks province 0.
					provincePos = arg2-1;
					((TextView)findViewById(R.id.title_name)).setText(province.get(provincePos).getAreaName());
					requestPlace(province.get(arg2 - 1).getAreaId());
					// area is set after requestPlace is called; the callback reads area when it
					// runs, so it handles the level just chosen as long as it runs after this
					// click returns.
					area = 2;
					break;
				case 3:  //显示县数据
					cityPos = arg2-1;
					((TextView)findViewById(R.id.title_name)).setText(city.get(cityPos).getAreaName());
					//如果是北京.上海.天津.重庆.台湾.香港.澳门，直接返回给上一个界面
					String provinceAreaName = province.get(provincePos).getAreaName();
					// For these names a city pick completes the choice, so the result is built
					// from province and city and the screen finishes.
					if(provinceAreaName.equals("北京") || provinceAreaName.equals("上海") || provinceAreaName.equals("天津") || provinceAreaName.equals("重庆")||provinceAreaName.equals("台湾")||provinceAreaName.equals("香港")||provinceAreaName.equals("澳门")){
						intent.putExtra("item_id", city.get(cityPos).getAreaId());
						intent.putExtra("name", province.get(provincePos).getAreaName()+" "+city.get(cityPos).getAreaName());
						intent.putExtra("realname", province.get(provincePos).getAreaName()+","+city.get(cityPos).getAreaName());
						setResult(RESULT_OK, intent);
						finish();
					}
					requestPlace(city.get(arg2 - 1).getAreaId());
					area = 3;
					break;
				default: 
					countyPos = arg2-1;
					// The 其他区 and 暂不选择 rows carry area id -1, so picking one returns item_id -1.
					intent.putExtra("item_id", county.get(arg2-1).getAreaId());
					// Each name is filled only when its list has entries; at level 4 the province
					// and city lists are empty, so a county X gives name as two spaces then X and
					// realname ",,X".
					if(province.size()>0)
						provinceName = province.get(provincePos).getAreaName();
					if(city.size()>0)
						cityName = city.get(cityPos).getAreaName();
					if(county.size()>0)
						countyName = county.get(arg2-1).getAreaName();
					intent.putExtra("name" ,provinceName+" "+cityName+" "+countyName);
					intent.putExtra("realname",provinceName+","+cityName+","+countyName);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Steps back one level using the cached province or city list, without a new
				// request.
				if(area==2){
					back.setVisibility(View.GONE);
					area = 1;
					initArea(province);
				}else if(area ==3){
					back.setVisibility(View.GONE);
					area = 2;
					initArea(city);
				} 
			}
		});
	}
	
	@Override
	public void onClickLeft(View view) {
		// The title bar's left button goes back from the city list to the cached provinces; at any
		// other level it falls to the base behaviour.
		if(area==2){
			back.setVisibility(View.GONE);
			area = 1;
			((TextView)findViewById(R.id.title_name)).setText(StringUtils.getString(this, R.string.province));
			initArea(province);
		}else
			super.onClickLeft(view);
	}
	/**
	 * Copies only the names into data, which the adapter shows; the parameter hides the area field
	 * inside this method.
	 */
	private void initArea(List<AreaEntity.Area> area) {
		data.clear();
		for(int i =0;i<area.size();i++){
			data.add(area.get(i).getAreaName());
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 请求地域信息
	 */
	private void requestPlace(int fatherId) {
		// The callback branches on area to decide which list the reply fills.
		MyApi.getInstance().getAreaList(this, fatherId,new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				AppLog.redLog("sk", area+"");
				AreaEntity entity = (AreaEntity) object;
				if (area == 1) { // 显示省数据
					back.setVisibility(View.GONE);
					province.clear();
					province.addAll(entity.getContent());
					initArea(province);
				} else if (area == 2) { // 显示城市数据
					back.setVisibility(View.GONE);
					city.clear();
					city.addAll(entity.getContent());
					// 如果是北京.上海.天津.重庆.台湾.香港.澳门，城市列表增加“其他区”选项
					String provinceAreaName = province.get(provincePos).getAreaName();
					if(provinceAreaName.equals("北京") || provinceAreaName.equals("上海") || provinceAreaName.equals("天津") || provinceAreaName.equals("重庆")||provinceAreaName.equals("台湾")||provinceAreaName.equals("香港")||provinceAreaName.equals("澳门")){
						//增加“其他区”选项
						AreaEntity Aentity = new AreaEntity();
						AreaEntity.Area area = Aentity.new Area();
						area.setAreaId(-1);
						area.setAreaName("其他区");
						// 其他区 is appended with id -1 after the server's cities.
						city.add(area);
						
					}
					initArea(city);
				} else if (area == 3) { // 显示县数据
					// An empty reply keeps the current list on screen and sets area back to 2, so
					// the next click is handled as a city pick again.
					if (entity.getContent().size() > 0) {
						back.setVisibility(View.GONE);
						county.clear();
						county.addAll(entity.getContent());
						//增加“其他区”选项
						if(county.size()>0){
							AreaEntity Aentity = new AreaEntity();
							AreaEntity.Area area = Aentity.new Area();
							area.setAreaId(-1);
							area.setAreaName("其他区");
							county.add(area);
						}
						initArea(county);
					} else {
						area = 2;
					}
				} else if(area==4){
					back.setVisibility(View.GONE);
					county.clear();
					county.addAll(entity.getContent());
					AreaEntity Aentity = new AreaEntity();
					AreaEntity.Area area = Aentity.new Area();
					area.setAreaId(-1);
					area.setAreaName("暂不选择");
					// 暂不选择 is appended with id -1, letting the user return without a specific
					// child area.
					county.add(area);
					initArea(county);
				}else {
					Intent intent = new Intent();
					if(province.size()>0)
						provinceName = province.get(provincePos).getAreaName();
					if(city.size()>0){
						cityName = city.get(cityPos).getAreaName();
						intent.putExtra("item_id", city.get(cityPos).getAreaId());
					}
					intent.putExtra("name",(provinceName+" "+cityName).replace("\u3000", ""));
					intent.putExtra("realname",provinceName+","+cityName+",");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(GeneralListActivity.this,R.string.net_error);
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(GeneralListActivity.this,msg);
			}
		});
	}
}
