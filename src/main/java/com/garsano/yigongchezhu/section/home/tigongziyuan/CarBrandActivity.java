/*
 * Lets the user pick a car brand from a list grouped by letter and returns the pick to the calling
 * screen as a result. onCreate reads the "type" extra and wires the views, then asks HomeApi for
 * brands. The success callback flattens the A to Z groups into mLogoNames, builds a ListAdapter
 * over that list, and installs the click and scroll listeners. The ListAdapter constructor fills
 * alphaIndexer with the first row of each letter, and the side letter bar uses it to jump the
 * list. A row tap returns "item_text" and "item_id" with RESULT_OK and closes the screen, while
 * onLoadData repeats the request when the load-state view asks for a reload.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.MyGridView;
import com.garsano.yigongchezhu.general.widget.MyLetterListView;
import com.garsano.yigongchezhu.section.account.entity.LogoEntiy;
import com.garsano.yigongchezhu.section.account.entity.LogoListEntity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.my.bank.ResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 品牌选择
 */
public class CarBrandActivity
        extends BaseActivity
        implements View.OnClickListener, CustomView.OnLoadStateLinstener {
    /**
     * Rows behind the list, rebuilt on each successful request. The adapter holds this same list
     * object, so positions from the adapter, the scroll listener and the click listener all index
     * into it.
     */
    private ArrayList<LogoEntiy> mLogoNames = new ArrayList<LogoEntiy>();

    private CommonAdapter<String> headadapter;

    // 页头
    private MyGridView mGridView;

    private ListView mCityLit;
    private MyLetterListView letterListView;

    /**
     * Replaced by each new ListAdapter. Until the first load succeeds it stays empty, so touching
     * a letter before then does nothing.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

    private CustomView customview;
    private TextView tv_city_catalog;
    private ListAdapter adapter;// 数据的适配器
    /**
     * Sized to the row count, but only the index where a new letter begins gets a value and the
     * rest stay null. For example, letters A,A,B give {"A", null, "B"}.
     */
    private String[] sections;// 存放存在的汉语拼音首字母

    /**
     * Taken from the "type" extra, or -1 when the extra is absent. Only the value 0 puts the
     * "全部品牌" row at the top.
     */
    private int branch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initData because the request callback uses the views and branch
        // that initUI sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);
        initUI();
        initData();
    }

    private void initUI() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("选择品牌");
        branch = getIntent().getIntExtra("type", -1);
        customview = (CustomView) findViewById(R.id.customview);
        customview.setLoadStateLinstener(this);
        // This class shows state 0 here and after a non-empty result, 2 on an empty result or a
        // failure, and 3 on a network error.
        customview.showLoadStateView(0);
        tv_city_catalog = (TextView) findViewById(R.id.tv_city_catalog);
        mCityLit = (ListView) findViewById(R.id.listview_city);

        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<String, Integer>();
        initOverlay();
    }

    /**
     * onLoadData also calls this, so a retry runs the same request and rebuilds the rows, adapter
     * and index.
     */
    private void initData() {
        requestPlace(-1, "");
    }

    /**
     * Builds a grid of four fixed brand names. A tap returns the name under "item_text" with
     * RESULT_OK and closes the screen, without sending an "item_id".
     */
    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.carbrand_headview, null);
        mGridView = (MyGridView) view.findViewById(R.id.gv_headview_city);
        final List<String> datas = Arrays.asList("奔驰", "宝马", "沃尔沃", "兰博基尼");
        headadapter = new CommonAdapter<String>(this, datas, R.layout.carbrand_headview_item) {
            @Override
            public void convert(com.garsano.yigongchezhu.general.commonadapter.ViewHolder helper, String item,
                    int position) {
                helper.setText(R.id.tv, datas.get(position));

            }
        };
        mGridView.setAdapter(headadapter);
        mGridView.setVerticalSpacing(10);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showLong(CarBrandActivity.this, datas.get(position));
                Intent data = new Intent();
                data.putExtra("item_text", datas.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return view;
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The params describe a translucent window at application level that takes neither touch
        // nor focus. Both these params and the WindowManager stay local to this method.
        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Results arrive only through the callback below, which rebuilds the whole list on success.
     */
    private void requestPlace(int fatherId, String areaname) {
        HomeApi.getInstance().getCarBrand(this, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The response carries one brand list per letter, each read through its own getter
                // from A to Z.
                LogoListEntity.Content entity = ((LogoListEntity) object).getContent();
                List<LogoEntiy> a = entity.getA();
                List<LogoEntiy> b = entity.getB();
                List<LogoEntiy> c = entity.getC();
                List<LogoEntiy> d = entity.getD();
                List<LogoEntiy> e = entity.getE();
                List<LogoEntiy> f = entity.getF();
                List<LogoEntiy> g = entity.getG();
                List<LogoEntiy> h = entity.getH();
                List<LogoEntiy> i = entity.getI();
                List<LogoEntiy> j = entity.getJ();
                List<LogoEntiy> k = entity.getK();
                List<LogoEntiy> l = entity.getL();
                List<LogoEntiy> m = entity.getM();
                List<LogoEntiy> n = entity.getN();
                List<LogoEntiy> o = entity.getO();
                List<LogoEntiy> p = entity.getP();
                List<LogoEntiy> q = entity.getQ();
                List<LogoEntiy> r = entity.getR();
                List<LogoEntiy> s = entity.getS();
                List<LogoEntiy> t = entity.getT();
                List<LogoEntiy> u = entity.getU();
                List<LogoEntiy> v = entity.getV();
                List<LogoEntiy> w = entity.getW();
                List<LogoEntiy> x = entity.getX();
                List<LogoEntiy> y = entity.getY();
                List<LogoEntiy> z = entity.getZ();
                // Adding the groups in A to Z order sets the row order, and so the order of the
                // letter headers. Order within a letter is the order the response gives.
                List<List<LogoEntiy>> lists = new ArrayList<List<LogoEntiy>>();
                lists.add(a);
                lists.add(b);
                lists.add(c);
                lists.add(d);
                lists.add(e);
                lists.add(f);
                lists.add(g);
                lists.add(h);
                lists.add(i);
                lists.add(j);
                lists.add(k);
                lists.add(l);
                lists.add(m);
                lists.add(n);
                lists.add(o);
                lists.add(p);
                lists.add(q);
                lists.add(r);
                lists.add(s);
                lists.add(t);
                lists.add(u);
                lists.add(v);
                lists.add(w);
                lists.add(x);
                lists.add(y);
                lists.add(z);

                // Clearing first keeps a reload from appending a second copy of every brand.
                mLogoNames.clear();
                if (branch==0) {
                    LogoEntiy header = new LogoEntiy();
                    header.logoName = "全部品牌";
                    header.logoId = "";
                    // Giving the header row the letter "#" makes it its own section, so the
                    // adapter maps "#" to row 0.
                    header.letter="#";
                    mLogoNames.add(header);
                }

                ArrayList<LogoEntiy> datas = new ArrayList<LogoEntiy>();
                for (int ii = 0; ii < lists.size(); ii++) {
                    List<LogoEntiy> logos = lists.get(ii);
                    // Null groups are skipped, so a letter with no brands adds no rows and gets no
                    // index entry.
                    if (logos != null) {
                        for (int jj = 0; jj < logos.size(); jj++) {
                            LogoEntiy logo = logos.get(jj);
                            datas.add(logo);

                        }

                    }
                }
                mLogoNames.addAll(datas);

                // A new adapter each time, so alphaIndexer and sections are rebuilt from the
                // current rows.
                adapter = new ListAdapter(CarBrandActivity.this, mLogoNames);
                mCityLit.setAdapter(adapter);
                mCityLit.setOnItemClickListener(new CityListOnItemClick());

                // When branch is 0 the header row alone makes the size 1. The empty state
                // therefore appears only when branch is not 0 and every group is empty or null.
                if (mLogoNames.size() == 0) {
                    customview.showLoadStateView(2);
                }
                else {
                    customview.showLoadStateView(0);
                }

                mCityLit.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        // The floating letter label is hidden while row 0 is at the top, and
                        // otherwise shows the letter of the top visible row. For example, when the
                        // first B brand reaches the top, the label reads "B".
                        if (firstVisibleItem > 0) {
                            tv_city_catalog.setVisibility(View.VISIBLE);

                            if (mLogoNames != null && !mLogoNames.isEmpty()) {
                                // firstVisibleItem is used directly as an index into mLogoNames.
                                LogoEntiy s = mLogoNames.get(firstVisibleItem);
                                tv_city_catalog.setText(s.letter);
                            }

                        }
                        else {
                            tv_city_catalog.setVisibility(View.GONE);
                        }

                    }
                });
            }

            @Override
            public void onNetworkError() {
                // Shows state 3 on a network error, while onFailure below shows state 2.
                customview.showLoadStateView(3);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only title_right_tv is handled. It opens ResultActivity with result_type 2 instead of
        // returning a result.
        switch (v.getId()) {
            case R.id.title_right_tv:
                Intent intent = new Intent();
                intent.setClass(this, ResultActivity.class);
                intent.putExtra("result_type", 2);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 滚动列表
     */
    private class LetterListViewListener
            implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    int index = mCityLit.getFirstVisiblePosition();
                    int lastVisible = mCityLit.getLastVisiblePosition();

                    if (position < index) {
                        mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
                    }
                    else {
                        mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
                    }
                }
                else {
                    mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
                }
            }
        }
    }

    /**
     * ListView的点击事件
     */
    class CityListOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            Intent data = new Intent();
            data.putExtra("item_text", mLogoNames.get(pos).logoName);
            data.putExtra("item_id", mLogoNames.get(pos).logoId);
            setResult(RESULT_OK, data);
            finish();

        }

    }

    private class ListAdapter
            extends BaseAdapter {
        private LayoutInflater inflater;
        private List<LogoEntiy> list;

        @SuppressLint("UseSparseArrays")
        public ListAdapter(Context context, List<LogoEntiy> list) {

            this.inflater = LayoutInflater.from(context);
            this.list = list;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                String currentStr = list.get(i).letter;
                // Row 0 is compared with " ", so it always begins a section unless its own letter
                // is a single space. If one letter came back in two separate runs, its entry would
                // point to the later run, because put overwrites.
                String previewStr = (i - 1) >= 0 ? list.get(i - 1).letter : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).letter;
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
            // Prints the finished map to standard output.
            System.out.println("alphaIndexer  =" + alphaIndexer.toString());
        }

        @Override
        public int getCount() {
            return this.list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.citylist_item, null);
                holder = new ViewHolder();

                holder.line = convertView.findViewById(R.id.line);
                holder.alpha = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                holder.name = (TextView) convertView.findViewById(R.id.contactitem_nick);
                holder.logo = (CircleImageView) convertView.findViewById(R.id.iv_logo);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image URL is ApiConfig.IMAGE_URL followed by the row's logoUrl, and it loads
            // asynchronously.
            AsyncImageLoader.setAsynImages(holder.logo, ApiConfig.IMAGE_URL + list.get(position).logoUrl);
            holder.logo.setVisibility(View.VISIBLE);

            holder.name.setText((list.get(position)).logoName);
            String currentStr = (list.get(position)).letter;
            String previewStr = (position - 1) >= 0 ? (list.get(position - 1)).letter : " ";
            // 与上一个字母不同时显示字母栏
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            }
            else {
                holder.alpha.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the row's views, found once when the row is inflated and reused through setTag and
         * getTag.
         */
        private class ViewHolder {
            TextView alpha;// 字母
            TextView name;// 名称
            View line;
            CircleImageView logo;

        }
    }

    @Override
    public void onLoadData() {
        initData();
    }

}
