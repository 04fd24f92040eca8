/*
 * Tests a complaint with text and two pictures, against the stub server. Clicking the picture grid
 * opens the image picker. A real PNG is written to the cache and returned twice as the picker's
 * result. The test reads the activity's private picUrl field until it holds two entries. A submit
 * with empty text is refused; the real submit then stores a complaint whose images name files the
 * server now holds.
 */
package com.garsano.yigongchezhu.section.my.repairrecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity1;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Complaining about a repair with text and pictures (as the detail's 投诉 opens it). */
@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest extends MyRepairKit {
    @Test
    public void complainsWithTextAndAPicture() throws Exception {
        long id = paid(server);
        JsonObject repair = repair(server, id);
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class, new Intent()
                .putExtra("ordernum", repair.get("repairsCode").getAsString()).putExtra("repairsId", id + "")).setup().get();
        assertEquals("订单编号：" + repair.get("repairsCode").getAsString(),
                ((TextView) activity.findViewById(R.id.ordernum)).getText().toString());
        GridView pictures = activity.findViewById(R.id.picGridview);
        // Clicking grid item 0 with an empty grid starts the picker, which allows up to five
        // images.
        pictures.performItemClick(null, 0, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity1.class.getName(), picker.getComponent().getClassName());
        assertEquals(5, picker.getIntExtra("max_select_count", 0));
        // A 40 by 40 PNG gives the picker result a readable file to upload.
        File photo = new File(activity.getCacheDir(), "scratch.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add("sdcard://" + photo.getAbsolutePath());
        picked.add("sdcard://" + photo.getAbsolutePath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // picUrl is private, so it is read by reflection. The test waits until it splits into two
        // comma-separated entries before submitting.
        java.lang.reflect.Field picUrl = ComplainActivity.class.getDeclaredField("picUrl");
        picUrl.setAccessible(true);
        idleTicking(() -> {
            try {
                return String.valueOf(picUrl.get(activity)).split(",").length == 2;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        // A press refused for empty text leaves the picture paths whole for the real submit.
        activity.findViewById(R.id.btnSure).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.etExplain)).setText("技师迟到了两个小时");
        activity.findViewById(R.id.btnSure).performClick();
        idleTicking(activity::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        JsonObject complaint = server.find("complaint", "repairsId", id);
        assertNotNull(complaint);
        assertEquals("技师迟到了两个小时", complaint.get("content").getAsString());
        // images is a comma-separated list of upload/ paths. For each path, the name after the
        // prefix must match a file the server holds.
        String[] images = complaint.get("images").getAsString().split(",");
        assertEquals(2, images.length);
        for (String image : images) {
            assertTrue(image, image.startsWith("upload/"));
            assertNotNull(image, server.file(image.substring("upload/".length())));
        }
    }
}
