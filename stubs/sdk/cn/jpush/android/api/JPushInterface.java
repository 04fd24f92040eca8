// Stand-in for the JPush push SDK (cn.jpush.android.api): there is no push server here, so
// setting an alias always succeeds; the callback answers gotResult(0, alias, tags) on the main
// thread, as the real SDK answers after its round trip.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    private static final int RESULT_OK = 0;

    private JPushInterface() {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always 0; the real SDK can report failures.
                callback.gotResult(RESULT_OK, alias, tags);
            }
        });
    }
}
