package com.garsano.yigongchezhu.general.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.helper.log.AppLog;

/**
 * 百度定位工具
 */
public class BaiduUtils {
    //声明LocationClient类
    public LocationClient mLocationClient = null;
    // The screen that asked last, the one mLocationClient was started for.
    private Context lastContext;
    /**
     * Lazily created on first call and never reset, so every caller shares one mLocationClient;
     * the check is not synchronized.
     */
    private static BaiduUtils instance;

    public static BaiduUtils getInstance() {
        if (instance == null) {
            instance = new BaiduUtils();
        }
        return instance;
    }

    /**
     * Shows the loading dialog before starting, and it is dismissed only when a location callback
     * arrives. Each call builds a new LocationClient and replaces the field; when the same screen
     * asks again, the client it started before is stopped first, so it gets one fix, while a
     * request from another screen goes on.
     */
    public void initBaidu(Context context, BaiduLocationListener OnRecevieListener) {
        ProgressDialog.getInstance().createLoadingDialog(context);
        if (context == lastContext && mLocationClient != null) {
            mLocationClient.stop();
        }
        lastContext = context;
        //初始化定位
        mLocationClient = new LocationClient(context.getApplicationContext());
        //声明定位回调监听器
        BDLocationListener myListener = new MyLocationListener(OnRecevieListener);
        //注册监听
        mLocationClient.registerLocationListener(myListener);
        //位置设置
        initLocation();
        //开始定位
        mLocationClient.start();
    }

    /**
     * 位置设置
     */
    private void initLocation() {
        // Scan span 0 asks for a single fix, so the listener expects one callback and stops the
        // client afterwards.
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型：百度经纬度坐标
        option.setCoorType("bd09ll");
        //设置为0，代表单次定位，即仅定位一次
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        BaiduLocationListener OnRecevieListener;
        // The client this listener is registered on: initBaidu sets mLocationClient just before.
        private final LocationClient client = mLocationClient;

        public MyLocationListener(BaiduLocationListener OnRecevieListener) {
            super();
            this.OnRecevieListener = OnRecevieListener;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            ProgressDialog.getInstance().dismissDialog();
            // Types 161, 66 and 61, as the inline notes say, count as success; any other type goes
            // to onFail.
            if (location.getLocType() == 161) {//161：网络定位结果
                OnRecevieListener.onSuccess(location);
            } else if (location.getLocType() == 66) {//66：离线定位结果
                OnRecevieListener.onSuccess(location);
            } else if (location.getLocType() == 61) {//61：GPS定位结果
                OnRecevieListener.onSuccess(location);
            } else {
                OnRecevieListener.onFail();
            }
            // Logs the raw location type whatever the outcome, so failures can be traced.
            AppLog.redLog("\u767e\u5ea6\u5b9a\u4f4d", "" + location.getLocType());
            // Stops its own client after the one result so it does not keep locating.
            client.stop();
        }
    }

    /**
     * Exactly one of the two methods is called per location callback.
     */
    public interface BaiduLocationListener {
        public abstract void onSuccess(BDLocation location);

        public abstract void onFail();
    }
}
