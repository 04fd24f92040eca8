/*
 * Covers the after-sale flow of a shop order's good. On ApplyReturnGoodActivity the buyer applies
 * for a refund or a return; on ReturnGoodDetailsActivity the buyer follows, revokes, ships back or
 * edits that application. Each test makes a fresh one-good order in a chosen status. It then
 * either drives the apply screen, or posts the application straight to the server and sets the
 * stored row to the status under test. Results are read from the JsonObject rows the server keeps,
 * and the tests rely on screen actions showing up in those same objects the test already holds.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity1;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Applying for a refund or a return (ApplyReturnGoodActivity) and following it (ReturnGoodDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderAfterSaleTest extends OrderKit {

    /** The one good of a new order in the given state. */
    private JsonObject good(String status) {
        // Orders two of good 1. The apply extras below (2 items, 50.0 in total, 25.0 each) match
        // that order.
        return goods(server, order(server, buyer, "1", "2", status)).get(0);
    }

    /** The apply screen as the order detail opens it for the good. */
    private ApplyReturnGoodActivity apply(JsonObject good, int type) {
        // intenttype picks the form: 1 gives the refund title and 2 the return flow, as the later
        // assertions show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyReturnGoodActivity.class)
                .putExtra("goodName", good.get("goodName").getAsString()).putExtra("mainPic", good.get("mainPic").getAsString())
                .putExtra("goodId", good.get("orderGoodRecordId").getAsString()).putExtra("intenttype", type)
                .putExtra("shopnum", 2).putExtra("shopmoney", 50.0).putExtra("unitmoney", 25.0);
        return Robolectric.buildActivity(ApplyReturnGoodActivity.class, intent).setup().get();
    }

    /** Taps the reason field and picks the reason at position. */
    private void reason(ApplyReturnGoodActivity screen, int position) {
        screen.findViewById(R.id.tvReason).performClick();
        // The reason list comes up in a dialog after the tap. The wait checks that the dialog
        // exists, is showing and holds the list before any row is clicked.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null);
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // Ids run one above positions. Position 1 stores reasonId 2 in the refund test, and an
        // application with reasonId 1 shows the same text as position 0.
        reasons.performItemClick(reasons, position, position);
    }

    /** A direct application through the server path (as the apply screen sends it). */
    private JsonObject applied(JsonObject good, String kind) {
        // Posts as the buyer with reason 1 and an empty remark. kind is money or good, which gives
        // apply-money-add or apply-good-add.
        post(server, "/mobile/chezhu/after/order/apply-" + kind + "-add", buyer,
                "recordId", good.get("orderGoodRecordId").getAsString(), "reasonId", "1", "applyRemark", "");
        // Returns the stored application row for this good, looked up by its record id.
        return server.find("shopAfterSale", "recordId", good.get("orderGoodRecordId").getAsString());
    }

    private ReturnGoodDetailsActivity details(JsonObject good, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnGoodDetailsActivity.class)
                .putExtra("recordId", good.get("orderGoodRecordId").getAsString()).putExtra("intenttype", type);
        ReturnGoodDetailsActivity screen = Robolectric.buildActivity(ReturnGoodDetailsActivity.class, intent).setup().get();
        // Waits until trackList is set, so tests read the screen only after its data is in.
        idleUntil(() -> screen.trackList != null);
        return screen;
    }

    /**
     * Rethrows IllegalAccessException unchecked, so the reflective read can sit inside an
     * idleUntil condition.
     */
    private static Object field(java.lang.reflect.Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void appliesForARefundBeforeShipping() {
        JsonObject good = good("待发货");
        ApplyReturnGoodActivity screen = apply(good, 1);
        assertEquals("申请退款", text(screen, R.id.title_name));
        reason(screen, 1);
        assertEquals("不想要了", text(screen, R.id.tvReason));
        ((EditText) screen.findViewById(R.id.etExplain)).setText("拍多了");
        screen.findViewById(R.id.btnSure).performClick();
        // Submitting finishes the screen, and the detail activity it starts gets the same type 1.
        idleUntil(screen::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReturnGoodDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("intenttype", 0));
        JsonObject ap = server.find("shopAfterSale", "recordId", good.get("orderGoodRecordId").getAsString());
        // A new refund is stored with status 0, with reason 2 from position 1 and the typed text
        // as introduction. The good's afterSaleStatus becomes 2.
        assertEquals(0, ap.get("status").getAsInt());
        assertEquals(2, ap.get("returnMoneyReasonId").getAsInt());
        assertEquals("拍多了", ap.get("introduction").getAsString());
        assertEquals("2", good.get("afterSaleStatus").getAsString());
    }

    @Test
    public void appliesForAReturnWithAPhoto() throws Exception {
        JsonObject good = good("已收货");
        ApplyReturnGoodActivity screen = apply(good, 2);
        // A real 40 by 30 JPEG in the cache dir, so the upload sends actual bytes.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView grid = screen.findViewById(R.id.picGridview);
        // Tapping the first grid cell opens the image picker.
        grid.performItemClick(grid, 0, 0);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity1.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        // The picker's result is fed back as select_result holding the one path.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));
        java.lang.reflect.Field picUrl = ApplyReturnGoodActivity.class.getDeclaredField("picUrl");
        picUrl.setAccessible(true);
        // picUrl is private. The test waits until it holds a path starting with upload/, so the
        // application is submitted with the picture.
        idleUntil(() -> String.valueOf(field(picUrl, screen)).startsWith("upload/"));
        reason(screen, 0);
        screen.findViewById(R.id.btnSure).performClick();
        idleUntil(screen::isFinishing);

        JsonObject ap = server.find("shopAfterSale", "recordId", good.get("orderGoodRecordId").getAsString());
        String pic = ap.get("applyGoodPics").getAsString();
        assertTrue(pic, pic.startsWith("upload/"));
        // The stored file named after upload/ must hold bytes, which shows the JPEG reached the
        // server.
        assertTrue(server.file(pic.substring("upload/".length())).length > 0);
        // A return application sets returnGoodStatus to 0, not afterSaleStatus.
        assertEquals("0", good.get("returnGoodStatus").getAsString());
    }

    @Test
    public void sendsTheGoodsBackOnceTheReturnIsAccepted() {
        JsonObject good = good("已收货");
        JsonObject ap = applied(good, "good");
        // Status 1 is written straight into the stored row, so the detail screen opens in the
        // accepted state.
        ap.addProperty("status", 1);
        ReturnGoodDetailsActivity screen = details(good, 2);
        assertEquals("退货申请成功", text(screen, R.id.title_name));
        screen.findViewById(R.id.tv_refound_returngood).performClick();
        sure();
        // The wait ends on the screen's new message. By then the application holds 7 and the
        // good's returnGoodStatus is "7".
        idleUntil(() -> "寄送信息提交成功，请等待卖家收货".equals(text(screen, R.id.tv_refound_apply)));
        assertEquals("商品已寄回", ShadowToast.getTextOfLatestToast());
        assertEquals(7, ap.get("status").getAsInt());
        assertEquals("7", good.get("returnGoodStatus").getAsString());
    }

    @Test
    public void revokesAPendingRefund() {
        JsonObject good = good("待发货");
        JsonObject ap = applied(good, "money");
        ReturnGoodDetailsActivity screen = details(good, 1);
        // A fresh refund application, still at status 0, shows as waiting for service.
        assertEquals("等待客服处理退款申请", text(screen, R.id.tv_refound_apply));
        screen.findViewById(R.id.tv_refound_revocation1).performClick();
        sure();
        idleUntil(() -> "撤销退款申请".equals(text(screen, R.id.title_name)));
        assertEquals("取消退款成功", ShadowToast.getTextOfLatestToast());
        // Revoking moves the application to 3 and the good's afterSaleStatus to "3". The title
        // change is what the wait watches.
        assertEquals(3, ap.get("status").getAsInt());
        assertEquals("3", good.get("afterSaleStatus").getAsString());
    }

    @Test
    public void aRefusedRefundIsModifiedAndSentAgain() {
        JsonObject good = good("待发货");
        JsonObject ap = applied(good, "money");
        // Status 2 with a reject reason puts the detail screen into its refused state.
        ap.addProperty("status", 2);
        ap.addProperty("rejectExplain", "商品已出库");
        ReturnGoodDetailsActivity screen = details(good, 1);
        assertEquals("退款失败", text(screen, R.id.title_name));
        screen.findViewById(R.id.tv_refound_modify).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApplyReturnGoodActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent is flagged isedit. Building the apply screen from it makes the form load
        // the stored application.
        assertTrue(edit.getBooleanExtra("isedit", false));

        ApplyReturnGoodActivity form = Robolectric.buildActivity(ApplyReturnGoodActivity.class, edit).setup().get();
        // The stored reasonId 1 comes back as the position 0 text, so the form is filled from the
        // server before editing.
        idleUntil(() -> "拍错/订单信息错误".equals(text(form, R.id.tvReason)));
        assertEquals("修改申请", text(form, R.id.title_name));
        ((EditText) form.findViewById(R.id.etExplain)).setText("仍未发货，请退款");
        form.findViewById(R.id.btnSure).performClick();
        idleUntil(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Resubmitting sets the same row back to status 0 with the new text.
        assertEquals(0, ap.get("status").getAsInt());
        assertEquals("仍未发货，请退款", ap.get("introduction").getAsString());
    }

    @Test
    public void aReasonIsNeededAndAShippedOrderCannotBeRefunded() {
        JsonObject good = good("待收货");
        ApplyReturnGoodActivity screen = apply(good, 1);
        // No reason is chosen, so submit stops at a toast.
        screen.findViewById(R.id.btnSure).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        // The server rule is checked by posting directly, because the order has already shipped.
        // The answer carries code 0 and the refusal message.
        JsonObject answer = post(server, "/mobile/chezhu/after/order/apply-money-add", buyer,
                "recordId", good.get("orderGoodRecordId").getAsString(), "reasonId", "1");
        assertEquals(0, answer.get("code").getAsInt());
        assertEquals("只有待发货的订单可以申请退款", answer.get("msg").getAsString());
    }
}
