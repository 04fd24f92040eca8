/*
 * Tests the picture grid of GongChengActivtiy without a server. The gallery is driven by hand: tap
 * the add cell, pick the gallery row, answer the storage permission with request code 200, then
 * feed paths back as the picker's result. The grid holds up to 8 pictures. The add cell sits last
 * while there is room and is gone at 8, and the picker is told the number of free slots.
 */
package com.garsano.yigongchezhu.section.home.adapt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.GongChengActivtiy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Adding pictures to a form's picture grid, up to its 8, and removing them. */
@RunWith(RobolectricTestRunner.class)
public class PickImageAdapterTest {
    private Activity form;
    private GridView grid;

    @Before
    public void setUp() {
        // GongChengActivtiy serves as the host form for the grid.
        form = Robolectric.buildActivity(GongChengActivtiy.class).setup().get();
        grid = (GridView) form.findViewById(R.id.gv_img_pick);
    }

    private View cell(int position) {
        // A fresh view is built each time with no convertView, so it reflects the adapter's
        // current data.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps the add cell, chooses 从相册选择, allows the storage permission, picks paths. */
    private void addFromGallery(int pictures, int expectedFreeSlots) {
        // The add cell is always the last cell while there is room.
        cell(grid.getAdapter().getCount() - 1).findViewById(R.id.iv_img).performClick();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_ios_items);
        // The gallery choice is the last row of the sheet.
        TextView gallery = (TextView) rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("从相册选择", gallery.getText().toString());
        gallery.performClick();
        assertEquals(200, shadowOf(form).getLastRequestedPermission().requestCode);
        // The permission answer is delivered by hand with the form's request code.
        form.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent picker = shadowOf(form).getNextStartedActivity();
        // Skips any other started intents until the picker's intent turns up.
        while (!MultiImageSelectorActivity.class.getName().equals(picker.getComponent().getClassName())) {
            picker = shadowOf(form).getNextStartedActivity();
        }
        // Free slots are 8 minus the pictures already there: 8 at first, then 8 − 5 = 3.
        assertEquals(expectedFreeSlots, picker.getIntExtra("max_select_count", 0));
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            // The current cell count keeps names unique across calls, for example 1_0.jpg on the
            // first call and 6_0.jpg on the second.
            paths.add("/sdcard/YG/" + grid.getAdapter().getCount() + "_" + i + ".jpg");
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void addsUpToEightPicturesAndRemovesThem() {
        assertEquals(1, grid.getAdapter().getCount());
        addFromGallery(5, 8);
        // 5 pictures plus the add cell.
        assertEquals(6, grid.getAdapter().getCount());
        addFromGallery(3, 3);
        // Eight pictures: the add cell is gone.
        assertEquals(8, grid.getAdapter().getCount());
        // Cell 7 is a picture, so it shows a delete mark.
        assertEquals(View.VISIBLE, cell(7).findViewById(R.id.tv_del).getVisibility());

        cell(2).findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_sure).performClick();
        // Worked number: 7 pictures plus the add cell again makes 8 cells.
        assertEquals(8, grid.getAdapter().getCount());
        // Cell 7 is now the add cell, which has no delete mark.
        assertEquals(View.GONE, cell(7).findViewById(R.id.tv_del).getVisibility());

        cell(0).findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_cancel).performClick();
        // Cancelling the dialog removes nothing.
        assertEquals(8, grid.getAdapter().getCount());
    }

    /** The refusal reaches the form's private @PermissionFail method. */
    @Test
    public void refusedStorageLeavesTheGridAsItIs() {
        // In an empty grid, cell 0 is the add cell.
        cell(0).findViewById(R.id.iv_img).performClick();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_ios_items);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        form.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("未获得权限，请系统设置中开启权限", ShadowToast.getTextOfLatestToast());
        // After the refusal, only the add cell remains.
        assertEquals(1, grid.getAdapter().getCount());
    }
}
