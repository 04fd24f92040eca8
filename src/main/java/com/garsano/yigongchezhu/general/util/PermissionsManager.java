/*
 * Keeps one shared manager that sorts each asked permission as undeclared, already granted,
 * already being asked or still to ask, and asks the system once for the last group. Waiting
 * actions sit in a list until notifyPermissionsChange feeds them the system's answers one
 * permission at a time and drops each action that reports it is done. The pending set stops a
 * permission from being asked twice while an earlier request for it is open.
 */
package com.garsano.yigongchezhu.general.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions and tells a PermissionsResultAction how it went. Permissions
 * already granted answer at once; the others are asked from the system, and the answer must be
 * handed back through notifyPermissionsChange from the Activity's onRequestPermissionsResult.
 */
public class PermissionsManager {

    /**
     * Passed with every system request; notifyPermissionsChange does not check it, so the Activity
     * decides which results to hand over.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager mInstance = null;

    /**
     * Permissions asked of the system and not yet answered.
     */
    private final Set<String> mPendingRequests = new HashSet<String>(1);
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<PermissionsResultAction>(1);

    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        // Registering the whole set first lets the action wait for all of them; the first GRANTED
        // result would otherwise find the set empty and end it early.
        if (action != null) {
            action.registerPermissions(permissions);
        }
        Set<String> declared = getManifestPermissions(activity);
        List<String> toRequest = new ArrayList<String>();
        for (String perm : permissions) {
            if (!declared.contains(perm)) {
                if (action != null) {
                    action.onResult(perm, Permissions.NOT_FOUND);
                }
            } else if (ActivityCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) {
                if (action != null) {
                    action.onResult(perm, Permissions.GRANTED);
                }
            } else if (!mPendingRequests.contains(perm)) {
                toRequest.add(perm);
            }
        }
        // An action already ended above by a NOT_FOUND, a denial or all grants is not kept.
        if (action != null && !action.isDone()) {
            mPendingActions.add(action);
        }
        if (!toRequest.isEmpty()) {
            mPendingRequests.addAll(toRequest);
            ActivityCompat.requestPermissions(activity, toRequest.toArray(new String[toRequest.size()]), REQUEST_CODE);
        }
    }

    /**
     * Hands the system's answer to the waiting actions.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        int size = Math.min(permissions.length, results.length);
        for (int n = 0; n < size; n++) {
            mPendingRequests.remove(permissions[n]);
            Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
            while (iterator.hasNext()) {
                PermissionsResultAction action = iterator.next();
                if (action.onResult(permissions[n], results[n])) {
                    iterator.remove();
                }
            }
        }
    }

    private Set<String> getManifestPermissions(Context context) {
        Set<String> declared = new HashSet<String>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none; a failed lookup also
            // leaves the set empty, so every permission then reports NOT_FOUND.
            if (info.requestedPermissions != null) {
                declared.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return declared;
    }
}
