/*
 * Types a keyword into the knowledge search, submits it with the title-bar button, and waits for
 * the single match. It checks that clicking the match starts the article detail with the article's
 * id. A fresh search activity must then show the saved history list, and clicking the history
 * entry must fill the box and run the same search again.
 */
package com.garsano.yigongchezhu.section.home.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.car.ResKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Articles searched by keyword; the keyword comes back in the history and searches again. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeSearchActivityTest extends ResKit {
    @Test
    public void searchesArticlesAndOpens() {
        KnowledgeSearchActivity activity = Robolectric.buildActivity(KnowledgeSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("刹车");
        activity.findViewById(R.id.title_right_tv).performClick();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_knowledge)).getRefreshableView();
        idleTicking(() -> count(list) == 1);
        assertTrue(text(list, 0).startsWith("刹车异响的几种原因|"));
        click(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("item_id"));

        // A second activity is built instead of reusing the first, so the history it shows must
        // come from storage rather than from the first instance's state.
        ActivityController<KnowledgeSearchActivity> again = Robolectric.buildActivity(KnowledgeSearchActivity.class).setup();
        ListView history = again.get().findViewById(R.id.listview_knowledge_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The keyword is expected at adapter position 1, not 0; performItemClick needs a row view,
        // so one is built from the adapter for that position.
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 0);
        ListView list2 = ((PullToRefreshListView) again.get().findViewById(R.id.listview_knowledge)).getRefreshableView();
        idleTicking(() -> count(list2) == 1);
        // The box holding the history keyword shows that the click re-ran that search, not a
        // search with an empty query.
        assertEquals("刹车", ((EditText) again.get().findViewById(R.id.et_search)).getText().toString());
    }
}
