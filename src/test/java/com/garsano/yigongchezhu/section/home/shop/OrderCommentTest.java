/*
 * Checks evaluation of a received order. setUp makes an order of goods 1 and 3, one each, and both
 * tests open a screen for it by orderId. The first test rates and writes on CommentActivity,
 * submits anonymously and then reads the stored scores. The second posts an evaluation straight to
 * the server and checks that CommentActivity1 shows it with no way to submit again.
 */
package com.garsano.yigongchezhu.section.home.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Evaluating a received order's goods (CommentActivity) and viewing it (CommentActivity1). */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentTest extends OrderKit {
    /**
     * Shared order row. Its fields change in place once the server records the evaluation, which
     * is why it is read directly after submitting.
     */
    private JsonObject order;

    @Before
    public void setUp() {
        order = order(server, buyer, "1,3", "1,1", "已收货");
    }

    private Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderId", order.get("orderId").getAsString());
    }

    @Test
    public void ratesWritesAndSubmitsAnonymously() {
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent(CommentActivity.class)).setup().get();
        ViewGroup goods = screen.findViewById(R.id.llayout);
        // The goods views are added after the order loads, so the test waits for both.
        idleUntil(() -> goods.getChildCount() == 2);
        // Tapping the fourth child of the first good's rating bar gives the score of 4 checked
        // below.
        View first = goods.getChildAt(0);
        assertEquals("NGK 火花塞 CR7HSA", ((TextView) first.findViewById(R.id.tv_comment_name)).getText().toString());
        ((ViewGroup) first.findViewById(R.id.match_ratingbar)).getChildAt(3).performClick();
        ((EditText) first.findViewById(R.id.et_comment_content)).setText("点火很稳");
        // rb_yes leads to isAnonymity 1 in the stored evaluation.
        screen.findViewById(R.id.rb_yes).performClick();
        screen.findViewById(R.id.btnSure).performClick();
        idleUntil(screen::isFinishing);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order.get("isAppraise").getAsInt());
        List<JsonObject> records = goods(server, order);
        JsonObject appraise = records.get(0).getAsJsonObject("goodAppraise");
        assertEquals(4, appraise.get("score").getAsInt());
        assertEquals("点火很稳", appraise.get("content").getAsString());
        assertEquals(1, appraise.get("isAnonymity").getAsInt());
        // The second good's rating was never tapped, yet it is stored with a score of 5.
        assertEquals(5, records.get(1).getAsJsonObject("goodAppraise").get("score").getAsInt());
    }

    @Test
    public void showsTheEvaluation() {
        StringBuilder json = new StringBuilder("{\"evaluationList\":[");
        for (JsonObject g : goods(server, order)) {
            // The prefix {"evaluationList":[ is exactly 19 characters, so a comma goes in only
            // once an entry has been appended.
            json.append(json.length() > 19 ? "," : "").append("{\"star\":\"3\",\"content\":\"一般\",\"imgStr\":\" \",")
                    .append("\"orderGoodRecordId\":\"").append(g.get("orderGoodRecordId").getAsString()).append("\"}");
        }
        // Posted directly with isAnonymity 0, so the viewer is expected to show rb_no checked.
        post(server, "/mobile/chezhu/after/order/evaluationGood", buyer, "orderId", order.get("orderId").getAsString(),
                "isAnonymity", "0", "evaluationJson", json.append("]}").toString());
        CommentActivity1 screen = Robolectric.buildActivity(CommentActivity1.class, intent(CommentActivity1.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_comment);
        idleUntil(() -> count(list) == 2);
        View row = row(list, 0);
        assertEquals("评价内容：一般", ((TextView) row.findViewById(R.id.et_comment_content)).getText().toString());
        // With imgStr a single space, the row hides its picture grid.
        assertEquals(View.GONE, row.findViewById(R.id.picGridview).getVisibility());
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_no)).isChecked());
        // The viewer keeps the submit button hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btnSure).getVisibility());
    }
}
