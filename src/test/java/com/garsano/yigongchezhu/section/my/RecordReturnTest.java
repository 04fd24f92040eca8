package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;
import stubserver.BankRoutes;

/** J16: accumulated returns, and a return's bill. */
@RunWith(RobolectricTestRunner.class)
public class RecordReturnTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = MyKit.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsMyReturnsAndOpensOnesBill() {
        long me = MyKit.myId(server);
        JsonObject friend = server.createAccount("13900000099", "abc123");
        friend.addProperty("realName", "李四");
        BankRoutes.addReturn(server, me, friend.get("accountId").getAsLong(), "WX20240001", 7, 12.5);
        BankRoutes.addReturn(server, me, friend.get("accountId").getAsLong(), "WX20240002", 8, 3);
        assertEquals(15.5, MyKit.me(server).get("money").getAsDouble(), 0.001);

        LeiJiFanHuanActiVity a = Robolectric.buildActivity(LeiJiFanHuanActiVity.class,
                new Intent().putExtra("intentLeijifanhuan", 2)).setup().get();
        ListView list = RecordRedPacketTest.list(a);
        MyKit.idleUntil(() -> MyKit.count(list) == 2);
        assertEquals("累计返还|累计返还（元）|15.50", MyKit.text(a, R.id.title_name) + "|"
                + MyKit.text(a, R.id.tv_leijifanhuan01) + "|" + MyKit.text(a, R.id.tv_leijifanhuan));
        assertEquals(true, MyKit.text(list, 1).startsWith("维修编号|WX20240001|"));

        MyKit.row(list, 1).performClick();
        Intent bill = MyKit.next(a);
        assertEquals(8, bill.getIntExtra("type", 0));
        ZhangDanXqActivity detail = Robolectric.buildActivity(ZhangDanXqActivity.class, bill).setup().get();
        MyKit.idleUntil(() -> detail.findViewById(R.id.tv_sharename).getVisibility() == View.VISIBLE);
        assertEquals("推广返利(元)|+12.50|被分享人：李四|维修单号: WX20240001", MyKit.text(detail, R.id.tv_fenxiaoshouru01)
                + "|" + MyKit.text(detail, R.id.tv_fenxiaoshouru) + "|" + MyKit.text(detail, R.id.tv_sharename)
                + "|" + MyKit.text(detail, R.id.tv_repaircode01));
    }
}
