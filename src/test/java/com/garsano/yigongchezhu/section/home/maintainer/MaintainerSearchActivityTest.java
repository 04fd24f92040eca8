/*
 * Runs MaintainerSearchActivity against the test server from its base class, which also supplies
 * the idle, count and text helpers. The tests cover a keyword search and the history it leaves
 * behind, rejection of an empty keyword, a new search after a pull-up load, and a failed pull-down
 * refresh. The expected row counts and texts depend on the data the server holds for the keyword.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keyword search with history. */
@RunWith(RobolectricTestRunner.class)
public class MaintainerSearchActivityTest extends RepairKit {
    @Before
    public void setUp() {
        // The history is cleared so that each test starts empty and the exact stored value checked
        // after the first search holds.
        SharedPreferencesUtil.saveString("historyworker", "");
    }

    @Test
    public void searchesByKeywordAndKeepsHistory() {
        MaintainerSearchActivity activity = Robolectric.buildActivity(MaintainerSearchActivity.class).setup().get();
        ListView results = ((PullToRefreshListView) activity.findViewById(R.id.listview_knowledge)).getRefreshableView();
        EditText box = activity.findViewById(R.id.et_search);
        box.setText("变速箱");
        // The keyboard's search action starts a search just as the title button does in the other
        // tests.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> count(results) == 2);
        assertTrue(text(results, 0).contains("天河汽修服务中心"));
        assertTrue(text(results, 1).contains("李志强"));
        // Each keyword is stored followed by a comma, so one search leaves a single entry.
        assertEquals("变速箱,", SharedPreferencesUtil.getString("historyworker", ""));

        // A fresh activity reads the saved history and shows it in the history list.
        MaintainerSearchActivity again = Robolectric.buildActivity(MaintainerSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.listview_knowledge_history);
        assertTrue(text(history, 0).contains("变速箱"));
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        MaintainerSearchActivity activity = Robolectric.buildActivity(MaintainerSearchActivity.class).setup().get();
        // Searching with an empty box only shows a toast.
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchButtonStartsFromTheFirstPageAfterAPullUp() {
        MaintainerSearchActivity activity = Robolectric.buildActivity(MaintainerSearchActivity.class).setup().get();
        PullToRefreshListView ptr = activity.findViewById(R.id.listview_knowledge);
        ListView results = ptr.getRefreshableView();
        EditText box = activity.findViewById(R.id.et_search);
        box.setText("变速箱");
        activity.findViewById(R.id.title_right_tv).performClick();
        idleUntil(() -> count(results) == 2);
        // The list is scrolled to its last row, and the test waits until that row sits fully
        // inside the list so a pull-up is allowed to start.
        results.setSelection(results.getCount() - 1);
        idleTicking(() -> results.getChildAt(results.getChildCount() - 1).getBottom() <= results.getHeight());
        // performPull(false) is a pull-up for the next page; true means the pull was accepted.
        assertTrue(ptr.performPull(false));
        // The load must end before the next search starts.
        idleUntil(() -> !ptr.isRefreshing());

        box.setText("李志强");
        activity.findViewById(R.id.title_right_tv).performClick();
        // Exactly one row means the new search replaced the list from the first page instead of
        // adding to the earlier rows.
        idleUntil(() -> count(results) == 1);
        assertTrue(text(results, 0).contains("李志强"));
    }

    @Test
    public void aFailedRefreshSaysSoAndEndsTheSpinner() {
        MaintainerSearchActivity activity = Robolectric.buildActivity(MaintainerSearchActivity.class).setup().get();
        PullToRefreshListView ptr = activity.findViewById(R.id.listview_knowledge);
        EditText box = activity.findViewById(R.id.et_search);
        box.setText("变速箱");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> count(ptr.getRefreshableView()) == 2);
        // With the server stopped, the pull-down refresh fails, and the activity must show
        // net_error and end the spinner.
        server.stop();
        assertTrue(ptr.performPull(true));
        idleUntil(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ptr.isRefreshing());
    }
}
