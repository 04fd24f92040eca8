/*
 * Base activity that puts each instance on the application's activity list as it is created and
 * takes it off when it finishes or is destroyed. On API levels above 18 it makes the status and
 * navigation bars translucent. It hides the soft keyboard on pause and replaces the default exit
 * animation.
 */
package com.garsano.yigongchezhu.general.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.CommonUtils;
import com.garsano.yigongchezhu.yigongchezhuApplaciton;

@SuppressLint("NewApi")
public class Base2ActivityNoSwipe extends Activity {

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with the application's activity list before anything else; finish() and
        // onDestroy() remove it again, so every instance leaves the list.
        yigongchezhuApplaciton.getInstance().addActivity(this);

        // The check admits API 19 and up. Both flags are added before super.onCreate runs, so the
        // window already has them when the superclass sets up the activity.
        if ( android.os.Build.VERSION.SDK_INT > 18 ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        yigongchezhuApplaciton.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs after the framework pause, so the keyboard is dismissed each time the screen leaves
        // the foreground.
        CommonUtils.hideKeyboard(this);
    }


    /**
     * Has the single View parameter that layout onClick handlers use. It closes the screen through
     * the overridden finish(), so the custom exit animation plays.
     */
    public void onClickLeft(View view) {
            finish();
    }


    @Override
    public void finish() {
        yigongchezhuApplaciton.getInstance().removeActivity(this);
        super.finish();
        // Called right after super.finish() so that left_in animates the screen being revealed and
        // out_to_right3 animates this one leaving.
        overridePendingTransition(R.anim.left_in,
                R.anim.out_to_right3);
    }
}
