/*
 * Logging contract with five levels: verbose, debug, info, warn and error. Each level comes in a
 * tag-and-message form and a form that also takes a Throwable, and every method returns an int.
 */
package com.garsano.yigongchezhu.general.widget.imagelook.log;

public interface Logger {

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

}
