/*
 * Tests how the home tab's city label follows the location fix. The fix is controlled through JVM
 * system properties, and MainActivity is built after those properties are set. By default the fix
 * gives 广州 and a Tianhe address. The tests override city, address or type before building, or
 * before tapping to locate again. tearDown clears all three properties so later tests get the
 * default fix again.
 */
package com.garsano.yigongchezhu.section.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.garsano.yigongchezhu.MainActivity;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home tab locates the current city (location stand-in, settings baidu.location.*). */
@RunWith(RobolectricTestRunner.class)
public class HomeLocateCityTest extends HomeKit {
    /**
     * System properties live for the whole JVM, so leaving one set would change every later test's
     * fix.
     */
    @After
    public void tearDown() {
        System.clearProperty("baidu.location.city");
        System.clearProperty("baidu.location.address");
        System.clearProperty("baidu.location.type");
    }

    @Test
    public void showsTheLocatedCityAndLocatesAgainOnTap() {
        grantPermissions();
        MainActivity main = main();
        // The default fix gives 广州, and Constant.location holds its address.
        idleTicking(() -> text(main, R.id.tv_title_city).equals("广州"));
        assertEquals("广东省广州市天河区天河路", Constant.location);

        System.setProperty("baidu.location.city", "福州市");
        // These take effect on the next locate, which the tap below starts.
        System.setProperty("baidu.location.address", "中国福建省福州市鼓楼区五四路");
        main.findViewById(R.id.tv_title_city).performClick();
        // While the new fix is pending, the label shows 定位中.
        assertEquals("定位中", text(main, R.id.tv_title_city));
        idleTicking(() -> text(main, R.id.tv_title_city).equals("福州"));
        // Worked example: city "福州市" is shown as "福州", and the address loses its leading "中国".
        assertEquals("福建省福州市鼓楼区五四路", Constant.location);
    }

    @Test
    public void aFailedFixClearsTheCityAndSaysWhy() {
        grantPermissions();
        // Set before MainActivity is built, so the first fix already fails.
        System.setProperty("baidu.location.type", "167");
        MainActivity main = main();
        idleTicking(() -> text(main, R.id.tv_title_city).isEmpty());
        assertEquals("请检查网络，并在GPS信号良好的地方定位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionsAreExplained() {
        // Permissions are not granted here, so MainActivity asks for them on start.
        MainActivity main = main();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        // Every requested permission is answered as denied.
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);

        assertEquals("未获得权限，请系统设置中开启权限", ShadowToast.getTextOfLatestToast());
        // With permissions denied no fix runs, so the label keeps 定位中.
        assertEquals("定位中", text(main, R.id.tv_title_city));
    }

    @Test
    public void aFixWithoutAnAddressStillShowsTheCity() {
        grantPermissions();
        // An empty address still yields the city, while Constant.location stays empty.
        System.setProperty("baidu.location.address", "");
        MainActivity main = main();
        idleTicking(() -> text(main, R.id.tv_title_city).equals("广州"));
        assertEquals("", Constant.location);
    }
}
