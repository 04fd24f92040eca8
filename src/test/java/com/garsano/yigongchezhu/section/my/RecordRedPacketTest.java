/*
 * Tests the red-packet mode of LeiJiFanHuanActiVity, chosen by the "intentLeijifanhuan" extra set
 * to 1. It seeds one received red packet of 20 and one spent record of 5 for a repair, and sets my
 * balance to the matching 15. The test checks the header and the combined list, then switches tabs
 * to see only received or only spent records. list() is shared with RecordReturnTest, which uses
 * the same screen.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BankRoutes;
import stubserver.MyRepairRoutes;

/** Red-packet records: all, spent, received. */
@RunWith(RobolectricTestRunner.class)
public class RecordRedPacketTest extends MyKit {
    /**
     * The static helper unwraps the pull-to-refresh widget into its inner ListView.
     */
    static ListView list(LeiJiFanHuanActiVity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_mingxi)).getRefreshableView();
    }

    @Test
    public void listsAllSpentAndReceivedRedPackets() {
        long me = myId(server);
        BankRoutes.grantRedPacket(server, me, 20, "充值返利");
        JsonObject spent = new JsonObject();
        spent.addProperty("accountId", me);
        spent.addProperty("repairsCode", "WX0001");
        spent.addProperty("orderNo", "WX0001");
        spent.addProperty("createdTime", System.currentTimeMillis());
        spent.addProperty("money", 5.0);
        // Type 1 marks this red-packet record as spent on repair WX0001.
        spent.addProperty("type", 1);
        server.insert(MyRepairRoutes.RED_RECORD, "recordId", spent);
        // The balance is set directly on my record; 20 received - 5 spent = 15 keeps it consistent
        // with the seeded rows.
        me(server).addProperty("redPackets", 15.0);

        LeiJiFanHuanActiVity a = Robolectric.buildActivity(LeiJiFanHuanActiVity.class,
                new Intent().putExtra("intentLeijifanhuan", 1)).setup().get();
        ListView list = list(a);
        idleTicking(() -> count(list) == 2);
        assertEquals("红包明细|我的红包（元）|15.00", text(a, R.id.title_name) + "|"
                + text(a, R.id.tv_leijifanhuan01) + "|" + text(a, R.id.tv_leijifanhuan));
        assertEquals(true, text(list, 0).startsWith("维修编号|WX0001|"));
        // Spent amounts show with a minus sign, two decimals and the yuan suffix.
        assertEquals(true, text(list, 0).endsWith("|-5.00元|"));

        TabLayout tabs = a.findViewById(R.id.tab_title);
        tabs.getTabAt(2).select();
        // Tab 2 keeps only received records, here the +20.00 grant.
        idleTicking(() -> count(list) == 1 && text(list, 0).endsWith("|+20.00元|"));
        assertEquals(true, text(list, 0).startsWith("充值返利|"));
        tabs.getTabAt(1).select();
        // Switching from one single-row tab to another leaves the count at 1, so the wait also
        // checks the row text to see the reload.
        idleTicking(() -> count(list) == 1 && text(list, 0).endsWith("|-5.00元|"));
    }
}
