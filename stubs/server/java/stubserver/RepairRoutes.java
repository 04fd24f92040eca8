// Part of the stand-in for the app's server (see AppServer): the paths of the repair area.
//
// Technicians and service centres (table "worker", seeded): workerId, isOwner (0 technician, 1 service
// centre), name (for a centre: its contact person), centerName, factoryName, factoryId (a technician's
// service centre, 0 for none), headimg, telPhone, workTime, star, orderNum, goodAt ("发动机,底盘"),
// expertIds, latitude, longitude, address, recommend, isAuthorize, authenticate, compile, introduction,
// releaseTime (epoch ms as text), browseNum, factoryPhoto (comma list).
// Expert categories "expert" {expertId, expertTitle}, fault types "faulttype" {faultTypeId, fault,
// faultName}, revocation reasons "revocationcause" {reasonId, reason} are seeded too.
// Made by users: follows "attention" {accountId, workerId, time} ("我的技师" are the followed ones not on
// MyRoutes' blacklist; one-key repairs skip blacklisted technicians); reviews "comment" {commentId, workerId,
// accountId, repairsId, commentName, commentHeadimg, comment, commentStat, commentStat1..3, time}
// (written by the evaluation of a finished repair); repairs "repair" (see newRepair for its fields).
//
// A repair moves only as actions move it: created at status 0 (one-key: dispatched to the nearest
// technician, designated: sent to the chosen one, precise: waiting for a technician); the technician's
// side (outside the app) accepts it (status 1) and then reports 16 已接单, 15 已出工, 17 ...; the owner
// may revoke it (status 2) while it is 0, 1, 15, 16 or 17.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class RepairRoutes {

    /** Repair kinds (repairsType). */
    static final int ONE_KEY = 0;
    static final int DESIGNATED = 1;
    static final int PRECISE = 2;

    /** Repair states this area sets or reads. */
    static final int WAITING = 0;
    static final int MATCHED = 1;
    static final int REVOKED = 2;
    static final int ACCEPTED = 16;
    static final int ON_THE_WAY = 15;
    static final int AWAITING_QUOTE = 17;

    /** "附近" reaches this far (metres). */
    static final int NEARBY_METRES = 50000;

    private RepairRoutes() {
    }

    static void register(AppServer s) {
        registerWorkers(s);
        registerRepairs(s);
    }

    // ---------------------------------------------------------------- technicians and service centres

    private static void registerWorkers(AppServer s) {
        // MaintainerActivity/Fragment (rows, expertId), RepairManActivity (pageSize, type 0..3),
        // MaintainerSearchActivity (pageSize, type 4, searchText).
        s.route("/mobile/chezhu/after/carrepairs/merchantsearchlist", r -> {
            int rows = r.num("pageSize", r.num("rows", 10));
            int page = r.num("page", 1);
            double lat = r.dbl("latitude", 0);
            double lng = r.dbl("longitude", 0);
            int type = r.num("type", -1);
            String expertId = r.str("expertId", "").trim();
            String text = r.str("searchText", "").trim();
            long me = r.accountId();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject w : s.table("worker")) {
                int owner = w.get("isOwner").getAsInt();
                if (type == 0 && (!follows(s, me, w) || blacklisted(s, me, w))) {
                    continue;
                }
                if ((type == 1 && owner == 0) || (type == 2 && owner != 0)) {
                    continue;
                }
                if (type == 3 && distance(w, lat, lng) > NEARBY_METRES) {
                    continue;
                }
                if (!expertId.isEmpty() && !hasExpert(w, expertId)) {
                    continue;
                }
                if (!text.isEmpty() && !matches(w, text)) {
                    continue;
                }
                found.add(w);
            }
            byDistance(found, lat, lng);
            JsonArray list = new JsonArray();
            for (JsonObject w : AppServer.page(found, page, rows)) {
                list.add(listItem(s, w, lat, lng));
            }
            JsonObject c = new JsonObject();
            c.addProperty("allPage", pages(found.size(), rows));
            c.add("workerList", list);
            JsonArray experts = new JsonArray();
            for (JsonObject e : s.table("expert")) {
                experts.add(AppServer.pick(e, "expertId", "expertTitle"));
            }
            c.add("expertList", experts);
            return c;
        });

        // FastRepairActivity: nearby technicians and centres, nearest first.
        s.route("/mobile/chezhu/after/carrepairs/list", r -> {
            int rows = r.num("pageSize", 20);
            int page = r.num("page", 1);
            double lat = r.dbl("lat2", 0);
            double lng = r.dbl("lng2", 0);
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> found = new ArrayList<>(s.table("worker"));
            byDistance(found, lat, lng);
            JsonArray list = new JsonArray();
            for (JsonObject w : AppServer.page(found, page, rows)) {
                JsonObject o = AppServer.pick(w, "name", "headimg", "star", "orderNum", "isOwner", "address",
                        "telPhone", "workTime");
                o.addProperty("workerId", AppServer.str(w, "workerId"));
                o.addProperty("repairList", "," + str(w, "goodAt"));
                o.addProperty("distance", distance(w, lat, lng));
                o.addProperty("merchantNum", staff(s, w).size());
                o.addProperty("factoryName", factoryName(s, w));
                o.addProperty("factoryLatitude", AppServer.str(w, "latitude"));
                o.addProperty("factoryLongitude", AppServer.str(w, "longitude"));
                list.add(o);
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", pages(found.size(), rows));
            c.addProperty("isRepairs", unmatched(s, me).isEmpty() ? 0 : 1);
            c.add("workerList", list);
            return c;
        });

        // MainTainerDetailActivity, FactoryDetailActivity (and MatchSuccessActivity): one profile; a view
        // counts as one more browse.
        s.route("/mobile/chezhu/after/merchantdetail/merchantinfo", r -> {
            JsonObject w = worker(s, r.need("merchantID", "技师不存在"));
            long me = r.accountId();
            w.addProperty("browseNum", w.get("browseNum").getAsInt() + 1);
            JsonObject factory = factoryOf(s, w);
            JsonObject c = new JsonObject();
            c.addProperty("workerName", str(w, "name"));
            c.addProperty("authenticate", w.get("authenticate").getAsInt());
            c.addProperty("releaseTime", AppServer.str(w, "releaseTime"));
            c.addProperty("browseNum", w.get("browseNum").getAsInt());
            c.addProperty("attentionNum", s.findAll("attention", "workerId", w.get("workerId")).size());
            c.addProperty("orderNum", w.get("orderNum").getAsInt());
            c.addProperty("star", w.get("star").getAsInt());
            c.addProperty("isAttention", follows(s, me, w) ? 1 : 0);
            c.addProperty("introduction", str(w, "introduction"));
            List<JsonObject> comments = comments(s, w);
            JsonArray shown = new JsonArray();
            for (JsonObject cm : AppServer.page(comments, 1, 3)) {
                shown.add(comment(cm));
            }
            c.add("commentList", shown);
            c.addProperty("commentNum", comments.size());
            c.addProperty("merchantPic", str(w, "headimg"));
            c.addProperty("goodAt", str(w, "goodAt"));
            c.addProperty("isHaveFactory", factory != null && factory != w ? 1 : 0);
            c.addProperty("compile", w.get("compile").getAsInt());
            c.addProperty("factoryName", factoryName(s, w));
            c.addProperty("merchantNum", staff(s, w).size());
            c.addProperty("address", str(w, "address"));
            c.addProperty("telPhone", str(w, "telPhone"));
            c.addProperty("factoryPhoto", factory == null ? "" : str(factory, "factoryPhoto"));
            c.addProperty("factoryLatitude", w.get("latitude").getAsDouble());
            c.addProperty("factoryLongitude", w.get("longitude").getAsDouble());
            JsonArray men = new JsonArray();
            for (JsonObject t : AppServer.page(staff(s, w), 1, 3)) {
                men.add(staffItem(t));
            }
            c.add("factoryMerchantList", men);
            return c;
        });

        // FactoryDetailActivity1: the service centre a technician works at (or the centre itself).
        s.route("/mobile/chezhu/after/merchantdetail/factory-info", r -> {
            JsonObject f = factoryOf(s, worker(s, r.need("merchantId", "技师不存在")));
            if (f == null) {
                throw Reply.fail("该技师暂无维修厂");
            }
            JsonObject c = AppServer.pick(f, "telPhone", "address", "workTime", "factoryName", "factoryPhoto",
                    "goodAt");
            c.addProperty("factoryLatitude", f.get("latitude").getAsDouble());
            c.addProperty("factoryLongitude", f.get("longitude").getAsDouble());
            c.addProperty("merchantNum", staff(s, f).size());
            return c;
        });

        // FactoryWokerActivity: the technicians of a centre (given the centre or one of its technicians).
        s.route("/mobile/chezhu/after/merchantdetail/factory-merchant-list", r -> {
            JsonObject f = factoryOf(s, worker(s, r.need("merchantID", "维修厂不存在")));
            JsonArray list = new JsonArray();
            if (f != null) {
                for (JsonObject t : AppServer.page(staff(s, f), r.num("pageNum", 1), r.num("pageSize", 20))) {
                    list.add(staffItem(t));
                }
            }
            return list;
        });

        // MainTainerDetailActivity: follow (attentionState 1) or unfollow (0).
        s.route("/mobile/chezhu/after/repairs/collectMerchant", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            JsonObject w = worker(s, r.need("serviceManId", "技师不存在"));
            int state = r.num("attentionState");
            s.table("attention").removeIf(a -> AppServer.same(a.get("accountId"), me)
                    && AppServer.same(a.get("workerId"), w.get("workerId")));
            if (state == 1) {
                JsonObject a = new JsonObject();
                a.addProperty("accountId", me);
                a.add("workerId", w.get("workerId").deepCopy());
                a.addProperty("time", System.currentTimeMillis());
                s.table("attention").add(a);
                return Result.ok("关注成功", null);
            }
            return Result.ok("已取消关注", null);
        });

        // EvaluateListActivity: a technician's reviews, newest first.
        s.route("/mobile/chezhu/after/merchantjudge/merchantjudgelist", r -> {
            JsonObject w = worker(s, r.need("merchantID", "技师不存在"));
            int rows = r.num("rows", 20);
            List<JsonObject> all = comments(s, w);
            JsonArray list = new JsonArray();
            for (JsonObject cm : AppServer.page(all, r.num("page", 1), rows)) {
                list.add(comment(cm));
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", pages(all.size(), rows));
            c.add("commentList", list);
            return c;
        });

        // ChooseFaluseActivity (fault) and ListDisplayActivity (faultName).
        s.route("/mobile/chezhu/after/faulttype/faulttypelist",
                r -> AppServer.array(s.table("faulttype")));

        // ReturnRepairActivity.
        s.route("/mobile/chezhu/after/revocationcause/revocationcauselist", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : s.table("revocationcause")) {
                list.add(AppServer.pick(c, "reasonId", "reason"));
            }
            JsonObject c = new JsonObject();
            c.add("reasonList", list);
            return c;
        });
    }

    // ---------------------------------------------------------------- repairs

    private static void registerRepairs(AppServer s) {
        // Designate a technician or a service centre (repairType 1).
        s.route("/mobile/chezhu/after/autorepairs/autorepairs-info", r -> {
            JsonObject me = r.requireAccount();
            JsonObject w = worker(s, r.need("serviceManId", "请选择技师"));
            if (w.get("compile").getAsInt() == 0) {
                throw Reply.fail("该技师暂不接受指定维修");
            }
            JsonObject rep = newRepair(s, me, DESIGNATED, r);
            String mycar = r.str("mycarId", "").trim();
            rep.addProperty("mycarId", mycar);
            assign(rep, w);
            track(rep, "您已指定" + str(w, "name") + "维修，等待技师确认");
            JsonObject c = technician(w);
            c.addProperty("repairId", AppServer.str(rep, "repairsId"));
            c.addProperty("repairNum", str(rep, "repairsCode"));
            c.addProperty("repairType", DESIGNATED);
            c.addProperty("repairTime", rep.get("repairsTime").getAsLong());
            c.addProperty("telPhone", str(w, "telPhone"));
            c.add("goodAt", goodAtList(w));
            return Result.ok("指定成功，等待技师确认", c);
        });

        // One-key repair at the current place: dispatched to the nearest technician who takes repairs.
        s.route("/mobile/chezhu/after/repairs/one-repairs", r -> {
            JsonObject me = r.requireAccount();
            long id = me.get("accountId").getAsLong();
            if (!unmatched(s, id).isEmpty()) {
                throw Reply.fail("您有报修正在匹配中，请勿重复提交");
            }
            double lat = r.dbl("latitude");
            double lng = r.dbl("longitude");
            List<JsonObject> techs = s.where("worker", w -> w.get("isOwner").getAsInt() == 0
                    && w.get("compile").getAsInt() != 0 && !blacklisted(s, id, w));
            if (techs.isEmpty()) {
                throw Reply.fail("附近暂无可接单的技师");
            }
            byDistance(techs, lat, lng);
            JsonObject rep = newRepair(s, me, ONE_KEY, r);
            assign(rep, techs.get(0));
            track(rep, "一键报修已提交，正在为您匹配技师");
            JsonObject c = new JsonObject();
            c.addProperty("repairsCode", str(rep, "repairsCode"));
            c.addProperty("repairsId", rep.get("repairsId").getAsLong());
            return Result.ok("报修成功，正在为您匹配技师", c);
        });

        // OneKeyRepairActivity polls: code 1 once a technician has accepted, 2 while waiting.
        s.route("/mobile/chezhu/after/repairs/one-repairs-success", r -> {
            JsonObject rep = own(s, r, "repairsCode", r.need("repairsCode", "报修单不存在"));
            int status = rep.get("status").getAsInt();
            if (status == REVOKED) {
                throw Reply.fail("该报修已撤销");
            }
            if (status == WAITING) {
                return new Result(2, "正在为您匹配技师", null);
            }
            JsonObject w = worker(s, AppServer.str(rep, "serviceManId"));
            JsonObject c = technician(w);
            c.addProperty("repairsCode", str(rep, "repairsCode"));
            c.addProperty("repairId", AppServer.str(rep, "repairsId"));
            c.addProperty("tel_phone", str(w, "telPhone"));
            c.addProperty("repairType", rep.get("repairsType").getAsInt());
            c.add("goodAT", goodAtList(w));
            c.addProperty("repairsTime", rep.get("repairsTime").getAsLong());
            return Result.ok("技师已接单", c);
        });

        // AppointRepairActivity: the repair and its technician.
        s.route("/mobile/chezhu/after/repairs/MatchDetails", r -> {
            JsonObject rep = own(s, r, "repairsId", r.need("serviceId", "报修单不存在"));
            JsonObject w = s.find("worker", "workerId", rep.get("serviceManId"));
            JsonObject c = new JsonObject();
            c.addProperty("serviceId", rep.get("repairsId").getAsLong());
            c.addProperty("repairsType", rep.get("repairsType").getAsInt());
            c.addProperty("repairsCode", str(rep, "repairsCode"));
            c.addProperty("repairsTime", rep.get("repairsTime").getAsLong());
            c.addProperty("status", rep.get("status").getAsInt());
            c.addProperty("serviceManId", rep.get("serviceManId").getAsInt());
            if (w != null) {
                c.addProperty("telPhone", str(w, "telPhone"));
                c.addProperty("avatarUrl", str(w, "headimg"));
                c.addProperty("serviceManName", str(w, "name"));
                c.addProperty("jiedanCounts", w.get("orderNum").getAsInt());
                c.addProperty("creditPoint", w.get("star").getAsInt());
                c.addProperty("introValue", "擅长：" + str(w, "goodAt"));
                c.addProperty("doingCount", s.where("repair", x -> AppServer.same(x.get("serviceManId"),
                        w.get("workerId")) && isOpen(x)).size());
            }
            return c;
        });

        // Precise repair: fault type and the description parts.
        s.route("/mobile/chezhu/after/autorepairs/accuraterepairs-info", r -> {
            JsonObject me = r.requireAccount();
            String fault = r.need("faultName", "请选择故障类型");
            if (s.find("faulttype", "fault", fault) == null) {
                throw Reply.fail("故障类型不存在");
            }
            JsonArray parts = describeList(r.str("description"));
            JsonObject rep = newRepair(s, me, PRECISE, r);
            rep.addProperty("faultName", fault);
            rep.add("faultDescribeList", parts);
            StringBuilder text = new StringBuilder();
            for (JsonElement e : parts) {
                if (e.getAsJsonObject().get("type").getAsInt() == 0) {
                    text.append(text.length() == 0 ? "" : "\n").append(str(e.getAsJsonObject(), "content"));
                }
            }
            rep.addProperty("description", text.toString());
            track(rep, "精确报修已提交，等待技师接单");
            JsonObject c = new JsonObject();
            c.addProperty("repairsCode", str(rep, "repairsCode"));
            return Result.ok("报修成功", c);
        });

        // AccurateRepaireDetailActivity.
        s.route("/mobile/chezhu/after/getLateraccuraterepairs/accuraterepairs", r -> {
            JsonObject rep = own(s, r, "repairsCode", r.need("repairsCode", "报修单不存在"));
            JsonObject c = new JsonObject();
            c.addProperty("texts", str(rep, "description"));
            c.addProperty("location", str(rep, "location"));
            c.addProperty("faultTypeName", str(rep, "faultName"));
            c.addProperty("repairsId", rep.get("repairsId").getAsLong());
            c.add("faultDescribeList", rep.get("faultDescribeList").deepCopy());
            return c;
        });

        // IndexFragment (and FastRepairActivity): the owner's repair still waiting for a technician.
        s.route("/mobile/chezhu/after/carrepairs/unmatched", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> waiting = unmatched(s, me);
            if (waiting.isEmpty()) {
                throw Reply.fail("暂无未匹配的报修");
            }
            return AppServer.pick(waiting.get(waiting.size() - 1), "repairsCode", "repairsType", "repairsId",
                    "repairsTime");
        });

        // ReturnRepairActivity, OneKeyRepairActivity: revoke with a reason.
        s.route("/mobile/chezhu/after/revocationrepairs/revocationrepairs", r -> {
            JsonObject rep = own(s, r, "repairsId", r.need("repairID", "报修单不存在"));
            JsonObject cause = s.find("revocationcause", "reasonId", r.num("reasonID", -1));
            if (cause == null) {
                throw Reply.fail("请选择撤销原因");
            }
            if (!isOpen(rep)) {
                throw Reply.fail(rep.get("status").getAsInt() == REVOKED ? "该报修已撤销" : "维修已开始，无法撤销");
            }
            String remark = r.str("remark", "").trim();
            rep.addProperty("status", REVOKED);
            rep.add("reasonId", cause.get("reasonId").deepCopy());
            rep.addProperty("revocationReason", str(cause, "reason"));
            rep.addProperty("revocationExplain", remark.equals("null") ? "" : remark);
            rep.addProperty("revocationTime", System.currentTimeMillis());
            track(rep, "报修已撤销：" + str(cause, "reason"));
            return Result.ok("撤销成功", null);
        });

        // ReturnRepair02.
        s.route("/mobile/chezhu/after/revocationrepairs/revocationrepairs-info", r -> {
            JsonObject rep = own(s, r, "repairsId", r.need("repairsId", "报修单不存在"));
            if (rep.get("status").getAsInt() != REVOKED) {
                throw Reply.fail("该报修未撤销");
            }
            JsonObject c = new JsonObject();
            c.addProperty("content", str(rep, "revocationReason"));
            c.addProperty("serviceNumber", str(rep, "repairsCode"));
            c.addProperty("revocationExplain", str(rep, "revocationExplain"));
            c.addProperty("repairsId", rep.get("repairsId").getAsLong());
            c.addProperty("time", rep.get("revocationTime").getAsLong());
            return c;
        });
    }

    /**
     * A new repair of the signed-in account (stored, status 0). Fields: repairsId, repairsCode,
     * repairsType (0 one-key, 1 designated, 2 precise), status, accountId, memberName, mobile, mycarId,
     * serviceManId (0 until a technician has it), latitude, longitude, location, repairsTime (epoch ms),
     * faultName, description, faultDescribeList [{type, width, height, content, length}], track
     * [{repairRecord, repairTime}], money fields (totalPrice, allPrice, money, partsMoney, serviceMoney,
     * otherMoney, couponMoney, reducePrice) at 0, partsList, reducePartsList, orderStatusList empty,
     * isPayStatus 0, payForAnother 2, isTipDeliver 0, isDeclare 0, evaluateTime 0, delayTime "",
     * maintainTime "", and after a revocation reasonId, revocationReason, revocationExplain, revocationTime.
     */
    static JsonObject newRepair(AppServer s, JsonObject account, int type, Req r) throws Reply {
        long id = s.nextId("repair", "repairsId");
        long now = System.currentTimeMillis();
        JsonObject rep = new JsonObject();
        rep.addProperty("repairsId", id);
        rep.addProperty("repairsCode", "WX" + new SimpleDateFormat("yyyyMMdd").format(new Date(now))
                + String.format("%05d", id));
        rep.addProperty("repairsType", type);
        rep.addProperty("status", WAITING);
        rep.add("accountId", account.get("accountId").deepCopy());
        rep.addProperty("memberName", str(account, "nickName"));
        rep.addProperty("mobile", str(account, "mobile"));
        rep.addProperty("mycarId", "");
        rep.addProperty("serviceManId", 0);
        rep.addProperty("latitude", r.dbl("latitude"));
        rep.addProperty("longitude", r.dbl("longitude"));
        String location = r.str("location", "").trim();
        rep.addProperty("location", location.equals("null") ? "" : location);
        rep.addProperty("repairsTime", now);
        rep.addProperty("faultName", "");
        rep.addProperty("description", "");
        rep.add("faultDescribeList", new JsonArray());
        rep.add("track", new JsonArray());
        for (String money : Arrays.asList("totalPrice", "allPrice", "money", "partsMoney", "serviceMoney",
                "otherMoney", "couponMoney", "reducePrice")) {
            rep.addProperty(money, 0.0);
        }
        rep.add("partsList", new JsonArray());
        rep.add("reducePartsList", new JsonArray());
        rep.add("orderStatusList", new JsonArray());
        rep.addProperty("isPayStatus", 0);
        rep.addProperty("payForAnother", 2);
        rep.addProperty("isTipDeliver", 0);
        rep.addProperty("isDeclare", 0);
        rep.addProperty("evaluateTime", 0);
        rep.addProperty("delayTime", "");
        rep.addProperty("maintainTime", "");
        return s.insert("repair", "repairsId", rep);
    }

    /** Adds a line in front of the repair's progress (newest first). */
    static void track(JsonObject rep, String text) {
        JsonArray lines = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("repairRecord", text);
        t.addProperty("repairTime", System.currentTimeMillis());
        lines.add(t);
        lines.addAll(rep.getAsJsonArray("track"));
        rep.add("track", lines);
    }

    /** The account's one-key and precise repairs still waiting for a technician, oldest first. */
    static List<JsonObject> unmatched(AppServer s, long accountId) {
        return s.where("repair", x -> AppServer.same(x.get("accountId"), accountId)
                && AppServer.same(x.get("status"), WAITING) && !AppServer.same(x.get("repairsType"), DESIGNATED));
    }

    /** Revocable, or still in the technician's hands before work starts. */
    static boolean isOpen(JsonObject rep) {
        int st = rep.get("status").getAsInt();
        return st == WAITING || st == MATCHED || st == ACCEPTED || st == ON_THE_WAY || st == AWAITING_QUOTE;
    }

    /** The worker record of an id; code 0 "技师不存在" when there is none. */
    static JsonObject worker(AppServer s, String workerId) throws Reply {
        JsonObject w = workerId == null ? null : s.find("worker", "workerId", workerId.trim());
        if (w == null) {
            throw Reply.fail("技师不存在");
        }
        return w;
    }

    /** The signed-in account's repair whose field equals value; code 0 "报修单不存在" otherwise. */
    private static JsonObject own(AppServer s, Req r, String field, String value) throws Reply {
        long me = r.requireAccount().get("accountId").getAsLong();
        for (JsonObject rep : s.findAll("repair", field, value)) {
            if (AppServer.same(rep.get("accountId"), me)) {
                return rep;
            }
        }
        throw Reply.fail("报修单不存在");
    }

    private static void assign(JsonObject rep, JsonObject worker) {
        rep.add("serviceManId", worker.get("workerId").deepCopy());
    }

    /** The {"faultDescribeList": [...]} the app sends, each part checked; code 0 when there is none. */
    private static JsonArray describeList(String json) throws Reply {
        JsonArray out = new JsonArray();
        JsonArray in;
        try {
            in = JsonParser.parseString(json == null ? "" : json).getAsJsonObject().getAsJsonArray("faultDescribeList");
        } catch (RuntimeException e) {
            throw Reply.fail("请描述报修内容");
        }
        if (in == null || in.size() == 0) {
            throw Reply.fail("请描述报修内容");
        }
        for (JsonElement e : in) {
            JsonObject p = e.getAsJsonObject();
            int type = p.has("type") ? p.get("type").getAsInt() : -1;
            String content = p.has("content") && !p.get("content").isJsonNull() ? p.get("content").getAsString() : "";
            if (type < 0 || type > 3 || content.trim().isEmpty()) {
                throw Reply.fail("报修内容有误");
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("width", p.has("width") ? p.get("width").getAsInt() : 0);
            o.addProperty("height", p.has("height") ? p.get("height").getAsInt() : 0);
            o.addProperty("content", content);
            o.addProperty("length", p.has("length") ? p.get("length").getAsString() : "0");
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- shapes

    /** A row of MaintainerListEntity.workerList. */
    private static JsonObject listItem(AppServer s, JsonObject w, double lat, double lng) {
        JsonObject o = AppServer.pick(w, "headimg", "orderNum", "workTime", "isOwner", "name", "centerName",
                "address", "star", "workerId", "recommend", "isAuthorize", "telPhone");
        o.addProperty("goodAt", "," + str(w, "goodAt"));
        o.addProperty("merchantNum", staff(s, w).size());
        o.addProperty("factoryName", factoryName(s, w));
        o.addProperty("factoryLatitude", AppServer.str(w, "latitude"));
        o.addProperty("factoryLongitude", AppServer.str(w, "longitude"));
        o.addProperty("distance", distance(w, lat, lng));
        return o;
    }

    /** The technician part shared by AutoRepair and AutoRepair2. */
    private static JsonObject technician(JsonObject w) {
        JsonObject c = new JsonObject();
        c.addProperty("name", str(w, "name"));
        c.addProperty("mobile", str(w, "telPhone"));
        c.addProperty("headimg", str(w, "headimg"));
        c.addProperty("serviceManId", w.get("workerId").getAsInt());
        c.addProperty("orderNum", w.get("orderNum").getAsInt());
        c.addProperty("star", w.get("star").getAsInt());
        return c;
    }

    private static JsonArray goodAtList(JsonObject w) {
        JsonArray a = new JsonArray();
        for (String g : str(w, "goodAt").split(",")) {
            if (!g.trim().isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("goodAt", g.trim());
                a.add(o);
            }
        }
        return a;
    }

    /** WokerDetailEntity.FactoryMerchantList. */
    private static JsonObject staffItem(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("avatarUrl", str(t, "headimg"));
        o.addProperty("servicerManName", str(t, "name"));
        o.addProperty("goodAtt", str(t, "goodAt"));
        o.addProperty("starNumber", t.get("star").getAsInt());
        return o;
    }

    private static JsonObject comment(JsonObject cm) {
        JsonObject o = AppServer.pick(cm, "commentName", "commentHeadimg", "comment", "commentStat",
                "commentStat1", "commentStat2", "commentStat3");
        return o;
    }

    // ---------------------------------------------------------------- helpers

    /** A technician's service centre, a centre itself, or null. */
    static JsonObject factoryOf(AppServer s, JsonObject w) {
        if (w.get("isOwner").getAsInt() != 0) {
            return w;
        }
        JsonElement f = w.get("factoryId");
        return f == null || f.getAsLong() == 0 ? null : s.find("worker", "workerId", f);
    }

    private static String factoryName(AppServer s, JsonObject w) {
        JsonObject f = factoryOf(s, w);
        return f == null ? "" : str(f, "factoryName");
    }

    /** The technicians of a service centre (none for a technician). */
    private static List<JsonObject> staff(AppServer s, JsonObject w) {
        if (w.get("isOwner").getAsInt() == 0) {
            return new ArrayList<>();
        }
        return s.where("worker", t -> t.get("isOwner").getAsInt() == 0 && AppServer.same(t.get("factoryId"),
                w.get("workerId")));
    }

    private static List<JsonObject> comments(AppServer s, JsonObject w) {
        List<JsonObject> all = s.findAll("comment", "workerId", w.get("workerId"));
        Collections.reverse(all);
        return all;
    }

    private static boolean follows(AppServer s, long accountId, JsonObject w) {
        return !s.where("attention", a -> AppServer.same(a.get("accountId"), accountId)
                && AppServer.same(a.get("workerId"), w.get("workerId"))).isEmpty();
    }

    /** Whether the owner has put the technician on the blacklist (table of MyRoutes). */
    private static boolean blacklisted(AppServer s, long accountId, JsonObject w) {
        return !s.where(MyRoutes.BLACKLIST, b -> AppServer.same(b.get("accountId"), accountId)
                && AppServer.same(b.get("workerId"), w.get("workerId"))).isEmpty();
    }

    private static boolean hasExpert(JsonObject w, String expertId) {
        JsonArray ids = w.getAsJsonArray("expertIds");
        if (ids != null) {
            for (JsonElement e : ids) {
                if (AppServer.same(e, expertId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(JsonObject w, String text) {
        for (String f : new String[]{"name", "centerName", "factoryName", "goodAt"}) {
            if (str(w, f).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void byDistance(List<JsonObject> list, final double lat, final double lng) {
        list.sort(Comparator.comparingInt(w -> distance(w, lat, lng)));
    }

    /** Metres from (lat, lng) to the worker (great-circle). */
    static int distance(JsonObject w, double lat, double lng) {
        double lat2 = w.get("latitude").getAsDouble();
        double lng2 = w.get("longitude").getAsDouble();
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static int pages(int total, int rows) {
        return rows <= 0 ? 1 : (total + rows - 1) / rows;
    }

    private static String str(JsonObject o, String field) {
        String v = AppServer.str(o, field);
        return v == null ? "" : v;
    }
}
