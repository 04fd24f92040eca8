/*
 * Toggles the favourite star on a part's detail and bulk-deletes favourites from
 * FavFittingActivity, checking the fake server's shopCollect table after each step. The delete
 * test seeds two favourites for the current account, enters edit mode, checks all, deletes and
 * confirms the dialog.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Favourite and unfavourite a part; list the favourites and delete several. */
@RunWith(RobolectricTestRunner.class)
public class ShopFavouriteTest extends ShopTestBase {

    @Test
    public void theStarOnTheDetailFavouritesAndUnfavourites() {
        FittingDetailActivity d = open(FittingDetailActivity.class, new Intent().putExtra("item_id", "4"));
        // Any name showing means the detail has loaded, so the star acts on a loaded part.
        waitFor(() -> !text(d, R.id.tv_fitting_name).isEmpty());
        click(d, R.id.tv_fitting_fav);
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(1, server.table("shopCollect").size());
        // A second tap on the same star removes the favourite.
        click(d, R.id.tv_fitting_fav);
        waitFor(() -> "取消收藏".equals(toast()));
        assertTrue(server.table("shopCollect").isEmpty());
    }

    @Test
    public void checkedFavouritesAreDeleted() {
        // Rows go straight into the table for the signed-in account, before the screen loads.
        for (String id : new String[]{"1", "8"}) {
            JsonObject f = new JsonObject();
            f.add("accountId", me.get("accountId"));
            f.addProperty("goodId", id);
            server.table("shopCollect").add(f);
        }
        FavFittingActivity a = open(FavFittingActivity.class, null);
        waitFor(() -> count(a, R.id.listview_knowledge) == 2);
        // The title button switches to edit mode, which shows the bottom bar with check-all and
        // delete.
        click(a, R.id.title_right_tv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_fitting_bottom).getVisibility());
        click(a, R.id.cb_fitting_all);
        click(a, R.id.tv_fitting_del);
        // Nothing is deleted until the dialog's confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_sure).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertTrue(server.table("shopCollect").isEmpty());
        assertEquals(0, count(a, R.id.listview_knowledge));
        // After deleting, the screen leaves edit mode and the title button reads 编辑 again.
        assertEquals("编辑", text(a, R.id.title_right_tv));
    }
}
