// Part of the stand-in for the app's server (see AppServer): the video and voice upload paths of
// ImageUploadUtils (pictures go to "/upload", in ShopRoutes). Each takes a multipart post with the
// file under "file", keeps the bytes and answers the stored path relative to the image URL
// ({"address": "upload/<name>", "width": 0, "height": 0}), which GET /upload/<name> serves back.
package stubserver;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicLong;

final class UploadRoutes {

    /** Paths under the app's file_url. */
    static final String VIDEO = "/upload/video";
    static final String VOICE = "/upload/voice";

    private static final AtomicLong COUNTER = new AtomicLong();

    private UploadRoutes() {
    }

    static void register(AppServer s) {
        s.route(VIDEO, r -> store(s, r, "video", ".mp4"));
        s.route(VOICE, r -> store(s, r, "voice", ".amr"));
    }

    private static Object store(AppServer s, Req r, String kind, String defaultExt) throws Reply {
        Req.Upload file = r.upload("file");
        if (file == null || file.bytes.length == 0) {
            throw Reply.fail("上传文件为空");
        }
        String ext = defaultExt;
        if (file.filename != null && file.filename.lastIndexOf('.') >= 0) {
            ext = file.filename.substring(file.filename.lastIndexOf('.'));
        }
        String name = kind + "_" + COUNTER.incrementAndGet() + "_" + System.currentTimeMillis() + ext;
        String path = s.storeFile(name, file.bytes);
        JsonObject content = new JsonObject();
        // The app tells stored files by their path starting with "upload".
        content.addProperty("address", path.startsWith("/") ? path.substring(1) : path);
        content.addProperty("width", 0);
        content.addProperty("height", 0);
        return Result.ok("上传成功", content);
    }
}
