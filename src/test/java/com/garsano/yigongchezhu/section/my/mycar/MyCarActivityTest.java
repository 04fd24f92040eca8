/*
 * Tests the car screens against the stub server. setUp adds a car for the owner with frame number,
 * engine code and two pictures. The first test shares the car through MyApi, then opens the car
 * list and the car detail. It checks the shared person and cancels the share through the confirm
 * dialog. The second test records a change to the car and a quoted repair. It then checks the
 * history screen, its list of changes and repair row, and the single repair's part list.
 */
package com.garsano.yigongchezhu.section.my.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.repairrecode.MyRepairKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.MyRepairRoutes;

/** My cars, a car's detail with the people who have it, its changes and its repair history. */
@RunWith(RobolectricTestRunner.class)
public class MyCarActivityTest extends MyRepairKit {
    private JsonObject car;
    private int carId;

    @Before
    public void setUp() {
        JsonObject fields = new JsonObject();
        fields.addProperty("brandName", "丰田");
        fields.addProperty("typeName", "轿车");
        fields.addProperty("motorcycleName", "卡罗拉");
        fields.addProperty("carCode", "LFV2A21K0F3012345");
        fields.addProperty("engineCode", "EN8831");
        // The two picture paths are stored as one comma-separated string.
        fields.addProperty("carPicture", "upload/car1.png,upload/car2.png");
        car = MyRepairRoutes.addCar(server, owner(server).get("accountId").getAsLong(), fields);
        carId = car.get("myCarId").getAsInt();
    }

    @Test
    public void listsMyCarsAndShowsWhoHasOne() {
        JsonObject friend = server.createAccount("13900000021", "abc123");
        friend.addProperty("realName", "钱朋友");
        RepairKit.Answer shared = new RepairKit.Answer();
        // Sharing goes through the API rather than the screens so the detail already has one
        // shared person. An answer code of 1 means the server accepted it.
        MyApi.getInstance().sharePeople(RuntimeEnvironment.getApplication(), carId, friend.get("accountId").getAsString(), shared);
        assertEquals(1, shared.await().code);

        MyCarActivity activity = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        ListView cars = list(activity, R.id.listview_mycar);
        idleTicking(() -> count(cars) == 1);
        // The row's texts appear in order between the | separators: brand with model, frame
        // number, then engine code.
        assertTrue(text(cars, 0).startsWith("丰田 卡罗拉|车架号：LFV2A21K0F3012345|发动机编号：EN8831|"));
        row(cars, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(carId, open.getIntExtra("myCarId", 0));

        // The intent the list row started carries myCarId, so the detail opens on the same car.
        CarDetailActivity02 detail = Robolectric.buildActivity(CarDetailActivity02.class, open).setup().get();
        ListView people = list(detail, R.id.lv_sharepeoples);
        idleTicking(() -> count(people) == 1);
        assertEquals("丰田", text(detail, R.id.tv_pinpai));
        assertEquals("EN8831", text(detail, R.id.tv_enginecdoe));
        assertEquals("钱朋友|", text(people, 0));
        // The row's cancel button asks for confirmation, and sure() accepts it.
        row(people, 0).findViewById(R.id.img_cancelshare).performClick();
        sure();
        idleTicking(() -> "取消分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.find(MyRepairRoutes.SHARE, "memberId", friend.get("accountId")));
        // The reload lists the owner alone, who is not shown among the shared people.
        idleTicking(() -> count(people) == 1 && row(people, 0).findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsTheCarsChangesAndRepairs() {
        // updateCar stores one change with a new frame number, engine code and reason. The history
        // header then shows the new frame number and a technician-entered source.
        MyRepairRoutes.updateCar(server, carId, "LFV2A21K0F3099999", "EN9001", "更换发动机", "张建国");
        // Passing the car id as a string ties the quoted repair to this car, which gives the
        // history exactly one repair row.
        long repairId = quoted(server, carId + "");
        CarDetailActivity03 history = Robolectric.buildActivity(CarDetailActivity03.class,
                new Intent().putExtra("carId", carId)).setup().get();
        ListView repairs = list(history, R.id.pullToRefreshListView1);
        idleTicking(() -> count(repairs) == 1);
        assertEquals("车辆信息来源 : 维修技师录入", text(history, R.id.tv_carcome));
        assertEquals("车架号：LFV2A21K0F3099999", text(history, R.id.tv_carframeNo));
        ViewGroup changes = history.findViewById(R.id.ll_add);
        assertEquals(1, changes.getChildCount());
        // ll_add holds one child for each recorded change, so the one update gives one child.
        assertEquals("修改原因 ：更换发动机", ((TextView) changes.getChildAt(0).findViewById(R.id.tv_updatfalutype)).getText().toString());
        String row = text(repairs, 0);
        assertTrue(row, row.contains("技师：李志强|故障类型：指定维修|"));

        row(repairs, 0).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        // The repair row passes repairsId as a long, which RepairHistoryActivity reads.
        assertEquals(repairId, open.getLongExtra("repairsId", 0));
        RepairHistoryActivity one = Robolectric.buildActivity(RepairHistoryActivity.class, open).setup().get();
        ListView parts = one.findViewById(R.id.listView_repair_part);
        idleTicking(() -> count(parts) == 1);
        assertEquals("指定维修", text(one, R.id.textView6));
        assertEquals("前刹车片磨损，需更换", text(one, R.id.tv_diagnosis));
        // The part row shows the part name and its count as x2.
        assertEquals("前刹车片|x2|", text(parts, 0));
    }
}
