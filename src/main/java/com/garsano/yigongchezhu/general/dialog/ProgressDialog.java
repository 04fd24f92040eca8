/*
 * Keeps at most one loading dialog, held by a lazily created instance. createLoadingDialog first
 * dismisses any earlier dialog and then builds a new one in code, so overlapping requests share
 * one dialog and the first dismissDialog closes it.
 */
package com.garsano.yigongchezhu.general.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one blocking "loading" dialog that requests show while they run.
 */
public class ProgressDialog {
    private static ProgressDialog instance;
    private Dialog dialog;

    public static ProgressDialog getInstance() {
        if (instance == null) {
            instance = new ProgressDialog();
        }
        return instance;
    }

    public void createLoadingDialog(Context context) {
        dismissDialog();
        // Showing a window for a finishing activity throws, so no dialog is made then.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        // The back key closes the dialog but does not stop the request.
        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // If show fails, the field is cleared so a later dismissDialog does nothing.
            dialog = null;
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            // The field is cleared even when dismiss threw.
            dialog = null;
        }
    }
}
