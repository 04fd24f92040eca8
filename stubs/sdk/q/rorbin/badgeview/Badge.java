// Stand-in for the BadgeView library (q.rorbin.badgeview.Badge): a number badge drawn over a
// target view. Only the members the app calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge setBadgeNumber(int badgeNum);

    Badge setShowShadow(boolean showShadow);

    Badge bindTarget(View targetView);
}
