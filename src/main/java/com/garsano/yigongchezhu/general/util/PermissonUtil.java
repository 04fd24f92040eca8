/*
 * Checks and requests Android runtime permissions for an activity and shows toasts when access is
 * missing. Requests go through the shared PermissionsManager with a result callback. The
 * single-permission path checks the grant again on success, while the array path only warns on
 * denial. The camera and phone-call helpers wrap the single-permission request.
 */
package com.garsano.yigongchezhu.general.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissonUtil {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PermissonUtil instance = null;


    public static PermissonUtil getInstance() {
        if (instance == null)
            instance = new PermissonUtil();
        return instance;
    }


    /**
     * True only when ContextCompat reports PERMISSION_GRANTED; any other result gives false.
     */
    public boolean checkPermisson(Activity act, String permisson) {
        int permissionCheck = ContextCompat.checkSelfPermission(act,
                permisson);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void tipPermisson(final Activity act, final String permisson) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult
                (act, new String[]{permisson}, new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // The grant is checked again with checkPermisson. If it is still missing,
                        // the user is asked to enable it in settings, with a call-specific message
                        // for CALL_PHONE and a general one for anything else.
                        boolean bl = checkPermisson(act, permisson);
                        if (!bl) {
                            if (permisson.equals(Manifest.permission.CALL_PHONE)) {
                                ToastUtil.toastShow(act, "请到设置中开启拨打电话的权限,否则无法正常拨打电话");
                            } else {
                                ToastUtil.toastShow(act, "请到设置中开启权限,否则会影响正常功能的使用");
                            }
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.toastShow(act, "若无权限会造成某些功能使用不正常,建议开启");
                    }
                });
    }

    /**
     * Requests several permissions at once; nothing happens on grant, and a denial shows the
     * general warning.
     */
    public void tipPermisson(final Activity act, final String[] permissons) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult
                (act, permissons, new PermissionsResultAction() {

                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.toastShow(act, "若无权限会造成某些功能使用不正常,建议开启");
                    }
                });
    }

    public void CheckCamraPermisson( final Activity act) {
        String permisson = Manifest.permission.CAMERA;
        tipPermisson(act, permisson);
    }

    public void CallPhonePermisson( final Activity act) {
        String permisson = Manifest.permission.CALL_PHONE;
        tipPermisson(act, permisson);
    }

}
