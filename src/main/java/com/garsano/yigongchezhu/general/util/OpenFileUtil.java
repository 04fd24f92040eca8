package com.garsano.yigongchezhu.general.util;

import android.content.Context;

import java.io.File;

/**
 * The folder where downloaded attachments (voice, video) are kept, so they are downloaded once.
 */
public class OpenFileUtil {

    /**
     * The folder's path, ending in "/": a cached file is strfile + its name. Set by getInstance.
     */
    public static String strfile;

    private static OpenFileUtil instance;

    private OpenFileUtil(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Prefers the external cache and falls back to the internal cache. The folder itself is
        // only created by getPath.
        strfile = new File(dir, "YGfile").getAbsolutePath() + "/";
    }

    public static OpenFileUtil getInstance(Context context) {
        if (instance == null) {
            // The first caller fixes the folder for the whole process. strfile is null until this
            // has run.
            instance = new OpenFileUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True when the folder holds a non-empty file with this name.
     */
    public boolean checkFoldeIsExit(String fileName) {
        File file = new File(strfile + fileName);
        // A zero-length file counts as absent, so a download that left an empty file is fetched
        // again.
        return file.isFile() && file.length() > 0;
    }

    /**
     * Makes sure the folder exists and returns its path.
     */
    public String getPath() {
        File dir = new File(strfile);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return strfile;
    }
}
