/*
 * Checks the home tab's dashboard, as MainActivity shows it from the stub server's /mobile/index
 * data, in three states: signed in with an unread message, signed out, and with the server
 * stopped. Banner and badge views are reached through the helpers at the bottom. They walk the
 * view tree: the badge sits beside the message entry, and the banner pager is the first child of
 * the CycleViewPager fragment's view.
 */
package com.garsano.yigongchezhu.section.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garsano.yigongchezhu.MainActivity;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.adcycle.CycleViewPager;
import com.garsano.yigongchezhu.section.home.caifu.IndexCouponAcitvity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;
import stubserver.MessageRoutes;

/** The home dashboard from /mobile/index. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest extends HomeKit {
    @Test
    public void showsBannersNoticesOrderCountAndUnreadBadge() {
        // The account is created and signed in before MainActivity is built, so the first load is
        // made as that user.
        JsonObject a = server.createAccount("13900000001", "abc123");
        signIn(a);
        // Adds one unread repair message for this account on top of the server's system notices.
        MessageRoutes.addMessage(server, a.get("accountId").getAsLong(), 14, "维修进度", "技师已接单", 5);
        MainActivity main = main();

        assertEquals("欢迎使用车主：一键报修，技师快速上门  配件商城春季特惠进行中，原厂配件限时折扣  "
                + "邀请好友注册车主，好友消费后您可获得红包奖励  ", text(main, R.id.menu_desc));
        assertEquals("0", text(main, R.id.tv_indexordernum));
        View badge = badge(main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge reports its count through the content description.
        assertEquals("4", badge.getContentDescription()); // 3 system notices + 1 repair message, all unread

        ViewPager banners = banners(main);
        // Worked number: 3 banners plus one wrapping page at each end gives 5 pages.
        assertEquals(5, banners.getAdapter().getCount()); // 3 banners, run round
        banners.getChildAt(0).performClick(); // the first banner is an "活动广告"
        assertEquals(IndexCouponAcitvity.class.getName(), nextScreen(main));
    }

    @Test
    public void signedOutSeesNoCountsAndNoBadge() {
        MainActivity main = main();

        assertEquals("0", text(main, R.id.tv_indexordernum));
        assertEquals(View.GONE, badge(main).getVisibility());
        assertEquals(5, banners(main).getAdapter().getCount());
    }

    @Test
    public void aNetworkErrorSaysSoAndLeavesTheBannerEmpty() {
        // The server is stopped before the activity is built, so its very first load fails.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for any toast, since the error arrives only after the failed request.
        idleTicking(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(main.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, banners(main).getAdapter().getCount());
        assertEquals("", text(main, R.id.menu_desc));
    }

    private static View badge(MainActivity main) {
        // The badge is attached as the second child of the parent that holds the message entry.
        ViewGroup holder = (ViewGroup) main.findViewById(R.id.tv_wodexiaoxi).getParent();
        return (QBadgeView) holder.getChildAt(1);
    }

    private static ViewPager banners(MainActivity main) {
        CycleViewPager cycle = (CycleViewPager) home(main).getChildFragmentManager()
                .findFragmentById(R.id.cycleViewPager);
        // The cycling fragment's root view has the ViewPager as its first child.
        return (ViewPager) ((ViewGroup) cycle.getView()).getChildAt(0);
    }
}
