package com.garsano.yigongchezhu.section.home.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.car.ResKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** J25: projects, newest first, opened. */
@RunWith(RobolectricTestRunner.class)
public class EngineerActivityTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = ResKit.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browsesProjectsAndOpens() throws InterruptedException {
        ResKit.project(server, 1, "番禺区地铁站工地");
        Thread.sleep(5);
        String newest = ResKit.project(server, 2, "天河区道路改造").get("projectId").getAsString();
        EngineerActivity activity = Robolectric.buildActivity(EngineerActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
        ResKit.idleUntil(() -> ResKit.count(list) == 2);
        assertTrue(ResKit.text(list, 0), ResKit.text(list, 0).startsWith("天河区道路改造|2024/3/5-2024/6/30|需要人数：|12|需要车辆：|3|"));
        assertTrue(ResKit.text(list, 1).startsWith("番禺区地铁站工地|"));

        ResKit.tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EngineerDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getStringExtra("projectId"));
    }
}
