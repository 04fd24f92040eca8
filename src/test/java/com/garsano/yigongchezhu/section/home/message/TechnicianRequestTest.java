/*
 * Drives the screens where a car owner answers a technician's request to return parts or add parts
 * to a repair. MessageRoutes creates the request and its message on the stub server. open then
 * starts the answer screen with that messageId and waits for the part list to load. The tests
 * check the rendered rows, the toasts and the repair record the answer changes. They also check
 * that a request cannot be answered twice, and that a closed order shows no agree button.
 */
package com.garsano.yigongchezhu.section.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.home.entity.ReducePartsEntity;
import com.garsano.yigongchezhu.section.my.repairrecode.MyPayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.MessageRoutes;

/** A technician asks to take a part back (ApplyReducePartActivity) or adds parts (ApplyAddPartActivity). */
@RunWith(RobolectricTestRunner.class)
public class TechnicianRequestTest extends TestServer {
    /**
     * The signed-in owner's repair; the stub server updates this same object when a request is
     * answered.
     */
    private JsonObject repair;

    @Before
    public void setUp() {
        JsonObject owner = MsgKit.user(server, "13900000001");
        signIn(owner);
        repair = MsgKit.repair(server, owner);
    }

    @After
    public void tearDown() {
        MsgKit.quiet();
    }

    /**
     * The messageId goes in as a string extra; the helper returns only after the part list has at
     * least one row.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, JsonObject message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("messageId", message.get("messageId").getAsString());
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idleUntil(() -> ((ListView) a.findViewById(R.id.lv_reduceparts)).getAdapter().getCount() > 0);
        return a;
    }

    private JsonObject reduceRequest() {
        // One air filter at 45.0, quantity 2, with an empty second text field; the returned object
        // is the request, so its message is looked up by messageId.
        JsonObject q = MessageRoutes.reducePart(server, repair.get("repairsId").getAsLong(), "空气滤清器", "", 45.0, 2);
        return server.find("message", "messageId", q.get("messageId"));
    }

    @Test
    public void agreesToTakeAPartBack() {
        ApplyReducePartActivity screen = open(ApplyReducePartActivity.class, reduceRequest());
        // Builds row 0 straight from the adapter, since the list may not have laid out its
        // children yet.
        View row = ((ListView) screen.findViewById(R.id.lv_reduceparts)).getAdapter().getView(0, null, null);
        assertEquals("空气滤清器", ((TextView) row.findViewById(R.id.tv_fitting_name)).getText().toString());
        assertEquals("x2", ((TextView) row.findViewById(R.id.tv_fitting_num)).getText().toString());
        assertEquals("维修编号 :WX2024030100001", ((TextView) row.findViewById(R.id.tv_repaircode)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom).getVisibility());

        screen.findViewById(R.id.tv_aggress).performClick();
        idleUntil(() -> text(screen, R.id.tv_remind).equals("您同意了技师对以下配件的退件申请"));
        assertEquals("您已同意退件申请", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.bottom).getVisibility());
        // Agreeing writes the refund into the repair: 45.0 × 2 = 90.0, and one entry in
        // reducePartsList.
        assertEquals(90.0, repair.get("reducePrice").getAsDouble(), 0.001);
        assertEquals(1, repair.getAsJsonArray("reducePartsList").size());
    }

    @Test
    public void refusesOnceAndCannotAnswerTwice() {
        ApplyReducePartActivity screen = open(ApplyReducePartActivity.class, reduceRequest());
        // Refusing first, then agreeing, must not change the answer: the server rejects the second
        // one.
        screen.findViewById(R.id.tv_refuse).performClick();
        idleUntil(() -> text(screen, R.id.tv_remind).equals("您拒绝了技师对以下配件的退件申请"));
        screen.findViewById(R.id.tv_aggress).performClick();
        idleUntil(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
        // The part stays at isAgreeReduce "0", and the repair gets no reducePrice because nothing
        // was agreed.
        assertEquals("0", server.find("repairReducePart", "partId", 1).get("isAgreeReduce").getAsString());
        assertTrue(!repair.has("reducePrice"));
    }

    @Test
    public void reviewsAddedPartsAndAgreesByPaying() {
        // Two parts: 120 × 2 + 60 × 1 = 300, the total expected in the payment item below. The
        // first part's picture list starts with a comma, and the second has none.
        JsonArray parts = JsonParser.parseString("[{goodId:'1',goodName:'刹车片',price:120,rCount:2,goodMainPics:',upload/a.png'},"
                + "{goodId:'2',goodName:'机油',price:60,rCount:1,goodMainPics:''}]").getAsJsonArray();
        JsonObject order = MessageRoutes.addParts(server, repair.get("repairsId").getAsLong(), parts);
        // The add request's message is found by its type, 63.
        ApplyAddPartActivity screen = open(ApplyAddPartActivity.class, server.find("message", "type", 63));
        assertEquals("技师对以下配件发起了新增申请,您是否同意?", text(screen, R.id.tv_remind));
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_reduceparts)).getAdapter().getCount());
        // Creating the add request already sets the repair's isPayStatus to 1 before anything is
        // answered.
        assertEquals(1, repair.get("isPayStatus").getAsInt());

        screen.findViewById(R.id.btn_agree).performClick();
        // Agreeing to added parts goes to payment instead of answering directly, and passes the
        // whole order as a serializable item.
        Intent pay = MsgKit.next(screen, MyPayActivity.class);
        assertTrue(pay.getBooleanExtra("addPart", false));
        ReducePartsEntity.Content item = (ReducePartsEntity.Content) pay.getSerializableExtra("item");
        assertEquals(300.0, item.totalAmount, 0.001);
        assertEquals(order.get("orderId").getAsInt(), item.orderId);
        assertEquals("10001,10002", item.partIds);

        // Closing the order on the server, then opening the screen by order id and one part id,
        // shows only that part and no agree button.
        order.addProperty("orderStatus", "交易关闭");
        Intent fromDetail = new Intent(RuntimeEnvironment.getApplication(), ApplyAddPartActivity.class)
                .putExtra("item_id", order.get("orderId").getAsString()).putExtra("item_idpart", "10002");
        ApplyAddPartActivity closed = Robolectric.buildActivity(ApplyAddPartActivity.class, fromDetail).setup().get();
        idleUntil(() -> text(closed, R.id.tv_remind).equals("该交易已关闭"));
        assertEquals(1, ((ListView) closed.findViewById(R.id.lv_reduceparts)).getAdapter().getCount());
        assertEquals(View.GONE, closed.findViewById(R.id.btn_agree).getVisibility());
    }
}
