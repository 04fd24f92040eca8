/*
 * Checks the invite share from the home tab. A signed-in user with a real name opens the share
 * sheet and picks WeChat. The test then reads the ShareAction record that the sheet produced.
 */
package com.garsano.yigongchezhu.section.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garsano.yigongchezhu.MainActivity;
import com.garsano.yigongchezhu.R;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Inviting friends by sharing the invitation link (share stand-in). */
@RunWith(RobolectricTestRunner.class)
public class HomeInviteTest extends HomeKit {
    @Before
    public void setUp() {
        // Shares are collected in a static list, so it is cleared before each test to keep earlier
        // shares out of the count.
        ShareAction.clearSharedList();
    }

    @Test
    public void sharesTheInvitationLinkToWeChat() {
        JsonObject a = server.createAccount("13900000001", "abc123");
        // The real name is set before signing in, so it reaches the share text: "车主" + "王小明" +
        // "邀请您".
        a.addProperty("realName", "王小明");
        signIn(a);
        MainActivity main = main();

        main.findViewById(R.id.onkeyshare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_share_wx).performClick();
        // Waits for the success toast so the shared list has been written before it is read.
        idleTicking(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        List<ShareAction> shared = ShareAction.getSharedList();
        assertEquals(1, shared.size());
        assertEquals(SHARE_MEDIA.WEIXIN, shared.get(0).getPlatform());
        assertEquals("车主", shared.get(0).getTitle());
        assertEquals("车主王小明邀请您", shared.get(0).getText());
        // Only the path is checked, since the account id in the query differs per run.
        assertTrue(shared.get(0).getTargetUrl().contains("/mobile/share?accountId="));
    }
}
