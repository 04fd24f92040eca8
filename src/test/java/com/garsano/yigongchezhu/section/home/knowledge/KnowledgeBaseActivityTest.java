/*
 * Opens the knowledge base, where categories from the server become tabs over a pager, and waits
 * for the first tab's page to show articles. It then checks the tab count, the first category
 * name, the article count and the read and like counts on one row. Selecting the third tab loads
 * that category; clicking its row must start the article detail with the article id, and the
 * title-bar icon must start the search screen. Each page's list is reached through its fragment,
 * because every page is its own fragment.
 */
package com.garsano.yigongchezhu.section.home.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.car.ResKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Articles by category, one tab each, opened; the search icon leads to the search. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseActivityTest extends ResKit {
    @Test
    public void browsesArticlesByCategoryAndOpens() {
        KnowledgeBaseActivity activity = Robolectric.buildActivity(KnowledgeBaseActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.title);
        // The page fragment and its view only exist after the tabs have arrived, so the condition
        // checks for a null list before it counts rows.
        idleTicking(() -> list(activity, 0) != null && count(list(activity, 0)) > 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("保养常识", tabs.getTabAt(0).getText().toString());
        // After rows first appear, the test idles a further 300 ms before asserting the exact
        // count, so a count taken in the middle of loading is not treated as final.
        idleFor(300);
        assertEquals(3, count(list(activity, 0)));
        assertTrue(text(list(activity, 0), 0).startsWith("冬季用车保养要点|"));
        assertTrue(text(list(activity, 0), 2).contains("18人点赞|126人阅读|"));

        // Tab 2 is the third tab; its page may not be built until it is selected, so the null
        // guard is repeated in the next wait.
        tabs.getTabAt(2).select();
        idleTicking(() -> list(activity, 2) != null && count(list(activity, 2)) == 1);
        assertTrue(text(list(activity, 2), 0).startsWith("雨天行车注意事项|"));
        click(list(activity, 2), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("item_id"));

        activity.findViewById(R.id.title_right_iv).performClick();
        assertEquals(KnowledgeSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The list of the tab's page (FragmentPagerAdapter tags its pages "android:switcher:pager:position"). */
    private static ListView list(KnowledgeBaseActivity activity, int tab) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        // The fragment or its view can still be missing while the pager builds its pages, so null
        // is returned instead of throwing, and the polling condition simply tries again.
        View v = f == null ? null : f.getView();
        return v == null ? null : ((PullToRefreshListView) v.findViewById(R.id.listview_knowledge)).getRefreshableView();
    }
}
