/*
 * Checks the refusals of the shop screens, some made on the screen before any request and some by
 * the stub server. Each test runs on the fresh server and signed-in user from ShopTestBase. Most
 * steps tap a view, then read the latest toast or wait for it with waitFor when a request is
 * involved. Goods 6 carries a stock of 8 and goods 5 a stock of 0 in the seeded data, as the
 * assertions show.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the browsing jobs rest on: quantity limits, empty choices, sign-in, refusals, errors. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends ShopTestBase {

    /**
     * Opens the detail of a goods and waits until its name is filled in, so the stock is loaded
     * before any quantity step.
     */
    private FittingDetailActivity detail(String goodId) {
        FittingDetailActivity d = open(FittingDetailActivity.class, new Intent().putExtra("item_id", goodId));
        waitFor(() -> !text(d, R.id.tv_fitting_name).isEmpty());
        return d;
    }

    @Test
    public void quantityStaysBetweenOneAndTheStock() {
        // The quantity starts at 1, so the minus tap is refused at once.
        FittingDetailActivity d = detail("6");
        click(d, R.id.iv_num_minus);
        assertEquals("数量不能再减少了", toast());
        EditText num = d.findViewById(R.id.et_num_num);
        // Typing 20 against a stock of 8 is refused, and the field is set back to the stock.
        num.setText("20");
        assertEquals("超过库存", toast());
        assertEquals("8", num.getText().toString());
        // At 8 the plus tap is refused as well.
        click(d, R.id.iv_num_plus);
        assertEquals("库存不足", toast());
        // Typing 0 is raised to the lower bound of 1.
        num.setText("0");
        assertEquals("1", num.getText().toString());
    }

    @Test
    public void aPartOutOfStockCannotBeBought() {
        FittingDetailActivity d = detail("5");
        assertEquals("库存:0", text(d, R.id.tv_fitting_stock));
        assertEquals(View.GONE, d.findViewById(R.id.buttom).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_fitting_down).getVisibility());
    }

    @Test
    public void nothingCheckedIsRefusedOnTheScreen() {
        // An empty item list means no package row can be checked before the delete tap.
        PackageListActivity p = open(PackageListActivity.class, new Intent().putExtra("item", new java.util.ArrayList<>()));
        click(p, R.id.tv_fitting_del);
        assertEquals("请选择一件配件", toast());
        JsonObject f = new JsonObject();
        f.add("accountId", me.get("accountId"));
        f.addProperty("goodId", "1");
        // The collect row goes straight into the server table, so the favourites list loads with
        // one entry.
        server.table("shopCollect").add(f);
        FavFittingActivity a = open(FavFittingActivity.class, null);
        waitFor(() -> count(a, R.id.listview_knowledge) == 1);
        click(a, R.id.title_right_tv);
        click(a, R.id.tv_fitting_del);
        assertEquals("请选择需要删除的配件", toast());
    }

    /**
     * The cart already holds all 8 of goods 6, so adding one more from the list must be refused by
     * the server.
     */
    @Test
    public void moreThanTheStockInTheCartIsRefusedByTheServer() {
        JsonObject row = new JsonObject();
        row.add("accountId", me.get("accountId"));
        row.addProperty("goodId", "6");
        row.addProperty("goodNum", 8);
        server.insert("shopCart", "shoppingCartId", row);
        FittingFilterActivity f = open(FittingFilterActivity.class, new Intent().putExtra("systemId", "3011"));
        waitFor(() -> count(f, R.id.listview_no_scroll) == 1);
        // The row helper in ShopTestBase adds no header offset, so index 0 is the adapter's first
        // view.
        row((ListView) f.findViewById(R.id.listview_no_scroll), 0).findViewById(R.id.iv_fitting_add).performClick();
        waitFor(() -> "飞利浦 LED前大灯库存不足".equals(toast()));
        // The refusal leaves the stored cart quantity at 8.
        assertEquals(8, cartNum("6"));
    }

    @Test
    public void signedOutTheShopAsksForSignIn() {
        // Signs out with blank values, so the detail's loading request ends in the session-timeout
        // toast.
        AccountConfig.loginout(false, -1, "", "", "", 0, "", 0, "", "");
        FittingDetailActivity d = open(FittingDetailActivity.class, new Intent().putExtra("item_id", "1"));
        waitFor(() -> "登录超时，请重新登录".equals(toast()));
        // Signed out, the favourite tap starts the sign-in screen instead of sending a request.
        click(d, R.id.tv_fitting_fav);
        assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
    }

    @Test
    public void aNetworkErrorIsShown() {
        // Stopping the server before the screen opens makes its first loading request fail.
        server.stop();
        open(IndexShopActivity.class, null);
        waitFor(() -> "网络错误，请检查网络".equals(toast()));
    }

    @Test
    public void voiceSearchWithoutTheMicrophoneIsRefused() {
        FittingFilterActivity f = open(FittingFilterActivity.class, new Intent());
        click(f, R.id.tv_speech);
        // The denial is delivered straight to the screen with request code 200, as the system
        // would answer the microphone request.
        f.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获得权限，请系统设置中开启权限", toast());
    }
}
