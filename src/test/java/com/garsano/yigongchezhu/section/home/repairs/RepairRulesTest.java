/*
 * Checks the server-side rules behind the repair calls of HomeApi, each call driven straight
 * through the API with a RepairKit.Answer that the test blocks on with await(). A second one-key
 * repair is refused while the first is still matching. A repair moved to status 3 by the
 * technician's side cannot be revoked. The follow button on the technician screen answers a lost
 * session and a stopped server with toasts and stores nothing.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OneKeyRepair;
import com.garsano.yigongchezhu.section.home.maintainer.MainTainerDetailActivity;
import com.garsano.yigongchezhu.section.home.maintainer.RepairKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the repair jobs rest on: matching, revocation, session and network errors. */
@RunWith(RobolectricTestRunner.class)
public class RepairRulesTest extends RepairKit {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aOneKeyRepairWaitsForItsTechnicianAndIsNotRepeated() {
        // The first one-key repair succeeds, and its repairsId is read from the OneKeyRepair
        // content so later steps can look it up.
        long id = ((OneKeyRepair) oneKey().object).getContent().repairsId;
        RepairKit.Answer again = oneKey();
        assertEquals(0, again.code);
        assertEquals("您有报修正在匹配中，请勿重复提交", again.msg);
        RepairKit.Answer poll = new RepairKit.Answer();
        // The poll takes the repairsCode of the stored record rather than the id, so the record is
        // read back from the stub server first.
        HomeApi.getInstance().onerepairssuccess(app, repair(server, id).get("repairsCode").getAsString(), poll);
        assertEquals(2, poll.await().code);
    }

    @Test
    public void aRepairCannotBeRevokedOnceWorkHasStarted() {
        long id = ((OneKeyRepair) oneKey().object).getContent().repairsId;
        // Puts the repair in status 3 as technician 101 would, which is the state the revocation
        // is tested against.
        technicianSets(server, id, 3, 101);
        RepairKit.Answer revoke = new RepairKit.Answer();
        HomeApi.getInstance().revocationrepairs(app, null, id, 0, 32, "", revoke);
        assertEquals("维修已开始，无法撤销", revoke.await().msg);
        // The refusal must leave the stored status at 3, not only show the message.
        assertEquals(3, repair(server, id).get("status").getAsInt());
    }

    @Test
    public void followingNeedsASessionAndTheNetwork() {
        MainTainerDetailActivity activity = Robolectric.buildActivity(MainTainerDetailActivity.class,
                new Intent().putExtra("workerId", "101")).setup().get();
        // Clears the stored session with blank values, so the next tap reaches the server without
        // a valid sign-in.
        AccountConfig.loginout(false, -1, "", "", "", 0, "", 0, "", "");
        activity.findViewById(R.id.img_attend).performClick();
        idleUntil(() -> "登录超时，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        // With the server down, the same tap can only end in the network-error path.
        server.stop();
        activity.findViewById(R.id.img_attend).performClick();
        idleUntil(() -> app.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        // Neither tap may leave an attention row behind.
        assertEquals(0, server.table("attention").size());
    }

    /**
     * Places a one-key repair at the fixed location in Constant and blocks until its answer
     * arrives.
     */
    private RepairKit.Answer oneKey() {
        RepairKit.Answer answer = new RepairKit.Answer();
        HomeApi.getInstance().onerepaire(app, Constant.location, Constant.longitude, Constant.latitude, answer);
        return answer.await();
    }
}
