/*
 * Shows a city picker. A header holds the located-city button, the nolimit entry and a grid of
 * four fixed cities, above an alphabetical list fetched from HomeApi, with a letter bar that jumps
 * to each section. Picking an entry ends the activity with RESULT_OK and puts the name under
 * "cityname", plus "fatherName" where one is available. On create it loads the full list and
 * requests the two location permissions. Only when they are granted does BaiduUtils locate the
 * device and fill the located-city button and province. An editor action in the search box reloads
 * the list, and every load builds a new adapter that recomputes the letter index the side bar
 * reads.
 */
package com.garsano.yigongchezhu.section.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.widget.MyGridView;
import com.garsano.yigongchezhu.general.widget.MyLetterListView;
import com.garsano.yigongchezhu.section.home.entity.CityEntiy;
import com.garsano.yigongchezhu.section.home.entity.ListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 城市列表
 *
 */
public class CityActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

	private EditText et_search;
	private TextView tv_city_catalog;
	private ListView mCityLit;
	private MyLetterListView letterListView; // A-Z listview
	/**
	 * initUI starts this as an empty map, so touches on the letter bar do nothing until the first
	 * list load replaces it.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Sized to the full city count, with a letter only at the index where each letter's run begins
	 * and null elsewhere.
	 */
	private String[] sections; // 存放存在的汉语拼音首字母
	/**
	 * Replaced on every load. The scroll listener and the letter bar read the latest list through
	 * this field.
	 */
	private ArrayList<CityEntiy> mCityNames;
	private BaseAdapter adapter;
	private MyGridView mGridView;
	private CommonAdapter<String> headadapter;
	/**
	 * Stays null until getHeadView runs inside initUI. The location callback writes to it, and the
	 * permission request is made only after initUI, so it is set by then.
	 */
	private TextView cityButton=null;
	private TextView nolimit;
	private int type; // 0首页门店，1资讯，-1选择城市
	/**
	 * Keeps this default unless a location succeeds. It is sent as fatherName only when the
	 * located-city button is picked.
	 */
	private String province="福建";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initUI();
		initData();
		// Request code 100 ties this request to locationSuccess and locationFail through their
		// annotations.
		PermissionGen.with(this)
				.addRequestCode(100)
				.permissions(
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				).request();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionGen reads the result and calls the annotated method for code 100. Without this
		// forwarding, neither method runs.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	@PermissionSuccess(requestCode = 100)
	public void locationSuccess() {
		initBaidu();
	}
	@PermissionFail(requestCode = 100)
	private void locationFail() {
		Toast.makeText(this,"定位未获得权限，请重新授权",Toast.LENGTH_SHORT).show();
	}
	private void initBaidu() {
		BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
			@Override
			public void onSuccess(BDLocation location) {
				// The "市" suffix is removed before display. For example, "福州市" shows as "福州".
				String city =location.getCity();
				province =location.getProvince();
				AppLog.redLog("百度定位","GPS"+city );
				cityButton.setText(city.replace("市",""));
			}
			@Override
			public void onFail() {
				Toast.makeText(CityActivity.this,"定位失败，请在信号良好的地方重新获取",Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void initUI() {
		// Reads "display", which is -1 when the extra is absent.
		type = getIntent().getIntExtra("display", -1);
		((TextView) findViewById(R.id.title_name)).setText("选择城市");
		tv_city_catalog = (TextView) findViewById(R.id.tv_city_catalog);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);

		mCityLit = (ListView) findViewById(R.id.listview_city);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		initOverlay();

		// The header sits at list position 0 and is added before any adapter is set. List
		// positions are therefore offset by getHeaderViewsCount() throughout.
		mCityLit.addHeaderView(getHeadView());
	}

	private void initData() {
		// The first load uses fatherId -1 and an empty name. A search uses the same fatherId with
		// the typed text.
		requestPlace(-1, "");
	}

	private View getHeadView() {
		View view = LayoutInflater.from(this).inflate(R.layout.city_headview,null);
		mGridView = (MyGridView) view.findViewById(R.id.gv_headview_city);
		final List<String> datas = Arrays.asList("上海","北京","广州","深圳");
		headadapter = new CommonAdapter<String>(this,datas,R.layout.city_headview_item) {
			@Override
			public void convert(com.garsano.yigongchezhu.general.commonadapter.ViewHolder helper, String item, int position) {
				// Reads datas by position instead of using item. Both give the same string because
				// the grid's adapter holds this same list.
				helper.setText(R.id.tv, datas.get(position));
			}
		};
		mGridView.setAdapter(headadapter);

		cityButton=(TextView) view.findViewById(R.id.cityButton);
		nolimit=(TextView) view.findViewById(R.id.nolimit);
		// cityButton and nolimit get this activity as their listener.
		cityButton.setOnClickListener(this);
		nolimit.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Grid picks return only "cityname", with no "fatherName".
				Intent data = new Intent();
				data.putExtra("cityname", datas.get(i));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		return view;
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 为ListView填充数据
	 */

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityEntiy> list;

		public ListAdapter(Context context, List<CityEntiy> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;

			// Each new adapter replaces the activity's index map, so the letter bar always points
			// into the list this adapter shows.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getLetter();
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getLetter() : " ";
				// Records the first index of each run of equal letters. For letters A, A, B the
				// map is A→0 and B→2. The list must be grouped by letter, because a letter that
				// reappears later would overwrite its earlier index.
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getLetter();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
			System.out.println("alphaIndexer  =" + alphaIndexer.toString());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows and their ViewHolder instead of inflating and looking up views
			// again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.citylist_item, null);
				holder = new ViewHolder();
				holder.line = (View) convertView.findViewById(R.id.line);
				holder.alpha = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				holder.name = (TextView) convertView.findViewById(R.id.contactitem_nick);
				holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(this.list.get(position).getAreaName());
			// 当前汉语拼音首字母
			String currentStr = this.list.get(position).getLetter();
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (position - 1) >= 0 ? this.list.get(position - 1).getLetter() : " ";
			// The letter heading appears only on the first row of each run. Row 0 compares against
			// " ", so it shows its letter.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
			View line;
			ImageView logo;
		}
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no cities have no entry in the map and are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// Every SDK branch ends with the same call. For header count 1 and a section
				// starting at index 5, the list selects position 6.
				if (Build.VERSION.SDK_INT >= 11) {
					mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
				} else if (Build.VERSION.SDK_INT >= 8) {
					int firstVisibleItemPosition = mCityLit.getFirstVisiblePosition();
					int lastVisibleItemPosition = mCityLit.getLastVisiblePosition();
					if (position < firstVisibleItemPosition) {
						mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
					} else {
						mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
					}
				} else {
					mCityLit.setSelection(mCityLit.getHeaderViewsCount() + position);
				}
			}
		}
	}

	private void requestPlace(int fatherId, String areaname) {
		// The success callback flattens the response into one letter-ordered list and installs a
		// new adapter, click listener and scroll listener. Network errors and failures leave the
		// current list unchanged.
		HomeApi.getInstance().getAreaList(this, fatherId, areaname, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object bean) {
				ListEntity.Content content = ((ListEntity) bean).getContent();
				List<CityEntiy> a = content.getA();
				List<CityEntiy> b = content.getB();
				List<CityEntiy> c = content.getC();
				List<CityEntiy> d = content.getD();
				List<CityEntiy> e = content.getE();
				List<CityEntiy> f = content.getF();
				List<CityEntiy> g = content.getG();
				List<CityEntiy> h = content.getH();
				List<CityEntiy> i = content.getI();
				List<CityEntiy> j = content.getJ();
				List<CityEntiy> k = content.getK();
				List<CityEntiy> l = content.getL();
				List<CityEntiy> m = content.getM();
				List<CityEntiy> n = content.getN();
				List<CityEntiy> o = content.getO();
				List<CityEntiy> p = content.getP();
				List<CityEntiy> q = content.getQ();
				List<CityEntiy> r = content.getR();
				List<CityEntiy> s = content.getS();
				List<CityEntiy> t = content.getT();
				List<CityEntiy> u = content.getU();
				List<CityEntiy> v = content.getV();
				List<CityEntiy> w = content.getW();
				List<CityEntiy> x = content.getX();
				List<CityEntiy> y = content.getY();
				List<CityEntiy> z = content.getZ();

				// Adding the lists in A to Z order makes the flattened list come out grouped by
				// letter, which the letter index requires.
				List<List<CityEntiy>> datas = new ArrayList<List<CityEntiy>>();
				datas.add(a);
				datas.add(b);
				datas.add(c);
				datas.add(d);
				datas.add(e);
				datas.add(f);
				datas.add(g);
				datas.add(h);
				datas.add(i);
				datas.add(j);
				datas.add(k);
				datas.add(l);
				datas.add(m);
				datas.add(n);
				datas.add(o);
				datas.add(p);
				datas.add(q);
				datas.add(r);
				datas.add(s);
				datas.add(t);
				datas.add(u);
				datas.add(v);
				datas.add(w);
				datas.add(x);
				datas.add(y);
				datas.add(z);

				ArrayList<CityEntiy> mCityNames = new ArrayList<CityEntiy>();
				for (int ii = 0; ii < datas.size(); ii++) {
					List<CityEntiy> childrens = datas.get(ii);
					// A letter with no list in the response is skipped.
					if (childrens != null) {
						for (int jj = 0; jj < childrens.size(); jj++) {
							CityEntiy entity = childrens.get(jj);
							// These five areas are given themselves as fatherName, so picking one
							// returns its own name for both extras.
							if ("北京".equals(entity.getAreaName()))
								entity.setFatherName("北京");
							if ("上海".equals(entity.getAreaName()))
								entity.setFatherName("上海");
							if ("重庆".equals(entity.getAreaName()))
								entity.setFatherName("重庆");
							if ("香港".equals(entity.getAreaName()))
								entity.setFatherName("香港");
							if ("澳门".equals(entity.getAreaName()))
								entity.setFatherName("澳门");
							mCityNames.add(entity);
						}
					}
				}
				// The new list is stored in the field before the adapter is built, so the scroll
				// and click handlers read the new data.
				CityActivity.this.mCityNames = mCityNames;
				adapter = new ListAdapter(CityActivity.this, CityActivity.this.mCityNames);
				mCityLit.setAdapter(adapter);
				mCityLit.setOnItemClickListener(new CityListOnItemClick());
				if (CityActivity.this.mCityNames.size() == 0) {
				}
				mCityLit.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Position 0 is the header, so the floating letter is hidden while the
						// header is visible.
						if (firstVisibleItem > 0) {
							tv_city_catalog.setVisibility(View.VISIBLE);
							if (CityActivity.this.mCityNames == null || CityActivity.this.mCityNames.isEmpty())
								return;
							// Subtracts the header count to get the city index. With one header
							// and firstVisibleItem 3, this reads mCityNames.get(2).
							CityEntiy model = CityActivity.this.mCityNames.get(firstVisibleItem - mCityLit.getHeaderViewsCount());
							tv_city_catalog.setText(model.getLetter());
						} else {
							tv_city_catalog.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onNetworkError() {
			}

			@Override
			public void onFailure(int code, String msg, Object obj) {
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action, not only search, reloads the list with the trimmed text. Returning
		// true consumes the event.
		String city = v.getText().toString().trim();
		requestPlace(-1, city);
		return true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.nolimit:
			Intent data2 = new Intent();
			// Returns the nolimit view's own text as the city, with no fatherName.
			data2.putExtra("cityname", nolimit.getText());
			setResult(RESULT_OK, data2);
			finish();
			break;
		case R.id.cityButton:
			// The button has text only after a location result arrives. Until then, clicking it
			// does nothing.
			if (!TextUtils.isEmpty(cityButton.getText())) {
				Intent data = new Intent();
				data.putExtra("cityname", cityButton.getText());
				// TextUtils.isEmpty also covers a null province. The "省" suffix is removed, so
				// "福建省" is sent as "福建".
				if (!TextUtils.isEmpty(province)){
					data.putExtra("fatherName", province.replace("省",""));
				}
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Position 0 is the header row. The ListView's adapter wraps the header, so
			// getItem(pos) returns the matching city: with one header, pos 3 gives mCityNames
			// index 2.
			if (pos != 0) {
				CityEntiy cityModel = (CityEntiy) mCityLit.getAdapter().getItem(pos);
				Intent data = new Intent();
				data.putExtra("cityname", cityModel.getAreaName());
				data.putExtra("fatherName", cityModel.getFatherName());
				AppLog.redLog("sk", cityModel.getFatherName());
				setResult(RESULT_OK, data);
				finish();
			}
		}

	}
}
