/*
 * Checks the first step of two flows: choosing which resource list to browse on TiGongZiYuan and
 * which kind to publish on ShangChuanZiYuan. In both, the title button refuses with a toast until
 * a kind is checked, and after that it starts the matching screen.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.TiGongZiYuan;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.garsano.yigongchezhu.section.home.driver.DriverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 找资源: which list to browse; and step 1 of publishing: which kind of resource. */
@RunWith(RobolectricTestRunner.class)
public class ChooseResourceTest extends ResKit {
    @Test
    public void choosesTheListToBrowse() {
        Activity activity = Robolectric.buildActivity(TiGongZiYuan.class).setup().get();
        // With nothing checked, the title button only shows the toast and starts nothing.
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请选择资源类型", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cb_zhaoche).performClick();
        // Two taps in a row; the later one decides, since confirming then opens DriverActivity.
        activity.findViewById(R.id.cb_zhaosiji).performClick();
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals(DriverActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosesTheKindToPublish() {
        Activity activity = Robolectric.buildActivity(ShangChuanZiYuan.class).setup().get();
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请选择资源类型", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cb_gongcheng).performClick();
        activity.findViewById(R.id.title_right_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GongChengActivtiy.class.getName(), next.getComponent().getClassName());
        // The publish form is opened with isprojectedit 0; -1 would mean the extra is missing.
        assertEquals(0, next.getIntExtra("isprojectedit", -1));
    }
}
