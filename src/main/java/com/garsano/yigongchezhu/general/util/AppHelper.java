package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class AppHelper {

    /**
     * versionCode of the installed package; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * versionName of the installed package; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // This reads the app's own package. Flags of 0 ask for no extra parts, which is enough
            // for the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback is null, which the getters turn into 0 and "".
            e.printStackTrace();
            return null;
        }
    }
}
