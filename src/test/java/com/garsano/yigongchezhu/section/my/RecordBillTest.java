/*
 * Tests the bill detail screen for each kind of wealth record. record() seeds the stub tables that
 * a bill refers to, and CaifuRoutes.addBill adds the bill itself. open() starts ZhangDanXqActivity
 * with the same extras MyRichesFragment passes, then waits for the amount line. lines() joins the
 * title with the chosen detail lines, printing "-" for hidden ones, so one string checks both text
 * and visibility. The last test checks that a bill belonging to another account is reported as
 * missing.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.CaifuRoutes;
import stubserver.MessageRoutes;

/** The bill detail of a wealth record: withdrawal, refund, repair expense, added parts. */
@RunWith(RobolectricTestRunner.class)
public class RecordBillTest extends MyKit {
    private long me;

    @Before
    public void setUp() {
        // Every seeded row and bill belongs to this account id.
        me = myId(server);
    }

    /** The bill's detail, opened with the extras MyRichesFragment passes; waits for the amount line. */
    private ZhangDanXqActivity open(JsonObject bill, String amount) {
        Intent intent = new Intent().putExtra("type", bill.get("type").getAsInt())
                .putExtra("onlyId", bill.get("onlyId").getAsInt()).putExtra("time", bill.get("time").getAsLong())
                .putExtra("money", bill.get("money").getAsDouble()).putExtra("orderNo", bill.get("orderNo").getAsString());
        ZhangDanXqActivity a = Robolectric.buildActivity(ZhangDanXqActivity.class, intent).setup().get();
        // Waiting for the expected amount text means the detail request has answered before any
        // other line is read.
        idleTicking(() -> amount.equals(text(a, R.id.tv_fenxiaoshouru)));
        return a;
    }

    private static String lines(ZhangDanXqActivity a, int... ids) {
        StringBuilder sb = new StringBuilder(text(a, R.id.tv_fenxiaoshouru01));
        for (int id : ids) {
            // A hidden line prints as "-", so a line that should be hidden fails the check if it
            // shows any text.
            sb.append('|').append(a.findViewById(id).getVisibility() == View.VISIBLE ? text(a, id) : "-");
        }
        return sb.toString();
    }

    private JsonObject record(String table, String idField, Object... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("accountId", me);
        // pairs alternate field name and value, and each value goes through Gson, so numbers and
        // strings keep their JSON types; an odd count reads past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], server.gson().toJsonTree(pairs[i + 1]));
        }
        return server.insert(table, idField, o);
    }

    @Test
    public void showsEachKindOfBill() {
        // what the withdrawal, the repair payment, a refund and the added-parts payment leave behind
        long w = record("withdraw", "withdrawId", "bankName", "中国工商银行", "cardNum", "6222020012345678",
                "money", 100.0, "createdTime", 1L).get("withdrawId").getAsLong();
        // The repair's money breaks down as service 50 + other 20 = 70 repair fee, parts 80, and
        // coupon 10 + red packet 5 = 15 discount, so 70 + 80 - 15 = 135, the bill's amount.
        record("repair", "repairsId", "repairsId", 31, "repairsCode", "WX31", "partsMoney", 80.0, "serviceMoney", 50.0,
                "otherMoney", 20.0, "couponMoney", 10.0, "redPacketMoney", 5.0);
        record(MessageRoutes.PART_ORDER, "orderId", "orderId", 9, "repairsCode", "WX31", "totalAmount", 60.0);

        ZhangDanXqActivity a = open(CaifuRoutes.addBill(server, me, 1, 2, 100, "TX1", w, null), "-100.0");
        // The bank line keeps only the last four digits of the stored card number.
        assertEquals("提现|提现至 中国工商银行(尾号5678)", lines(a, R.id.tv_bankname));
        a = open(CaifuRoutes.addBill(server, me, 7, 2, 135, "WX31", 31, "WX31"), "-135.00元");
        assertEquals("维修支出|维修单号: WX31|维修费用: 70.00元|配件费用: 80.00元|优惠费用: 15.00元",
                lines(a, R.id.tv_repaircode01, R.id.tv_repaircprice, R.id.tv_partsprice, R.id.tv_couponPrice));
        a = open(CaifuRoutes.addBill(server, me, 4, 1, 30, "", 5, "WX31"), "+30.00");
        assertEquals("退款成功(元)|维修单号: WX31", lines(a, R.id.tv_repaircode01));
        // For added parts the repair-fee line is hidden; the 60 parts total less the 5.00 discount
        // equals the 55 paid.
        a = open(CaifuRoutes.addBill(server, me, 12, 2, 55, "9", 9, "WX31"), "-55.00");
        assertEquals("新增配件(元)|维修单号: WX31|-|配件费用: 60.00元|优惠费用: 5.00元",
                lines(a, R.id.tv_repaircode01, R.id.tv_repaircprice, R.id.tv_partsprice, R.id.tv_couponPrice));
    }

    @Test
    public void anotherAccountsBillIsNotShown() {
        // The bill is stored under the next account id, and opening it as me gives the not-found
        // toast.
        JsonObject bill = CaifuRoutes.addBill(server, me + 1, 4, 1, 30, "", 5, "WX31");
        Intent intent = new Intent().putExtra("type", 4).putExtra("onlyId", bill.get("onlyId").getAsInt());
        Robolectric.buildActivity(ZhangDanXqActivity.class, intent).setup();
        idleTicking(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
