// Stand-in for the Umeng share SDK (com.umeng.socialize): the global settings; the app only sets
// the progress dialog the SDK would show while it works.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;

    private Config() {
    }
}
