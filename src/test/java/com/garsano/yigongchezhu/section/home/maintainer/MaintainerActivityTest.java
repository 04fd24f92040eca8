/*
 * Opens the technician list, where expert categories become tabs over a pager with one list page
 * per tab. It waits for the tabs and the first page's rows, then checks five tabs and the first
 * category's four technicians. Selecting the last tab must show that category's two rows. Each
 * page's list is found through its fragment, because the pages are separate fragments.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Technicians by expert category. */
@RunWith(RobolectricTestRunner.class)
public class MaintainerActivityTest extends RepairKit {
    @Test
    public void browsesTechniciansByExpertCategory() {
        MaintainerActivity activity = Robolectric.buildActivity(MaintainerActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.title);
        // The tabs, the page fragment and its rows all arrive asynchronously, so each one is
        // guarded in a single condition before it is used.
        idleTicking(() -> tabs.getTabCount() > 0 && list(activity, 0) != null && count(list(activity, 0)) > 0);

        assertEquals(5, tabs.getTabCount());
        assertEquals("发动机", tabs.getTabAt(0).getText().toString());
        ListView engine = list(activity, 0);
        assertEquals(4, count(engine));
        assertTrue(text(engine, 0).contains("张建国"));
        assertTrue(text(engine, 0).contains("擅长：发动机,底盘"));

        // Tab 4 is the last of five; its page is built after selection, so the null check is
        // repeated.
        tabs.getTabAt(4).select();
        idleTicking(() -> list(activity, 4) != null && count(list(activity, 4)) > 0);
        assertEquals(2, count(list(activity, 4)));
        assertTrue(text(list(activity, 4), 0).contains("王海涛"));
    }

    /** The list of the tab's page (FragmentPagerAdapter tags its pages "android:switcher:pager:position"). */
    private static ListView list(MaintainerActivity activity, int tab) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        // Returns null while the fragment or its view is still missing, so the polling condition
        // can try again.
        View v = f == null ? null : f.getView();
        return v == null ? null : ((PullToRefreshListView) v.findViewById(R.id.listview_knowledge)).getRefreshableView();
    }
}
