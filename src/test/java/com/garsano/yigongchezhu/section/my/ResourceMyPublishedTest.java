package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.CarDetailActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.ShangChuanZiYuan;
import com.garsano.yigongchezhu.section.home.tigongziyuan.YouCheZiYuanActivity;
import com.garsano.yigongchezhu.section.my.entity.MyResourceEntity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.ResourceRoutes;

/** J22: my published resources: list by kind, close and open taking work, edit, delete, publish new. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMyPublishedTest {
    private AppServer server;
    private JsonObject car;

    @Before
    public void setUp() {
        server = MyKit.startSignedIn();
        JsonObject c = new JsonObject();
        c.addProperty("carImage", "upload/car.png");
        c.addProperty("typeName", "小型客车");
        c.addProperty("brandName", "丰田");
        c.addProperty("motorcycleName", "卡罗拉");
        c.addProperty("carRent", 3000);
        c.addProperty("voitureNum", 2);
        c.addProperty("isHaveDriver", 1);
        car = ResourceRoutes.publish(server, ResourceRoutes.CAR, MyKit.myId(server), c);
        JsonObject d = new JsonObject();
        d.addProperty("name", "孙师傅");
        d.addProperty("sex", 0);
        d.addProperty("driverExp", 8);
        d.addProperty("headimg", "upload/driver.png");
        ResourceRoutes.publish(server, ResourceRoutes.DRIVER, MyKit.myId(server), d);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void managesMyPublishedResources() {
        MyProvidingResourcesActivity activity = Robolectric.buildActivity(MyProvidingResourcesActivity.class).setup().get();
        ListView list = AddressListActivityTest.list(activity, R.id.lv_myresource);
        MyKit.idleUntil(() -> MyKit.count(list) == 1);
        assertTrue(MyKit.text(list, 0).contains("审核成功|小型客车-丰田-卡罗拉|参考租金:3000.00元/月|关闭|编辑|删除|"));

        MyKit.row(list, 0).findViewById(R.id.tv_stopcommunicate).performClick();
        MyKit.sure();
        MyKit.idleUntil(() -> "已停止接单".equals(ShadowToast.getTextOfLatestToast()) && MyKit.count(list) == 1);
        assertEquals(1, car.get("carRest").getAsInt());
        assertTrue(MyKit.text(list, 0).contains("|开启|"));

        MyKit.row(list, 0).findViewById(R.id.tv_edit).performClick();
        Intent edit = MyKit.next(activity);
        assertEquals(YouCheZiYuanActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(car.get("carId").getAsString(), ((MyResourceEntity.ResourceDetail) edit.getSerializableExtra("item")).carId);
        list.performItemClick(null, 1, 0);
        assertEquals(CarDetailActivity.class.getName(), MyKit.next(activity).getComponent().getClassName());

        ((TabLayout) activity.findViewById(R.id.title)).getTabAt(2).select();
        MyKit.idleUntil(() -> MyKit.count(list) == 1 && MyKit.text(list, 0).contains("孙师傅"));
        MyKit.row(list, 0).findViewById(R.id.tv_del).performClick();
        MyKit.sure();
        MyKit.idleUntil(() -> MyKit.count(list) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("driver").isEmpty());

        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals(ShangChuanZiYuan.class.getName(), MyKit.next(activity).getComponent().getClassName());
    }
}
