package com.garsano.yigongchezhu.general.util;

import android.widget.ImageView;

import com.garsano.yigongchezhu.R;
import com.squareup.picasso.Picasso;

/**
 * Loads pictures from the server into image views in the background.
 */
public class AsyncImageLoader {

    /**
     * A picture; the default picture shows while it loads and when it cannot be had.
     */
    public static void setAsynImages(ImageView imageView, String url) {
        load(imageView, url, R.drawable.ic_defalut_order);
    }

    /**
     * A head portrait; the default head shows while it loads and when it cannot be had.
     */
    public static void setAsynAvatarImagesInfo(ImageView imageView, String url) {
        load(imageView, url, R.drawable.ic_morentouxiang);
    }

    private static void load(ImageView imageView, String url, int defaultRes) {
        // A null view is ignored.
        if (imageView == null) {
            return;
        }
        // An empty address loads nothing and leaves the default picture.
        String path = url == null || url.trim().length() == 0 ? null : url.trim();
        // Picasso given a null path also cancels anything still loading into the view, so a
        // recycled view drops its earlier picture.
        Picasso.with(imageView.getContext())
                .load(path)
                .placeholder(defaultRes)
                .error(defaultRes)
                .into(imageView);
    }
}
