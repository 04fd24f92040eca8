/*
 * Lists the signed-in account's bank cards and checks the two ways the list is used, chosen by the
 * "bank_list" extra. In mode 0, tapping a card finishes the list and returns that card as the
 * result, for a withdrawal. In mode 1, tapping opens the card's detail screen, where unbinding
 * asks for the six-digit pay password on a popup keypad; a wrong password keeps the card, while
 * the right one deletes it and the returned result makes the list reload. Each test starts from an
 * account with pay password 123456 and two cards inserted straight into the server.
 */
package com.garsano.yigongchezhu.section.my.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.my.entity.CardListEntity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.BankRoutes;

/** My bank cards, and picking one for a withdrawal; unbinding one with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class BankCardListTest extends TestServer {
    private JsonObject me;

    @Before
    public void setUp() {
        // Reuses the add test's phone; the pay password is set up front, so unbinding never has to
        // create one.
        me = server.createAccount(BankCardAddTest.PHONE, "abc123");
        me.addProperty("isPayPsw", 1);
        me.addProperty("payPassword", AppServer.md5("123456"));
        signIn(me);
        // The insertion order fixes the rows used below: row 0 is the ICBC card ending 5678, and
        // row 1 is the 招商银行 card ending 1234.
        addCard("中国工商银行", "6222020012345678");
        addCard("招商银行", "6225880098761234");
    }

    /** A card as the add path stores it. */
    private void addCard(String bank, String number) {
        JsonObject c = new JsonObject();
        // The id is stored as a string, taken from the server's next free id for the card table.
        c.addProperty("bankCardId", String.valueOf(server.nextId(BankRoutes.CARD, "bankCardId")));
        c.add("accountId", me.get("accountId"));
        c.addProperty("bankName", bank);
        c.addProperty("bankImgUrl", "");
        c.addProperty("cardNum", number);
        c.addProperty("owner", "王小明");
        c.addProperty("mobile", BankCardAddTest.PHONE);
        server.insert(BankRoutes.CARD, "bankCardId", c);
    }

    private static BankCardListActivity open(int mode) {
        BankCardListActivity list = BankCardAddTest.start(BankCardListActivity.class, new Intent().putExtra("bank_list", mode));
        // The cards load asynchronously; the screen is returned only after both rows are in the
        // adapter.
        idleUntil(() -> adapter(list).getCount() == 2);
        return list;
    }

    private static ListAdapter adapter(BankCardListActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview_bankcard)).getRefreshableView();
        ListAdapter wrapped = lv.getAdapter();
        // The pull-to-refresh list wraps its adapter when it adds header or footer views, so the
        // wrapper is unwrapped to reach the card rows.
        return wrapped instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped;
    }

    /** Taps the card of row i. */
    private static void tapCard(BankCardListActivity a, int i) {
        // A throwaway FrameLayout serves as the parent so that the row can be inflated with layout
        // params outside the list.
        View row = adapter(a).getView(i, null, new android.widget.FrameLayout(a));
        row.findViewById(R.id.cardview).performClick();
    }

    @Test
    public void listsMyCardsAndHandsOneBackForAWithdrawal() {
        BankCardListActivity list = open(0);
        View row = adapter(list).getView(1, null, new android.widget.FrameLayout(list));
        assertEquals("招商银行", BankCardAddTest.text(row, R.id.tv_card_title));
        // Only the last four digits of the number are shown, behind three groups of masks.
        assertEquals("**** **** **** 1234", BankCardAddTest.text(row, R.id.tv_card_subtitle));

        tapCard(list, 1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        CardListEntity.CardDetail picked = (CardListEntity.CardDetail) shadowOf(list).getResultIntent()
                .getSerializableExtra("cardDetail");
        // Row 1 is the second card inserted, so its id is expected to be "2".
        assertEquals("2", picked.bankCardId);

        // The add icon in the title bar opens the add form for a result, so the list can react
        // once a card is added.
        list.findViewById(R.id.title_right_iv).performClick();
        assertEquals(BankCardAddActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unbindsACardWithThePayPassword() {
        BankCardListActivity list = open(1);
        tapCard(list, 0);
        // The request intent is kept so that the detail's result can later be delivered against
        // it.
        ShadowActivity.IntentForResult detailIntent = shadowOf(list).getNextStartedActivityForResult();
        BankCardDetailActivity detail = BankCardAddTest.start(BankCardDetailActivity.class, detailIntent.intent);
        assertEquals("中国工商银行|**** **** **** 5678|王小明|" + BankCardAddTest.PHONE,
                text(detail, R.id.tv_bankcard_detail_bank) + "|" + text(detail, R.id.tv_bankcard_detail_num) + "|"
                        + text(detail, R.id.tv_bankcard_detail_name) + "|" + text(detail, R.id.tv_bankcard_detail_phone));

        // A wrong password closes the pad and keeps both the card and the detail screen.
        PopupWindow pad = unbind(detail, "111111");
        idleUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.table(BankRoutes.CARD).size());
        assertTrue(!pad.isShowing() && !detail.isFinishing());

        unbind(detail, "123456");
        idleUntil(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The card left over is 招商银行, so the unbind removed the ICBC card that was tapped.
        assertEquals("招商银行", server.table(BankRoutes.CARD).get(0).get("bankName").getAsString());

        // Feeding the OK result back to the list triggers a reload, after which one row remains.
        shadowOf(list).receiveResult(detailIntent.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idleUntil(() -> adapter(list).getCount() == 1);
    }

    /** 管理 → 解除绑定 → the six digits on the pad. */
    private static PopupWindow unbind(BankCardDetailActivity detail, String digits) {
        // The title-bar action opens an action sheet whose first item is 解除绑定.
        detail.findViewById(R.id.title_right_tv).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_ios_items);
        assertEquals("解除绑定", ((android.widget.TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pad);
        // The keypad's prompt names the card by its last four digits.
        assertEquals("删除尾号为5678的银行卡", BankCardAddTest.text(pad.getContentView(), R.id.tv_tip));
        // Each key is looked up by the resource name "tv_" plus its digit; after the sixth digit
        // the pad submits by itself.
        for (char c : digits.toCharArray()) {
            pad.getContentView().findViewById(detail.getResources().getIdentifier("tv_" + c, "id",
                    detail.getPackageName())).performClick();
        }
        return pad;
    }
}
