package com.garsano.yigongchezhu.general.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Told by PermissionsManager how a request ended: onGranted once every permission is granted,
 * onDenied for the first refused one. Both run on the main thread.
 */
public abstract class PermissionsResultAction {

    /**
     * Permissions still without an answer. GRANTED ends the action only when this set is empty.
     */
    private final Set<String> mPermissions = new HashSet<String>(1);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Once true, later results are ignored, so onGranted or onDenied runs at most once.
     */
    private boolean mDone;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * A permission the manifest does not declare can never be granted; it counts as denied.
     */
    public synchronized boolean shouldIgnorePermissionNotFound(String permission) {
        // A subclass returning true makes an undeclared permission count as granted.
        return false;
    }

    synchronized final boolean isDone() {
        return mDone;
    }

    synchronized final void registerPermissions(String[] perms) {
        Collections.addAll(mPermissions, perms);
    }

    /**
     * Returns true once this action has reached its end (granted or denied) and can be dropped.
     */
    synchronized final boolean onResult(String permission, int result) {
        return onResult(permission, result == PackageManager.PERMISSION_GRANTED
                ? Permissions.GRANTED : Permissions.DENIED);
    }

    synchronized final boolean onResult(final String permission, Permissions result) {
        if (mDone) {
            // Returning true lets the manager drop an action that ended earlier.
            return true;
        }
        mPermissions.remove(permission);
        if (result == Permissions.NOT_FOUND && shouldIgnorePermissionNotFound(permission)) {
            result = Permissions.GRANTED;
        }
        if (result == Permissions.GRANTED) {
            if (mPermissions.isEmpty()) {
                mDone = true;
                // Posted rather than called, so callbacks run on the main thread after this method
                // has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onGranted();
                    }
                });
                return true;
            }
            return false;
        }
        // DENIED, or NOT_FOUND that is not ignored, ends the action at once for the first such
        // permission.
        mDone = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDenied(permission);
            }
        });
        return true;
    }
}
