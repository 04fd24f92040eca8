/*
 * Seeds 25 reviews for one technician and opens the review list, expecting a first page of 20 with
 * the newest first. Scrolling to the last row and pulling up loads the remaining 5, so the oldest
 * review ends up at position 24.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.EvaluateListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A technician's reviews, page by page, as opened from MainTainerDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateListActivityTest extends RepairKit {
    @Test
    public void readsTheReviewsPageByPage() {
        // 25 reviews is more than one page of 20, so a second page of 5 rows exists to be loaded.
        for (int i = 1; i <= 25; i++) {
            review(server, 102, "车主" + i, "评价" + i, 4);
        }
        Intent start = new Intent().putExtra("workerId", "102");
        EvaluateListActivity activity = Robolectric.buildActivity(EvaluateListActivity.class, start).setup().get();
        PullToRefreshListView ptr = activity.findViewById(R.id.lv_evaluate);
        ListView list = ptr.getRefreshableView();
        idleUntil(() -> count(list) == 20);
        assertTrue(text(list, 0).startsWith("车主25|评价25|"));

        list.setSelection(list.getCount() - 1);
        // The pull from the end only applies once the last row is visible, so the test waits for
        // the scroll to settle before pulling.
        idleTicking(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // The false argument selects the pull that loads more rather than refreshing, as the count
        // rising to 25 shows; a true result means the list accepted the pull.
        assertTrue(ptr.performPull(false));
        idleUntil(() -> count(list) == 25);
        assertTrue(text(list, 24).startsWith("车主1|评价1|"));
    }
}
