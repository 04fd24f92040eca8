/*
 * Tests coupons for a signed-in user made with MsgKit. The coupon centre lists three rules, and
 * claimTwo claims the first two, which other tests build on. CouPonActivity lists the user's
 * coupons by state. When started with couponstate and couponmoney, it instead picks one coupon and
 * returns it as a result. The server's coupon records are changed directly to set states.
 */
package com.garsano.yigongchezhu.section.home.caifu;

import static com.garsano.yigongchezhu.section.home.message.MsgKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.home.message.MsgKit;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Claim free coupons (IndexCouponAcitvity); my coupons by state and picking one (CouPonActivity). */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends TestServer {
    private JsonObject me;

    @Before
    public void setUp() {
        me = MsgKit.user(server, "13900000001");
        signIn(me);
    }

    @After
    public void tearDown() {
        MsgKit.quiet();
    }

    /**
     * Reads the text of one view in row i of the list.
     */
    private static String cell(ListView list, int i, int id) {
        return ((TextView) MsgKit.row(list, i).findViewById(id)).getText().toString();
    }

    /** Claims coupon rules 1 and 2 from the coupon centre. */
    private IndexCouponAcitvity claimTwo() {
        IndexCouponAcitvity centre = Robolectric.buildActivity(IndexCouponAcitvity.class).setup().get();
        ListView rules = list(centre, R.id.listview_indexcoupon);
        // Waits for all three rules before tapping.
        MsgKit.rows(rules, 3);
        for (int i = 0; i < 2; i++) {
            // A copy of the index, because the lambda needs an effectively final variable.
            int n = i;
            MsgKit.tap(rules, i);
            // Each claim is waited for before the next tap, so the two requests don't overlap.
            idleUntil(() -> cell(rules, n, R.id.tv_isuser).equals("已领取"));
        }
        return centre;
    }

    @Test
    public void claimsFreeCoupons() {
        IndexCouponAcitvity centre = claimTwo();
        ListView rules = list(centre, R.id.listview_indexcoupon);
        assertEquals("优惠券领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("满100减10", cell(rules, 0, R.id.tv_coupon));
        // The third rule was not claimed, so it still offers to be claimed.
        assertEquals("立即领取", cell(rules, 2, R.id.tv_isuser));
        JsonObject coupon = server.find("coupon", "accountId", id(me));
        // Rule "满100减10" is stored as couponMoney 10 and couponMax 100.
        assertEquals(10, coupon.get("couponMoney").getAsInt());
        assertEquals(100, coupon.get("couponMax").getAsInt());
        MsgKit.tap(rules, 0);
        MsgKit.quiet();
        // Tapping an already claimed rule adds no further coupon: there are still 2.
        assertEquals(2, server.findAll("coupon", "accountId", id(me)).size());
    }

    @Test
    public void listsMyCouponsByState() {
        claimTwo();
        // Setting status 1 on coupon 2 moves it to used, so each tab counts 1.
        server.find("coupon", "couponId", 2).addProperty("status", 1);
        CouPonActivity mine = Robolectric.buildActivity(CouPonActivity.class).setup().get();
        idleUntil(() -> text(mine, R.id.tv_can_use).equals("未使用(1)"));
        assertEquals("已使用(1)", text(mine, R.id.tv_been_use));
        assertEquals("已过期(0)", text(mine, R.id.tv_fail));
        MsgKit.quiet();
        ListView unused = list(mine, R.id.xl4Order);
        // The adapter holds one row more than the coupons shown.
        assertEquals(1, unused.getAdapter().getCount() - 1);
        assertEquals("¥10", cell(unused, 0, R.id.tv_money));
        assertEquals("配件满100元使用", cell(unused, 0, R.id.tv_use_info));
    }

    @Test
    public void picksACouponThatTheAmountAllows() {
        claimTwo();
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CouPonActivity.class)
                .putExtra("couponstate", 1).putExtra("couponmoney", 150.0);
        CouPonActivity picker = Robolectric.buildActivity(CouPonActivity.class, pick).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.ll_coupon_title).getVisibility());
        ListView list = list(picker, R.id.xl4Order);
        MsgKit.rows(list, 2);
        MsgKit.quiet();
        assertEquals(2, list.getAdapter().getCount() - 1);
        MsgKit.row(list, 1).findViewById(R.id.rl_coupon).performClick();
        // The second coupon's condition is not met by 150, so it is refused with a toast.
        assertEquals("该优惠券不满足使用条件", ShadowToast.getTextOfLatestToast());
        MsgKit.row(list, 0).findViewById(R.id.rl_coupon).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The first coupon (满100减10) fits 150, so it comes back with id "1" and money 10.0.
        assertEquals("1", shadowOf(picker).getResultIntent().getStringExtra("couponId"));
        assertEquals(10.0, shadowOf(picker).getResultIntent().getDoubleExtra("couponMoney", 0), 0.001);
    }
}
