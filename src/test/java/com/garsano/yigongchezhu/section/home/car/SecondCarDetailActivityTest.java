/*
 * Opens the detail screen for one used car and checks its price, fields and contact, that the
 * driver section is hidden, and that the phone button starts a dial intent to the contact's
 * number.
 */
package com.garsano.yigongchezhu.section.home.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garsano.yigongchezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A used car's details and the call to its contact. */
@RunWith(RobolectricTestRunner.class)
public class SecondCarDetailActivityTest extends ResKit {
    @Test
    public void showsTheCarAndCalls() {
        String id = usedCar(server, 1, 1, 5, 501, 88000, 23.20, 113.30).get("carId").getAsString();
        SecondCarDetailActivity activity = Robolectric.buildActivity(SecondCarDetailActivity.class, new Intent()
                .putExtra("carId", id).putExtra("iscarintent", true)).setup().get();
        idleTicking(() -> text(activity, R.id.tv_cankaozujin).length() > 0);

        // The price label and its value are separate views, joined here with | to check both.
        assertEquals("售价:|88000.00元", text(activity, R.id.tv_cankaozujin01) + "|" + text(activity, R.id.tv_cankaozujin));
        assertEquals("轿车|丰田|凯美瑞|5年", text(activity, R.id.tv_leixing) + "|" + text(activity, R.id.tv_pinpai) + "|"
                + text(activity, R.id.tv_xinghao) + "|" + text(activity, R.id.tv_nianxian));
        // The contact name and the car's description are checked together in one assertion.
        assertEquals("赵女士(联系人)|一手车", text(activity, R.id.tv_name) + "|" + text(activity, R.id.tv_xiangqing));
        // Used cars have no driver section on this screen, so it is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_driver).getVisibility());

        activity.findViewById(R.id.img_phone).performClick();
        assertEquals("tel:13700000004", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
