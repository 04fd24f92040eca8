/*
 * Tests what the owner can do on a repair under way, against the stub server. setUp pays the
 * repair and moves it to REPAIRING. The tests refuse a technician's delay from the record list,
 * then hurry the technician. In the detail screen they report a wrong time and agree to a delay,
 * which moves endTime later. They also check that the API refuses an answer when no delay was
 * asked, and refuse a delay from the detail.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.MyRepairRoutes;

/** Acting on a repair: refuse or agree to a delay, hurry the technician, report a wrong time. */
@RunWith(RobolectricTestRunner.class)
public class RepairActionsTest extends MyRepairKit {
    private long id;
    private JsonObject repair;

    @Before
    public void setUp() {
        id = paid(server);
        repair = repair(server, id);
        // The third test shows the status as 5 after setUp.
        MyRepairRoutes.advance(server, id, MyRepairRoutes.REPAIRING, null);
    }

    /**
     * The list must load exactly one row before its row view is returned; both list actions use
     * that row.
     */
    private View firstRow(RepairRecordActivity activity) {
        ListView list = list(activity, R.id.listview_order);
        idleTicking(() -> count(list) == 1);
        return row(list, 0);
    }

    @Test
    public void refusesADelayAndHurriesFromTheList() {
        // The technician asks for a 30-minute delay with a reason, which shows the refuse and
        // agree buttons.
        MyRepairRoutes.askDelay(server, id, 30, "配件未到");
        RepairRecordActivity activity = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        firstRow(activity).findViewById(R.id.tv_redusedelay).performClick();
        sure();
        idleTicking(() -> "您已拒绝延迟维修".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delay sets status 8, and the list opens the repair detail.
        assertEquals(8, repair.get("status").getAsInt());
        assertEquals(RepairDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Status 7 is set on the server, as an agreed delay leaves it. The reload button then
        // rebuilds the list, so the new row offers tv_agree, which hurries the technician.
        JsonObject agreed = new JsonObject();
        agreed.addProperty("status", 7);
        server.update(repair, agreed);
        activity.findViewById(R.id.btn_loding_failed).performClick();
        firstRow(activity).findViewById(R.id.tv_agree).performClick();
        idleTicking(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        // One hurry counts as remindCount 1.
        assertEquals(1, repair.get("remindCount").getAsInt());
    }

    @Test
    public void agreesToADelayAndReportsAWrongTimeInTheDetail() {
        ActivityController<RepairDetailActivity> first = Robolectric.buildActivity(RepairDetailActivity.class,
                new Intent().putExtra("serviceId", (int) id)).setup();
        RepairDetailActivity detail = first.get();
        idleTicking(() -> detail.findViewById(R.id.tv_timeerror).isShown());
        // onCreate and onResume each load the detail; the later answer must not show the button again.
        awaitRequests();
        // After every request settles, idling the main looper delivers both load answers before
        // the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tv_timeerror).performClick();
        sure();
        idleTicking(() -> "申报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_timeerror).getVisibility());
        // A declared wrong time hides the button and sets isDeclare to 1.
        assertEquals(1, repair.get("isDeclare").getAsInt());

        // The first detail is destroyed before the second opens, so only one detail screen loads.
        // endTime is read before the delay is asked.
        first.pause().stop().destroy();
        long end = repair.get("endTime").getAsLong();
        MyRepairRoutes.askDelay(server, id, 30, "配件未到");
        ActivityController<RepairDetailActivity> second = Robolectric.buildActivity(RepairDetailActivity.class,
                new Intent().putExtra("serviceId", (int) id)).setup();
        RepairDetailActivity again = second.get();
        idleTicking(() -> again.findViewById(R.id.tv_detail_delay).isShown());
        assertTrue(((TextView) again.findViewById(R.id.tv_record_content)).getText().toString()
                .contains("延迟时长30分钟，原因:配件未到"));
        again.findViewById(R.id.tv_detail_delay).performClick();
        sure();
        idleTicking(again::isFinishing);
        assertEquals("您已同意延迟维修", ShadowToast.getTextOfLatestToast());
        assertEquals(7, repair.get("status").getAsInt());
        // Agreeing adds 30 × 60 × 1000 = 1,800,000 ms to endTime and sets status 7.
        assertEquals(end + 30 * 60 * 1000L, repair.get("endTime").getAsLong());
        second.pause().stop().destroy();
    }

    @Test
    public void aStateThatDoesNotAllowTheActionIsRefused() {
        RepairKit.Answer late = new RepairKit.Answer();
        // repairedelay is called directly with no delay asked. The answer has code 0 with a
        // message, and the status stays at 5.
        com.garsano.yigongchezhu.section.my.MyApi.getInstance().repairedelay(
                org.robolectric.RuntimeEnvironment.getApplication(), (int) id, 0, late);
        assertEquals(0, late.await().code);
        assertEquals("技师没有延迟维修的申请", late.msg);
        assertEquals(5, repair.get("status").getAsInt());
    }

    @Test
    public void refusesADelayInTheDetail() {
        MyRepairRoutes.askDelay(server, id, 30, "配件未到");
        RepairDetailActivity detail = Robolectric.buildActivity(RepairDetailActivity.class,
                new Intent().putExtra("serviceId", (int) id)).setup().get();
        idleTicking(() -> detail.findViewById(R.id.tv_detail_delay).isShown());
        // With a delay pending, the detail shows both the agree and the refuse button.
        assertTrue(detail.findViewById(R.id.tv_detail_undelay).isShown());
        detail.findViewById(R.id.tv_detail_undelay).performClick();
        sure();
        idleTicking(detail::isFinishing);
        // Refusing from the detail closes it and sets status 8, as refusing from the list does.
        assertEquals(8, repair.get("status").getAsInt());
    }
}
