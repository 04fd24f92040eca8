/*
 * Opens the repair-provider screen for a car id, switches tabs, and checks the shared
 * pull-to-refresh list after each switch. The second tab lists two service centres with their
 * authorisation marks and contact. Clicking a row's area opens the centre's detail with both the
 * merchant id and the car id passed on. The fourth tab lists four technicians.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.repairs.FactoryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Technicians and service centres by tab. */
@RunWith(RobolectricTestRunner.class)
public class RepairManActivityTest extends RepairKit {
    @Test
    public void findsServiceCentresAndNearbyWorkersByTab() {
        Intent start = new Intent().putExtra("mycarId", "7");
        RepairManActivity activity = Robolectric.buildActivity(RepairManActivity.class, start).setup().get();
        // One list view serves every tab, so each tab's rows replace the previous ones, and counts
        // are checked after each switch.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_repairman)).getRefreshableView();
        TabLayout tabs = activity.findViewById(R.id.tab_title);

        tabs.getTabAt(1).select();
        idleUntil(() -> count(list) == 2);
        assertTrue(text(list, 0).contains("天河汽修服务中心|已授权"));
        assertTrue(text(list, 0).contains("联系人：刘经理"));
        assertTrue(text(list, 1).contains("厦门思明汽车服务站|已认证"));

        // The click target is rl_click inside the row, not the list item, so row(...) is used to
        // get the row's own view.
        row(list, 0).findViewById(R.id.rl_click).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FactoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("merchantId"));
        // The car id from the starting intent is forwarded unchanged to the detail screen.
        assertEquals("7", next.getStringExtra("mycarId"));

        tabs.getTabAt(3).select();
        idleUntil(() -> count(list) == 4);
        assertTrue(text(list, 0).startsWith("张建国|技师|已认证|"));
    }
}
