// Stand-in for the PermissionGen library (kr.co.namee.permissiongen), which no registry serves:
// a small working replacement. request() checks the permissions through the platform and asks
// only for the missing ones; when none is missing it calls the @PermissionSuccess method at once.
// onRequestPermissionsResult(...) calls the @PermissionSuccess or @PermissionFail method with the
// matching request code (public or private) by reflection.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Object object;
    private String[] mPermissions = new String[0];
    private int mRequestCode;

    private PermissionGen(Object object) {
        this.object = object;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public void request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doExecuteSuccess(object, mRequestCode);
            return;
        }
        Context context = object instanceof Activity ? (Activity) object : ((Fragment) object).getActivity();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            doExecuteSuccess(object, mRequestCode);
            return;
        }
        String[] missing = denied.toArray(new String[denied.size()]);
        if (object instanceof Activity) {
            ((Activity) object).requestPermissions(missing, mRequestCode);
        } else {
            ((Fragment) object).requestPermissions(missing, mRequestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        requestResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        requestResult(fragment, requestCode, grantResults);
    }

    private static void requestResult(Object object, int requestCode, int[] grantResults) {
        // An empty result array, which Android passes when the permission request is cancelled,
        // counts as refused here, so the @PermissionFail method runs. The PermissionGen library
        // counts only the refused entries, so in that case it calls the @PermissionSuccess method.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            doExecuteSuccess(object, requestCode);
        } else {
            doExecuteFail(object, requestCode);
        }
    }

    private static void doExecuteSuccess(Object object, int requestCode) {
        executeMethod(object, findMethod(object.getClass(), PermissionSuccess.class, requestCode));
    }

    private static void doExecuteFail(Object object, int requestCode) {
        executeMethod(object, findMethod(object.getClass(), PermissionFail.class, requestCode));
    }

    /**
     * Looks through the class and its superclasses for a method carrying the annotation with the
     * request code; returns null when there is none.
     */
    private static Method findMethod(Class<?> clazz, Class<? extends Annotation> annotation, int requestCode) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (annotation == PermissionSuccess.class) {
                    PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
                    if (success != null && success.requestCode() == requestCode) {
                        return method;
                    }
                } else {
                    PermissionFail fail = method.getAnnotation(PermissionFail.class);
                    if (fail != null && fail.requestCode() == requestCode) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static void executeMethod(Object object, Method method) {
        if (method == null) {
            return;
        }
        // Exceptions thrown by the annotated method reach the caller here: unchecked ones are
        // rethrown unwrapped, and checked ones are wrapped in IllegalStateException. The
        // PermissionGen library catches them and only prints the stack trace.
        try {
            method.setAccessible(true);
            method.invoke(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
