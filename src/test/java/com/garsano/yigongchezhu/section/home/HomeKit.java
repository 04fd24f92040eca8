package com.garsano.yigongchezhu.section.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garsano.yigongchezhu.MainActivity;
import com.garsano.yigongchezhu.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support of the home tab: the main screen, its home fragment, texts and started screens. */
abstract class HomeKit extends TestServer {

    /** The device grants the permissions the home tab asks for at its start. */
    static void grantPermissions() {
        // Granted on the application before any screen starts, so the home tab's start-up requests
        // find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The app's main screen, started as the launcher starts it, with the home tab's first load done. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // menu_desc fills only from the first /mobile/index load, so non-empty text marks that
        // load done. If the load fails this never returns, so those tests build MainActivity
        // themselves.
        idleTicking(() -> !text(main, com.garsano.yigongchezhu.R.id.menu_desc).isEmpty());
        return main;
    }

    static IndexFragment home(MainActivity main) {
        // The home tab is found by type among the main screen's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment) {
                return (IndexFragment) f;
            }
        }
        // Fails the test instead of returning null when no home tab exists.
        throw new AssertionError("no home tab");
    }

    /** Class name of the next started screen (null when none). */
    static String nextScreen(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
