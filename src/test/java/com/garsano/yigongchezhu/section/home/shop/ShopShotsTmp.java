package com.garsano.yigongchezhu.section.home.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garsano.yigongchezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopShotsTmp extends ShopTestBase {
    static void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream s = new FileOutputStream("/tmp/shop-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
    }

    @Test
    public void shots() throws Exception {
        IndexShopActivity a = open(IndexShopActivity.class, null);
        waitFor(() -> count(a, R.id.listview_no_scroll) == 7);
        shot(a, "home");
        FittingSearchActivity s = open(FittingSearchActivity.class, null);
        waitFor(() -> count(s, R.id.listview_no_scroll) == 7);
        shot(s, "search");
        FittingFilterActivity f = open(FittingFilterActivity.class, new Intent().putExtra("search_text", "博世"));
        waitFor(() -> count(f, R.id.listview_no_scroll) == 3);
        shot(f, "filter");
        FittingDetailActivity d = open(FittingDetailActivity.class, new Intent().putExtra("item_id", "1"));
        waitFor(() -> !text(d, R.id.tv_fitting_name).isEmpty());
        shot(d, "detail");
        ShopClassifyActivity c = open(ShopClassifyActivity.class, null);
        waitFor(() -> count(c, R.id.lv_left) == 3);
        shot(c, "classify");
        ShopAlbumActivity al = open(ShopAlbumActivity.class, null);
        waitFor(() -> count(al, R.id.lv_left) == 3);
        shot(al, "album");
    }
}
