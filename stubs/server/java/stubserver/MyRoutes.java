// Part of the stand-in for the app's server (see AppServer): the paths of the top of the "my" area
// (section/my): the dashboard refresh, avatar and name, the QR card, the update check, feedback,
// delivery addresses and the area picker, invitations, favourite articles, my technicians and the
// blacklist, my published resources.
//
// Seed data ("my" block): area {areaId, fatherId, areaName} (provinces have fatherId 0; below them
// cities, counties and streets; a municipality's districts sit directly below it, as the app's
// picker expects), update {type, versionCode, versionName, isMustToUpdate (0 optional, 1 forced),
// url (path of the package under the image address), apk (the package's file name, served under
// /upload/)} (the newest release of each app type; type 1 is this app).
// Made by users: address {addressId, accountId, name, mobile, province, city, country, town,
// address, countryId, location, isDefault, time}; feedback {feedbackId, accountId, content,
// feedBackCode, time}; blacklist {accountId, workerId, time} (technicians of table "worker" of the
// repair area; "my technicians" are the follows of table "attention" that are not blacklisted);
// invite {inviteId, parentId, childId, isConsume (1 once the friend has paid for something), reward,
// time (ms)}, written when a friend registers from the shared invitation page (outside the app; a
// test stands for it). Favourites are the resources area's knowledgeCollect records; published
// resources its car / secondcar / driver / project records (see ResourceRoutes).
// The QR card of an account (its twoDCode path) is rendered here with zxing from the card text that
// MyCardAcitvity reads: "type=0,isUser=1,accountId=N,avatarUrl=P,realName=X,mobile=M,isRecommend=0"
// (a technician's card has type=1 and isRecommend=1 when certified).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class MyRoutes {

    static final String AREA = "area";
    static final String UPDATE = "update";
    static final String ADDRESS = "address";
    static final String FEEDBACK = "feedback";
    static final String BLACKLIST = "blacklist";
    static final String INVITE = "invite";

    /** Resource tables by the app's type code (0 car, 1 driver, 2 project, 3 used car). */
    private static final String[] RESOURCE_TABLES = {ResourceRoutes.CAR, ResourceRoutes.DRIVER,
            ResourceRoutes.PROJECT, ResourceRoutes.SECOND_CAR};
    /** The list of MyResourceEntity.Content each type is answered in. */
    private static final String[] RESOURCE_LISTS = {"cartList", "dirveList", "projectList", "usedCarList"};

    private static final String M = "/mobile/chezhu/after/merchant/";
    private static final String A = "/mobile/chezhu/after/memberreceiveaddress/";

    private MyRoutes() {
    }

    static void register(AppServer s) {
        storePackages(s);
        registerAccount(s);
        registerAddresses(s);
        registerInvites(s);
        registerTechnicians(s);
        registerResources(s);
    }

    // ---------------------------------------------------------------- dashboard, avatar, card, update, feedback

    private static void registerAccount(AppServer s) {
        // MyFragment on every resume: MyRefreshEntity.Content; isPayPassword is 1 (not set) or 2 (set).
        s.route(M + "cheZhuUpdateInformation", r -> {
            JsonObject a = r.requireAccount();
            qrCard(s, a);
            JsonObject c = new JsonObject();
            c.addProperty("logo", text(a, "avatarUrl"));
            c.addProperty("realName", text(a, "realName"));
            c.addProperty("approvalStatus", text(a, "approvalStatus"));
            c.addProperty("mobile", text(a, "mobile"));
            c.addProperty("isPayPassword", AppServer.same(a.get("isPayPsw"), 1) ? 2 : 1);
            return c;
        });

        // MyDataActivity: the uploaded picture's path becomes the avatar (and the card is drawn anew).
        s.route(M + "cheZhuUpdateAvatarUrl", r -> {
            JsonObject a = r.requireAccount();
            a.addProperty("avatarUrl", r.need("avatarUrl", "请先上传头像"));
            qrCard(s, a);
            return Result.ok("头像修改成功", null);
        });

        s.route(M + "cheZhuUpdateRealName", r -> {
            JsonObject a = r.requireAccount();
            a.addProperty("realName", r.need("realName", "请输入姓名"));
            qrCard(s, a);
            return Result.ok("修改成功", null);
        });

        // Version (SettingActivity): code 0 when the newest release of the app type is not newer
        // than the version sent; else where to download it (a full address) and whether it is forced.
        s.route("/update/update/", r -> {
            int version = r.num("version", 0);
            int type = r.num("type", 1);
            JsonObject newest = null;
            for (JsonObject u : s.findAll(UPDATE, "type", type)) {
                if (newest == null || u.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                    newest = u;
                }
            }
            if (newest == null || newest.get("versionCode").getAsInt() <= version) {
                throw Reply.fail("当前已是最新版本");
            }
            String url = text(newest, "url");
            JsonObject c = new JsonObject();
            c.addProperty("isMustToUpdate", newest.get("isMustToUpdate").getAsInt());
            c.addProperty("url", url.isEmpty() || url.startsWith("http") ? url
                    : s.baseUrl() + (url.startsWith("/") ? url : "/" + url));
            return Result.ok("发现新版本V" + text(newest, "versionName"), c);
        });

        // FeedbackActivity (no sign-in needed; a signed-in sender is kept with it).
        s.route("/mobile/chezhu/view/feedback/feedback", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("accountId", r.accountId());
            f.addProperty("content", r.need("content", "请输入反馈内容"));
            f.addProperty("feedBackCode", r.str("feedBackCode", ""));
            f.addProperty("time", AppServer.now());
            s.insert(FEEDBACK, "feedbackId", f);
            return Result.ok("提交成功，感谢您的反馈", null);
        });

        // FavoriteActivity: my favourite articles, newest first (KnowledgeEntity.Content.collectList).
        s.route("/mobile/chezhu/after/collect/list", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newestFirst(s.findAll(ResourceRoutes.COLLECT, "accountId", me))) {
                JsonObject article = s.find(ResourceRoutes.KNOWLEDGE, "articleId", c.get("repositoryId"));
                if (article != null) {
                    JsonObject row = ResourceRoutes.articleRow(article);
                    row.addProperty("collectId", text(c, "collectId"));
                    rows.add(row);
                }
            }
            int size = r.num("rows", 20);
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", pages(rows.size(), size));
            c.add("collectList", AppServer.array(AppServer.page(rows, r.num("page", 1), size)));
            return c;
        });
    }

    // ---------------------------------------------------------------- addresses and areas

    private static void registerAddresses(AppServer s) {
        // GeneralListActivity: the children of an area (0: the provinces). CityActivity (HomeApi) sends
        // no fatherId: it gets the cities keyed by initial (HomeRoutes.cities).
        s.route("/mobile/weixiu/view/area/list", r -> {
            if (!r.has("fatherId")) {
                return HomeRoutes.cities(s, r.str("areaName"));
            }
            JsonArray list = new JsonArray();
            for (JsonObject area : s.findAll(AREA, "fatherId", r.num("fatherId", 0))) {
                list.add(AppServer.pick(area, "areaId", "areaName"));
            }
            return list;
        });

        // AddressListActivity: the default address first, then the others in the order they were added.
        s.route(A + "list", r -> {
            List<JsonObject> mine = addresses(s, r.requireAccount());
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject ad : AppServer.page(mine, r.num("page", 1), rows)) {
                list.add(addressDetail(ad));
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", pages(mine.size(), rows));
            c.add("receiveAddressList", list);
            return c;
        });

        // AddressEditActivity: type 0 adds, type 1 changes addressId. The first address is the default.
        s.route(A + "addReceiveAddress", r -> {
            JsonObject a = r.requireAccount();
            long me = a.get("accountId").getAsLong();
            JsonObject f = new JsonObject();
            f.addProperty("name", r.need("receiveName", "请输入收货人姓名"));
            String mobile = r.need("phoneNo", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) {
                throw Reply.fail("请输入正确的手机号");
            }
            f.addProperty("mobile", mobile);
            String province = r.need("province", "请选择所在地区");
            String city = r.need("city", "请选择所在地区");
            String country = blank(r.str("country"));
            f.addProperty("province", province);
            f.addProperty("city", city);
            f.addProperty("country", country);
            f.addProperty("town", blank(r.str("town")));
            f.addProperty("address", r.need("detailAddr", "请输入详细地址"));
            f.addProperty("countryId", areaId(s, province, city, country));
            f.addProperty("location", province + city + country);
            boolean makeDefault = r.num("isDefault", 0) == 1;
            if (r.num("type", 0) == 1) {
                JsonObject ad = own(s, me, r.need("addressId", "地址不存在"));
                s.update(ad, f);
                if (makeDefault) {
                    setDefault(s, me, ad);
                }
                return Result.ok("修改成功", null);
            }
            f.addProperty("accountId", me);
            f.addProperty("isDefault", 0);
            f.addProperty("time", AppServer.now());
            JsonObject ad = s.insert(ADDRESS, "addressId", f);
            if (makeDefault || s.findAll(ADDRESS, "accountId", me).size() == 1) {
                setDefault(s, me, ad);
            }
            return Result.ok("添加成功", null);
        });

        s.route(A + "setIsDafult", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            setDefault(s, me, own(s, me, r.need("addressId", "地址不存在")));
            return Result.ok("设置成功", null);
        });

        // Deleting the default address makes the first remaining one the default.
        s.route(A + "deleteAddress", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            JsonObject ad = own(s, me, r.need("addressId", "地址不存在"));
            s.remove(ADDRESS, ad);
            List<JsonObject> rest = s.findAll(ADDRESS, "accountId", me);
            if (AppServer.same(ad.get("isDefault"), 1) && !rest.isEmpty()) {
                setDefault(s, me, rest.get(0));
            }
            return Result.ok("删除成功", null);
        });

        // OrderConfirmActivity: the default address (AddressEntity.Content's single-address fields).
        s.route("/mobile/weixiu/after/receiveaddress/getDefaultAddress", r -> {
            for (JsonObject ad : addresses(s, r.requireAccount())) {
                if (AppServer.same(ad.get("isDefault"), 1)) {
                    JsonObject c = AppServer.pick(ad, "province", "city", "country", "town", "address", "name",
                            "mobile", "location");
                    c.addProperty("addressId", text(ad, "addressId"));
                    return c;
                }
            }
            throw Reply.fail("您还没有设置默认收货地址");
        });
    }

    // ---------------------------------------------------------------- invitations

    private static void registerInvites(AppServer s) {
        // InvitedFriendActivity: friends invited (this month / in all), those of them who paid for
        // something (this month's invitees / in all), and the rewards earned.
        s.route("/mobile/chezhu/after/invitefriend/cheZhuInvite", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> all = s.findAll(INVITE, "parentId", me);
            long monthStart = monthStart();
            int month = 0;
            int consumer = 0;
            int allConsumer = 0;
            double reward = 0;
            for (JsonObject i : all) {
                boolean thisMonth = i.get("time").getAsLong() >= monthStart;
                boolean consumed = AppServer.same(i.get("isConsume"), 1);
                month += thisMonth ? 1 : 0;
                consumer += thisMonth && consumed ? 1 : 0;
                allConsumer += consumed ? 1 : 0;
                reward += i.has("reward") ? i.get("reward").getAsDouble() : 0;
            }
            JsonObject c = new JsonObject();
            c.addProperty("allInviteNumber", all.size());
            c.addProperty("allConsumer", allConsumer);
            c.addProperty("inviteNumber", month);
            c.addProperty("consumer", consumer);
            c.addProperty("reward", reward);
            return c;
        });

        // InvitedListActivity: my invited friends, newest first; isConsume 1 keeps those who paid.
        s.route("/mobile/weixiu/after/personnelrelation/personnelrelation-list", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            boolean consumedOnly = r.num("isConsume", 0) == 1;
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> invites = s.findAll(INVITE, "parentId", me);
            invites.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
            for (JsonObject i : invites) {
                JsonObject child = s.account(i.get("childId").getAsLong());
                if (child == null || consumedOnly && !AppServer.same(i.get("isConsume"), 1)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("childId", text(i, "childId"));
                o.addProperty("childMobile", text(child, "mobile"));
                o.addProperty("realName", text(child, "realName"));
                o.addProperty("avatarUrl", text(child, "avatarUrl"));
                o.addProperty("isMember", 1);
                o.addProperty("isConsume", AppServer.same(i.get("isConsume"), 1) ? 1 : 0);
                rows.add(o);
            }
            int size = r.num("pageSize", 20);
            JsonObject c = new JsonObject();
            c.addProperty("allPage", pages(rows.size(), size));
            c.add("personnelRelationList", AppServer.array(AppServer.page(rows, r.num("pageNum", 1), size)));
            return c;
        });
    }

    // ---------------------------------------------------------------- my technicians and the blacklist

    private static void registerTechnicians(AppServer s) {
        // CarOwnerListActivity 1: the technicians I follow, newest follow first, without blacklisted ones.
        s.route(M + "cheZhuGetMerchantList", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : newestFirst(s.findAll("attention", "accountId", me))) {
                JsonObject w = s.find("worker", "workerId", f.get("workerId"));
                if (w != null && blackOf(s, me, w.get("workerId")) == null) {
                    rows.add(workerRow(w));
                }
            }
            return workerPage(r, rows);
        });

        // CarOwnerListActivity 2: my blacklist, newest first.
        s.route(M + "cheZhuGetBlackList", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : newestFirst(s.findAll(BLACKLIST, "accountId", me))) {
                JsonObject w = s.find("worker", "workerId", b.get("workerId"));
                if (w != null) {
                    rows.add(workerRow(w));
                }
            }
            return workerPage(r, rows);
        });

        // Blacklisting a technician also ends following them.
        s.route(M + "cheZhuGetBlack", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            JsonObject w = worker(s, r);
            if (blackOf(s, me, w.get("workerId")) == null) {
                JsonObject b = new JsonObject();
                b.addProperty("accountId", me);
                b.add("workerId", w.get("workerId").deepCopy());
                b.addProperty("time", System.currentTimeMillis());
                s.table(BLACKLIST).add(b);
            }
            unfollow(s, me, w.get("workerId"));
            return Result.ok("加入黑名单成功", null);
        });

        s.route(M + "cheZhuDeleteMerchant", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            if (!unfollow(s, me, worker(s, r).get("workerId"))) {
                throw Reply.fail("该技师不在您的技师列表中");
            }
            return Result.ok("删除成功", null);
        });

        s.route(M + "cheZhuRemoveBlackList", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            JsonObject b = blackOf(s, me, worker(s, r).get("workerId"));
            if (b == null) {
                throw Reply.fail("该技师不在黑名单中");
            }
            s.remove(BLACKLIST, b);
            return Result.ok("解除黑名单成功", null);
        });
    }

    // ---------------------------------------------------------------- my published resources

    private static void registerResources(AppServer s) {
        // MyProvidingResourcesActivity: my records of one kind, newest first, whatever their state.
        s.route("/mobile/chezhu/after/resource/resourcesList", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            int type = resourceType(r);
            String table = RESOURCE_TABLES[type];
            List<JsonObject> mine = newestFirst(s.findAll(table, "accountId", me));
            int rows = r.num("rows", 20);
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", pages(mine.size(), rows));
            for (int t = 0; t < RESOURCE_LISTS.length; t++) {
                JsonArray list = new JsonArray();
                if (t == type) {
                    for (JsonObject rec : AppServer.page(mine, r.num("page", 1), rows)) {
                        list.add(ResourceRoutes.myResource(table, rec));
                    }
                }
                c.add(RESOURCE_LISTS[t], list);
            }
            return c;
        });

        s.route("/mobile/chezhu/after/resource/deleteResouce", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            String table = RESOURCE_TABLES[resourceType(r)];
            s.remove(table, ownResource(s, table, me, r.need("resourcesId", "资源不存在")));
            return Result.ok("删除成功", null);
        });

        // StatusType 1 stops taking work (the record leaves the public lists), 0 takes work again;
        // only an approved record can be switched.
        s.route("/mobile/chezhu/after/resource/updateStatus", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            String table = RESOURCE_TABLES[resourceType(r)];
            JsonObject rec = ownResource(s, table, me, r.need("sourceId", "资源不存在"));
            String kind = ResourceRoutes.statusPrefix(table);
            if (!AppServer.same(rec.get(kind + "Status"), ResourceRoutes.APPROVED)) {
                throw Reply.fail("审核通过后才能开启或关闭接单");
            }
            int stop = r.num("StatusType") == 1 ? 1 : 0;
            rec.addProperty(kind + "Rest", stop);
            return Result.ok(stop == 1 ? "已停止接单" : "已开启接单", null);
        });
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Draws the account's QR card and stores it under the name of its twoDCode path ("upload/x.png"
     * or "/upload/x.png" is served as GET /upload/x.png). Returns the card text.
     */
    static String qrCard(AppServer s, JsonObject account) {
        String text = "type=0,isUser=" + text(account, "isUser") + ",accountId=" + text(account, "accountId")
                + ",avatarUrl=" + text(account, "avatarUrl") + ",realName=" + orNull(text(account, "realName"))
                + ",mobile=" + text(account, "mobile") + ",isRecommend=0";
        String path = text(account, "twoDCode");
        int at = path.indexOf("upload/");
        if (at >= 0) {
            s.storeFile(path.substring(at + "upload/".length()), qrPng(text));
        }
        return text;
    }

    /** A PNG of the text as a QR code (300 x 300, black on white). */
    static byte[] qrPng(String text) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The release packages of the seeded updates, as the operator uploaded them (a package is a zip
     * archive; this one holds its release note), served under /upload/<apk>.
     */
    private static void storePackages(AppServer s) {
        for (JsonObject u : s.table(UPDATE)) {
            String apk = text(u, "apk");
            if (!apk.isEmpty() && s.file(apk) == null) {
                s.storeFile(apk, packageOf(u));
            }
        }
    }

    /** A zip archive standing for the release package of an update record. */
    static byte[] packageOf(JsonObject update) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nVersion-Name: " + text(update, "versionName") + "\nVersion-Code: "
                        + text(update, "versionCode") + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's addresses: the default one first, then the others as they were added. */
    private static List<JsonObject> addresses(AppServer s, JsonObject account) {
        List<JsonObject> mine = s.findAll(ADDRESS, "accountId", account.get("accountId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ad : mine) {
            if (AppServer.same(ad.get("isDefault"), 1)) {
                out.add(ad);
            }
        }
        for (JsonObject ad : mine) {
            if (!out.contains(ad)) {
                out.add(ad);
            }
        }
        return out;
    }

    /** AddressEntity.AddressDetail of a record (ids as text, no nulls). */
    private static JsonObject addressDetail(JsonObject ad) {
        JsonObject o = new JsonObject();
        o.addProperty("addressId", text(ad, "addressId"));
        for (String f : new String[]{"name", "mobile", "province", "city", "country", "town", "address", "location"}) {
            o.addProperty(f, text(ad, f));
        }
        o.addProperty("countryId", ad.get("countryId").getAsInt());
        o.addProperty("isDefault", ad.get("isDefault").getAsInt());
        return o;
    }

    private static JsonObject own(AppServer s, long me, String addressId) throws Reply {
        JsonObject ad = s.find(ADDRESS, "addressId", addressId);
        if (ad == null || !AppServer.same(ad.get("accountId"), me)) {
            throw Reply.fail("地址不存在");
        }
        return ad;
    }

    private static void setDefault(AppServer s, long me, JsonObject chosen) {
        for (JsonObject ad : s.findAll(ADDRESS, "accountId", me)) {
            ad.addProperty("isDefault", ad == chosen ? 1 : 0);
        }
    }

    /**
     * The id of the most precise area the names give (the county, else the city, as the street
     * picker takes it), or -1 when the names are not in the area table.
     */
    private static int areaId(AppServer s, String province, String city, String country) {
        JsonObject p = child(s, 0, province);
        JsonObject c = p == null ? null : child(s, p.get("areaId").getAsInt(), city);
        JsonObject x = c == null || country.isEmpty() ? null : child(s, c.get("areaId").getAsInt(), country);
        JsonObject best = x != null ? x : c;
        return best == null ? -1 : best.get("areaId").getAsInt();
    }

    private static JsonObject child(AppServer s, int fatherId, String name) {
        for (JsonObject a : s.findAll(AREA, "fatherId", fatherId)) {
            if (name.equals(text(a, "areaName"))) {
                return a;
            }
        }
        return null;
    }

    /** CarOwnerEntity.WorkerList of a technician. */
    private static JsonObject workerRow(JsonObject w) {
        JsonObject o = new JsonObject();
        o.addProperty("workerName", text(w, "name"));
        o.addProperty("merchantId", text(w, "workerId"));
        String head = text(w, "headimg");
        o.addProperty("workerHeadimg", head.contains(",") ? head.substring(0, head.indexOf(',')) : head);
        o.addProperty("goodAt", text(w, "goodAt"));
        o.addProperty("jiedanCounts", w.get("orderNum").getAsInt());
        o.addProperty("star", w.get("star").getAsInt());
        o.addProperty("authenticate", w.get("authenticate").getAsInt());
        o.addProperty("workerId", w.get("workerId").getAsInt());
        return o;
    }

    private static JsonObject workerPage(Req r, List<JsonObject> rows) {
        int size = r.num("rows", 20);
        JsonObject c = new JsonObject();
        c.addProperty("pageNumber", pages(rows.size(), size));
        c.add("workerList", AppServer.array(AppServer.page(rows, r.num("page", 1), size)));
        return c;
    }

    private static JsonObject worker(AppServer s, Req r) throws Reply {
        JsonObject w = s.find("worker", "workerId", r.need("workerId", "技师不存在"));
        if (w == null) {
            throw Reply.fail("技师不存在");
        }
        return w;
    }

    private static JsonObject blackOf(AppServer s, long me, JsonElement workerId) {
        List<JsonObject> l = s.where(BLACKLIST, b -> AppServer.same(b.get("accountId"), me)
                && AppServer.same(b.get("workerId"), workerId));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Ends my follow of the technician; true when there was one. */
    private static boolean unfollow(AppServer s, long me, JsonElement workerId) {
        return s.table("attention").removeIf(a -> AppServer.same(a.get("accountId"), me)
                && AppServer.same(a.get("workerId"), workerId));
    }

    private static int resourceType(Req r) throws Reply {
        int type = r.num("type");
        if (type < 0 || type >= RESOURCE_TABLES.length) {
            throw Reply.fail("资源类型错误");
        }
        return type;
    }

    private static JsonObject ownResource(AppServer s, String table, long me, String id) throws Reply {
        JsonObject rec = s.find(table, ResourceRoutes.idField(table), id);
        if (rec == null || !AppServer.same(rec.get("accountId"), me)) {
            throw Reply.fail("资源不存在");
        }
        return rec;
    }

    /** The records in reverse order of adding (the store keeps them in the order they were added). */
    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> out = new ArrayList<>(records);
        Collections.reverse(out);
        return out;
    }

    private static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int pages(int total, int rows) {
        return rows <= 0 ? 1 : (total + rows - 1) / rows;
    }

    /** Text of a member, "" when missing or null. */
    private static String text(JsonObject o, String field) {
        String v = AppServer.str(o, field);
        return v == null ? "" : v;
    }

    private static String blank(String v) {
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    private static String orNull(String v) {
        return v.isEmpty() ? "null" : v;
    }
}
