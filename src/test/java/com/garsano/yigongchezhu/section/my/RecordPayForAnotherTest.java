/*
 * Tests the list of my pay-for-another requests. It seeds an unpaid repair and a payer account,
 * then sends the request through MyApi.callotherpay, as the pay screen would, and waits on the
 * server table instead of the empty callback. DaiFuJiLuActivity must then list the request,
 * showing the payer's name, masked phone and amount, and open it by its payId. The second test
 * covers the empty view and, after the stub server stops, the retry path that ends in the
 * network-failure view.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.message.OtherRefusePayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.MessageRoutes;

/** My pay-for-another requests. */
@RunWith(RobolectricTestRunner.class)
public class RecordPayForAnotherTest extends MyKit {
    private static ListView list(DaiFuJiLuActivity a) {
        // The pull-to-refresh widget wraps the real ListView; rows and counts are read from the
        // inner view.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_daifujilu)).getRefreshableView();
    }

    @Test
    public void listsTheRequestsIMadeAndOpensOne() {
        JsonObject repair = new JsonObject();
        repair.addProperty("repairsId", 41);
        repair.add("accountId", me(server).get("accountId"));
        repair.addProperty("repairsCode", "WX41");
        repair.addProperty("status", 3);
        repair.addProperty("payForAnother", 2);
        // Repair 41 belongs to me and has the status and payForAnother values of a repair still
        // awaiting a payer.
        server.insert("repair", "repairsId", repair);
        server.createAccount("13900000099", "abc123").addProperty("realName", "李四");
        // what CallPayActivity sends for this unpaid repair
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The request names repair 41, an amount of 88 and the payer's phone; any plain Activity
        // can serve as context here.
        MyApi.getInstance().callotherpay(caller, 41, 88, " ", "13900000099", 0, new BaseApi.RequestCallBack() {
            public void onSuccess(int code, String msg, Object object) {
            }

            public void onFailure(int code, String msg, Object object) {
            }

            public void onNetworkError() {
            }
        });
        // The callback is empty, so the finished request is detected by its row appearing in the
        // other-pay table.
        idleTicking(() -> server.table(MessageRoutes.OTHER_PAY).size() == 1);

        DaiFuJiLuActivity a = Robolectric.buildActivity(DaiFuJiLuActivity.class).setup().get();
        idleTicking(() -> count(list(a)) == 1);
        assertEquals("代付记录", text(a, R.id.title_name));
        // The regex escapes the separators, brackets and mask asterisks; ".+" accepts whatever
        // time text the row shows.
        assertEquals(true, text(list(a), 0).matches("代付人：\\|李四\\(139\\*\\*\\*\\*0099\\)\\|.+\\|88.00元\\|"));
        row(list(a), 0).performClick();
        Intent open = next(a);
        assertEquals(OtherRefusePayActivity.class.getName(), open.getComponent().getClassName());
        // The opened screen must receive the payId the server assigned to the stored request.
        assertEquals(server.table(MessageRoutes.OTHER_PAY).get(0).get("payId").getAsInt(), open.getIntExtra("payId", 0));
    }

    @Test
    public void showsNoneAndANetworkError() {
        DaiFuJiLuActivity a = Robolectric.buildActivity(DaiFuJiLuActivity.class).setup().get();
        idleTicking(() -> a.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        // Stopping the server makes the retry request fail, which shows the failure view and the
        // network-error toast.
        server.stop();
        a.findViewById(R.id.btn_loding_failed).performClick();
        idleTicking(() -> a.findViewById(R.id.rl_loding_failed).getVisibility() == View.VISIBLE);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }
}
