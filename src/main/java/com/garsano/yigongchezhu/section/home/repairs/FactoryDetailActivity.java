/*
 * Shows a repair factory's details and its technicians. onCreate reads the car id and merchant id
 * extras and wires the click handlers, then getdata fetches the factory detail and fills the
 * labels, the photo list and the technician list. The two adapters read shared fields (factoryimg
 * and factoryMerchantList) that only that callback fills, so they show nothing until it succeeds.
 * The call and navigate taps share permission request code 100 and record which action was asked
 * for in iscall, which the success handler reads to choose between dialing and navigation. Booking
 * goes through a confirm dialog, then an API call, then hands off to the appointment screen.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.view.ListViewForScrollView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.home.entity.WokerDetailEntity;
import com.garsano.yigongchezhu.section.home.maintainer.AppointRepairActivity;
import com.garsano.yigongchezhu.section.my.BigImageActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 文件职责：维修厂详情页面
 */
public class FactoryDetailActivity extends BaseActivity implements View.OnClickListener{
    ListViewForScrollView lv_factorydetail;
    ListViewForScrollView lv_factoryworker;
    TextView tv_tel,tv_fackorname,tv_repairNum,tv_goohat,tv_local,tv_introduct,tv_attentnum,tv_repairnum;
    Myadapter myadapter;
    Workeradapter wokeradapter;
    String merchantId;
    String telphone;
    /**
     * Photo paths split from the comma-separated factoryPhoto value; stays null when the response
     * has no photos.
     */
    String[] factoryimg;
    String address;
    /**
     * Sent unchanged as the car id in the repair request; getStringExtra replaces this default
     * with null when the extra is absent.
     */
    String mycarId = "";
    /**
     * Which action the pending permission request is for: 1 means dial, 2 means navigate. Both
     * requests use code 100, so this field is the only thing that tells them apart.
     */
    int iscall;
    /**
     * Technicians shown by Workeradapter; each successful getdata appends the response's list to
     * it.
     */
    List<WokerDetailEntity.FactoryMerchantList> factoryMerchantList = new ArrayList<>();
    /**
     * Navigation destination copied from the response; both stay 0.0 until getdata succeeds.
     */
    double latitude,longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factordetail);
        mycarId = getIntent().getStringExtra("mycarId");
        // initView must run before getdata because it is what reads merchantId from the intent,
        // and the request sends that id.
        initView();
        getdata();
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_name)).setText("维修厂详情");
        merchantId = getIntent().getStringExtra("merchantId");
        tv_fackorname = (TextView) findViewById(R.id.tv_fackorname);
        tv_repairNum = (TextView) findViewById(R.id.tv_repairNum);
        tv_goohat = (TextView) findViewById(R.id.tv_goohat);
        tv_introduct = (TextView) findViewById(R.id.tv_introduct);
        tv_local = (TextView) findViewById(R.id.tv_local);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_attentnum = (TextView) findViewById(R.id.tv_attentnum);
        tv_repairnum = (TextView) findViewById(R.id.tv_repairnum);
        Button btn_repair = (Button) findViewById(R.id.btn_repair);
        btn_repair.setOnClickListener(this);
        LinearLayout ll_tocall = (LinearLayout) findViewById(R.id.ll_tocall);
        TextView tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        findViewById(R.id.tv_factorworkerall).setOnClickListener(this);
        tv_navigation.setOnClickListener(this);
        ll_tocall.setOnClickListener(this);
        lv_factorydetail = (ListViewForScrollView) findViewById(R.id.lv_factorydetail);
        lv_factoryworker = (ListViewForScrollView) findViewById(R.id.lv_factoryworker);

    }

    public void getdata(){

        // The callback casts the result to WokerDetailEntity, so it relies on this API call
        // returning that type.
        HomeApi.getInstance().getWorkerDetial(this, merchantId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                WokerDetailEntity woker = (WokerDetailEntity) object;
                WokerDetailEntity.Content workerdetail =woker.getContent();
                tv_fackorname.setText("厂名："+workerdetail.factoryName);
                tv_repairNum.setText("维修技师："+workerdetail.merchantNum+"人");
                tv_goohat.setText("擅长："+workerdetail.goodAt);
                tv_local.setText(workerdetail.address);
                // Appending an empty string turns the counts into text, so the text overload of
                // setText is used.
                tv_attentnum.setText(workerdetail.getAttentionNum() + "");
                tv_repairnum.setText(workerdetail.getOrderNum()+"");
                // address and telphone are kept for later: navigation uses address as the end
                // name, and the dial action builds its tel: URI from telphone.
                address = workerdetail.address;
                telphone= workerdetail.telPhone;
                tv_tel.setText(workerdetail.telPhone);
                String factorImg = workerdetail.factoryPhoto;
                latitude = workerdetail.factoryLatitude;
                 longitude = workerdetail.factoryLongitude;
                factoryMerchantList.addAll(workerdetail.factoryMerchantList);
                // A null or empty introduction shows a placeholder text instead of an empty label.
                if(workerdetail.getIntroduction() != null && !workerdetail.getIntroduction().equals("")) {
                    tv_introduct.setText("简介："+workerdetail.getIntroduction());
                }else{
                    tv_introduct.setText("简介：暂未填写");
                }
                // For example "a.jpg,b.jpg" gives two photo rows; a null or empty value leaves
                // factoryimg as it was.
                if(factorImg != null && !factorImg.equals(""))
                     factoryimg = factorImg.split(",");
                // Adapters are created on the first response and only notified on later ones, so
                // the same adapter keeps reading the updated shared fields.
                if(myadapter == null) {
                    myadapter = new Myadapter();
                    lv_factorydetail.setAdapter(myadapter);
                }else{
                    myadapter.notifyDataSetChanged();
                }
                if(wokeradapter == null) {
                    wokeradapter = new Workeradapter();
                    lv_factoryworker.setAdapter(wokeradapter);
                }else{
                    wokeradapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }
    /**
     * Photo list with one full-width image per path in factoryimg. The thumbnail loads from
     * ApiConfig.IMAGE_URL plus the path, while a tap passes only the bare path to the big image
     * viewer.
     */
    class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            // no photos uploaded leaves the array unset
            return factoryimg == null ? 0 : factoryimg.length;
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
            View view = getLayoutInflater().inflate(R.layout.item_factordetail,null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            // With ratio 1 the height equals the screen width, so the image is square; for
            // example, a 1080 px wide screen gives a 1080 px tall image.
            double ratio = 1;
            RelativeLayout.LayoutParams vpLayout = (RelativeLayout.LayoutParams) img.getLayoutParams();
            vpLayout.height = (int) (ScreenUtils.getScreenWidth(FactoryDetailActivity.this) / ratio);
            AsyncImageLoader.setAsynImages(img, ApiConfig.IMAGE_URL + factoryimg[position]);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Intent intent = new Intent(FactoryDetailActivity.this, BigImageActivity.class);
                intent.putExtra("imageurl", factoryimg[position]);
                startActivity(intent);
                }
            });
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_factorworkerall:
                // Opens the full technician list for the same merchant id.
                Intent intent = new Intent(this, FactoryWokerActivity.class);
                intent.putExtra("merchantId",merchantId);
                startActivity(intent);
                break;
            case R.id.btn_repair:
                MyDialog myDialog = new MyDialog();
                // The booking request is sent only from the dialog's confirm callback; cancel does
                // nothing.
                myDialog.showDialog(this,"是否指定该技师");
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        // Repair type 1, with the factory's merchant id passed as the worker id.
                        ToRepair(1,merchantId);
                    }
                    @Override
                    public void cancelHandle() {

                    }
                });

                break;
            case R.id.ll_tocall:
                // iscall is set before the request so the shared success handler knows which tap
                // triggered it.
                iscall =1;
                // After the user answers, PermissionGen calls doSomething if the permission is
                // granted or doFailSomething if it is denied, both matched by request code 100.
                PermissionGen.with(FactoryDetailActivity.this)
                        .addRequestCode(100)
                        .permissions(Manifest.permission.CALL_PHONE)
                        .request();
                break;
            case R.id.tv_navigation:
                iscall =2;
                PermissionGen.with(FactoryDetailActivity.this)
                        .addRequestCode(100)
                        .permissions(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                        .request();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a repair order for mycarId with the given type and worker, sending the user's
     * position and place name from Constant. On success it opens AppointRepairActivity with the
     * new repairId and finishes this screen, so back does not return here. On failure it toasts
     * the server message; on a network error it toasts the net_error string.
     */
    private void ToRepair(int repairType, String workerId) {
        AppLog.redLog("维修厂报修", "维修厂baoxiu");
        HomeApi.getInstance().getAutorepairs(FactoryDetailActivity.this, mycarId, repairType, workerId, Constant.longitude, Constant.latitude, Constant.location, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                AutoRepair autorepair = (AutoRepair) object;
                Intent intent = new Intent(FactoryDetailActivity.this, AppointRepairActivity.class);
                intent.putExtra("item_id", autorepair.getContent().repairId);
                startActivity(intent);
                finish();
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FactoryDetailActivity.this,msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FactoryDetailActivity.this, R.string.net_error);
            }
        });
    }

    /**
     * Technician list: one row per entry in factoryMerchantList with the avatar, the name with a
     * verified tag, the specialties and a star rating.
     */
    class Workeradapter extends BaseAdapter{

        @Override
        public int getCount() {
            return factoryMerchantList.size();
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
            View view = getLayoutInflater().inflate(R.layout.list_item_car_owner1,null);
            CircleImageView img_head = (CircleImageView) view.findViewById(R.id.circleImageView1);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_parts = (TextView) view.findViewById(R.id.tv_parts);
            RatingBarView worker_star = (RatingBarView) view.findViewById(R.id.worker_star);
            WokerDetailEntity.FactoryMerchantList entity = factoryMerchantList.get(position);
            AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL + entity.avatarUrl);
            tv_name.setText(entity.servicerManName +"[已认证]");
            tv_parts.setText(entity.goodAtt);
            int star = entity.starNumber;
            // A rating of 0 is shown as one star, so a technician with no rating still displays
            // one star.
            if(star == 0) star = 1;
            worker_star.setStar(star,false);
            // Not clickable, so the stars only display the score and cannot be changed.
            worker_star.setClickable(false);
            return view;
        }
    }
    /**
     * Navigates from the user's position in Constant to the factory coordinates. App navigation is
     * tried first with start and end names. If the installed map app does not support it, the
     * catch falls back to web navigation with only the two points.
     */
    public void startWebNavi() {
        LatLng pt1 = new LatLng(Constant.latitude, Constant.longitude);
        LatLng pt2 = new LatLng(latitude, longitude);
        NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).
                startName(Constant.location).endName(address);
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            NaviParaOption para1 = new NaviParaOption().startPoint(pt1).endPoint(pt2);
            BaiduMapNavigation.openWebBaiduMapNavi(para1, this);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionGen, which dispatches to the annotated handlers below
        // by request code.
        PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // Only iscall 1 dials; any other value opens navigation. The DIAL action opens the dialer
        // with the number filled in, without placing the call.
        if(iscall==1){
            Intent in2 = new Intent();
            in2.setAction("android.intent.action.DIAL");
            in2.setData(Uri.parse("tel:"+ telphone ));
            startActivity(in2);}
        else
            startWebNavi();

        AppLog.redLog("sk","doSomething");
    }
    /**
     * Runs when the user denies either permission set; the toast asks them to enable the
     * permission in system settings.
     */
    @PermissionFail(requestCode = 100)
    private void doFailSomething(){
        AppLog.redLog("sk","doFailSomething");
        Toast.makeText(this,"未获得权限，请系统设置中开启权限",Toast.LENGTH_SHORT).show();
    }
}
