/*
 * Robolectric tests of the main screen's tabs. The home tab starts visible and the my tab hidden,
 * and taps on the tab bar swap them. A re-created screen still holds exactly one fragment of each
 * kind, and the tabs can still switch between them. The class extends TestServer so the tab
 * fragments' requests reach a local stub server.
 */
package com.garsano.yigongchezhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.garsano.yigongchezhu.section.home.IndexFragment;
import com.garsano.yigongchezhu.section.my.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen: the home tab first, the tab bar switches between home and my. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestServer {
    @Test
    public void theTabBarSwitchesBetweenHomeAndMy() {
        // setup drives the activity through create, start and resume, so both fragments are
        // attached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = tab(main, IndexFragment.class);
        Fragment my = tab(main, MyFragment.class);
        assertTrue(home.isVisible());
        assertFalse(my.isVisible());

        main.findViewById(R.id.main_tab_my).performClick();
        // Commits are asynchronous; idling the main looper runs the transaction before visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isVisible());
        assertTrue(my.isVisible());

        main.findViewById(R.id.main_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isVisible());
        assertFalse(my.isVisible());
    }

    /**
     * Returns the first fragment of the given type, and fails the test when there is none.
     */
    private static Fragment tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void aRecreatedScreenKeepsOneOfEachTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Both loads of the home tab answer before the screen is re-created.
        awaitRequests();
        // Delivers the answers waiting on the main looper before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        MainActivity main = controller.get();
        // Two fragments means the restored ones were reused by tag, not joined by a second pair.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        main.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab(main, IndexFragment.class).isVisible());
        assertTrue(tab(main, MyFragment.class).isVisible());
    }
}
