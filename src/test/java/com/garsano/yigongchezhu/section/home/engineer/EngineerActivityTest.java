/*
 * Seeds two projects on the fake server and opens the project list, expecting the newest project
 * first. It then taps the top row and checks that the detail screen is started with that project's
 * id.
 */
package com.garsano.yigongchezhu.section.home.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.car.ResKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Projects, newest first, opened. */
@RunWith(RobolectricTestRunner.class)
public class EngineerActivityTest extends ResKit {
    @Test
    public void browsesProjectsAndOpens() throws InterruptedException {
        project(server, 1, "番禺区地铁站工地");
        // The short sleep gives the second project a strictly later creation time, so the
        // newest-first order checked below cannot end in a tie.
        Thread.sleep(5);
        String newest = project(server, 2, "天河区道路改造").get("projectId").getAsString();
        EngineerActivity activity = Robolectric.buildActivity(EngineerActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
        idleTicking(() -> count(list) == 2);
        // The rendered row text is passed as the failure message, so a mismatch shows what was
        // actually displayed; the expected string separates each shown field with '|'.
        assertTrue(text(list, 0), text(list, 0).startsWith("天河区道路改造|2024/3/5-2024/6/30|需要人数：|12|需要车辆：|3|"));
        assertTrue(text(list, 1).startsWith("番禺区地铁站工地|"));

        // Row 0 is the newest project, so its id is what the started intent must carry.
        tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EngineerDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getStringExtra("projectId"));
    }
}
