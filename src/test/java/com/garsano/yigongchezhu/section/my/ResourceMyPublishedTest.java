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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ResourceRoutes;

/** My published resources: list by kind, close and open taking work, edit, delete, publish new. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMyPublishedTest extends MyKit {
    private JsonObject car;

    @Before
    public void setUp() {
        JsonObject c = new JsonObject();
        c.addProperty("carImage", "upload/car.png");
        c.addProperty("typeName", "小型客车");
        c.addProperty("brandName", "丰田");
        c.addProperty("motorcycleName", "卡罗拉");
        c.addProperty("carRent", 3000);
        c.addProperty("voitureNum", 2);
        c.addProperty("isHaveDriver", 1);
        // The test keeps this returned object and later reads carRest from it, so it depends on
        // this being the server's stored record.
        car = ResourceRoutes.publish(server, ResourceRoutes.CAR, myId(server), c);
        JsonObject d = new JsonObject();
        d.addProperty("name", "孙师傅");
        d.addProperty("sex", 0);
        d.addProperty("driverExp", 8);
        d.addProperty("headimg", "upload/driver.png");
        ResourceRoutes.publish(server, ResourceRoutes.DRIVER, myId(server), d);
    }

    @Test
    public void managesMyPublishedResources() {
        MyProvidingResourcesActivity activity = Robolectric.buildActivity(MyProvidingResourcesActivity.class).setup().get();
        ListView list = list(activity, R.id.lv_myresource);
        idleTicking(() -> count(list) == 1);
        // The car row shows its status, the type, brand and model joined with dashes, and the rent
        // with two decimals per month, followed by its three buttons.
        assertTrue(text(list, 0).contains("审核成功|小型客车-丰田-卡罗拉|参考租金:3000.00元/月|关闭|编辑|删除|"));

        row(list, 0).findViewById(R.id.tv_stopcommunicate).performClick();
        sure();
        // The wait checks the toast and also that the list has reloaded to one row before the
        // row's text is read.
        idleTicking(() -> "已停止接单".equals(ShadowToast.getTextOfLatestToast()) && count(list) == 1);
        // Closing sets carRest to 1 on the stored car, and the row's button changes to the open
        // label.
        assertEquals(1, car.get("carRest").getAsInt());
        assertTrue(text(list, 0).contains("|开启|"));

        row(list, 0).findViewById(R.id.tv_edit).performClick();
        Intent edit = next(activity);
        assertEquals(YouCheZiYuanActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the resource as a Serializable "item" whose carId matches the
        // stored car.
        assertEquals(car.get("carId").getAsString(), ((MyResourceEntity.ResourceDetail) edit.getSerializableExtra("item")).carId);
        // The click goes through the ListView's item-click path at position 1, which opens the car
        // detail screen.
        list.performItemClick(null, 1, 0);
        assertEquals(CarDetailActivity.class.getName(), next(activity).getComponent().getClassName());

        ((TabLayout) activity.findViewById(R.id.title)).getTabAt(2).select();
        // Tab 2 reloads the list with the driver; the name check tells it apart from the one-row
        // car list shown before.
        idleTicking(() -> count(list) == 1 && text(list, 0).contains("孙师傅"));
        row(list, 0).findViewById(R.id.tv_del).performClick();
        sure();
        idleTicking(() -> count(list) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After confirming, the driver row is gone both from the list and from the server's driver
        // table.
        assertTrue(server.table("driver").isEmpty());

        // The title's right-hand action opens the screen for publishing a new resource.
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals(ShangChuanZiYuan.class.getName(), next(activity).getComponent().getClassName());
    }
}
