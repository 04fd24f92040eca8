package com.garsano.yigongchezhu.section.home.repairs;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * Video helpers for the repair description screens.
 */
public class Utils {

    /**
     * Returns a frame of the video at filePath to show as its thumbnail, or null when the file
     * cannot be read (for example a server path that has not been downloaded yet).
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // A negative time lets the retriever return any frame it finds representative.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (Exception e) {
            Log.e("Utils", "no thumbnail for " + filePath, e);
        } finally {
            // Released in finally, so the retriever is freed even when the file cannot be read.
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        return bitmap;
    }
}
