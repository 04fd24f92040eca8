/*
 * Checks what the resource lists show in three failure cases. With the server stopped, CarActivity
 * shows the retry panel and the network toast. With the session's random replaced, DriverActivity
 * shows the timeout toast and the no-data panel. A rental car whose carRest is 1 is left out of
 * CarActivity's list. The server comes from ResKit.newServer, which signs in 13900000011 and sets
 * the location to (23.13, 113.26).
 */
package com.garsano.yigongchezhu.section.home.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.driver.DriverActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the resource lists show when the network fails, the session is gone, or a resource stopped. */
@RunWith(RobolectricTestRunner.class)
public class ResourceListRulesTest extends ResKit {
    @Test
    public void aNetworkErrorShowsTheRetryPanel() {
        server.stop();
        Activity activity = Robolectric.buildActivity(CarActivity.class).setup().get();
        // The retry panel appears after the failed load, so the test ticks the looper until it is
        // visible before reading the toast.
        idleTicking(() -> activity.findViewById(R.id.rl_loding_failed).getVisibility() == View.VISIBLE);
        assertEquals("网络错误，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndedSessionIsToldInTheList() {
        // Replacing random on the signed-in account ends the app's session before the list loads.
        server.accountByMobile("13900000011").addProperty("random", "elsewhere");
        Activity activity = Robolectric.buildActivity(DriverActivity.class).setup().get();
        idleTicking(() -> "登录超时，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nodata).getVisibility());
    }

    @Test
    public void aStoppedCarIsNotListed() {
        // User 1's car, at (23.20, 113.30), gets carRest 1 on its stored record after publishing.
        JsonObject stopped = rentalCar(server, 1, 2, 201, 3500, 23.20, 113.30, 0);
        stopped.addProperty("carRest", 1);
        // User 2's car sits next to the signed-in user and carries no carRest.
        rentalCar(server, 2, 4, 401, 1200, 23.131, 113.261, 0);
        Activity activity = Robolectric.buildActivity(CarActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_car)).getRefreshableView();
        idleTicking(() -> count(list) > 0);
        // Keeps ticking for about 200 ms after the first row appears, so a later answer that added
        // the stopped car would show in the count.
        idleFor(200);
        assertEquals(1, count(list));
        // The single row is user 2's car, whose text starts with its type, brand and model.
        assertTrue(text(list, 0).startsWith("轿车-大众-帕萨特"));
    }
}
