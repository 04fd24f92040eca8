// Stand-in for the Umeng share SDK (com.umeng.socialize): an image attached to a share, given by
// its URL or as a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final String url;
    private final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    /**
     * The URL the image was made from, or null for an image made from a bitmap.
     */
    public String toUrl() {
        return url;
    }
}
