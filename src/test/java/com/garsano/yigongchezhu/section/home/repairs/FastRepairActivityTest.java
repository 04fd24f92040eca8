/*
 * Covers the repair hub, FastRepairActivity. setUp opens it and waits until the stub server's six
 * nearby workers are listed. One test checks the list order and the screens opened from a worker
 * row and from the precise repair button. The other runs a one-key repair, which creates a repair
 * of type 0 assigned to the nearest technician, and opens OneKeyRepairActivity for it.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.maintainer.MainTainerDetailActivity;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nearby workers and the precise repair from the repair hub; a one-key repair at the current place. */
@RunWith(RobolectricTestRunner.class)
public class FastRepairActivityTest extends RepairKit {
    private FastRepairActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FastRepairActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.lv_repail)).getRefreshableView();
        // Every test starts only after all six rows are present.
        idleUntil(() -> count(list) == 6);
    }

    @Test
    public void listsNearbyWorkersNearestFirst() {
        // Row 0 is the nearest worker, a certified technician; row 1 is a factory shown with its
        // name.
        assertTrue(text(list, 0).startsWith("张建国|技师|已认证|"));
        assertTrue(text(list, 1).contains("维修服务中心|已授权"));
        assertTrue(text(list, 1).contains("厂名：广州天河汽车维修厂"));
        assertTrue(text(list, 5).contains("厦门思明汽车服务站"));

        row(list, 0).findViewById(R.id.rl_click).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTainerDetailActivity.class.getName(), next.getComponent().getClassName());
        // The worker's id is passed as the string extra workerId.
        assertEquals("101", next.getStringExtra("workerId"));

        activity.findViewById(R.id.tv_accuraterepair).performClick();
        assertEquals(AccurateRepaireActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneKeyRepairGoesToTheNearestTechnician() {
        activity.findViewById(R.id.tv_fastrepair).performClick();
        // Confirms the one-key repair through RepairKit's sure; the screen then finishes once the
        // repair is created.
        sure();
        idleUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneKeyRepairActivity.class.getName(), next.getComponent().getClassName());
        // The repair is looked up by the repairId extra; the repairscode extra, lower-case here,
        // must match the stored code.
        JsonObject repair = repair(server, next.getLongExtra("repairId", -1));
        assertEquals(next.getStringExtra("repairscode"), repair.get("repairsCode").getAsString());
        assertEquals(0, repair.get("repairsType").getAsInt());
        assertEquals(0, repair.get("status").getAsInt());
        // Type 0 and status 0 mark a new one-key repair; it goes to worker 101, the same worker
        // that heads the list.
        assertEquals(101, repair.get("serviceManId").getAsInt());
    }
}
