/*
 * Shows a paged, filterable list of second-hand cars near the user's location. Location comes
 * first: onCreate starts a Baidu location lookup, and either outcome calls getData, which
 * refreshes the filter labels and then calls getList to fetch one page from HomeApi. The rent,
 * sort, type and brand filters, the pull-to-refresh gestures and the custom rent range all work
 * the same way. Each one changes shared fields (type, typeRent, typeId, logoId, leftRent,
 * rightRent, page, isRefresh) and then asks for the list again. The success callback replaces or
 * appends carlist, and MyAdapter renders carlist.
 */
package com.garsano.yigongchezhu.section.home.car;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.util.PopupWindowUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.SecondCarListEntity;
import com.garsano.yigongchezhu.section.home.entity.TypeOrModelEntity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.CarBrandActivity;
import com.garsano.yigongchezhu.section.my.bank.ListDisplayActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SecondCarActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private TextView tv_quanbuleixing,tv_quanbupinpai,tv_morenpaixu,tv_cankaozujin;
    private PullToRefreshListView lv_car;
    ArrayList<SecondCarListEntity.VoitureList> carlist=new ArrayList<SecondCarListEntity.VoitureList>();
    private MyAdapter myAdapter;
    private RelativeLayout rl_nodata,rl_loding_failed;
    private Button btn_loding_failed;
    List<TypeOrModelEntity.Content> list_type=new ArrayList<TypeOrModelEntity.Content>();
    /**
     * Picks which filter popup is open: 0 is the rent brackets, 2 is the sort options, and 1 makes
     * popAdapter read list_type.
     */
    int poptype;
    /**
     * Entry 0 means no rent filter, and entry i+1 matches a type value of "i". For example, type
     * "2" shows "2000-3000元".
     */
    public String[] rents = { "参考租金", "1000元以下", "1000-1500元", "2000-3000元","3000以上"};
    /**
     * A position in this array is stored in typeRent and sent to the server as the sort choice.
     */
    public String[] paixu = { "默认排序", "租金最低", "租金最高","最新发布"};
    /**
     * Total page count reported by the last successful response; used to decide whether pulling up
     * can load more.
     */
    int pageNumber;
    /**
     * These are filter values passed straight to getSecondCarList. An empty string for type means
     * no rent bracket is chosen, and leftRent/rightRent hold the custom range typed into the
     * popup.
     */
    String chooserents,type,typeId,typeId1,choosepaixu,keyWord,logoId,brand,leftRent,rightRent;
    int rows=20;
    /**
     * True when the next response should replace carlist instead of being appended to it.
     */
    boolean isRefresh;
    /**
     * Pages are 1-based: refreshes reset this to 1, and each load-more increments it.
     */
    int page=1;
    int typeRent=0;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car);
        initview();
        // Starts locating before the runtime permission request. When permission is granted,
        // locationSuccess calls initBaidu again, so getData can run once per location result.
        initBaidu();
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .request();
    }
    private void getData() {
        // Resets the rent choice to the first entry on every call, before the labels are redrawn.
        chooserents = rents[0];
        // A non-empty type is an index offset by one into rents. For example, "0" selects
        // "1000元以下". An empty type shows the default label, and a null type leaves the label
        // untouched.
        if (type!=null&&!type.equals("")) {
            int parseInt = Integer.parseInt(type);
            tv_cankaozujin.setText(rents[parseInt+1]);
        }else if(type!=null&&type.equals("")){
            tv_cankaozujin.setText(rents[0]);
        }
        tv_morenpaixu.setText(paixu[typeRent]);
        // Finds the type whose id matches typeId and copies its name into the type label. An empty
        // typeId is compared as "0".
        if (list_type.size() > 0) {
            for (int i = 0; i < list_type.size(); i++) {
                if (typeId.equals("")) {
                    typeId1 = "0";
                } else {
                    typeId1 = typeId;
                }
                if (("" + list_type.get(i).typeId).equals(typeId1)) {
                    tv_quanbuleixing.setText(list_type.get(i).typeName);
                }
            }
        }
        if(brand!=null)
        {
            tv_quanbupinpai.setText(brand);
        }

        // Runs after the labels are updated so that every filter change goes through the same
        // request path.
        getList();
    }
    /**
     * Copied from Constant when the activity is built, so the first request can use the last
     * stored coordinates. The success callback updates both this copy and Constant.
     */
    double latitude = Constant.latitude;
    double longitude = Constant.longitude;


    /**
     * 百度定位
     */
    private void initBaidu() {
        BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
            @Override
            public void onSuccess(BDLocation location) {
                // Stores the fix in Constant so other screens reading Constant share it, then
                // copies it into this activity's fields used by getList.
                Constant.latitude = location.getLatitude();
                Constant.longitude = location.getLongitude();
                latitude = Constant.latitude;
                longitude = Constant.longitude;
                Constant.location=location.getAddrStr();
                // A null or short address string is left as it is. When
                // it begins with "中国", that two-character prefix is dropped, for example
                // "中国北京市..." becomes "北京市...".
                if(Constant.location!=null&&Constant.location.startsWith("中国"))
                {
                    Constant.location=Constant.location.substring(2);
                }
                AppLog.redLog("定位",  Constant.location);


                // The list is requested only after a location result, so distance-based results
                // use the new coordinates.
                getData();
            }

            @Override
            public void onFail() {
                Toast.makeText(SecondCarActivity.this, "定位失败，请在信号良好的地方重新获取", 0).show();
                // Loads the list even when location fails, using whatever coordinates were already
                // stored.
                getData();
            }
        });
    }
    private void initview(){

        lv_car=(PullToRefreshListView)findViewById(R.id.lv_car);
        tv_cankaozujin = (TextView) findViewById(R.id.tv_cankaozujin);
        tv_quanbuleixing=(TextView)findViewById(R.id.tv_quanbuleixing);
        tv_morenpaixu=(TextView)findViewById(R.id.tv_morenpaixu);
        tv_quanbupinpai=(TextView)findViewById(R.id.tv_quanbupinpai);
        tv_cankaozujin.setOnClickListener(this);
        tv_quanbuleixing.setOnClickListener(this);
        tv_morenpaixu.setOnClickListener(this);
        tv_quanbupinpai.setOnClickListener(this);
        findViewById(R.id.titlebar).setOnClickListener(this);
        // The title bar and its search field both open the search screen.
        findViewById(R.id.et_title_Search).setOnClickListener(this);
        rl_nodata=(RelativeLayout)findViewById(R.id.rl_nodata);
        rl_loding_failed=(RelativeLayout)findViewById(R.id.rl_loding_failed);
        btn_loding_failed=(Button)findViewById(R.id.btn_loding_failed);
        btn_loding_failed.setOnClickListener(this);
        lv_car.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four filter tabs highlight the tapped one in orange and reset the others. Rent and
        // sort open a popup, while type and brand open other screens whose results arrive in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.et_title_Search:
                Intent intent1 = new Intent(SecondCarActivity.this, SecondCarSearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_cankaozujin:
                poptype = 0;
                tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
                tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
                showrendsPop();
                break;

            case R.id.tv_quanbuleixing:
                poptype = 1;
                tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
                tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
                Intent intent = new Intent();
                intent.setClass(this, ListDisplayActivity.class);
                intent.putExtra("display", 14);
                // Passes the current typeId so the chooser can mark it; the result comes back with
                // request code 14.
                intent.putExtra("item_text", typeId);
                startActivityForResult(intent, 14);
                break;
            case R.id.tv_morenpaixu:
                poptype=2;
                tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
                tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
                showrendsPop();
                break;
            case R.id.tv_quanbupinpai:
                tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
                tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
                Intent intent2 = new Intent(SecondCarActivity.this, CarBrandActivity.class);
                intent2.putExtra("type", 0);
                // The result comes back with request code 16 and is handled in onActivityResult.
                startActivityForResult(intent2, 16);
                break;
            case R.id.btn_loding_failed:
                // Retry after a failed load: clears the list and reloads from page 1.
                isRefresh = true;
                carlist.clear();
                page = 1;
                getData();
                break;
            case R.id.titlebar:
                Intent intent3 = new Intent(SecondCarActivity.this, SecondCarSearchActivity.class);
                startActivity(intent3);
                break;
            case R.id.btn_sure:
                Intent intent4 = new Intent(SecondCarActivity.this, SecondCarSearchActivity.class);
                startActivity(intent4);
                break;
        }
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
        page++;
        // When the page just requested reaches the total, only pull-down stays enabled. For
        // example, with pageNumber 3, going from page 2 to 3 stops further pull-up loads. The
        // success callback turns BOTH back on while page < pageNumber.
        if (page >= pageNumber) {
            lv_car.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getData();

    }
    private void showrendsPop() {
        // Clears any earlier custom range, so reopening a popup drops the bounds unless new ones
        // are entered.
        rightRent = "";
        leftRent = "";

        View view=getLayoutInflater().inflate(R.layout.item_carpop, null);
        NoScrollListView listpop=(NoScrollListView)view.findViewById(R.id.listView1);
        final PopupWindow popupWindow = PopupWindowUtil.getPopupWindow(this, view);
        popAdapter adapter = new popAdapter(popupWindow);
        listpop.setAdapter(adapter);
        // Both the rent and sort popups hang below the rent tab.
        popupWindow.showAsDropDown(tv_cankaozujin);
        // The min/max input row only makes sense for rent, so it is hidden for the sort list.
        if (poptype == 0) {
            view.findViewById(R.id.linear_custom).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.linear_custom).setVisibility(View.GONE);
        }
        final EditText et_max = (EditText) view.findViewById(R.id.et_max);
        final EditText et_min = (EditText) view.findViewById(R.id.et_min);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String max = et_max.getText().toString();
                String min = et_min.getText().toString();
                // An empty field leaves its bound as the empty string set when the popup opened.
                // This means only one end of the range can be given.
                if(!TextUtils.isEmpty(max))
                {
                    rightRent=max;
                }
                if(!TextUtils.isEmpty(min))
                {
                    leftRent=min;
                }
                page=1;
                isRefresh=true;
                getData();
                popupWindow.dismiss();
            }
        });

    }
    private void getList() {
        // Sends every current filter with the page request. rows fixes the page size at 20.
        HomeApi.getInstance().getSecondCarList(this, typeRent, type, typeId, logoId, rows, page, keyWord, rightRent, leftRent, latitude,longitude, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                SecondCarListEntity carlistdata=(SecondCarListEntity)object;
                // A refresh replaces the list, and a load-more response is appended to what is
                // already shown.
                if(isRefresh==true)
                {
                    carlist.clear();
                }

                carlist.addAll(carlistdata.content.usedCarList);
                pageNumber = carlistdata.content.pageNumber;
                // Turns pull-up loading back on while more pages remain, undoing the start-only
                // mode set in onPullUpToRefresh.
                if (page < pageNumber) {
                    lv_car.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // An empty result hides the list and shows the no-data view, and a loaded result
                // always hides the failure view.
                if (carlist.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    lv_car.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    lv_car.setVisibility(View.VISIBLE);
                }
                rl_loding_failed.setVisibility(View.GONE);
                // The adapter is created on the first successful response and only notified after
                // that, because it reads carlist directly.
                if (myAdapter == null) {
                    myAdapter = new MyAdapter();
                    lv_car.setAdapter(myAdapter);
                } else {
                    myAdapter.notifyDataSetChanged();
                }
                myAdapter.notifyDataSetChanged();
                // Ends the pull-to-refresh indicator; both failure paths end it as well.
                lv_car.onRefreshComplete();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(SecondCarActivity.this, "网络连接错误");
                // Shows the retry panel, whose button calls getData again from page 1.
                rl_loding_failed.setVisibility(View.VISIBLE);
                lv_car.onRefreshComplete();
                restorePageAfterFailure();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                lv_car.onRefreshComplete();
                restorePageAfterFailure();
                // A failure only toggles the no-data view by what is already in carlist, so
                // earlier pages stay visible.
                if (carlist.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    lv_car.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    lv_car.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Undoes the page++ from a failed load-more so the next pull-up asks for the same page again.
     * For example, if page 3 fails it goes back to 2, and with pageNumber 3 pull-up is enabled
     * again. Refreshes are left at page 1.
     */
    private void restorePageAfterFailure() {
        if (!isRefresh && page > 1) {
            page--;
            if (page < pageNumber) {
                lv_car.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }



    /**
     * Renders carlist rows; rows handle their own clicks, so getItem and getItemId return
     * placeholders.
     */
    class MyAdapter extends BaseAdapter{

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
            // Views are inflated once and then reused through the ViewHolder tag, so every field
            // is set again below for each position.
            if(convertView==null)
            {
                holder=new ViewHolder();
                convertView=getLayoutInflater().inflate(R.layout.item_car,null);
                holder.img_car=(ImageView)convertView.findViewById(R.id.imageView1);
                holder.img_isdriver=(ImageView)convertView.findViewById(R.id.imageView2);
                holder.tv_cartype=(TextView)convertView.findViewById(R.id.tv_cartype);
                holder.tv_lenght=(TextView)convertView.findViewById(R.id.tv_lenght);
                holder.tv_adviserents=(TextView)convertView.findViewById(R.id.tv_adviserents);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }
            final SecondCarListEntity.VoitureList voitureList = carlist.get(position);
            String carImage = voitureList.carImage;
            String imgurl="";
            // carImage can hold several comma-separated paths, and only the first is shown. A null
            // value loads IMAGE_URL with an empty path.
            if(carImage!=null)
            {
                String[] split = carImage.split(",");
                imgurl = split[0];
            }
            AsyncImageLoader.setAsynImages(holder.img_car, ApiConfig.IMAGE_URL+imgurl);
            holder.tv_cartype.setText(voitureList.typeName +"-"+  voitureList.brandName +"-"+  voitureList.motorcycleName);
            // The price is formatted by StringUtils.save2 before the currency text is added.
            String save2 = StringUtils.save2(voitureList.money);
            holder.tv_adviserents.setText("售价:"+save2+"元");
            holder.tv_lenght.setText(voitureList.distance+"m");
            // A carDirver value of 0 hides the second icon, and any other value shows it.
            if(voitureList.carDirver==0)
            {
                holder.img_isdriver.setVisibility(View.GONE);
            }
            else
            {
                holder.img_isdriver.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so a reused view opens the car now at this
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SecondCarActivity.this,SecondCarDetailActivity.class);

                    intent.putExtra("iscarintent", true);
                    intent.putExtra("carId",voitureList.carId);

                    startActivity(intent);

                }
            });
            return convertView;
        }

    }
    /**
     * Caches the row's child views so getView skips findViewById when it reuses a view.
     */
    class ViewHolder{
        ImageView img_car,img_isdriver;
        TextView tv_cartype,tv_lenght,tv_adviserents;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, so backing out of a chooser changes no filter.
        if (data != null) {
            if(requestCode==16)
            {
                //请求品牌(系列)code
                logoId = data.getStringExtra("item_id");
                brand=data.getStringExtra("item_text");

                page=1;
                isRefresh=true;
                getData();
            }
            // The type chooser sets its label directly and calls getList, so getData's label
            // refresh and rent-choice reset do not run on this path.
            if (requestCode == 14) {
                tv_quanbuleixing.setText(data.getStringExtra("item_text"));
                typeId = data.getStringExtra("item_id");
                page=1;
                isRefresh=true;
                getList();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One adapter serves all three popup lists, reading poptype on every call, so poptype must be
     * set before showrendsPop builds it.
     */
    class popAdapter extends BaseAdapter{
        PopupWindow popupWindow;
        public popAdapter(PopupWindow popupWindow) {
            this.popupWindow=popupWindow;
        }
        @Override
        public int getCount() {

            return poptype==0?rents.length:(poptype==1?list_type.size():paixu.length);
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
            // Rows are inflated fresh every time; the list is short and each row gets its own
            // click handler.
            View inflate = getLayoutInflater().inflate(R.layout.item_textview2, null);
            final TextView item_tv=(TextView)inflate.findViewById(R.id.item_tv);
            final ImageView imageview = (ImageView) inflate.findViewById(R.id.imageView1);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(poptype==0)
                    {      chooserents = rents[position];
                        popupWindow.dismiss();
                        page=1;
                        isRefresh=true;
                        // Position 0 clears the rent filter, and position p sends p-1. For
                        // example, tapping "1000-1500元" at position 2 sends type "1".
                        if(position!=0) {
                            type = (position - 1) + "";
                        }else {
                            type="";
                        }
                    }
                    else if(poptype==1)
                    {

                        popupWindow.dismiss();
                        page=1;
                        isRefresh=true;
                        // Stores the chosen type id as a string so it can be compared with the
                        // chooser's string ids.
                        typeId = list_type.get(position).typeId + "";
                    }

                    else if(poptype==2)
                    {
                        choosepaixu = paixu[position];
                        popupWindow.dismiss();
                        page=1;
                        isRefresh=true;
                        typeRent=position;
                    }

                    // Every choice resets to page 1 and refreshes, replacing the list with the
                    // filtered result.
                    getData();
                }
            });


            if(poptype==0)
            {
                item_tv.setText(rents[position]);
                // Compares by reference, which works only because chooserents and choosepaixu are
                // always assigned elements of these same arrays.
                if(chooserents == rents[position])
                {
                    item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
                    imageview.setVisibility(View.VISIBLE);
                }else{
                    item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
                    imageview.setVisibility(View.GONE);
                }
            }else if(poptype==1) {
                // An empty typeId is treated as type "0" when deciding which row to mark.
                if(typeId.equals(""))
                {
                    typeId1="0";
                }else {
                    typeId1=typeId;
                }
                if(typeId1.equals(list_type.get(position).typeId + ""))
                {
                    item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
                    imageview.setVisibility(View.VISIBLE);

                }else{
                    item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
                    imageview.setVisibility(View.GONE);
                }
                item_tv.setText(list_type.get(position).typeName);
            }else if(poptype==2)
            {
                item_tv.setText(paixu[position]);
                if(choosepaixu == paixu[position])
                {
                    item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
                    imageview.setVisibility(View.VISIBLE);
                }else{
                    item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
                    imageview.setVisibility(View.GONE);
                }
            }
            return inflate;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated for request code
        // 100: locationSuccess or locationFail.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void locationSuccess() {
        //读取权限获取成功，开启
        initBaidu();
    }
    @PermissionFail(requestCode = 100)
    private void locationFail()
    {
        //提示权限获取失败
        Toast.makeText(this, "定位未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

}
