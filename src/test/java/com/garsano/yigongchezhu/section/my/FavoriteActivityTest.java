/*
 * Tests FavoriteActivity against favourites seeded into the knowledgeCollect table. The list shows
 * them with the newest first, and tapping one opens KnowledgeDetailActivity with its article id. A
 * row's delete button unfavourites it, and with no favourites the empty view shows.
 */
package com.garsano.yigongchezhu.section.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.knowledge.KnowledgeDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Favourite articles: browse, unfavourite, open (FavoriteActivity). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest extends MyKit {
    /** A favourite made on an article's page (KnowledgeDetailActivity). */
    private void favourite(String articleId, long time) {
        JsonObject c = new JsonObject();
        c.addProperty("accountId", myId(server));
        c.addProperty("repositoryId", articleId);
        c.addProperty("time", time);
        // The time value decides the order: the record with time 2 must be listed before the one
        // with time 1.
        server.insert("knowledgeCollect", "collectId", c);
    }

    @Test
    public void browsesUnfavouritesAndOpensArticles() {
        favourite("1", 1L);
        favourite("2", 2L);
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_favorite);
        idleTicking(() -> count(list) == 2);
        // The title of article 2 is read from the knowledge table instead of being written out.
        // Row 0 must start with it because its time of 2 is the latest.
        String newest = server.find("knowledge", "articleId", "2").get("articleTitle").getAsString();
        assertTrue(text(list, 0).startsWith(newest + "|"));
        assertTrue(text(list, 1).contains("机油多久换一次？|"));
        // The like and read counts must come from the seeded article 1.
        assertTrue(text(list, 1).contains("18人点赞|126人阅读|"));

        // Position 1 opens article 1, the second row.
        list.performItemClick(null, 1, 0);
        Intent open = next(activity);
        assertEquals(KnowledgeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("item_id"));

        // Deleting row 0 unfavourites article 2 and leaves only article 1's record.
        row(list, 0).findViewById(R.id.delete).performClick();
        idleTicking(() -> count(list) == 1);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.table("knowledgeCollect").size());
        assertEquals("1", server.table("knowledgeCollect").get(0).get("repositoryId").getAsString());
    }

    @Test
    public void saysWhenThereIsNone() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Waiting for the empty-state text shows that the load finished with no rows.
        idleTicking(() -> activity.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, count(activity.findViewById(R.id.listview_favorite)));
    }
}
