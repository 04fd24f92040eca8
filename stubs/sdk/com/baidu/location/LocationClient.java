// Stand-in for the Baidu location SDK (com.baidu.location), whose fixes come from a device and
// Baidu's server: start() delivers one BDLocation, on the main thread, to every registered
// listener. The fix is built from settings (Java system properties), with these defaults:
//   baidu.location.type      161 (network fix; 61 GPS and 66 offline also count as success,
//                                 any other value is a failed fix)
//   baidu.location.latitude  23.13      baidu.location.longitude 113.26
//   baidu.location.province  广东省     baidu.location.city      广州市
//   baidu.location.district  天河区     baidu.location.address   广东省广州市天河区天河路
// stop() drops a fix that has not been delivered yet.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * One fix per start, whatever the scan span; the real client repeats at the span when it is
     * 1000 ms or more.
     */
    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /**
     * The fix the settings describe.
     */
    static BDLocation currentLocation() {
        int type = Integer.parseInt(System.getProperty("baidu.location.type", "161"));
        double latitude = Double.parseDouble(System.getProperty("baidu.location.latitude", "23.13"));
        double longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", "113.26"));
        String province = System.getProperty("baidu.location.province", "广东省");
        String city = System.getProperty("baidu.location.city", "广州市");
        String district = System.getProperty("baidu.location.district", "天河区");
        String address = System.getProperty("baidu.location.address", "广东省广州市天河区天河路");
        return new BDLocation(type, latitude, longitude, province, city, district, address);
    }
}
