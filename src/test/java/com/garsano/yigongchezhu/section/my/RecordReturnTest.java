/*
 * Tests the accumulated-returns mode of LeiJiFanHuanActiVity, chosen by the extra set to 2. Two
 * returns earned from a friend's repairs are seeded through BankRoutes.addReturn, which also
 * credits my money to 12.5 + 3 = 15.5. The test checks the header total and the list, then opens a
 * row's bill in ZhangDanXqActivity to check the referral lines.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BankRoutes;

/** Accumulated returns, and a return's bill. */
@RunWith(RobolectricTestRunner.class)
public class RecordReturnTest extends MyKit {
    @Test
    public void listsMyReturnsAndOpensOnesBill() {
        long me = myId(server);
        JsonObject friend = server.createAccount("13900000099", "abc123");
        friend.addProperty("realName", "李四");
        BankRoutes.addReturn(server, me, friend.get("accountId").getAsLong(), "WX20240001", 7, 12.5);
        BankRoutes.addReturn(server, me, friend.get("accountId").getAsLong(), "WX20240002", 8, 3);
        // The balance check confirms that addReturn credited both amounts before the screen opens.
        assertEquals(15.5, me(server).get("money").getAsDouble(), 0.001);

        LeiJiFanHuanActiVity a = Robolectric.buildActivity(LeiJiFanHuanActiVity.class,
                new Intent().putExtra("intentLeijifanhuan", 2)).setup().get();
        ListView list = RecordRedPacketTest.list(a);
        idleTicking(() -> count(list) == 2);
        assertEquals("累计返还|累计返还（元）|15.50", text(a, R.id.title_name) + "|"
                + text(a, R.id.tv_leijifanhuan01) + "|" + text(a, R.id.tv_leijifanhuan));
        // The first return added, WX20240001, appears at row 1.
        assertEquals(true, text(list, 1).startsWith("维修编号|WX20240001|"));

        row(list, 1).performClick();
        Intent bill = next(a);
        // The row starts the bill detail with type 8.
        assertEquals(8, bill.getIntExtra("type", 0));
        ZhangDanXqActivity detail = Robolectric.buildActivity(ZhangDanXqActivity.class, bill).setup().get();
        // The name of the shared-to friend appears only after the detail loads, so its visibility
        // is the signal to wait on.
        idleTicking(() -> detail.findViewById(R.id.tv_sharename).getVisibility() == View.VISIBLE);
        assertEquals("推广返利(元)|+12.50|被分享人：李四|维修单号: WX20240001", text(detail, R.id.tv_fenxiaoshouru01)
                + "|" + text(detail, R.id.tv_fenxiaoshouru) + "|" + text(detail, R.id.tv_sharename)
                + "|" + text(detail, R.id.tv_repaircode01));
    }
}
