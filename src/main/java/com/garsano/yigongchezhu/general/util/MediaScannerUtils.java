package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media store about a new picture file so the gallery shows it.
 */
public class MediaScannerUtils {

    public static void mediaScan(Context context, String path) {
        // Nothing is scanned for a null or empty path.
        if (path == null || path.length() == 0) {
            return;
        }
        // The application context is used so the scan holds no Activity.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
