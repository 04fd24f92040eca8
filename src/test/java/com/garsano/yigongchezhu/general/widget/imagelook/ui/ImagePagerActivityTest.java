/*
 * Starts ImagePagerActivity on two picture paths, a relative upload path and a local file, opened
 * at index 1. With isCheck true it checks deletion. Each delete goes through a confirm dialog
 * found with ShadowDialog, and after it the result is RESULT_OK with the remaining paths under
 * "listurl". With isCheck false the delete control is hidden.
 */
package com.garsano.yigongchezhu.general.widget.imagelook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Removing pictures of a picture grid from the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    private static ImagePagerActivity start(boolean isCheck) {
        // Two paths of different forms, so deletion is checked on both a server-relative path and
        // a device file path.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("upload/img_1.jpg", "/sdcard/YG/2.jpg"));
        Intent intent = new Intent().putExtra("image_urls", urls).putExtra("image_index", 1)
                .putExtra("isCheck", isCheck);
        return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void deletingPicturesHandsBackWhatIsLeft() {
        ImagePagerActivity activity = start(true);
        // Index 1 shows as "2/2": the indicator counts from one.
        assertEquals("2/2", text(activity, R.id.tv_pager_indicator));

        activity.findViewById(R.id.tv_pager_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这张图片吗？", ((TextView) confirm.findViewById(R.id.tv_mydialog_message)).getText());
        // Confirming removes the second picture, leaving only "upload/img_1.jpg" and the indicator
        // at "1/1".
        confirm.findViewById(R.id.tv_mydialog_sure).performClick();

        assertEquals("1/1", text(activity, R.id.tv_pager_indicator));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("upload/img_1.jpg"), shadowOf(activity).getResultIntent().getStringArrayListExtra("listurl"));

        // Deleting the last picture finishes the activity and hands back an empty list, not a
        // missing extra.
        activity.findViewById(R.id.tv_pager_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_sure).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getStringArrayListExtra("listurl").isEmpty());
    }

    @Test
    public void viewingOnlyOffersNoDelete() {
        ImagePagerActivity activity = start(false);
        // Without isCheck the delete control is GONE, and going back sets no result, so the code
        // stays RESULT_CANCELED.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pager_delete).getVisibility());
        activity.findViewById(R.id.tv_pager_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
