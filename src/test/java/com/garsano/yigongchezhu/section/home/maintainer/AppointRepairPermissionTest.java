package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** The system's answer to a permission request reaches the asking screen's annotated methods. */
@RunWith(RobolectricTestRunner.class)
public class AppointRepairPermissionTest {
    private static final String[] CALL = {Manifest.permission.CALL_PHONE};
    private AppServer server;
    private AppointRepairActivity activity;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.signIn(server.createAccount("13900000005", "abc123"));
        Intent start = new Intent().putExtra("item_id", "1");
        activity = Robolectric.buildActivity(AppointRepairActivity.class, start).setup().get();
        activity.findViewById(R.id.iv_phone).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusedPermissionReachesThePrivateFailMethod() {
        activity.onRequestPermissionsResult(100, CALL, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("未获得权限，请系统设置中开启权限"));
    }

    @Test
    public void grantedPermissionReachesTheSuccessMethod() {
        activity.onRequestPermissionsResult(100, CALL, new int[]{PackageManager.PERMISSION_GRANTED});
        // No technician's number has arrived, so the success method says there is none.
        assertTrue(ShadowToast.showedToast("此技师暂无提供电话"));
    }
}
