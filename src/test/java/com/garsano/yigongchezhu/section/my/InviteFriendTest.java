/*
 * Covers the invitation screen, using invite rows seeded in the stub server that link friends'
 * accounts to mine. Each test calls joins() to store the server-side data, then opens
 * InvitedFriendActivity and follows the intents it starts. The first test checks the counters and
 * reward, shares through the dialog, fetches the shared page over HTTP and opens both
 * invited-friend lists. members() turns each started intent into a loaded list screen. The second
 * test checks that pausing and resuming the list screen does not duplicate its rows.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Invite friends, share the link and see who joined (InvitedFriendActivity, InvitedListActivity). */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest extends MyKit {
    @Before
    public void setUp() {
        // The share list is cleared before each test so that get(0) later reads the share made by
        // this test and not one left over from an earlier test.
        ShareAction.clearSharedList();
    }

    /** A friend registering from my invitation page (the page's side, outside the app). */
    private void joins(String phone, String realName, long time, int consumed, double reward) {
        // realName is set on the object createAccount returned, and the list rows later show that
        // name, so the test depends on this object being the server's stored record.
        JsonObject friend = server.createAccount(phone, "abc123");
        friend.addProperty("realName", realName);
        // The invite row links parentId (my account) to childId (the friend's account); isConsume
        // 0 or 1 gives the consumed status, reward is an amount and time is in milliseconds.
        JsonObject i = new JsonObject();
        i.addProperty("parentId", myId(server));
        i.add("childId", friend.get("accountId"));
        i.addProperty("isConsume", consumed);
        i.addProperty("reward", reward);
        i.addProperty("time", time);
        server.insert("invite", "inviteId", i);
    }

    @Test
    public void sharesTheInvitationAndListsWhoJoined() throws Exception {
        // The two friends differ in every field: the first has no real name, joins now and is
        // unconsumed with no reward; the second has a name, a fixed earlier time, is consumed and
        // has a reward of 15.
        joins("13900000021", "", System.currentTimeMillis(), 0, 0);
        joins("13900000022", "赵六", 1514768400000L, 1, 15);
        InvitedFriendActivity activity = Robolectric.buildActivity(InvitedFriendActivity.class).setup().get();
        // The reward total appears as 15.00, the single reward of 15 with two decimals; the
        // counters are read only after this text has loaded.
        idleTicking(() -> "15.00".equals(text(activity, R.id.tv_invite_money)));
        assertEquals("1|2|0|1", text(activity, R.id.tv_retail_agent_num) + "|" + text(activity, R.id.tv_retail_agent_allnum)
                + "|" + text(activity, R.id.tv_retail_earning) + "|" + text(activity, R.id.tv_retail_allearning));

        // Tapping invite opens the share dialog, and tapping its first platform option records one
        // ShareAction.
        activity.findViewById(R.id.invite).performClick();
        tapDialog(R.id.tv_share_wx);
        ShareAction shared = ShareAction.getSharedList().get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("车主邀请您", shared.getText());
        // The target URL is ApiConfig.BASE_URL plus the share path, my account id and
        // isMerchant=0.
        assertEquals(ApiConfig.BASE_URL + "/mobile/share?accountId=" + myId(server) + "&isMerchant=0", shared.getTargetUrl());
        // The shared page is fetched from the stub server, and the check expects my phone masked,
        // with the first three and last four digits kept around four asterisks.
        String page = new String(new URL(shared.getTargetUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("139****0012 邀请您加入"));

        // In the full list, the friend without a real name shows the masked phone in the name slot
        // (13900000021 becomes 139****0021), while the named friend shows the name; the status
        // text follows isConsume.
        activity.findViewById(R.id.ll_allyaoqing).performClick();
        ListView all = members(next(activity));
        assertEquals(2, count(all));
        assertEquals("139****0021|13900000021|未消费|", text(all, 0));
        assertEquals("赵六|13900000022|已消费|", text(all, 1));

        // The direct-invite entry lists only the friend whose isConsume is 1.
        activity.findViewById(R.id.ll_zhijieyaoqing).performClick();
        ListView consumed = members(next(activity));
        assertEquals(1, count(consumed));
        assertTrue(text(consumed, 0).startsWith("赵六"));
    }

    /**
     * The list screen is built from the intent the invitation screen started; the wait until count
     * > 0 covers the asynchronous load, because reading right away could see an empty list.
     */
    private static ListView members(Intent intent) {
        InvitedListActivity list = Robolectric.buildActivity(InvitedListActivity.class, intent).setup().get();
        ListView rows = list(list, R.id.listview_sharecar);
        idleTicking(() -> count(rows) > 0);
        return rows;
    }

    @Test
    public void comingBackToWhoJoinedListsEachOnce() {
        joins("13900000021", "", System.currentTimeMillis(), 0, 0);
        joins("13900000022", "赵六", 1514768400000L, 1, 15);
        InvitedFriendActivity activity = Robolectric.buildActivity(InvitedFriendActivity.class).setup().get();
        activity.findViewById(R.id.ll_allyaoqing).performClick();
        ActivityController<InvitedListActivity> controller = Robolectric.buildActivity(InvitedListActivity.class, next(activity)).setup();
        ListView rows = list(controller.get(), R.id.listview_sharecar);
        idleTicking(() -> count(rows) == 2);
        controller.pause().resume();
        // Idling 2000 ms gives any reload triggered by resume time to finish before the count is
        // checked.
        ResKit.idleFor(2000);
        assertEquals(2, count(rows));
    }
}
