package com.garsano.yigongchezhu.section.home.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garsano.yigongchezhu.section.home.driver.DriverDetailActivity;
import com.garsano.yigongchezhu.section.home.knowledge.KnowledgeBaseActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.YouCheZiYuanActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.WoShiSiJiActivity;
import com.garsano.yigongchezhu.section.home.engineer.EngineerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ResShotTmpTest {
    private AppServer server;

    @Before
    public void setUp() { server = ResKit.start(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void shots() throws Exception {
        String d = ResKit.driver(server, 1, "王师傅", 23.131, 113.261).get("driverId").getAsString();
        String c = ResKit.rentalCar(server, 1, 4, 401, 1200, 23.13, 113.26, 1).get("carId").getAsString();
        ResKit.rentalCar(server, 2, 2, 201, 3500, 23.2, 113.3, 0);
        ResKit.project(server, 1, "天河区道路改造");
        shot(Robolectric.buildActivity(CarActivity.class).setup().get(), "car");
        shot(Robolectric.buildActivity(CarDetailActivity.class, new Intent().putExtra("carId", c)).setup().get(), "cardetail");
        shot(Robolectric.buildActivity(DriverDetailActivity.class, new Intent().putExtra("driverId", d)).setup().get(), "driverdetail");
        shot(Robolectric.buildActivity(KnowledgeBaseActivity.class).setup().get(), "knowledge");
        shot(Robolectric.buildActivity(EngineerActivity.class).setup().get(), "engineer");
        shot(Robolectric.buildActivity(YouCheZiYuanActivity.class).setup().get(), "youche");
        shot(Robolectric.buildActivity(WoShiSiJiActivity.class).setup().get(), "siji");
    }

    private void shot(Activity a, String name) throws Exception {
        ResKit.idleFor(800);
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/res-shot-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
