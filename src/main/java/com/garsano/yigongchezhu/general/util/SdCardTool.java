package com.garsano.yigongchezhu.general.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Storing pictures on the external storage.
 */
public class SdCardTool {

    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Writes the bitmap as a JPEG named fileName (".jpg" is added when it has no extension) into
     * the folder path, replacing a file of that name. False when there is no bitmap or the file
     * cannot be written.
     */
    public static boolean save(Bitmap bitmap, String path, String fileName) {
        if (bitmap == null) {
            return false;
        }
        File dir = new File(path);
        // A missing folder that cannot be created fails before anything is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Any dot counts as an extension, so "a.png" keeps its name but still holds JPEG data.
        String name = fileName.contains(".") ? fileName : fileName + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            // Returns compress's own result. The stream is closed in finally either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
