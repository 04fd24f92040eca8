/*
 * Creates a precise repair through HomeApi, so that the server stores it and returns its code. It
 * then opens AccurateRepaireDetailActivity with that code and checks the fault type, address and
 * description rows. The picture row's height is derived from the picture's stored size. Revoking
 * must start ReturnRepairActivity for the same repair with repair type 2.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AccurateRepaire;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;
import com.garsano.yigongchezhu.section.home.maintainer.ReturnRepairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A precise repair's details, and asking to revoke it. */
@RunWith(RobolectricTestRunner.class)
public class AccurateRepaireDetailActivityTest extends RepairKit {
    @Test
    public void showsTheRepairAndOpensItsRevocation() {
        // Answer is handed to HomeApi as the callback; await then blocks until the response object
        // arrives.
        RepairKit.Answer made = new RepairKit.Answer();
        // Two parts: a text part of type 0 and a type 1 picture part that is 300 wide and 400
        // high.
        HomeApi.getInstance().accuraterepaire(RuntimeEnvironment.getApplication(), Constant.latitude, Constant.longitude,
                "广州市天河区天河路", "空调故障", "{\"faultDescribeList\":[{\"type\":0,\"width\":0,\"height\":0,"
                        + "\"content\":\"空调不制冷\",\"length\":1},{\"type\":1,\"width\":300,\"height\":400,"
                        + "\"content\":\"upload/a.jpg\",\"length\":1}]}", made);
        String code = ((AccurateRepaire) made.await().object).getContent().repairsCode;

        Intent start = new Intent().putExtra("repairsCode", code);
        AccurateRepaireDetailActivity activity = Robolectric.buildActivity(AccurateRepaireDetailActivity.class, start)
                .setup().get();
        ListView parts = activity.findViewById(R.id.lv_content);
        idleUntil(() -> count(parts) == 2);
        assertEquals("空调故障", ((TextView) activity.findViewById(R.id.tv_falusetype)).getText().toString());
        assertEquals("广州市天河区天河路", ((TextView) activity.findViewById(R.id.tv_locat)).getText().toString());
        assertEquals("空调不制冷|", text(parts, 0));
        int height = row(parts, 1).findViewById(R.id.send_img).getLayoutParams().height;
        // The picture is shown at full screen width and keeps its ratio: height = width / (400 /
        // 300). For example, a 480 wide screen gives 360.
        assertEquals((int) (ScreenUtils.getScreenWidth(activity) / (400 / 300.0)), height);

        activity.findViewById(R.id.tv_returnrepair).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReturnRepairActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.find("repair", "repairsCode", code).get("repairsId").getAsLong(),
                next.getLongExtra("repairId", -1));
        // A precise repair is revoked as repair type 2, with the repair's server id as repairId.
        assertEquals(2, next.getIntExtra("repairType", -1));
    }
}
