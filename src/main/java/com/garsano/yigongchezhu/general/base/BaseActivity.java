/*
 * Registers each screen with the application object on creation and unregisters it on finish or on
 * destroy. It hides the keyboard whenever the screen pauses. Every finish plays the same slide-out
 * animation, including one triggered by the back control. Subclasses read their target id through
 * getItemId, and callers such as KnowledgeSearchActivity put that id as item_id.
 */
package com.garsano.yigongchezhu.general.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.CommonUtils;
import com.garsano.yigongchezhu.yigongchezhuApplaciton;

/**
 * Base of the app's screens: joins the application's activity list until it finishes or is
 * destroyed, hides the keyboard when the screen leaves, and finishes from the title bar's back
 * control.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate runs.
        yigongchezhuApplaciton.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removal happens here and again in finish, so a finished activity leaves the list without
        // waiting for destruction.
        yigongchezhuApplaciton.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(this);
    }

    /**
     * Handler for a layout onClick attribute on the back control.
     */
    public void onClickLeft(View view) {
        finish();
    }

    /**
     * The "item_id" extra that the starters put.
     */
    public String getItemId() {
        return getIntent().getStringExtra("item_id");
    }

    public void hideSoftInput(IBinder token) {
        // A null token is ignored. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with
        // SHOW_FORCED.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        yigongchezhuApplaciton.getInstance().removeActivity(this);
        super.finish();
        // Called after super.finish, so these animations replace the default exit transition.
        overridePendingTransition(R.anim.left_in, R.anim.out_to_right3);
    }
}
