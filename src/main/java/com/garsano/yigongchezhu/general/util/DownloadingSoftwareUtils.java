package com.garsano.yigongchezhu.general.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Downloads the new app package, and attachments (voice, video) into the OpenFileUtil folder.
 * One package download at a time (a new one stops the running one); attachments download side
 * by side. The callbacks come on the thread that started the download.
 */
public class DownloadingSoftwareUtils {

    public static final String APK_NAME = "yigongchezhu.apk";

    private static DownloadingSoftwareUtils instance;

    private final AsyncHttpClient client = new AsyncHttpClient();
    private RequestHandle requestHandle;
    private DownloadCallBack runningCallBack;
    private File apkFile;

    public interface DownloadCallBack {
        void onDownloadStart();

        void onDownloading(int progress, String msg);

        void onDownloadSuccess();

        void onDownloadFailed();

        void ondownstop();
    }

    private DownloadingSoftwareUtils() {
        // This timeout is 60 seconds, against the 15 seconds of BaseApi's client.
        client.setTimeout(60 * 1000);
    }

    public static DownloadingSoftwareUtils getInstance() {
        if (instance == null) {
            instance = new DownloadingSoftwareUtils();
        }
        return instance;
    }

    /**
     * Downloads the app package from url into the public Download folder.
     */
    public void startDownload(String url, DownloadCallBack callBack) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Until this download succeeds, openDownloadSoftware opens whatever complete file already
        // has this name.
        apkFile = new File(dir, APK_NAME);
        // The running download is stopped first. Its callback gets ondownstop before the new one
        // gets onDownloadStart.
        stopDownload();
        // runningCallBack marks the current package download. The handlers of a replaced one
        // compare against it and stay silent.
        runningCallBack = callBack;
        requestHandle = download(url, apkFile, callBack, true);
    }

    /**
     * Downloads an attachment from url to OpenFileUtil.strfile + "YGmedia" + fileName, the name
     * under which callers look for it (OpenFileUtil.getInstance must have run).
     */
    public void startDownloadfile(String url, String fileName, DownloadCallBack callBack) {
        File dir = new File(OpenFileUtil.strfile);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Attachments are not kept in requestHandle, so stopDownload never stops them and they
        // always report.
        download(url, new File(dir, "YGmedia" + fileName), callBack, false);
    }

    /**
     * Stops the running package download; its callback gets ondownstop.
     */
    public void stopDownload() {
        // A finished download has nothing to stop and gets no ondownstop.
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);
            DownloadCallBack callBack = runningCallBack;
            requestHandle = null;
            // The callback is cleared before ondownstop, so the cancelled request's late onFailure
            // sees another callback and reports nothing more.
            runningCallBack = null;
            if (callBack != null) {
                callBack.ondownstop();
            }
        }
    }

    /**
     * Opens the downloaded package with the system installer.
     */
    public void openDownloadSoftware(Context context) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private RequestHandle download(String url, final File target, final DownloadCallBack callBack,
                                   final boolean isPackage) {
        // Data goes into "<name>.part" and takes the final name only when complete.
        final File part = new File(target.getAbsolutePath() + ".part");
        // onDownloadStart runs at once, on the caller's thread, before the request is sent.
        callBack.onDownloadStart();
        return client.get(url, new FileAsyncHttpResponseHandler(part) {
            private int lastPercent = -1;

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // An unknown total size (0 or less) reports no progress.
                if (totalSize <= 0) {
                    return;
                }
                // For example, 512000 of 2048000 bytes gives 25 and "已下载500KB/共2000KB".
                int percent = (int) (bytesWritten * 100 / totalSize);
                // Progress is reported only when the whole percent changes, so at most once for
                // each value from 0 to 100.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    callBack.onDownloading(percent, "已下载" + bytesWritten / 1024 + "KB/共" + totalSize / 1024 + "KB");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // A package download replaced by a newer one reports nothing.
                if (isPackage && runningCallBack != callBack) {
                    return;
                }
                // The running state is cleared before the callbacks, so a callback can start the
                // next download.
                finished(callBack);
                // The file gets its final name only when complete, so a broken download is never
                // taken for a cached one.
                if (target.exists()) {
                    // renameTo does not reliably replace an existing file, so the old file is
                    // deleted first.
                    target.delete();
                }
                if (file.renameTo(target)) {
                    callBack.onDownloadSuccess();
                } else {
                    callBack.onDownloadFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A stopped package download has already had ondownstop.
                if (isPackage && runningCallBack != callBack) {
                    part.delete();
                    return;
                }
                finished(callBack);
                part.delete();
                callBack.onDownloadFailed();
            }
        });
    }

    private void finished(DownloadCallBack callBack) {
        // Only the download that is still current clears the state. A late end of another download
        // leaves the current one tracked.
        if (runningCallBack == callBack) {
            requestHandle = null;
            runningCallBack = null;
        }
    }
}
