/*
 * Searches technicians and service centres using the keyboard's search action, then checks the two
 * matches. It also checks that the keyword is saved to history with a trailing comma, and that a
 * new search activity lists it in its history. Submitting an empty keyword is refused with a
 * toast.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertEquals;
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
        // The saved history starts empty, so after one search it must equal exactly that keyword
        // and its comma.
        SharedPreferencesUtil.saveString("historyworker", "");
    }

    @Test
    public void searchesByKeywordAndKeepsHistory() {
        MaintainerSearchActivity activity = Robolectric.buildActivity(MaintainerSearchActivity.class).setup().get();
        ListView results = ((PullToRefreshListView) activity.findViewById(R.id.listview_knowledge)).getRefreshableView();
        EditText box = activity.findViewById(R.id.et_search);
        box.setText("变速箱");
        // IME_ACTION_SEARCH stands for the keyboard's search key, a second way to submit besides
        // the title-bar button used in the other test.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> count(results) == 2);
        assertTrue(text(results, 0).contains("天河汽修服务中心"));
        assertTrue(text(results, 1).contains("李志强"));
        assertEquals("变速箱,", SharedPreferencesUtil.getString("historyworker", ""));

        // A second activity must list the keyword, which shows that the history was stored and not
        // only kept by the first instance.
        MaintainerSearchActivity again = Robolectric.buildActivity(MaintainerSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.listview_knowledge_history);
        assertTrue(text(history, 0).contains("变速箱"));
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        MaintainerSearchActivity activity = Robolectric.buildActivity(MaintainerSearchActivity.class).setup().get();
        // The box is never filled, so the query is empty and the button must only show the toast.
        activity.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }
}
