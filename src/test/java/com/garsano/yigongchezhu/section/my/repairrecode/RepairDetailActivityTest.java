/*
 * Builds the repair detail screen for a repair that the shared kit sets up as quoted. It then
 * follows the detail's links to the price, parts, explanation and track screens and checks what
 * each one shows. A second case first has a part taken back and agreed to through HomeApi. A third
 * case starts the match screen directly from the stored repair's code and time. Each check passes
 * its screen's loaded condition to idleTicking before asserting.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.timer.TimeUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MessageRoutes;

/** A repair's detail, its track, explanation, price breakdown and parts taken back; the match. */
@RunWith(RobolectricTestRunner.class)
public class RepairDetailActivityTest extends MyRepairKit {
    /**
     * Id of the repair made in setUp; every test in the class works on it, and the screens receive
     * it as an int extra.
     */
    private long id;

    @Before
    public void setUp() {
        // Runs before each test, so each test gets its own newly quoted repair on the kit's
        // server.
        id = quoted(server, "");
    }

    /**
     * Clicks the view and checks that the started Intent names the expected screen class. It then
     * builds that screen from the same Intent, so the extras arrive unchanged. Robolectric's
     * getNextStartedActivity removes the Intent it returns, so the same detail screen can be
     * followed several times in a row.
     */
    private <T extends Activity> T follow(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void showsTheRepairAndWhatItCosts() {
        // The id goes in as an int because the record list test reads serviceId with getIntExtra,
        // which does not find a value stored as a long.
        RepairDetailActivity detail = Robolectric.buildActivity(RepairDetailActivity.class,
                new Intent().putExtra("serviceId", (int) id)).setup().get();
        // The status text is taken as the sign that the detail has loaded; every read below comes
        // after it.
        idleTicking(() -> text(detail, R.id.tv_detail_status).equals("待付款"));
        assertEquals(repair(server, id).get("repairsCode").getAsString(), text(detail, R.id.tv_detail_number));
        assertEquals("李志强(技师)", text(detail, R.id.tv_detail_name));
        // Worked numbers: the 220.00 total is 160.00 of parts (two brake pads at 80.00) plus
        // 60.00, which the price screen shows as repairprice.
        assertEquals("(220.00元)", text(detail, R.id.tv_repairAllMoney));
        assertEquals("(160.00元)", text(detail, R.id.tv_detail_price));
        assertTrue(detail.findViewById(R.id.tv_detail_pay).isShown());

        // RepairPriceActivity is opened twice, from different rows of the detail: from
        // linear_repair_money it shows totals, and from linear_repair_fitting it shows a parts
        // list.
        RepairPriceActivity total = follow(detail, R.id.linear_repair_money, RepairPriceActivity.class);
        idleTicking(() -> text(total, R.id.textView2).length() > 0);
        assertEquals("220.00", text(total, R.id.textView2));
        assertEquals("160.00", text(total, R.id.tv_partprice));
        assertEquals("60.00", text(total, R.id.repairprice));
        RepairPriceActivity parts = follow(detail, R.id.linear_repair_fitting, RepairPriceActivity.class);
        ListView list = parts.findViewById(R.id.listView_repair_price);
        idleTicking(() -> count(list) == 1);
        // In the expected row text the item's fields are separated by |; one pad at ¥80.00 times 2
        // matches the 160.00 parts price.
        assertEquals("前刹车片|¥80.00|x2|", text(list, 0));

        MissionDetailActivity explain = follow(detail, R.id.linear_repair_explain, MissionDetailActivity.class);
        idleTicking(() -> text(explain, R.id.tv_diagnosis).length() > 0);
        assertEquals("指定维修", text(explain, R.id.textView6));
        assertEquals("前刹车片磨损，需更换", text(explain, R.id.tv_diagnosis));
        FllowRepairActivity track = follow(detail, R.id.img_repairfollow, FllowRepairActivity.class);
        ListView steps = track.findViewById(R.id.lv_recodelist);
        // The track list holds two entries; only the first is checked, and only by its start,
        // since the rest of its text follows the |.
        idleTicking(() -> count(steps) == 2);
        assertTrue(text(steps, 0).startsWith("技师已提交维修详情，共220.00元，等待付款|"));
    }

    @Test
    public void showsThePartsTakenBack() {
        // The server records a request to take back one brake pad at 80.0 and returns the part's
        // id, which the agreement call needs.
        JsonObject ask = MessageRoutes.reducePart(server, id, "前刹车片", ",upload/pad.png", 80.0, 1);
        RepairKit.Answer agreed = new RepairKit.Answer();
        HomeApi.getInstance().aggressReduceParts(RuntimeEnvironment.getApplication(), id + "", 1,
                ask.get("partId").getAsString(), agreed);
        // The agreement must finish with code 1 before the detail screen is built, so that the
        // taken-back section shows on the first load.
        assertEquals(1, agreed.await().code);
        RepairDetailActivity detail = Robolectric.buildActivity(RepairDetailActivity.class,
                new Intent().putExtra("serviceId", (int) id)).setup().get();
        idleTicking(() -> detail.findViewById(R.id.linear_repair_minus_fitting).isShown());
        // 80.00 is the one pad taken back, at 80.0 each.
        assertEquals("(80.00元)", text(detail, R.id.tv_detail_minus_price));

        ReducePartListActivity reduced = follow(detail, R.id.ll_reducepart, ReducePartListActivity.class);
        ListView list = reduced.findViewById(R.id.listView_repair_reduce);
        idleTicking(() -> count(list) == 1);
        assertEquals("前刹车片|¥80.00|x1|", text(list, 0));
    }

    @Test
    public void theMatchShowsTheTechnician() {
        JsonObject repair = repair(server, id);
        // The match screen is started directly, without a detail screen, using the code and time
        // read from the stored repair; serviceManId is passed as an int.
        Intent start = new Intent().putExtra("repairsCode", repair.get("repairsCode").getAsString())
                .putExtra("serviceManId", 102).putExtra("time", repair.get("repairsTime").getAsLong());
        MatchSuccessActivity match = Robolectric.buildActivity(MatchSuccessActivity.class, start).setup().get();
        idleTicking(() -> text(match, R.id.tv_name).length() > 0);
        assertEquals("李志强", text(match, R.id.tv_name));
        assertEquals("(已结73单)", text(match, R.id.tv_ordernum));
        // The expected time text comes from the same TimeUtil.timechang2 call on the stored time,
        // so the check does not depend on a fixed date format or time zone.
        assertEquals("维修时间：" + TimeUtil.timechang2(repair.get("repairsTime").getAsLong()), text(match, R.id.tv_repairtime));
    }
}
