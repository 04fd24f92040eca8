/*
 * Covers the after-sale flow for a finished repair. It lists the repairs, applies with a reason
 * and a recorded voice clip, then shows a refused result and applies again. setUp seeds a paid
 * repair and moves it to status 11 with an evaluation time, the state in which both tests find it
 * listed. Every application goes through AfterSaleReasonActivity and must end on
 * AftersaleSuccessActivity. The after-sale records and the repair's move to status 12 are then
 * read from the stub server.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;
import com.garsano.yigongchezhu.section.home.nickming.view.AudioRecordButton;
import com.garsano.yigongchezhu.section.my.repairrecode.MyRepairKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.MyRepairRoutes;

/** One-key after-sale: the finished repairs, applying with a reason and voice, the result, re-applying. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleActivityTest extends MyRepairKit {
    private long id;
    private JsonObject repair;

    @Before
    public void setUp() {
        // paid returns the id that the after-sale records are later keyed on as repairsId.
        id = paid(server);
        repair = repair(server, id);
        JsonObject evaluated = new JsonObject();
        evaluated.addProperty("status", 11);
        evaluated.addProperty("evaluateTime", System.currentTimeMillis());
        // repair is the object the server stores, so later status checks read it without another
        // lookup.
        server.update(repair, evaluated);
    }

    private View firstRow(AfterSaleActivity list) {
        ListView rows = list(list, R.id.prlv_aftersale);
        // Waits until the single seeded repair is listed before handing back its row view.
        idleTicking(() -> count(rows) == 1);
        return row(rows, 0);
    }

    /** Types the reason and taps 提交, then 确定; the success screen follows. */
    private void submit(AfterSaleReasonActivity reason, String text) {
        ((TextView) reason.findViewById(R.id.et_reason)).setText(text);
        reason.findViewById(R.id.title_right_tv).performClick();
        // sure answers the confirmation that follows the submit tap.
        sure();
        idleTicking(reason::isFinishing);
        // getNextStartedActivity also takes the intent off the queue, so each submit checks its
        // own success screen.
        assertEquals(AftersaleSuccessActivity.class.getName(), shadowOf(reason).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appliesWithAReasonAndAVoiceClip() throws Exception {
        AfterSaleActivity list = Robolectric.buildActivity(AfterSaleActivity.class).setup().get();
        View row = firstRow(list);
        String text = text(row);
        // The row text is the assert message, so a failure shows what the row held.
        assertTrue(text, text.contains(repair.get("repairsCode").getAsString()) && text.contains("李志强") && text.contains("指定维修"));
        row.performClick();
        AfterSaleReasonActivity reason = Robolectric.buildActivity(AfterSaleReasonActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        reason.findViewById(R.id.title_right_tv).performClick();
        // Submitting with an empty reason must produce this toast.
        assertEquals("请填写售后原因", ShadowToast.getTextOfLatestToast());

        AudioRecordButton talk = reason.findViewById(R.id.recordButton);
        talk.performLongClick();
        // The long press must have started a recording in the app's external music directory, and
        // the test takes the first file there.
        File[] clips = reason.getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
        // A few fixed bytes are written into the clip so the file is not empty when it is
        // uploaded.
        try (FileOutputStream out = new FileOutputStream(clips[0])) {
            out.write(new byte[]{35, 33, 65, 77, 82});
        }
        // Advancing the main looper three seconds is what makes the stored voiceLength "3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // ACTION_UP at (5, 5) ends the press, after which the clip appears in the voice list.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ListView voices = reason.findViewById(R.id.lv_voice);
        idleTicking(() -> count(voices) == 1);
        submit(reason, "刹车还是有异响");

        JsonObject applied = server.find(MyRepairRoutes.AFTER_SALE, "repairsId", id);
        assertEquals("刹车还是有异响", applied.get("reason").getAsString());
        assertTrue(applied.get("voice").getAsString().startsWith("upload/voice_"));
        assertEquals("3", applied.get("voiceLength").getAsString());
        // Applying moves the repair from status 11 to 12.
        assertEquals(12, repair.get("status").getAsInt());
    }

    @Test
    public void seesTheRefusalAndAppliesAgain() {
        RepairKit.Answer first = new RepairKit.Answer();
        // The first application goes straight through MyApi with empty voice fields. Answer
        // collects the callback, and await returns its code, which must be 1.
        MyApi.getInstance().submitAfterSale(RuntimeEnvironment.getApplication(), id, "刹车异响", "", "", first);
        assertEquals(1, first.await().code);
        long afterSaleId = server.find(MyRepairRoutes.AFTER_SALE, "repairsId", id).get("afterSaleId").getAsLong();
        // Passing false makes settleAfterSale refuse the application with the given result text.
        MyRepairRoutes.settleAfterSale(server, afterSaleId, false, "经检测不属于维修质量问题");

        AfterSaleActivity list = Robolectric.buildActivity(AfterSaleActivity.class).setup().get();
        View row = firstRow(list);
        // The refused record makes the row show the failed-after-sale label.
        assertTrue(text(row).contains("售后失败"));
        row.performClick();
        AfterSaleDetailActivity detail = Robolectric.buildActivity(AfterSaleDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView result = detail.findViewById(R.id.tv_sale_result);
        idleTicking(() -> result.length() > 0);
        assertEquals("经检测不属于维修质量问题", result.getText().toString());
        assertEquals("刹车异响", ((TextView) detail.findViewById(R.id.tv_sale_reason)).getText().toString());
        // The detail screen's title button starts a new application for the same repair.
        detail.findViewById(R.id.title_right_tv).performClick();
        AfterSaleReasonActivity again = Robolectric.buildActivity(AfterSaleReasonActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        submit(again, "换了刹车片还是响");

        // A successful re-application also finishes the detail screen.
        assertTrue(detail.isFinishing());
        List<JsonObject> all = server.findAll(MyRepairRoutes.AFTER_SALE, "repairsId", id);
        // Re-applying adds a second record instead of changing the first.
        assertEquals(2, all.size());
        // The new record has isAgreeAfterSale 2, and the repair stays at status 12.
        assertEquals(2, all.get(1).get("isAgreeAfterSale").getAsInt());
        assertEquals(12, repair.get("status").getAsInt());
    }
}
