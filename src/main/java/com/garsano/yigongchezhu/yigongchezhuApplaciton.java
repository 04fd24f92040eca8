package com.garsano.yigongchezhu;

import android.app.Activity;
import android.app.Application;

import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities and starts what every screen needs
 * (preferences, server addresses, the WeChat pay handle).
 */
public class yigongchezhuApplaciton extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has started.
     */
    private static yigongchezhuApplaciton instance;
    private final List<Activity> activityList = new ArrayList<Activity>();
    public IWXAPI msgApi;

    public static yigongchezhuApplaciton getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesUtil.init(this);
        ApiConfig.init(this);
        // Created with a null app id. No app id is set here.
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    public void addActivity(Activity activity) {
        // An activity added twice is listed once.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Closes every open screen.
     */
    public void exit() {
        // The loop runs over a copy, so a removeActivity call during finish cannot disturb it.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        // Cleared at once, since finished activities may not have removed themselves yet.
        activityList.clear();
    }

    /**
     * Customer-service chat sign-in after login; the chat service is not part of this build.
     */
    public void initAli() {
    }

    public void logoutAli() {
    }

    public void initCustomerService(Activity activity) {
    }
}
