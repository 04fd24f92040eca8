/*
 * Checks both factory detail screens against the stub server's factory data. FactoryDetailActivity
 * shows the factory, its photos and technicians, and builds the tel and geo Intents for calling
 * and navigation. FactoryDetailActivity1 shows the factory's skills and opens
 * FactoryWokerActivity, the full technician list.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A repair factory, its photos and technicians, calling and navigating to it. */
@RunWith(RobolectricTestRunner.class)
public class FactoryDetailActivityTest extends RepairKit {
    @Test
    public void showsTheFactoryAndCallsAndNavigatesToIt() {
        // mycarId is the literal string "null" here and an empty string below, so both forms are
        // covered.
        Intent start = new Intent().putExtra("merchantId", "201").putExtra("mycarId", "null");
        FactoryDetailActivity activity = Robolectric.buildActivity(FactoryDetailActivity.class, start).setup().get();
        ListView staff = activity.findViewById(R.id.lv_factoryworker);
        // The technician list loads last, so waiting for its two rows ensures the header has
        // loaded too.
        idleUntil(() -> count(staff) == 2);
        assertEquals("厂名：广州天河汽车维修厂", text(activity, R.id.tv_fackorname));
        assertEquals("维修技师：2人", text(activity, R.id.tv_repairNum));
        assertEquals(2, count(activity.findViewById(R.id.lv_factorydetail)));
        assertTrue(text(staff, 0).startsWith("张建国[已认证]|发动机,底盘|"));

        activity.findViewById(R.id.ll_tocall).performClick();
        // Calling starts a tel: Intent with the factory's number.
        assertEquals("tel:020-38881234", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tv_navigation).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Navigation starts a VIEW Intent whose geo URI gives latitude then longitude, each with
        // six decimals.
        assertTrue(map.getDataString().startsWith("geo:23.136500,113.268000"));
    }

    @Test
    public void aTechniciansFactoryListsItsTechnicians() {
        Intent start = new Intent().putExtra("merchantId", "102").putExtra("mycarId", "");
        FactoryDetailActivity1 activity = Robolectric.buildActivity(FactoryDetailActivity1.class, start).setup().get();
        idleUntil(() -> text(activity, R.id.tv_fackorname).length() > 0);
        assertEquals("厂名：广州天河汽车维修厂", text(activity, R.id.tv_fackorname));
        assertEquals("擅长：发动机,变速箱,电路,底盘", text(activity, R.id.tv_goohat));

        // The "all workers" link starts FactoryWokerActivity; the test builds it from that Intent.
        activity.findViewById(R.id.tv_factorworkerall).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        FactoryWokerActivity workers = Robolectric.buildActivity(FactoryWokerActivity.class, all).setup().get();
        // The rows live in the pull-to-refresh wrapper's inner ListView.
        ListView list = ((PullToRefreshListView) workers.findViewById(R.id.listview_factorywork)).getRefreshableView();
        idleUntil(() -> count(list) == 2);
        assertTrue(text(list, 1).startsWith("李志强[已认证]|变速箱,电路|"));
    }
}
