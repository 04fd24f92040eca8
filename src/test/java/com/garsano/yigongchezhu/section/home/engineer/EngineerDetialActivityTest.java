/*
 * Seeds one project, opens the detail screen with its id as the projectId extra, and waits for the
 * address field to fill, which marks the load as done. It compares seven text fields joined with
 * '|' in one assertion. It then clicks the phone icon and checks that a dial intent with the
 * contact's tel: URI is started.
 */
package com.garsano.yigongchezhu.section.home.engineer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.car.ResKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A project's details and the call to its contact. */
@RunWith(RobolectricTestRunner.class)
public class EngineerDetialActivityTest extends ResKit {
    @Test
    public void showsTheProjectAndCalls() {
        String id = project(server, 1, "天河区道路改造").get("projectId").getAsString();
        Activity activity = Robolectric.buildActivity(EngineerDetialActivity.class,
                new Intent().putExtra("projectId", id)).setup().get();
        // The address view starts empty, so a non-zero length is the signal that the asynchronous
        // detail response has been bound.
        idleTicking(() -> text(activity, R.id.tv_address).length() > 0);

        // Joining all fields into one string makes a single failure show every field at once; the
        // start and end times are compared with their labels and padding as rendered.
        assertEquals("天河区道路改造|开始时间：   2024-3-5|结束时间：   2024-6-30|12人|3辆|土方开挖|陈经理(联系人)",
                text(activity, R.id.tv_address) + "|" + text(activity, R.id.tv_begintime) + "|"
                        + text(activity, R.id.tv_endtime) + "|" + text(activity, R.id.people_num) + "|"
                        + text(activity, R.id.carnum) + "|" + text(activity, R.id.tv_miaosu) + "|"
                        + text(activity, R.id.tv_name));

        activity.findViewById(R.id.imageView1).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so this checks the intent
        // rather than a placed call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000003", dial.getDataString());
    }
}
