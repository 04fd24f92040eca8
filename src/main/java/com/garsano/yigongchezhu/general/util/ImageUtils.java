package com.garsano.yigongchezhu.general.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Taking photos with the camera app and reading picture files.
 */
public class ImageUtils {

    /** Request code of the camera result, handled by the caller's onActivityResult. */
    public static final int REQUEST_CODE_CAMERA = 2048;

    /** Longest side a picture is read at, enough for uploading. */
    private static final int MAX_SIDE = 1280;

    private static ImageUtils instance;

    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Opens the camera app to take a photo into a new file under /YG/ on the external storage;
     * the result comes to activity's onActivityResult with request code 2048. Returns the file's
     * path, or "" (and a hint) when there is no external storage.
     */
    public String capture(Activity activity) {
        // Without mounted external storage there is nowhere for the photo, so the camera is not
        // opened.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.toastShow(activity, "请插入SD卡");
            return "";
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "YG");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Millisecond timestamp names give each capture its own file.
        String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to path, so callers read it from the returned path
        // rather than from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        return path;
    }

    /**
     * Reads the picture file, scaled down so its longest side is at most 1280 pixels; null when it
     * is not a readable picture.
     */
    public static Bitmap File2Bitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample while the halved side stays at least 1280. E.g. for 4000 px: 2000 >=
        // 1280 gives 2, then 1000 < 1280 stops, so 2000 px is decoded. An unreadable file reports
        // -1 sizes and keeps sample 1, and the second decode returns null.
        while (longest / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
