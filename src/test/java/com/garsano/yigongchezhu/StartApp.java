/*
 * Launches the app under Robolectric the way a launcher would and reports its first screen. The
 * single test finds the launcher activity by querying the package manager. It drives that activity
 * through setup and lets the main looper advance a few seconds of virtual time, then walks the
 * view tree for texts and renders the window at a fixed phone size. The stub server is stopped in
 * finally, even when a step throws.
 */
package com.garsano.yigongchezhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

import stubserver.AppServer;

/**
 * The start command (README): starts the server replacement, then the launcher activity as a
 * device would, prints the texts the screen shows and writes start.png into the build folder.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity so that the first screen's requests reach it; the finally
        // block stops it.
        AppServer server = TestServer.start();
        try {
            // setPackage limits the query to this app's own manifest entries.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first match; the call throws IndexOutOfBoundsException if no launcher
            // activity is declared.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            // asSubclass throws ClassCastException if the declared class is not an Activity.
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() carries the activity through create, start, resume and becoming visible.
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // 30 rounds of 100 ms advance the main looper 3 s of virtual time, while the real 20
            // ms sleeps (600 ms in all) let background threads post their results.
            for (int i = 0; i < 30; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + cls.getName());
            print(root);
            // The decor view is measured and laid out at exactly 1080x1920 so that it fills the
            // bitmap of the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The PNG goes next to the app's resources, in the folder that buildDir returns.
            String out = buildDir() + "/start.png";
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== screenshot: " + out);
        } finally {
            server.stop();
        }
    }

    /** The build folder (-Dbuild.dir): where the test configuration puts the app's resources. */
    private static String buildDir() throws Exception {
        Properties config = new Properties();
        // Loaded from the test classpath; load throws if the file is missing, because the stream
        // is then null.
        try (InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The folder is the parent of the resource apk path given under android_resource_apk.
        return new File(config.getProperty("android_resource_apk")).getParent();
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts come out in depth-first order, each parent before its children, and empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
