/*
 * Walks from the album browser to one model's parts list and adds those parts to the cart, then
 * opens an album from album search. Each screen is started with the intent the previous one sent,
 * read back with next(). The cart is checked on the fake server through cart() and cartNum().
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Albums by brand and motorcycle model, an album's parts into the cart, album search. */
@RunWith(RobolectricTestRunner.class)
public class ShopAlbumTest extends ShopTestBase {

    /**
     * The chosen brand's models sit in the GridView inside the first row of the right list; it is
     * fetched anew on each call because choosing a brand rebinds that list.
     */
    private static GridView models(ShopAlbumActivity a) {
        return row((ListView) a.findViewById(R.id.lv_right), 0).findViewById(R.id.gv_right);
    }

    @Test
    public void aModelsAlbumListsItsPartsAndAddsTheCheckedOnes() {
        ShopAlbumActivity a = open(ShopAlbumActivity.class, null);
        // Three brands on the left and one group on the right means the first load is done.
        waitFor(() -> count(a, R.id.lv_left) == 3 && count(a, R.id.lv_right) == 1);
        ListView brands = a.findViewById(R.id.lv_left);
        brands.performItemClick(row(brands, 1), 1, 1);
        // Waits until the second brand's models have replaced the first brand's.
        waitFor(() -> "YBR125".equals(text(row(models(a), 0), R.id.tv_leftname)));
        GridView grid = models(a);
        grid.performItemClick(row(grid, 0), 0, 0);

        Intent sent = next(a);
        assertEquals("3", sent.getStringExtra("item_id"));
        assertEquals("2", sent.getStringExtra("item_idsys"));
        FittingAlbumListActivity list = open(FittingAlbumListActivity.class, sent);
        waitFor(() -> "YBR125 发动机".equals(text(list, R.id.title_name)));
        assertEquals(2, count(list, R.id.listview_album_parts));
        click(list, R.id.cb_album_all);
        // Checking all parts prices both together, 43.50 in total.
        assertEquals("¥43.50", text(list, R.id.tv_album_total));
        click(list, R.id.tv_album_add);
        waitFor(() -> "已成功加入购物车".equals(toast()));
        // The two parts become two cart rows, one of them a single unit of part 3.
        assertEquals(2, cart().size());
        assertEquals(1, cartNum("3"));
    }

    @Test
    public void albumSearchOpensTheChosenAlbum() {
        FittingAlbumSearchActivity s = open(FittingAlbumSearchActivity.class,
                new Intent().putExtra("search_text", "制动"));
        GridView gv = (GridView) list(s, R.id.gv);
        // The grid taken before the wait is the same one the results load into.
        waitFor(() -> count(s, R.id.gv) == 2);
        assertEquals("CB190R 前制动", text(row(gv, 1), R.id.tv));
        gv.performItemClick(row(gv, 1), 1, 1);
        // The album id arrives as an int extra; 0 would mean it was missing.
        assertEquals(3, next(s).getIntExtra("item_idalbum", 0));
    }
}
