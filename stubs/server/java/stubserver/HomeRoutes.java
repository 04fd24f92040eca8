// Part of the stand-in for the app's server (see AppServer): the paths of the home tab
// (section/home top level: IndexFragment's dashboard, CityActivity's city list).
//
// Seed data ("home" block): homeBanner {bannerId, type (0: the car owner's app), type_name ("活动广告"
// opens the coupon screen), adPic (path under the image address), color (the picture the operator
// uploaded is drawn in it and served under /upload/)}; homeNotice {noticeId, scrollMessage} (the
// scrolling notices, in order); homeCity {letter, areaName, fatherName} (the cities to choose from,
// grouped by the capital initial of their pinyin; a municipality has no fatherName).
// The dashboard counts come from the other areas' records: unread messages (table message, orderMessage
// and the system notices not marked read, see MessageRoutes) and the repairs still open (see
// RepairRoutes). The one-key repair paths are RepairRoutes'; the area list path is registered by
// MyRoutes, which hands the home shape (no fatherId sent) to cities().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class HomeRoutes {

    static final String BANNER = "homeBanner";
    static final String NOTICE = "homeNotice";
    static final String CITY = "homeCity";

    private HomeRoutes() {
    }

    static void register(AppServer s) {
        storeBanners(s);

        // IndexFragment on every resume (no sign-in needed; the counts are 0 without one).
        s.route("/mobile/index", r -> {
            JsonObject me = r.account();
            long id = me == null ? -1 : me.get("accountId").getAsLong();
            JsonObject c = new JsonObject();
            c.addProperty("msgNum", me == null ? 0 : unread(s, id));
            c.addProperty("baodanNum", String.valueOf(me == null ? 0
                    : s.where("repair", x -> AppServer.same(x.get("accountId"), id) && RepairRoutes.isOpen(x)).size()));
            JsonArray notices = new JsonArray();
            for (JsonObject n : s.table(NOTICE)) {
                notices.add(AppServer.pick(n, "scrollMessage"));
            }
            c.add("noticeList", notices);
            JsonArray images = new JsonArray();
            for (JsonObject b : s.findAll(BANNER, "type", r.num("type", 0))) {
                images.add(AppServer.pick(b, "type_name", "adPic"));
            }
            c.add("ImageList", images);
            return c;
        });
    }

    /**
     * CityActivity (HomeApi.getAreaList): the cities keyed by initial, "A".."Z" in order, a letter
     * without cities left out; a non-empty name keeps the cities whose name holds it or whose initial
     * it is.
     */
    static JsonObject cities(AppServer s, String name) {
        String q = name == null ? "" : name.trim();
        JsonObject c = new JsonObject();
        for (char l = 'A'; l <= 'Z'; l++) {
            String letter = String.valueOf(l);
            JsonArray list = new JsonArray();
            for (JsonObject city : s.findAll(CITY, "letter", letter)) {
                String area = AppServer.str(city, "areaName");
                if (q.isEmpty() || area.contains(q) || letter.equals(q.toUpperCase(Locale.ROOT))) {
                    list.add(AppServer.pick(city, "letter", "areaName", "fatherName"));
                }
            }
            if (list.size() > 0) {
                c.add(letter, list);
            }
        }
        return c;
    }

    /** Unread messages, order messages and system notices of the account. */
    private static int unread(AppServer s, long id) {
        int n = 0;
        for (String table : new String[]{MessageRoutes.MESSAGE, MessageRoutes.ORDER_MESSAGE}) {
            n += s.where(table, m -> AppServer.same(m.get("accountId"), id) && !AppServer.same(m.get("isRead"), 1)).size();
        }
        List<JsonObject> read = s.findAll("systemNoticeRead", "accountId", id);
        for (JsonObject notice : s.table(MessageRoutes.SYSTEM_NOTICE)) {
            boolean mine = !notice.has("accountId") || AppServer.same(notice.get("accountId"), 0)
                    || AppServer.same(notice.get("accountId"), id);
            boolean seen = false;
            for (JsonObject mark : read) {
                seen |= AppServer.same(mark.get("systemNoticeId"), notice.get("systemNoticeId"));
            }
            n += mine && !seen ? 1 : 0;
        }
        return n;
    }

    /** The banners' pictures, as the operator uploaded them: 750 x 357, in the banner's colour. */
    private static void storeBanners(AppServer s) {
        for (JsonObject b : s.table(BANNER)) {
            String path = AppServer.str(b, "adPic");
            int at = path == null ? -1 : path.indexOf("upload/");
            if (at < 0) {
                continue;
            }
            Color color = Color.decode(AppServer.str(b, "color"));
            BufferedImage img = new BufferedImage(750, 357, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, color, 750, 357, color.brighter()));
            g.fillRect(0, 0, 750, 357);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            s.storeFile(path.substring(at + "upload/".length()), out.toByteArray());
        }
    }
}
