// Part of the stand-in for the app's server (see AppServer): the paths of the message area
// (section/home/message): system notices, repair and fund messages, order messages, pay-for-another
// requests, and the technicians' requests to add or take back parts.
//
// Tables:
// - systemNotice (seed, block "message") {systemNoticeId, accountId (0: every account), type, title,
//   messageTitle, content, createdTime}; read marks systemNoticeRead {accountId, systemNoticeId}.
// - message (MessageListEntity.MessageListDetail + accountId) {messageId, accountId, type, isRead 0/1,
//   messageTitle, messageContent, onlyId, time}. The type decides what MessageActivity opens and what
//   onlyId names: 0/46/47 credit review; 1, 2 credit result; 3, 4, 5 withdrawal submitted / failed / done;
//   6 revoked repair (repairsId); 7 a friend asks me to pay (payId); 8 my pay-for-another request was
//   refused (payId); 9, 10 a car shared with me (carId); 11-13 repair matched (repairsId); 14, 18-23, 30,
//   32 a repair's state changed (repairsId); 15, 16 repair abandoned; 17 appointment (repairsId); 40 a
//   friend paid for me (payId); 48, 52 a technician asks to take a part back; 49, 50 after-sale;
//   51 a bill (its onlyId); 56 coupons to claim; 63 a technician adds parts (orderId).
// - orderMessage {informationId, accountId, informationType, isRead, onlyId (the orderId, as text),
//   informationContent, sendTime}.
// - otherPay {payId, repairsId, repairsNo, accountId (who asks), payMemberId (who is asked), payMobile
//   (that one's phone), payMoney, payTime, payState 1 waiting / 2 paid / 3 refused, isDrawBill,
//   repairPayForAnother (the repair's payForAnother before the request)}.
// - repairPartOrder (a technician adds parts to a repair) {orderId, repairsId, accountId, repairsCode,
//   orderStatus 待付款 / 待发货 (paid, MyRepairRoutes) / 交易关闭, repairsTime, totalAmount, partIds, partList
//   [ReducePartsEntity.ReducePartList]}; the order also enters the repair's orderStatusList, its parts the
//   repair's partsList (isNew 1, isPay 0), and the repair's isPayStatus becomes 1.
// - repairReducePart (a technician asks to take a part back) {partId, repairsId, accountId, repairsCode,
//   goodName, goodMainPics, price, reduceNum, isAgreeReduce "3" waiting / "0" refused / "1" agreed,
//   messageId, time}; agreeing lowers the repair by price x reduceNum (reducePrice, reducePartsAllMoney)
//   and adds the part to the repair's reducePartsList.
// The public static helpers are for the other areas' routes and for tests standing for the other side.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class MessageRoutes {

    public static final String MESSAGE = "message";
    public static final String ORDER_MESSAGE = "orderMessage";
    public static final String SYSTEM_NOTICE = "systemNotice";
    public static final String OTHER_PAY = "otherPay";
    public static final String PART_ORDER = "repairPartOrder";
    public static final String REDUCE_PART = "repairReducePart";

    /** Message types this area writes itself. */
    public static final int ASK_TO_PAY = 7;
    public static final int PAY_REFUSED = 8;
    public static final int REDUCE_PART_ASKED = 48;
    public static final int ADD_PARTS_ASKED = 63;

    /** States of a pay-for-another request. */
    public static final int PAY_WAITING = 1;
    public static final int PAY_DONE = 2;
    public static final int PAY_REFUSE = 3;

    private static final String UNPAID = "待付款";

    private MessageRoutes() {
    }

    static void register(AppServer s) {
        registerLists(s);
        registerPayForAnother(s);
        registerParts(s);
    }

    // ---------------------------------------------------------------- helpers for other areas and tests

    /** Adds an unread message (shown in MessageActivity) for the account; returns the stored record. */
    public static JsonObject addMessage(AppServer s, long accountId, int type, String title, String content, long onlyId) {
        JsonObject m = new JsonObject();
        m.addProperty("accountId", accountId);
        m.addProperty("type", type);
        m.addProperty("isRead", 0);
        m.addProperty("messageTitle", title == null ? "" : title);
        m.addProperty("messageContent", content == null ? "" : content);
        m.addProperty("onlyId", onlyId);
        m.addProperty("time", System.currentTimeMillis());
        return s.insert(MESSAGE, "messageId", m);
    }

    /** Adds an unread order message (OrderMessageActivity) about an order of the account. */
    public static JsonObject addOrderMessage(AppServer s, long accountId, String orderId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("accountId", accountId);
        m.addProperty("informationType", 1);
        m.addProperty("isRead", 0);
        m.addProperty("onlyId", orderId);
        m.addProperty("informationContent", content == null ? "" : content);
        m.addProperty("sendTime", System.currentTimeMillis());
        return s.insert(ORDER_MESSAGE, "informationId", m);
    }

    /** Adds a system notice for one account (accountId 0: for every account). */
    public static JsonObject addSystemNotice(AppServer s, long accountId, int type, String title, String messageTitle,
                                             String content) {
        JsonObject n = new JsonObject();
        n.addProperty("accountId", accountId);
        n.addProperty("type", type);
        n.addProperty("title", title == null ? "" : title);
        n.addProperty("messageTitle", messageTitle == null ? "" : messageTitle);
        n.addProperty("content", content == null ? "" : content);
        n.addProperty("createdTime", System.currentTimeMillis());
        return s.insert(SYSTEM_NOTICE, "systemNoticeId", n);
    }

    /**
     * The technician's side: adds parts to a repair as a new unpaid order and tells the owner (message
     * 63). Each part {goodId, goodName, price, rCount, goodMainPics (",a.png,b.png")}. Returns the order.
     */
    public static JsonObject addParts(AppServer s, long repairsId, JsonArray parts) {
        synchronized (s) {
            JsonObject rep = repair(s, repairsId);
            long orderId = s.nextId(PART_ORDER, "orderId");
            long partId = 10000;
            for (JsonObject other : s.table("repair")) {
                for (JsonElement e : array(other, "partsList")) {
                    partId = Math.max(partId, (long) num(e.getAsJsonObject(), "partsId"));
                }
            }
            partId++;
            JsonArray list = new JsonArray();
            List<String> ids = new ArrayList<>();
            double total = 0;
            for (JsonElement e : parts) {
                JsonObject p = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                String id = String.valueOf(partId++);
                int count = (int) num(p, "rCount");
                item.addProperty("partId", id);
                item.addProperty("goodId", AppServer.str(p, "goodId"));
                item.addProperty("goodName", AppServer.str(p, "goodName"));
                item.addProperty("price", num(p, "price"));
                item.addProperty("repairsId", repairsId);
                item.addProperty("repairsCode", AppServer.str(rep, "repairsCode"));
                item.addProperty("oldrCount", "0");
                item.addProperty("rCount", String.valueOf(count));
                item.addProperty("goodMainPics", AppServer.str(p, "goodMainPics") == null ? "" : AppServer.str(p, "goodMainPics"));
                list.add(item);
                ids.add(id);
                total += num(p, "price") * count;
                JsonObject info = new JsonObject();
                info.addProperty("partsId", id);
                info.addProperty("title", AppServer.str(p, "goodName"));
                info.addProperty("number", count);
                info.addProperty("partsImage", AppServer.str(item, "goodMainPics"));
                info.addProperty("partsMoney", num(p, "price"));
                info.addProperty("level", 0);
                info.addProperty("isNew", 1);
                info.addProperty("isPay", 0);
                array(rep, "partsList").add(info);
            }
            long now = System.currentTimeMillis();
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.addProperty("repairsId", repairsId);
            order.add("accountId", rep.get("accountId"));
            order.addProperty("repairsCode", AppServer.str(rep, "repairsCode"));
            order.addProperty("orderStatus", UNPAID);
            order.addProperty("repairsTime", now);
            order.addProperty("totalAmount", round2(total));
            order.addProperty("partIds", String.join(",", ids));
            order.add("partList", list);
            s.insert(PART_ORDER, "orderId", order);
            JsonObject st = new JsonObject();
            st.addProperty("orderId", String.valueOf(orderId));
            st.addProperty("repairsId", String.valueOf(repairsId));
            st.addProperty("orderStatus", UNPAID);
            array(rep, "orderStatusList").add(st);
            rep.addProperty("isPayStatus", 1);
            addMessage(s, rep.get("accountId").getAsLong(), ADD_PARTS_ASKED, "新增配件",
                    "技师对维修单" + AppServer.str(rep, "repairsCode") + "发起了新增配件申请，共" + money(total) + "元", orderId);
            return order;
        }
    }

    /**
     * The technician's side: asks the owner to agree to take a part back (message 48); returns the
     * request (its messageId names the message).
     */
    public static JsonObject reducePart(AppServer s, long repairsId, String goodName, String goodMainPics, double price,
                                        int reduceNum) {
        synchronized (s) {
            JsonObject rep = repair(s, repairsId);
            JsonObject q = new JsonObject();
            q.addProperty("partId", s.nextId(REDUCE_PART, "partId"));
            q.addProperty("repairsId", repairsId);
            q.add("accountId", rep.get("accountId"));
            q.addProperty("repairsCode", AppServer.str(rep, "repairsCode"));
            q.addProperty("goodName", goodName);
            q.addProperty("goodMainPics", goodMainPics == null ? "" : goodMainPics);
            q.addProperty("price", price);
            q.addProperty("reduceNum", String.valueOf(reduceNum));
            q.addProperty("isAgreeReduce", "3");
            q.addProperty("time", System.currentTimeMillis());
            JsonObject m = addMessage(s, rep.get("accountId").getAsLong(), REDUCE_PART_ASKED, "减少配件",
                    "技师申请将维修单" + AppServer.str(rep, "repairsCode") + "的配件" + goodName + "退回" + reduceNum + "件", repairsId);
            q.add("messageId", m.get("messageId"));
            return s.insert(REDUCE_PART, "partId", q);
        }
    }

    // ---------------------------------------------------------------- lists and read marks

    private static void registerLists(AppServer s) {
        // MessageFirstActivity: the newest notice, message and order message, and whether all are read.
        s.route("/mobile/chezhu/after/order/firstInformation", r -> {
            long me = me(r);
            JsonObject c = new JsonObject();
            List<JsonObject> notices = notices(s, me);
            if (!notices.isEmpty()) {
                JsonObject n = notices.get(0);
                JsonObject o = AppServer.pick(n, "createdTime", "title", "content", "type");
                o.addProperty("id", AppServer.str(n, "systemNoticeId"));
                c.add("systemInformationList", o);
            }
            List<JsonObject> msgs = newestFirst(s.findAll(MESSAGE, "accountId", me), "messageId");
            if (!msgs.isEmpty()) {
                JsonObject o = AppServer.pick(msgs.get(0), "time", "onlyId", "messageContent", "messageTitle", "isRead", "type");
                o.addProperty("messageId", AppServer.str(msgs.get(0), "messageId"));
                c.add("repairsInformationList", o);
            }
            c.addProperty("repairsIsRead", allRead(msgs) ? 1 : 0);
            List<JsonObject> orders = newestFirst(s.findAll(ORDER_MESSAGE, "accountId", me), "informationId");
            if (!orders.isEmpty()) {
                JsonObject o = AppServer.pick(orders.get(0), "sendTime", "informationContent", "informationType");
                o.addProperty("informationId", AppServer.str(orders.get(0), "informationId"));
                c.add("informationList", o);
            }
            c.addProperty("orderIsRead", allRead(orders) ? 1 : 0);
            return c;
        });

        // SystemMessageActivity (a /view/ path: without a session only the notices for everyone, unread).
        s.route("/mobile/chezhu/view/systemnotice/systemnotice-list", r -> {
            long me = r.accountId();
            List<JsonObject> all = notices(s, me);
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject n : AppServer.page(all, r.num("page", 1), rows)) {
                JsonObject o = AppServer.pick(n, "systemNoticeId", "type", "title", "messageTitle", "content", "createdTime");
                o.addProperty("isRead", noticeRead(s, me, n) ? 1 : 0);
                list.add(o);
            }
            JsonObject c = new JsonObject();
            c.addProperty("allPage", pages(all.size(), rows));
            c.add("systemNoticeList", list);
            return c;
        });

        s.route("/mobile/chezhu/view/systemnotice/systemnotice-info", r -> {
            long me = r.accountId();
            JsonObject n = s.find(SYSTEM_NOTICE, "systemNoticeId", r.need("systemNoticeId", "消息不存在"));
            if (n == null || !visible(n, me)) {
                throw Reply.fail("消息不存在");
            }
            if (me > 0 && !noticeRead(s, me, n)) {
                JsonObject mark = new JsonObject();
                mark.addProperty("accountId", me);
                mark.add("systemNoticeId", n.get("systemNoticeId"));
                s.table("systemNoticeRead").add(mark);
            }
            return AppServer.pick(n, "systemNoticeId", "type", "title", "messageTitle", "content", "createdTime");
        });

        // MessageActivity: repair and fund messages, newest first.
        s.route("/mobile/chezhu/after/information/list", r -> {
            List<JsonObject> mine = newestFirst(s.findAll(MESSAGE, "accountId", me(r)), "messageId");
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject m : AppServer.page(mine, r.num("page", 1), rows)) {
                list.add(AppServer.pick(m, "messageId", "type", "isRead", "messageTitle", "messageContent", "onlyId", "time"));
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNum", pages(mine.size(), rows));
            c.add("messageList", list);
            return c;
        });

        s.route("/mobile/weixiu/after/information/info", r -> {
            JsonObject m = own(s, r, MESSAGE, "messageId", r.need("messageId", "消息不存在"));
            m.addProperty("isRead", 1);
            return null;
        });

        // OrderMessageActivity (the app's path ends in a space; the server trims it).
        s.route("/mobile/chezhu/after/order/informationList", r -> {
            List<JsonObject> mine = newestFirst(s.findAll(ORDER_MESSAGE, "accountId", me(r)), "informationId");
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject m : AppServer.page(mine, r.num("page", 1), rows)) {
                JsonObject o = AppServer.pick(m, "informationId", "isRead", "informationContent", "sendTime");
                o.addProperty("onlyId", AppServer.str(m, "onlyId"));
                list.add(o);
            }
            JsonObject c = new JsonObject();
            c.addProperty("allPage", pages(mine.size(), rows));
            c.add("informationList", list);
            return c;
        });

        s.route("/mobile/chezhu/after/order/informationInfo", r -> {
            JsonObject m = own(s, r, ORDER_MESSAGE, "informationId", r.need("messageId", "消息不存在"));
            m.addProperty("isRead", 1);
            return null;
        });
    }

    // ---------------------------------------------------------------- pay for another

    private static void registerPayForAnother(AppServer s) {
        // CallPayActivity: ask a registered user, by phone, to pay an unpaid repair of mine.
        s.route("/mobile/chezhu/after/repairs/otherPay", r -> {
            JsonObject a = r.requireAccount();
            JsonObject rep = s.find("repair", "repairsId", r.need("serviceId", "维修单不存在"));
            if (rep == null || !AppServer.same(rep.get("accountId"), a.get("accountId"))) {
                throw Reply.fail("维修单不存在");
            }
            if (!AppServer.same(rep.get("status"), 3)) {
                throw Reply.fail("该维修单不是待付款状态");
            }
            String phone = r.need("payMobile", "请输入代付人手机号");
            if (phone.equals(AppServer.str(a, "mobile"))) {
                throw Reply.fail("您不能找自己代付");
            }
            JsonObject friend = s.accountByMobile(phone);
            if (friend == null) {
                throw Reply.fail("该手机号未注册");
            }
            double price = r.dbl("price", 0);
            if (price <= 0) {
                throw Reply.fail("代付金额错误");
            }
            JsonObject p = new JsonObject();
            p.add("repairsId", rep.get("repairsId"));
            p.addProperty("repairsNo", AppServer.str(rep, "repairsCode"));
            p.add("accountId", a.get("accountId"));
            p.add("payMemberId", friend.get("accountId"));
            p.addProperty("payMobile", phone);
            p.addProperty("payMoney", round2(price));
            p.addProperty("payTime", System.currentTimeMillis());
            p.addProperty("payState", PAY_WAITING);
            p.addProperty("isDrawBill", r.num("isDrawBill", 0));
            p.add("repairPayForAnother", rep.get("payForAnother"));
            s.insert(OTHER_PAY, "payId", p);
            rep.addProperty("payForAnother", 1);
            addMessage(s, friend.get("accountId").getAsLong(), ASK_TO_PAY, "代付请求", name(a) + "请您代付维修单"
                    + AppServer.str(rep, "repairsCode") + "的费用" + money(price) + "元", p.get("payId").getAsLong());
            return Result.ok("申请代付成功", null);
        });

        // OtherRefusePayActivity: a request as either side sees it; payName / payMobile are the other side.
        s.route("/mobile/chezhu/after/payforanother/cheZhuPayForAnotherDetail", r -> {
            long me = me(r);
            JsonObject p = s.find(OTHER_PAY, "payId", r.need("payId", "代付记录不存在"));
            boolean asker = p != null && AppServer.same(p.get("accountId"), me);
            if (p == null || !asker && !AppServer.same(p.get("payMemberId"), me)) {
                throw Reply.fail("代付记录不存在");
            }
            JsonObject other = s.account((asker ? p.get("payMemberId") : p.get("accountId")).getAsLong());
            JsonObject rep = s.find("repair", "repairsId", p.get("repairsId"));
            JsonObject c = AppServer.pick(p, "payMoney", "payTime", "payState", "repairsNo", "isDrawBill", "repairsId");
            c.add("memberId", p.get("accountId"));
            c.addProperty("payName", other == null ? "" : name(other));
            c.addProperty("payMobile", other == null ? AppServer.str(p, "payMobile") : AppServer.str(other, "mobile"));
            c.addProperty("repairsStatus", rep == null ? -1 : rep.get("status").getAsInt());
            return c;
        });

        // OtherRefusePayActivity: the friend refuses (serviceId carries the payId).
        s.route("/mobile/chezhu/after/information/unagreeOtherPay", r -> {
            JsonObject a = r.requireAccount();
            JsonObject p = s.find(OTHER_PAY, "payId", r.need("serviceId", "代付记录不存在"));
            if (p == null || !AppServer.same(p.get("payMemberId"), a.get("accountId"))) {
                throw Reply.fail("代付记录不存在");
            }
            if (!AppServer.same(p.get("payState"), PAY_WAITING)) {
                throw Reply.fail("该代付申请已处理");
            }
            p.addProperty("payState", PAY_REFUSE);
            JsonObject m = s.find(MESSAGE, "messageId", r.str("messageId", ""));
            if (m != null && AppServer.same(m.get("accountId"), a.get("accountId"))) {
                m.addProperty("isRead", 1);
            }
            JsonObject rep = s.find("repair", "repairsId", p.get("repairsId"));
            if (rep != null && p.has("repairPayForAnother")) {
                rep.add("payForAnother", p.get("repairPayForAnother"));
            }
            addMessage(s, p.get("accountId").getAsLong(), PAY_REFUSED, "代付被拒绝",
                    "您的好友" + name(a) + "拒绝了您的代付请求", p.get("payId").getAsLong());
            return Result.ok("您已拒绝代付", null);
        });
    }

    // ---------------------------------------------------------------- parts added or taken back

    private static void registerParts(AppServer s) {
        // ApplyReducePartActivity: the request a message (48/52) is about.
        s.route("/mobile/weixiu/after/information/reducePart", r -> {
            JsonObject m = own(s, r, MESSAGE, "messageId", r.need("messageId", "消息不存在"));
            JsonObject q = s.find(REDUCE_PART, "messageId", m.get("messageId"));
            if (q == null) {
                throw Reply.fail("申请不存在");
            }
            JsonObject c = new JsonObject();
            c.add("reducePart", AppServer.pick(q, "partId", "goodMainPics", "goodName", "price", "reduceNum"));
            c.add("isAgreeReduce", q.get("isAgreeReduce"));
            c.add("repairsCode", q.get("repairsCode"));
            JsonObject info = AppServer.pick(m, "messageTitle", "messageContent", "time", "isRead");
            info.add("memberId", m.get("accountId"));
            info.add("informationType", m.get("type"));
            info.addProperty("joinId", AppServer.str(q, "repairsId"));
            c.add("content", info);
            return c;
        });

        s.route("/mobile/weixiu/after/repairs/isAgreeReduce", r -> {
            JsonObject q = own(s, r, REDUCE_PART, "partId", r.need("partId", "申请不存在"));
            if (!AppServer.same(q.get("repairsId"), r.str("repairsId", ""))) {
                throw Reply.fail("申请不存在");
            }
            if (!"3".equals(AppServer.str(q, "isAgreeReduce"))) {
                throw Reply.fail("该申请已处理");
            }
            int agree = r.num("isAgree", -1);
            if (agree != 0 && agree != 1) {
                throw Reply.fail("参数错误：isAgree");
            }
            q.addProperty("isAgreeReduce", String.valueOf(agree));
            if (agree == 0) {
                return Result.ok("您已拒绝退件申请", null);
            }
            JsonObject rep = s.find("repair", "repairsId", q.get("repairsId"));
            if (rep != null) {
                double back = num(q, "price") * Integer.parseInt(AppServer.str(q, "reduceNum"));
                rep.addProperty("reducePrice", round2(num(rep, "reducePrice") + back));
                rep.addProperty("reducePartsAllMoney", round2(num(rep, "reducePartsAllMoney") + back));
                JsonObject info = new JsonObject();
                info.addProperty("partsId", AppServer.str(q, "partId"));
                info.addProperty("title", AppServer.str(q, "goodName"));
                info.addProperty("number", Integer.parseInt(AppServer.str(q, "reduceNum")));
                info.addProperty("partsDelImages", AppServer.str(q, "goodMainPics"));
                info.addProperty("reducePartsMoney", round2(back));
                info.addProperty("isDelete", 1);
                array(rep, "reducePartsList").add(info);
            }
            return Result.ok("您已同意退件申请", null);
        });

        // ApplyAddPartActivity from a message (63): informationId is the messageId.
        s.route("/mobile/weixiu/after/repairs/partInfo", r -> {
            JsonObject m = own(s, r, MESSAGE, "messageId", r.need("informationId", "消息不存在"));
            JsonObject o = s.find(PART_ORDER, "orderId", m.get("onlyId"));
            if (o == null) {
                throw Reply.fail("新增配件单不存在");
            }
            return partOrder(s, r, o, null);
        });

        // ApplyAddPartActivity from the repair detail: the order and the parts named.
        s.route("/mobile/weixiu/after/repairs/newPartInfo", r -> {
            JsonObject o = own(s, r, PART_ORDER, "orderId", r.need("orderId", "新增配件单不存在"));
            return partOrder(s, r, o, r.str("partIds"));
        });
    }

    /** ReducePartsEntity.Content of an added-parts order (only the parts named in partIds, when any match). */
    private static JsonObject partOrder(AppServer s, Req r, JsonObject o, String partIds) throws Reply {
        JsonObject c = AppServer.pick(o, "orderId", "repairsCode", "orderStatus", "totalAmount", "partIds", "repairsTime");
        JsonArray parts = new JsonArray();
        List<String> wanted = new ArrayList<>();
        for (String id : (partIds == null ? "" : partIds).split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        for (JsonElement e : o.getAsJsonArray("partList")) {
            if (wanted.contains(AppServer.str(e.getAsJsonObject(), "partId"))) {
                parts.add(e.deepCopy());
            }
        }
        c.add("partList", parts.size() > 0 ? parts : o.getAsJsonArray("partList").deepCopy());
        c.addProperty("redPackets", money(num(r.requireAccount(), "redPackets")));
        return c;
    }

    // ---------------------------------------------------------------- helpers

    private static long me(Req r) throws Reply {
        return r.requireAccount().get("accountId").getAsLong();
    }

    /** The signed-in account's record of a table whose field equals value; code 0 otherwise. */
    private static JsonObject own(AppServer s, Req r, String table, String field, String value) throws Reply {
        JsonObject o = s.find(table, field, value);
        if (o == null || !AppServer.same(o.get("accountId"), me(r))) {
            throw Reply.fail(table.equals(MESSAGE) || table.equals(ORDER_MESSAGE) ? "消息不存在" : "记录不存在");
        }
        return o;
    }

    private static JsonObject repair(AppServer s, long repairsId) {
        JsonObject rep = s.find("repair", "repairsId", repairsId);
        if (rep == null) {
            throw new IllegalArgumentException("no repair " + repairsId);
        }
        return rep;
    }

    /** The array member of a record, created empty when missing. */
    private static JsonArray array(JsonObject rec, String field) {
        if (!rec.has(field) || !rec.get(field).isJsonArray()) {
            rec.add(field, new JsonArray());
        }
        return rec.getAsJsonArray(field);
    }

    private static boolean visible(JsonObject notice, long me) {
        return !notice.has("accountId") || AppServer.same(notice.get("accountId"), 0) || AppServer.same(notice.get("accountId"), me);
    }

    /** The system notices an account sees (me <= 0: those for everyone), newest first. */
    private static List<JsonObject> notices(AppServer s, long me) {
        List<JsonObject> list = s.where(SYSTEM_NOTICE, n -> visible(n, me));
        list.sort(Comparator.comparingLong((JsonObject n) -> n.get("createdTime").getAsLong())
                .thenComparingLong(n -> n.get("systemNoticeId").getAsLong()).reversed());
        return list;
    }

    private static boolean noticeRead(AppServer s, long me, JsonObject n) {
        for (JsonObject mark : s.findAll("systemNoticeRead", "accountId", me)) {
            if (AppServer.same(mark.get("systemNoticeId"), n.get("systemNoticeId"))) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list, String idField) {
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get(idField).getAsLong()));
        Collections.reverse(list);
        return list;
    }

    private static boolean allRead(List<JsonObject> list) {
        for (JsonObject o : list) {
            if (!AppServer.same(o.get("isRead"), 1)) {
                return false;
            }
        }
        return true;
    }

    /** The name shown to others: the real name, else the nickname. */
    private static String name(JsonObject account) {
        String real = AppServer.str(account, "realName");
        return real != null && !real.isEmpty() ? real : String.valueOf(AppServer.str(account, "nickName"));
    }

    static double num(JsonObject o, String field) {
        String v = AppServer.str(o, field);
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static int pages(int count, int rows) {
        return rows <= 0 ? 1 : (count + rows - 1) / rows;
    }
}
