// Part of the stand-in for the app's server (see AppServer): the upload paths of ImageUploadUtils.
// Each takes a multipart post with the file under "file", keeps the bytes and answers the stored
// path relative to the image URL ({"address": "upload/<name>", "width", "height"}), which
// GET /upload/<name> serves back.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

final class UploadRoutes {

    /** Paths: pictures (the app's image_upload), videos and voice recordings (under file_url). */
    static final String IMAGE = "/upload";
    static final String VIDEO = "/upload/video";
    static final String VOICE = "/upload/voice";

    private static final AtomicLong COUNTER = new AtomicLong();

    private UploadRoutes() {
    }

    static void register(AppServer s) {
        s.route(IMAGE, r -> store(s, r, "img", ".jpg"));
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
        // The app tells stored pictures by their path starting with "upload".
        content.addProperty("address", path.startsWith("/") ? path.substring(1) : path);
        int width = 0;
        int height = 0;
        if ("img".equals(kind)) {
            // The size of a picture the JDK can read; 0 x 0 otherwise.
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.bytes));
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        content.addProperty("width", width);
        content.addProperty("height", height);
        return Result.ok("上传成功", content);
    }
}
