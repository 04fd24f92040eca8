// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi). There is no Baidu Map app here, so
// openBaiduMapNavi always throws BaiduMapAppNotSupportNaviException (which the app handles by
// falling back to openWebBaiduMapNavi). The web fallback does not call Baidu's web page: it hands
// the destination to whatever map app the device has, through a standard geo: intent.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app is not installed");
    }

    public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
        if (para == null || para.endPoint == null) {
            return;
        }
        String point = String.format(Locale.US, "%f,%f", para.endPoint.latitude, para.endPoint.longitude);
        String label = para.endName == null ? "" : "(" + para.endName + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + Uri.encode(label)));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
