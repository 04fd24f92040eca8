/*
 * Drives the article detail screen against the fake server. The first test opens an existing
 * article, waits for its title, and checks the read and like counts. It taps like and expects the
 * count to rise with one praise row stored, toggles favourite on and off through the second
 * title-bar icon with matching toasts and stored rows, and shares to WeChat through the share
 * dialog, inspecting the recorded share. The second test covers an unknown article id, and a
 * session the server no longer accepts, where tapping like leads to sign-in instead of a stored
 * praise.
 */
package com.garsano.yigongchezhu.section.home.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.car.ResKit;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An article read (counted), liked, favourited and shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDetailActivityTest extends ResKit {
    @Test
    public void readsLikesFavouritesAndShares() {
        Activity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                new Intent().putExtra("item_id", "4")).setup().get();
        TextView praise = activity.findViewById(R.id.tv_praise_number);
        // The title stays empty until the article response is bound, so waiting on it keeps the
        // count asserts from reading placeholder text.
        idleTicking(() -> text(activity, R.id.tv_knowledge_title).length() > 0);
        assertEquals("发动机故障灯亮了怎么办|211人阅读|33", text(activity, R.id.tv_knowledge_title) + "|"
                + text(activity, R.id.tv_knowledge_readNum) + "|" + praise.getText());

        praise.performClick();
        // The like count changes from 33 to 34 only after the server answers, so the test polls
        // for the new text before it counts the stored praise rows.
        idleTicking(() -> praise.getText().toString().equals("34"));
        assertEquals(1, server.table("knowledgePraise").size());

        activity.findViewById(R.id.title_right_iv2).performClick();
        idleTicking(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", server.table("knowledgeCollect").get(0).get("repositoryId").getAsString());
        // A second tap on the same icon toggles the favourite off: the collect row added above is
        // removed and a different toast is shown.
        activity.findViewById(R.id.title_right_iv2).performClick();
        idleTicking(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.table("knowledgeCollect").isEmpty());

        activity.findViewById(R.id.title_right_iv).performClick();
        // The share icon opens a dialog; the WeChat entry inside it is found through
        // ShadowDialog's latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick();
        idleTicking(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first recorded share is the one made by the tap above; its platform, title, text and
        // link are checked.
        ShareAction shared = ShareAction.getSharedList().get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("文章分享|发动机故障灯亮了怎么办", shared.getTitle() + "|" + shared.getText());
        assertTrue(shared.getTargetUrl().endsWith("repositoryId=4"));
    }

    @Test
    public void aMissingArticleIsToldAndSignedOutUsersAreSentToSignIn() {
        // Article 99 is never seeded, so the load must end in the article-missing toast.
        Robolectric.buildActivity(KnowledgeDetailActivity.class, new Intent().putExtra("item_id", "99")).setup();
        idleTicking(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Replacing this account's random value on the server is what makes the next request
        // answer with the login-timeout toast below.
        server.accountByMobile("13900000011").addProperty("random", "elsewhere");
        Activity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                new Intent().putExtra("item_id", "4")).setup().get();
        idleTicking(() -> "登录超时，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // With the session rejected, a like tap must start LoginActivity, and the praise table
        // must stay empty.
        activity.findViewById(R.id.tv_praise_number).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.table("knowledgePraise").isEmpty());
    }
}
