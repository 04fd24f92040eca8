/*
 * Runs the picture pickers on three pictures added to FakeMediaStore while external storage reads
 * as mounted. The assertions show the grid lists pictures newest first. Multi mode caps selection
 * at max_select_count, lets a tap unselect, and hands back the paths in the order they were
 * chosen. Single mode finishes on the first tap. MultiImageSelectorActivity1 with show_camera puts
 * the camera on tile 0, adds the taken photo after default_list and echoes "position".
 */
package com.garsano.yigongchezhu.general.widget.imageselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import com.garsano.yigongchezhu.FakeMediaStore;
import com.garsano.yigongchezhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Picking up to N pictures of the device for a picture grid. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {
    /**
     * Paths returned by addPicture, in the order added; the grid shows them reversed, so newest is
     * position 0 and older is position 2.
     */
    private String older;
    private String newer;
    private String newest;

    @Before
    public void setUp() {
        FakeMediaStore.install();
        // Set before any activity is built; the setup order also fixes which picture counts as
        // newest.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        older = FakeMediaStore.addPicture("a.jpg");
        newer = FakeMediaStore.addPicture("b.jpg");
        newest = FakeMediaStore.addPicture("c.jpg");
    }

    private static void tap(GridView grid, int position) {
        // The view argument is null, so the item listener must act on the position alone.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void picksUpToTheFreeSlotsAndHandsThemBack() {
        // As a grid holding 6 of 8 pictures starts it: two free slots.
        Intent start = new Intent().putExtra("show_camera", false).putExtra("select_count_mode", 1)
                .putExtra("max_select_count", 2);
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, start)
                .setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_selector_images);
        // Three items and no camera tile, since show_camera is false.
        assertEquals(3, grid.getAdapter().getCount());

        // Selects older (position 2), then newer (position 1); the third tap would exceed the cap
        // of 2, so it is refused with a toast.
        tap(grid, 0);
        tap(grid, 2);
        tap(grid, 1);
        assertEquals("已经达到最高选择数量", ShadowToast.getTextOfLatestToast());
        // Tapping position 0 again unselects newest, and position 1 then adds newer, so two
        // pictures stay selected.
        tap(grid, 0);
        tap(grid, 1);
        Button commit = (Button) activity.findViewById(R.id.btn_selector_commit);
        // The button label reads selected count over max_select_count.
        assertEquals("完成(2/2)", commit.getText().toString());
        commit.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Result order follows selection order: older was chosen first, then newer.
        assertEquals(Arrays.asList(older, newer), shadow.getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void singleModeHandsBackTheTappedPictureAtOnce() {
        Intent start = new Intent().putExtra("show_camera", false).putExtra("select_count_mode", 0);
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, start)
                .setup().get();
        tap((GridView) activity.findViewById(R.id.gv_selector_images), 1);

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(newer), shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void photoTakenInThePickerJoinsTheEarlierChoiceAndThePositionComesBack() throws Exception {
        // One earlier choice and a cap of 5, so the taken photo fits in a free slot.
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("upload/img_1.jpg"));
        Intent start = new Intent().putExtra("show_camera", true).putExtra("select_count_mode", 1)
                .putExtra("max_select_count", 5).putExtra("default_list", chosen).putExtra("position", 3);
        MultiImageSelectorActivity1 activity = Robolectric.buildActivity(MultiImageSelectorActivity1.class, start)
                .setup().get();
        // With show_camera true, tile 0 is the camera tile, not a picture.
        tap((GridView) activity.findViewById(R.id.gv_selector_images), 0);

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        String photo = ((android.net.Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // Creates the file the camera would have written, empty.
        new java.io.FileOutputStream(photo).close();
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The result is set straight from the capture result, without a commit tap, with the
        // earlier choice first and the new photo's path after it.
        assertEquals(Arrays.asList("upload/img_1.jpg", photo),
                shadow.getResultIntent().getStringArrayListExtra("select_result"));
        // The "position" extra comes back unchanged, 3 in and 3 out.
        assertEquals(3, shadow.getResultIntent().getIntExtra("position", -1));
    }
}
