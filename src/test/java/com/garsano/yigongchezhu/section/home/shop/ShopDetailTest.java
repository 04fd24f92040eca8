/*
 * Opens the detail of part 1, checks what it shows, adds a quantity to the cart and then adds its
 * package parts; a second test checks the quantity limit when the part is out of stock. The cart
 * is read back from the fake server, so every add is checked by stored rows and units, not only by
 * toasts.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garsano.yigongchezhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A part's detail; add it with a quantity, and the checked parts of its package. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest extends ShopTestBase {

    @Test
    public void detailShowsThePartAndAddsTheChosenQuantityAndPackage() {
        FittingDetailActivity d = open(FittingDetailActivity.class, new Intent().putExtra("item_id", "1"));
        waitFor(() -> "NGK 火花塞 CR7HSA".equals(text(d, R.id.tv_fitting_name)));
        assertEquals("¥25.00", text(d, R.id.tv_fitting_price));
        assertEquals("适用：本田幻影150、雅马哈YBR125", text(d, R.id.tv_fitting_use));
        assertEquals("库存充足", text(d, R.id.tv_fitting_stock));
        // Every spec line ends with a newline, the last one too.
        assertEquals("电极材质:镍合金\n热值:7\n", text(d, R.id.tv_tab_fitting_info));
        assertEquals("幻影150 点火系统", text(d, R.id.tv_fitting_pic));
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.recyclerview_horizontal)).getAdapter().getItemCount());

        click(d, R.id.iv_num_plus);
        click(d, R.id.iv_num_plus);
        // The quantity starts at 1, so two taps give 3.
        assertEquals("3", text(d, R.id.et_num_num));
        click(d, R.id.tv_fitting_submit);
        // tv_fitting_num counts cart rows, not units: three units of one part show 1.
        waitFor(() -> "1".equals(text(d, R.id.tv_fitting_num)));
        assertEquals("已成功加入购物车", toast());
        assertEquals(3, cartNum("1"));

        click(d, R.id.linear_fitting_package);
        // The package screen is started with the intent the detail sent.
        PackageListActivity p = open(PackageListActivity.class, next(d));
        click(p, R.id.cb_fitting_all);
        // Checking all package parts gives a total of 86.50.
        assertEquals("¥86.50", text(p, R.id.tv_total_price));
        click(p, R.id.tv_fitting_del);
        // The two package parts join the earlier row of part 1, making three rows, each package
        // part with one unit.
        waitFor(() -> cart().size() == 3);
        assertEquals(1, cartNum("2"));
        assertEquals(1, cartNum("3"));
    }

    @Test
    public void aQuantityTypedForAPartOutOfStockStaysAtOne() {
        // Sets the stock to 0 on the stored good before opening, so the screen loads it as out of
        // stock.
        server.find("shopGood", "goodId", "1").addProperty("allStore", 0);
        FittingDetailActivity d = open(FittingDetailActivity.class, new Intent().putExtra("item_id", "1"));
        waitFor(() -> "NGK 火花塞 CR7HSA".equals(text(d, R.id.tv_fitting_name)));
        ((EditText) d.findViewById(R.id.et_num_num)).setText("2");
        // The typed 2 is rewritten straight away, so this check runs right after setText with no
        // wait.
        assertEquals("1", text(d, R.id.et_num_num));
    }
}
