package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import cz.msebera.android.httpclient.Header;

/**
 * Uploads pictures, videos and voice recordings to the file server as a multipart form (the file
 * under "file"). The server answers {"code", "msg", "content": {"address": "upload/..."}}; the
 * address is where ApiConfig.IMAGE_URL serves the file back.
 * The caller's Handler gets one message per upload: what 1 with obj the PictureEntity on success,
 * what 0 with obj the reason otherwise; arg1 is the index the caller gave.
 */
public class ImageUploadUtils {

    /**
     * These are sent as Message.what.
     */
    public static final int UPLOAD_SUCCESS = 1;
    public static final int UPLOAD_FAILED = 0;

    /** Video upload path under ApiConfig.FILE_URL. */
    public static final String VIDEO_UPLOAD_PATH = "/upload/video";
    /** Voice upload path under ApiConfig.FILE_URL. */
    public static final String VOICE_UPLOAD_PATH = "/upload/voice";

    /**
     * This client is separate from the one in HttpUtils and has a 60 s timeout, because bodies are
     * whole files.
     */
    private static AsyncHttpClient client;

    private static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(60 * 1000);
        }
        return client;
    }

    /**
     * Sends index 0, for callers that upload a single picture.
     */
    public static void uploadImg(Context context, String uploadUrl, String fileName, Bitmap bitmap, Handler handler) {
        uploadImg(context, uploadUrl, 0, fileName, bitmap, handler);
    }

    /**
     * Uploads the bitmap as a JPEG to uploadUrl (ApiConfig.IMAGE_UPLOAD).
     */
    public static void uploadImg(Context context, String uploadUrl, int index, String fileName, Bitmap bitmap,
                                 Handler handler) {
        if (bitmap == null) {
            sendResult(handler, UPLOAD_FAILED, index, "图片读取失败");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80. The whole JPEG is held in memory before sending.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        upload(context, uploadUrl, index, fileName, out.toByteArray(), "image/jpeg", handler);
    }

    /**
     * Uploads a video; an empty url means the video upload path of the file server.
     */
    public static void uploadFile(Context context, int index, String url, String fileName, byte[] data,
                                  Handler handler) {
        // A null or empty url falls back to FILE_URL + "/upload/video".
        String target = url == null || url.length() == 0 ? ApiConfig.FILE_URL + VIDEO_UPLOAD_PATH : url;
        upload(context, target, index, fileName, data, "video/mp4", handler);
    }

    /**
     * Uploads a voice recording; an empty url means the voice upload path of the file server.
     */
    public static void uploadVideoFile(Context context, int index, String url, String fileName, byte[] data,
                                       Handler handler) {
        String target = url == null || url.length() == 0 ? ApiConfig.FILE_URL + VOICE_UPLOAD_PATH : url;
        upload(context, target, index, fileName, data, "audio/" + extension(fileName), handler);
    }

    /**
     * Reads the whole file into memory. The stream is closed even when a read fails.
     */
    public static byte[] file2Byte(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The bitmap scaled to w x h.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // Scale factors are set per axis, so a different aspect ratio stretches the picture; e.g.
        // 400x200 to 100x100 scales x by 0.25 and y by 0.5.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) w / width, (float) h / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static void upload(Context context, String url, final int index, String fileName, byte[] data,
                               String contentType, final Handler handler) {
        // Null data is reported through the handler instead of throwing, so the caller still gets
        // its one message.
        if (data == null) {
            sendResult(handler, UPLOAD_FAILED, index, "文件读取失败");
            return;
        }
        RequestParams params = new RequestParams();
        // The server reads the file from the "file" part, named fileName.
        params.put("file", new ByteArrayInputStream(data), fileName, contentType);
        getClient().post(context, url, params, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // Only code 1 is success. Any other code reports msg as the reason.
                    if (json.optInt("code") == 1) {
                        // The same body is parsed again with Gson to fill the PictureEntity.
                        PictureEntity entity = new Gson().fromJson(responseString, PictureEntity.class);
                        sendResult(handler, UPLOAD_SUCCESS, index, entity);
                    } else {
                        sendResult(handler, UPLOAD_FAILED, index, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that does not fit PictureEntity, also counts as
                    // failed, with the parser's message as the reason.
                    sendResult(handler, UPLOAD_FAILED, index, e.getMessage());
                } catch (JsonParseException e) {
                    sendResult(handler, UPLOAD_FAILED, index, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendResult(handler, UPLOAD_FAILED, index, responseString);
            }
        });
    }

    /**
     * With a null handler the upload still runs, but nobody is told the result.
     */
    private static void sendResult(Handler handler, int what, int index, Object obj) {
        if (handler != null) {
            // arg1 carries the caller's index; arg2 is always 0.
            handler.sendMessage(handler.obtainMessage(what, index, 0, obj));
        }
    }

    private static String extension(String fileName) {
        // Uses lastIndexOf, so "a.b.amr" yields "amr", and a trailing dot yields an empty subtype.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "*" : fileName.substring(dot + 1);
    }
}
