// Part of the stand-in for the app's server (see AppServer): the paths of "my cars" (list, detail,
// shares, change history, repair history), "my repairs" (list by tab, detail, track, explanation,
// price breakdown, reduced parts, remind, delay agree/refuse, wrong time), the repair payment (balance
// or credit with the pay password, coupon and red packet; WeChat/Alipay/UnionPay prepays that stay
// unpaid), the added-parts payment, the tip, the complaint, the evaluation and the one-key after-sale.
//
// The repair is the record of table "repair" that RepairRoutes makes (see RepairRoutes.newRepair). Its
// states, as RecordAdapter and RepairDetailActivity read them: 0 waiting, 1 matched, 2 revoked, 16
// accepted, 15 on the way, 17 waiting for the quote (RepairRoutes); 3 quoted, waiting for payment; 4 paid;
// 5 under repair (startTime, endTime); 6 the technician asks for a delay (delayTime minutes,
// delayReason); 7 delay agreed; 8 delay refused; 9 parts taken back; 10 finished, to be evaluated; 11
// evaluated; 12 after-sale under way; 13 after-sale settled (isAgreeAfterSale 1 agreed / 0 refused);
// 14 abandoned (abandonCauseContent). Only these paths (the owner's side) and the public helpers below
// (the technician's and the operator's side, used by tests) move a repair. Money fields of a repair:
// partsMoney (parts quoted or paid for), serviceMoney (= money), otherMoney, allPrice (their sum),
// totalPrice (what the owner has paid), couponMoney, redPacketMoney, reducePrice / reducePartsAllMoney
// (parts taken back, see MessageRoutes). Parts: partsList [{partsId, title, number, partsImage
// (",upload/a.png"), partsMoney (unit price), level, isNew (1 added later), isPay}], added-parts orders in
// MessageRoutes.PART_ORDER (orderStatus 待付款, then 待发货 once paid here).
//
// Tables written here:
// - mycar {myCarId, accountId (owner), brandName, typeName, motorcycleName, carModle, carCode (frame
//   number), engineCode, carPicture (comma list), carSoure, addPeople, addTime, updateRecords
//   [{carUpdateRecordId, carCode, engineCode, addPeople, repairsTime, updateCause}]}: made by the
//   technician's side when a car is entered (addCar), never by the app; a repair names its car by mycarId.
// - carShare {shareId, myCarId, ownerId, memberId, time}: the members a car is shared with (message 9).
// - complaint {complaintId, accountId, repairsId, repairsCode, content, images, time}.
// - afterSale {afterSaleId, accountId, repairsId, repairsCode, reason, voice, voiceLength, afterSaleImg,
//   afterSaleTime, isAgreeAfterSale 2 pending / 1 agreed / 0 refused, afterSaleText, isReturnMoney}.
// - repairPayment {paymentId, accountId, kind repair / parts / reward, onlyId, payType 1 Alipay /
//   2 UnionPay / 3 WeChat, payMoney, status "unpaid", createdTime}: third-party prepays; the billing
//   stand-ins never confirm them, so nothing else moves.
// - redPacketsRecord {recordId, accountId, repairsCode, orderNo, createdTime, money, type 1 spent}.
// Shared: account money / usableLineOfCredit / redPackets / payPassword, coupon, bill (CaifuRoutes.addBill:
// type 7 repair, 5 paid for a friend, 12 added parts), comment (a technician's reviews, RepairRoutes),
// otherPay and message (MessageRoutes). Seed (block "my"): impression {impressionId, impression}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MyRepairRoutes {

    public static final String CAR = "mycar";
    public static final String SHARE = "carShare";
    public static final String COMPLAINT = "complaint";
    public static final String AFTER_SALE = "afterSale";
    public static final String PAYMENT = "repairPayment";
    public static final String RED_RECORD = "redPacketsRecord";
    public static final String IMPRESSION = "impression";

    /** Repair states set here or by the helpers below (see the head of this file). */
    public static final int QUOTED = 3;
    public static final int PAID = 4;
    public static final int REPAIRING = 5;
    public static final int DELAY_ASKED = 6;
    public static final int DELAY_AGREED = 7;
    public static final int DELAY_REFUSED = 8;
    public static final int PARTS_REDUCED = 9;
    public static final int FINISHED = 10;
    public static final int EVALUATED = 11;
    public static final int AFTER_SALE_OPEN = 12;
    public static final int AFTER_SALE_SETTLED = 13;
    public static final int ABANDONED = 14;

    /** Message types (MessageActivity opens the repair detail for 18-22, the notice page for 15/49/50). */
    private static final int MSG_CAR_SHARED = 9;
    private static final int MSG_ABANDONED = 15;
    private static final int MSG_QUOTED = 18;
    private static final int MSG_STARTED = 19;
    private static final int MSG_DELAY = 20;
    private static final int MSG_FINISHED = 21;
    private static final int MSG_REDUCED = 22;
    private static final int MSG_FRIEND_PAID = 40;
    private static final int MSG_AFTER_SALE_OK = 49;
    private static final int MSG_AFTER_SALE_REFUSED = 50;

    private static final String UNPAID = "待付款";
    private static final String PARTS_PAID = "待发货";
    private static final long HOUR = 60 * 60 * 1000L;

    private static final String R = "/mobile/chezhu/after/repairs/";
    private static final String W = "/mobile/weixiu/after/repairs/";

    private MyRepairRoutes() {
    }

    static void register(AppServer s) {
        registerCars(s);
        registerRepairs(s);
        registerActions(s);
        registerPayment(s);
        registerEvaluation(s);
        registerAfterSale(s);
    }

    // ---------------------------------------------------------------- helpers for tests (the other side)

    /**
     * The technician's side enters a car of the account (fields: brandName, typeName, motorcycleName,
     * carModle, carCode, engineCode, carPicture, carSoure, addPeople; missing ones are made up from the
     * others). Returns the stored car.
     */
    public static JsonObject addCar(AppServer s, long accountId, JsonObject fields) {
        synchronized (s) {
            JsonObject owner = s.account(accountId);
            JsonObject c = new JsonObject();
            c.addProperty("accountId", accountId);
            for (String f : new String[]{"brandName", "typeName", "motorcycleName", "carCode", "engineCode",
                    "carPicture"}) {
                c.addProperty(f, text(fields, f));
            }
            String model = text(fields, "carModle");
            c.addProperty("carModle", model.isEmpty() ? (text(c, "brandName") + " " + text(c, "motorcycleName")).trim() : model);
            String source = text(fields, "carSoure");
            c.addProperty("carSoure", source.isEmpty() ? "维修技师录入" : source);
            String who = text(fields, "addPeople");
            c.addProperty("addPeople", who.isEmpty() && owner != null ? name(owner) : who);
            c.addProperty("addTime", System.currentTimeMillis());
            c.add("updateRecords", new JsonArray());
            return s.insert(CAR, "myCarId", c);
        }
    }

    /** The technician's side changes a car's frame and engine numbers, keeping a change record. */
    public static JsonObject updateCar(AppServer s, long myCarId, String carCode, String engineCode, String cause,
                                       String who) {
        synchronized (s) {
            JsonObject c = s.find(CAR, "myCarId", myCarId);
            JsonArray records = c.getAsJsonArray("updateRecords");
            JsonObject u = new JsonObject();
            u.addProperty("carUpdateRecordId", records.size() + 1);
            u.addProperty("carCode", carCode);
            u.addProperty("engineCode", engineCode);
            u.addProperty("addPeople", who);
            u.addProperty("repairsTime", System.currentTimeMillis());
            u.addProperty("updateCause", cause);
            records.add(u);
            c.addProperty("carCode", carCode);
            c.addProperty("engineCode", engineCode);
            return u;
        }
    }

    /**
     * The technician's side: the quote of a repair in the technician's hands. Each part {title, number,
     * price, image ("upload/a.png")}. The repair waits for payment (3) and the owner gets message 18.
     */
    public static JsonObject quote(AppServer s, long repairsId, JsonArray parts, double serviceMoney, double otherMoney,
                                   int maintainMinutes, String diagnosis) {
        synchronized (s) {
            JsonObject rep = repair(s, repairsId);
            long id = nextPartId(s);
            JsonArray list = new JsonArray();
            double partsMoney = 0;
            for (JsonElement e : parts) {
                JsonObject p = e.getAsJsonObject();
                JsonObject info = new JsonObject();
                int number = (int) MessageRoutes.num(p, "number");
                info.addProperty("partsId", String.valueOf(id++));
                info.addProperty("title", text(p, "title"));
                info.addProperty("number", number);
                info.addProperty("partsImage", "," + text(p, "image"));
                info.addProperty("partsMoney", MessageRoutes.num(p, "price"));
                info.addProperty("level", 0);
                info.addProperty("isNew", 0);
                info.addProperty("isPay", 0);
                list.add(info);
                partsMoney += MessageRoutes.num(p, "price") * number;
            }
            rep.add("partsList", list);
            rep.addProperty("partsMoney", MessageRoutes.round2(partsMoney));
            rep.addProperty("serviceMoney", serviceMoney);
            rep.addProperty("money", serviceMoney);
            rep.addProperty("otherMoney", otherMoney);
            rep.addProperty("allPrice", MessageRoutes.round2(partsMoney + serviceMoney + otherMoney));
            rep.addProperty("maintainTime", String.valueOf(maintainMinutes));
            rep.addProperty("diagnosis", diagnosis == null ? "" : diagnosis);
            rep.addProperty("status", QUOTED);
            RepairRoutes.track(rep, "技师已提交维修详情，共" + MessageRoutes.money(num(rep, "allPrice")) + "元，等待付款");
            tell(s, rep, MSG_QUOTED, "维修报价", "技师已提交维修单" + text(rep, "repairsCode") + "的维修详情，请及时付款");
            return rep;
        }
    }

    /**
     * The technician's side moves a repair on: 5 starts the repair (its time runs for maintainTime
     * minutes), 9 parts taken back, 10 finished (to be evaluated), 14 abandoned (cause), others only
     * change the state. Each tells the owner.
     */
    public static JsonObject advance(AppServer s, long repairsId, int status, String cause) {
        synchronized (s) {
            JsonObject rep = repair(s, repairsId);
            long now = System.currentTimeMillis();
            rep.addProperty("status", status);
            String code = text(rep, "repairsCode");
            if (status == REPAIRING) {
                rep.addProperty("startTime", now);
                rep.addProperty("endTime", now + minutes(rep, "maintainTime"));
                RepairRoutes.track(rep, "技师开始维修，预计" + text(rep, "maintainTime") + "分钟");
                tell(s, rep, MSG_STARTED, "开始维修", "技师已开始维修维修单" + code);
            } else if (status == PARTS_REDUCED) {
                RepairRoutes.track(rep, "技师对配件进行了减少");
                tell(s, rep, MSG_REDUCED, "配件减少", "技师对维修单" + code + "的配件进行了减少");
            } else if (status == FINISHED) {
                rep.addProperty("isTipDeliver", 1);
                rep.addProperty("finishTime", now);
                RepairRoutes.track(rep, "技师已完成维修，请评价");
                tell(s, rep, MSG_FINISHED, "维修完成", "维修单" + code + "已完成维修，请给出评价");
            } else if (status == ABANDONED) {
                rep.addProperty("abandonCauseContent", cause == null ? "" : cause);
                RepairRoutes.track(rep, "技师已放弃该任务");
                tell(s, rep, MSG_ABANDONED, "维修已放弃", "维修编号" + code + "，技师已放弃，原因" + cause);
            } else {
                RepairRoutes.track(rep, "维修状态已更新");
            }
            return rep;
        }
    }

    /** The technician's side asks for more time on a repair under way (6): minutes and why. */
    public static JsonObject askDelay(AppServer s, long repairsId, int minutes, String reason) {
        synchronized (s) {
            JsonObject rep = repair(s, repairsId);
            rep.addProperty("status", DELAY_ASKED);
            rep.addProperty("delayTime", String.valueOf(minutes));
            rep.addProperty("delayReason", reason);
            RepairRoutes.track(rep, "技师申请延迟维修" + minutes + "分钟，原因：" + reason);
            tell(s, rep, MSG_DELAY, "延迟维修申请", "技师申请将维修单" + text(rep, "repairsCode") + "延迟" + minutes + "分钟");
            return rep;
        }
    }

    /** The operator settles an after-sale application: agreed or refused with a text (messages 49 / 50). */
    public static JsonObject settleAfterSale(AppServer s, long afterSaleId, boolean agree, String text) {
        synchronized (s) {
            JsonObject a = s.find(AFTER_SALE, "afterSaleId", afterSaleId);
            JsonObject rep = repair(s, a.get("repairsId").getAsLong());
            a.addProperty("isAgreeAfterSale", agree ? 1 : 0);
            a.addProperty("afterSaleText", text == null ? "" : text);
            rep.addProperty("status", AFTER_SALE_SETTLED);
            rep.addProperty("isAgreeAfterSale", agree ? 1 : 0);
            RepairRoutes.track(rep, agree ? "售后申请已通过" : "售后申请未通过");
            MessageRoutes.addMessage(s, rep.get("accountId").getAsLong(), agree ? MSG_AFTER_SALE_OK : MSG_AFTER_SALE_REFUSED,
                    "一键售后", "维修单" + text(rep, "repairsCode") + (agree ? "的售后申请已通过：" : "的售后申请未通过：") + text, afterSaleId);
            return a;
        }
    }

    // ---------------------------------------------------------------- my cars

    private static void registerCars(AppServer s) {
        // MyCarActivity: my cars and the cars shared with me, newest first.
        s.route("/mobile/chezhu/after/mycar/list", r -> {
            long me = me(r);
            List<JsonObject> cars = visibleCars(s, me);
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject c : AppServer.page(cars, r.num("page", 1), rows)) {
                JsonObject o = new JsonObject();
                o.addProperty("myCarId", c.get("myCarId").getAsInt());
                o.addProperty("carNumber", text(c, "carCode"));
                o.addProperty("carImg", firstPicture(text(c, "carPicture")));
                o.addProperty("carModle", text(c, "carModle"));
                o.addProperty("systemBrand", text(c, "brandName"));
                o.addProperty("motorcycleType", text(c, "motorcycleName"));
                o.addProperty("voitureType", text(c, "typeName"));
                o.addProperty("carEngineNum", text(c, "engineCode"));
                o.addProperty("carAddTime", c.get("addTime").getAsLong());
                list.add(o);
            }
            JsonObject content = new JsonObject();
            content.addProperty("pageNumber", MessageRoutes.pages(cars.size(), rows));
            content.add("mycarList", list);
            return content;
        });

        // CarDetailActivity02 (and MessageDetailActivity): the car and everyone who has it (the owner first).
        s.route("/mobile/chezhu/after/sharerecord/shareMycarAndMember", r -> {
            JsonObject car = visibleCar(s, me(r), r.need("carId", "车辆不存在"));
            List<JsonObject> people = new ArrayList<>();
            people.add(s.account(car.get("accountId").getAsLong()));
            for (JsonObject sh : s.findAll(SHARE, "myCarId", car.get("myCarId"))) {
                people.add(s.account(sh.get("memberId").getAsLong()));
            }
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject a : AppServer.page(people, r.num("page", 1), rows)) {
                list.add(person(a));
            }
            JsonObject c = AppServer.pick(car, "brandName", "motorcycleName", "typeName", "carCode", "engineCode",
                    "carPicture", "myCarId");
            c.addProperty("pageNumber", MessageRoutes.pages(people.size(), rows));
            c.add("peopleList", list);
            return c;
        });

        // CarDetailActivity02: the owner takes a member off the car (or a member leaves it).
        s.route("/mobile/chezhu/after/sharerecord/delectShareRecord", r -> {
            long me = me(r);
            JsonObject car = visibleCar(s, me, r.need("myCarId", "车辆不存在"));
            long member = r.longParam("memberId");
            if (!AppServer.same(car.get("accountId"), me) && member != me) {
                throw Reply.fail("只有车主可以取消共享");
            }
            JsonObject share = share(s, car, member);
            if (share == null) {
                throw Reply.fail("该成员未共享此车辆");
            }
            s.remove(SHARE, share);
            return Result.ok("取消分享成功", null);
        });

        // ShareCarActivity / PeopleSearchActivity: the members the owner may share with (by name), ticked
        // (statue) when the car is already shared with them.
        s.route("/mobile/chezhu/after/sharerecord/list", r -> {
            long me = me(r);
            JsonObject car = ownCar(s, me, r.need("myCarId", "车辆不存在"));
            String word = r.str("realName", "").trim();
            List<JsonObject> found = s.where("account", a -> !AppServer.same(a.get("accountId"), me)
                    && (word.isEmpty() || text(a, "realName").contains(word) || text(a, "nickName").contains(word)
                    || text(a, "mobile").contains(word)));
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject a : AppServer.page(found, r.num("page", 1), rows)) {
                JsonObject o = person(a);
                o.addProperty("statue", share(s, car, a.get("accountId").getAsLong()) != null);
                list.add(o);
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", MessageRoutes.pages(found.size(), rows));
            c.add("shareMemberList", list);
            return c;
        });

        // ShareCarActivity / PeopleSearchActivity: share the car with the members "id1,id2" (a trailing
        // comma is allowed); those who did not have it yet get message 9.
        s.route("/mobile/chezhu/after/sharerecord/sharecar", r -> {
            JsonObject a = r.requireAccount();
            long me = me(r);
            JsonObject car = ownCar(s, me, r.need("myCarId", "车辆不存在"));
            List<JsonObject> members = new ArrayList<>();
            for (String id : r.str("peopleId", "").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject m = s.find("account", "accountId", id.trim());
                if (m == null || AppServer.same(m.get("accountId"), me)) {
                    throw Reply.fail("分享人不存在");
                }
                members.add(m);
            }
            if (members.isEmpty()) {
                throw Reply.fail("请选择分享人");
            }
            for (JsonObject m : members) {
                long id = m.get("accountId").getAsLong();
                if (share(s, car, id) == null) {
                    JsonObject sh = new JsonObject();
                    sh.add("myCarId", car.get("myCarId"));
                    sh.addProperty("ownerId", me);
                    sh.addProperty("memberId", id);
                    sh.addProperty("time", System.currentTimeMillis());
                    s.insert(SHARE, "shareId", sh);
                    MessageRoutes.addMessage(s, id, MSG_CAR_SHARED, "车辆分享", name(a) + "将车辆" + text(car, "carModle")
                            + "分享给了您。点击查看", car.get("myCarId").getAsLong());
                }
            }
            return Result.ok("分享成功", null);
        });

        // CarDetailActivity03: where the car's data came from, its changes and the repairs made on it.
        s.route("/mobile/chezhu/after/mycar/myCarlist", r -> {
            JsonObject car = visibleCar(s, me(r), r.need("carId", "车辆不存在"));
            List<JsonObject> repairs = newestFirst(s.where("repair", x -> AppServer.same(x.get("mycarId"), car.get("myCarId"))
                    && !AppServer.same(x.get("status"), RepairRoutes.WAITING)
                    && !AppServer.same(x.get("status"), RepairRoutes.REVOKED)));
            JsonArray list = new JsonArray();
            for (JsonObject rep : AppServer.page(repairs, r.num("page", 1), r.num("rows", 20))) {
                JsonObject o = new JsonObject();
                o.add("repairsId", rep.get("repairsId"));
                o.addProperty("repairsNumber", text(rep, "repairsCode"));
                o.addProperty("servceManName", technicianName(s, rep));
                o.addProperty("faultType", faultType(rep));
                o.add("repairsTime", rep.get("repairsTime"));
                list.add(o);
            }
            JsonObject c = new JsonObject();
            c.add("myCarId", car.get("myCarId"));
            c.add("memberId", car.get("accountId"));
            c.addProperty("name", text(car, "addPeople"));
            c.addProperty("carframeNo", text(car, "carCode"));
            c.addProperty("engineNo", text(car, "engineCode"));
            c.addProperty("carSoure", text(car, "carSoure"));
            c.add("time", car.get("addTime"));
            c.add("addTime", car.get("addTime"));
            c.add("carUpdateRecordList", car.getAsJsonArray("updateRecords").deepCopy());
            c.add("repairsList", list);
            return c;
        });

        // RepairHistoryActivity: one repair of a car I have, with the parts used.
        s.route(R + "repairsDetail", r -> {
            long me = me(r);
            JsonObject rep = s.find("repair", "repairsId", r.need("repairsId", "维修单不存在"));
            boolean mine = rep != null && AppServer.same(rep.get("accountId"), me);
            JsonObject car = rep == null ? null : s.find(CAR, "myCarId", text(rep, "mycarId"));
            if (!mine && (car == null || !canSee(s, car, me))) {
                throw Reply.fail("维修单不存在");
            }
            JsonArray parts = new JsonArray();
            for (JsonElement e : array(rep, "partsList")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("number", (int) MessageRoutes.num(p, "number"));
                o.addProperty("repairSaccessoriesId", (long) MessageRoutes.num(p, "partsId"));
                o.addProperty("partsTitle", text(p, "title"));
                o.addProperty("partsUrl", text(p, "partsImage"));
                parts.add(o);
            }
            JsonObject c = new JsonObject();
            c.addProperty("faultType", faultType(rep));
            c.add("repairsId", rep.get("repairsId"));
            c.addProperty("revocationExplain", text(rep, "revocationExplain"));
            c.addProperty("serviceNumber", text(rep, "repairsCode"));
            c.addProperty("remark", diagnosis(rep));
            c.add("time", rep.get("repairsTime"));
            c.add("repairSaccessoriesList", parts);
            return c;
        });
    }

    // ---------------------------------------------------------------- my repairs

    private static void registerRepairs(AppServer s) {
        // RepairRecordActivity: my repairs of a tab (0 all, 1 to pay, 2 under way, 3 done), newest first.
        s.route(R + "repairsList", r -> {
            long me = me(r);
            int type = r.num("type", 0);
            String word = r.str("word", "").trim();
            List<JsonObject> mine = newestFirst(s.where("repair", x -> AppServer.same(x.get("accountId"), me)
                    && inTab(x, type) && (word.isEmpty() || text(x, "repairsCode").contains(word)
                    || technicianName(s, x).contains(word))));
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject rep : AppServer.page(mine, r.num("page", 1), rows)) {
                list.add(listRow(s, rep));
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", MessageRoutes.pages(mine.size(), rows));
            c.add("content", list);
            return c;
        });

        // RepairDetailActivity.
        s.route(W + "repairsInfo", r -> detail(s, own(s, r, "serviceId")));

        // FllowRepairActivity: the repair's progress, newest first.
        s.route(R + "repairsTrack", r -> array(own(s, r, "repairId"), "track").deepCopy());

        // MissionDetailActivity: the fault and the technician's explanation.
        s.route(W + "myRepairsExplain", r -> {
            JsonObject rep = own(s, r, "serviceId");
            JsonObject c = new JsonObject();
            c.addProperty("faultType", faultType(rep));
            c.addProperty("description", diagnosis(rep));
            return c;
        });

        // RepairPriceActivity: the money of a repair and its parts.
        s.route(W + "allMoneyInfo", r -> {
            JsonObject rep = own(s, r, "serviceId");
            JsonObject c = new JsonObject();
            for (String f : new String[]{"partsMoney", "serviceMoney", "otherMoney", "reducePrice", "couponMoney",
                    "totalPrice"}) {
                c.addProperty(f, num(rep, f));
            }
            c.addProperty("allMoney", num(rep, "allPrice"));
            JsonArray parts = new JsonArray();
            for (JsonElement e : array(rep, "partsList")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("partsUrl", text(p, "partsImage"));
                o.addProperty("title", text(p, "title"));
                o.addProperty("isNew", (int) MessageRoutes.num(p, "isNew"));
                o.addProperty("level", (int) MessageRoutes.num(p, "level"));
                o.addProperty("money", MessageRoutes.num(p, "partsMoney"));
                o.addProperty("nowNumber", (int) MessageRoutes.num(p, "number"));
                o.addProperty("oldNumber", (int) MessageRoutes.num(p, "number"));
                o.addProperty("partsId", (int) MessageRoutes.num(p, "partsId"));
                o.addProperty("isPay", (int) MessageRoutes.num(p, "isPay"));
                parts.add(o);
            }
            c.add("partsList", parts);
            return c;
        });

        // ReducePartListActivity: the parts the technician took back, with the money returned.
        s.route(W + "getReducePartsList", r -> {
            JsonObject rep = own(s, r, "serviceId");
            JsonArray list = new JsonArray();
            for (JsonElement e : array(rep, "reducePartsList")) {
                JsonObject p = e.getAsJsonObject();
                int reduced = (int) MessageRoutes.num(p, "number");
                int before = reduced;
                for (JsonElement q : array(rep, "partsList")) {
                    if (text(q.getAsJsonObject(), "title").equals(text(p, "title"))) {
                        before = (int) MessageRoutes.num(q.getAsJsonObject(), "number");
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("partsUrl", text(p, "partsDelImages"));
                o.addProperty("title", text(p, "title"));
                o.addProperty("money", reduced == 0 ? 0 : MessageRoutes.round2(MessageRoutes.num(p, "reducePartsMoney") / reduced));
                o.addProperty("nowNumber", Math.max(0, before - reduced));
                o.addProperty("reduceNumber", reduced);
                o.addProperty("partsId", (int) MessageRoutes.num(p, "partsId"));
                o.addProperty("toBackMoney", MessageRoutes.num(p, "reducePartsMoney"));
                o.addProperty("isNew", 0);
                o.addProperty("oldNumber", before);
                list.add(o);
            }
            return list;
        });
    }

    // ---------------------------------------------------------------- remind, delay, wrong time, complaint

    private static void registerActions(AppServer s) {
        // RecordAdapter / RepairDetailActivity: hurry the technician while the repair is paid and not done.
        s.route(R + "isReminder", r -> {
            JsonObject rep = own(s, r, "serviceId");
            int st = rep.get("status").getAsInt();
            if (st != PAID && st != REPAIRING && st != DELAY_AGREED && st != DELAY_REFUSED && st != PARTS_REDUCED) {
                throw Reply.fail("当前状态不能催单");
            }
            rep.addProperty("remindCount", (int) num(rep, "remindCount") + 1);
            rep.addProperty("remindTime", System.currentTimeMillis());
            RepairRoutes.track(rep, "您已催单，技师将尽快为您维修");
            return Result.ok("催单成功", null);
        });

        // Agree (agree 0: the end moves by the minutes asked) or refuse (1) the technician's delay.
        s.route(R + "isAgreeDelay", r -> {
            JsonObject rep = own(s, r, "serviceId");
            int agree = r.num("agree", -1);
            if (agree != 0 && agree != 1) {
                throw Reply.fail("参数错误：agree");
            }
            if (!AppServer.same(rep.get("status"), DELAY_ASKED)) {
                throw Reply.fail("技师没有延迟维修的申请");
            }
            if (agree == 0) {
                rep.addProperty("status", DELAY_AGREED);
                rep.addProperty("endTime", (long) num(rep, "endTime") + minutes(rep, "delayTime"));
                RepairRoutes.track(rep, "您已同意技师延迟维修" + text(rep, "delayTime") + "分钟");
                return Result.ok("您已同意延迟维修", null);
            }
            rep.addProperty("status", DELAY_REFUSED);
            RepairRoutes.track(rep, "您已拒绝技师延迟维修的申请");
            return Result.ok("您已拒绝延迟维修", null);
        });

        // RepairDetailActivity: within the first hour of the repair, report that the time declared is wrong.
        s.route(R + "declareTimeError", r -> {
            JsonObject rep = own(s, r, "serviceId");
            if (!AppServer.same(rep.get("status"), REPAIRING)) {
                throw Reply.fail("当前状态不能申报");
            }
            if (num(rep, "isDeclare") != 0) {
                throw Reply.fail("您已申报过");
            }
            if (System.currentTimeMillis() - (long) num(rep, "startTime") >= HOUR) {
                throw Reply.fail("已超过申报时间");
            }
            rep.addProperty("isDeclare", 1);
            RepairRoutes.track(rep, "您已申报技师维修时间有误，平台将核实处理");
            return Result.ok("申报成功", null);
        });

        // ComplainActivity: a complaint with up to 5 uploaded pictures.
        s.route(R + "complaint", r -> {
            JsonObject rep = own(s, r, "repairsId");
            int st = rep.get("status").getAsInt();
            if (st == RepairRoutes.WAITING || st == RepairRoutes.REVOKED) {
                throw Reply.fail("该维修单不能投诉");
            }
            String content = r.need("content", "请输入投诉内容");
            List<String> images = new ArrayList<>();
            for (String p : r.str("images", "").split(",")) {
                if (!p.trim().isEmpty() && !p.trim().equals("null")) {
                    images.add(p.trim());
                }
            }
            if (images.size() > 5) {
                throw Reply.fail("最多上传5张图片");
            }
            JsonObject c = new JsonObject();
            c.add("accountId", rep.get("accountId"));
            c.add("repairsId", rep.get("repairsId"));
            c.add("repairsCode", rep.get("repairsCode"));
            c.addProperty("content", content);
            c.addProperty("images", String.join(",", images));
            c.addProperty("time", System.currentTimeMillis());
            s.insert(COMPLAINT, "complaintId", c);
            return Result.ok("投诉成功", null);
        });
    }

    // ---------------------------------------------------------------- payment

    private static void registerPayment(AppServer s) {
        // MyPayActivity: the red packets I can use and my real-name state.
        s.route("/mobile/chezhu/after/member/othermoney", r -> {
            JsonObject a = r.requireAccount();
            JsonObject c = new JsonObject();
            c.addProperty("redPackets", num(a, "redPackets"));
            c.addProperty("approvalStatus", text(a, "approvalStatus"));
            c.addProperty("drawCashAmount", num(a, "drawCashAmount"));
            return c;
        });

        s.route(R + "pay", r -> payRepair(s, r, false));

        s.route(R + "creditPay", r -> payRepair(s, r, true));

        s.route(W + "addPartsPay", r -> payParts(s, r, false));

        s.route(W + "addPartsCreditPay", r -> payParts(s, r, true));

        // WeChat / Alipay / UnionPay for a repair (type 1 my own, 2 a friend's): a prepay that stays unpaid.
        s.route("/mobile/chezhu/after/pay/app-pay-execute", r -> {
            JsonObject a = r.requireAccount();
            JsonObject rep = s.find("repair", "repairsCode", r.need("repairsNo", "维修单不存在"));
            if (rep == null) {
                throw Reply.fail("维修单不存在");
            }
            if (r.num("type", 1) == 2 ? friendRequest(s, rep, me(r)) == null : !AppServer.same(rep.get("accountId"), me(r))) {
                throw Reply.fail("维修单不存在");
            }
            if (!AppServer.same(rep.get("status"), QUOTED)) {
                throw Reply.fail("该维修单不是待付款状态");
            }
            Discount d = discount(s, r, a, num(rep, "partsMoney"));
            double due = due(num(rep, "allPrice"), d, r.dbl("payMoney"));
            return prepay(s, a, "repair", rep.get("repairsId").getAsLong(), r.num("payType"), due, text(rep, "repairsCode"));
        });

        // The same for an added-parts order.
        s.route("/mobile/chezhu/after/pay/app-addpay-execute", r -> {
            JsonObject a = r.requireAccount();
            JsonObject o = ownPartOrder(s, r);
            Discount d = discount(s, r, a, num(o, "totalAmount"));
            double due = due(num(o, "totalAmount"), d, r.dbl("payMoney"));
            return prepay(s, a, "parts", o.get("orderId").getAsLong(), r.num("payType"), due, text(o, "repairsCode"));
        });

        // SupportActivity -> MyPayActivity: a tip for the technician of one of my repairs (third party only).
        s.route("/mobile/chezhu/after/pay/reward", r -> {
            JsonObject a = r.requireAccount();
            JsonObject rep = s.find("repair", "repairsCode", r.need("repairsCode", "维修单不存在"));
            if (rep == null || !AppServer.same(rep.get("accountId"), me(r))) {
                throw Reply.fail("维修单不存在");
            }
            if (!AppServer.same(rep.get("serviceManId"), r.str("merchantId", ""))) {
                throw Reply.fail("技师不存在");
            }
            double money = r.dbl("payMoney");
            if (money < 0.01) {
                throw Reply.fail("打赏金额必须大于一分钱");
            }
            return prepay(s, a, "reward", rep.get("repairsId").getAsLong(), r.num("payType"), MessageRoutes.round2(money),
                    text(rep, "repairsCode"));
        });
    }

    /** A coupon and red packets taken off an amount (base is what they may cover). */
    private static final class Discount {
        JsonObject coupon;
        double couponMoney;
        double red;
    }

    /** The coupon and red packets of a payment, checked against the account and the amount they may cover. */
    private static Discount discount(AppServer s, Req r, JsonObject a, double base) throws Reply {
        Discount d = new Discount();
        String id = r.str("couponId", "").trim();
        if (!id.isEmpty() && !id.equals("0") && !id.equals("null")) {
            JsonObject c = s.find("coupon", "couponId", id);
            if (c == null || !AppServer.same(c.get("accountId"), a.get("accountId"))) {
                throw Reply.fail("优惠券不存在");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean expired = text(c, "pastData").compareTo(today) < 0;
            if (AppServer.same(c.get("status"), 1) || expired || text(c, "takeDate").compareTo(today) > 0) {
                throw Reply.fail("该优惠券不可用");
            }
            if (base + 0.001 < num(c, "couponMax")) {
                throw Reply.fail("该优惠券不满足使用条件");
            }
            d.coupon = c;
            d.couponMoney = Math.min(num(c, "couponMoney"), base);
        }
        String red = r.str("redPackets", "0").trim();
        try {
            d.red = red.isEmpty() || red.equals("null") ? 0 : Double.parseDouble(red);
        } catch (NumberFormatException e) {
            throw Reply.fail("请输入正确的金额格式");
        }
        if (d.red < 0) {
            throw Reply.fail("请输入正确的金额格式");
        }
        if (d.red > num(a, "redPackets") + 0.001) {
            throw Reply.fail("您的红包余额不足");
        }
        if (d.red > base - d.couponMoney + 0.001) {
            throw Reply.fail("红包金额超过可抵扣金额");
        }
        return d;
    }

    /** What is left to pay after the discount; code 0 when the app's amount differs. */
    private static double due(double total, Discount d, double sent) throws Reply {
        double due = MessageRoutes.round2(total - d.couponMoney - d.red);
        if (Math.abs(due - sent) > 0.005) {
            throw Reply.fail("支付金额有误");
        }
        return due;
    }

    /** Uses the coupon and the red packets (after the money has moved). */
    private static void spend(AppServer s, JsonObject a, Discount d, String repairsCode, String orderNo) {
        long now = System.currentTimeMillis();
        if (d.coupon != null) {
            d.coupon.addProperty("status", 1);
            d.coupon.addProperty("UseTime", now);
        }
        if (d.red > 0) {
            a.addProperty("redPackets", MessageRoutes.round2(num(a, "redPackets") - d.red));
            JsonObject rec = new JsonObject();
            rec.add("accountId", a.get("accountId"));
            rec.addProperty("repairsCode", repairsCode);
            rec.addProperty("orderNo", orderNo);
            rec.addProperty("createdTime", now);
            rec.addProperty("money", d.red);
            rec.addProperty("type", 1);
            s.insert(RED_RECORD, "recordId", rec);
        }
    }

    /** Checks the pay password (lower-case MD5 as the app sends it). */
    private static void checkPayPassword(JsonObject a, Req r) throws Reply {
        String stored = AppServer.str(a, "payPassword");
        if (!AppServer.same(a.get("isPayPsw"), 1) || stored == null || stored.isEmpty()) {
            throw Reply.fail("请先设置交易密码");
        }
        if (!stored.equalsIgnoreCase(r.need("payPassword", "请输入交易密码"))) {
            throw Reply.fail("交易密码错误");
        }
    }

    /** Takes the amount from the balance or the credit line; code 0 when it is not there. */
    private static void debit(JsonObject a, double amount, boolean credit) throws Reply {
        if (credit) {
            double left = num(a, "usableLineOfCredit");
            if (left + 0.001 < amount) {
                throw Reply.fail("授信额度不足");
            }
            a.addProperty("usableLineOfCredit", MessageRoutes.money(left - amount));
        } else {
            double money = num(a, "money");
            if (money + 0.001 < amount) {
                throw Reply.fail("余额不足");
            }
            a.addProperty("money", MessageRoutes.round2(money - amount));
        }
    }

    /** MyPayActivity (balance 5 / credit 6): a quoted repair of mine (type 0) or a friend's that asked me (1). */
    private static Object payRepair(AppServer s, Req r, boolean credit) throws Reply {
        JsonObject a = r.requireAccount();
        long me = me(r);
        JsonObject rep = s.find("repair", "repairsId", r.need("serviceId", "维修单不存在"));
        JsonObject ask = rep == null ? null : friendRequest(s, rep, me);
        boolean forFriend = r.num("type", 0) == 1;
        if (rep == null || (forFriend ? ask == null : !AppServer.same(rep.get("accountId"), me))) {
            throw Reply.fail(forFriend ? "代付申请不存在" : "维修单不存在");
        }
        if (!AppServer.same(rep.get("status"), QUOTED)) {
            throw Reply.fail("该维修单不是待付款状态");
        }
        checkPayPassword(a, r);
        Discount d = discount(s, r, a, num(rep, "partsMoney"));
        double due = due(num(rep, "allPrice"), d, r.dbl("price"));
        debit(a, due, credit);
        String code = text(rep, "repairsCode");
        spend(s, a, d, code, code);
        rep.addProperty("status", PAID);
        rep.addProperty("totalPrice", due);
        rep.addProperty("couponMoney", d.couponMoney);
        rep.addProperty("redPacketMoney", d.red);
        rep.addProperty("isDrawBill", r.num("isDrawBill", 0));
        rep.addProperty("payTime", System.currentTimeMillis());
        rep.addProperty("payWay", credit ? "授信支付" : "余额支付");
        CaifuRoutes.addBill(s, me, forFriend ? 5 : 7, 2, due, code, rep.get("repairsId").getAsLong(), code);
        if (forFriend) {
            ask.addProperty("payState", MessageRoutes.PAY_DONE);
            RepairRoutes.track(rep, name(a) + "已为您代付维修费用");
            MessageRoutes.addMessage(s, rep.get("accountId").getAsLong(), MSG_FRIEND_PAID, "好友代付",
                    name(a) + "已为您代付维修单" + code + "的费用" + MessageRoutes.money(due) + "元", ask.get("payId").getAsLong());
        } else {
            RepairRoutes.track(rep, "您已付款" + MessageRoutes.money(due) + "元，技师即将为您维修");
        }
        return Result.ok("支付成功", null);
    }

    /** MyPayActivity (otherpay 3): an added-parts order of mine from the balance or the credit line. */
    private static Object payParts(AppServer s, Req r, boolean credit) throws Reply {
        JsonObject a = r.requireAccount();
        JsonObject o = ownPartOrder(s, r);
        checkPayPassword(a, r);
        double total = num(o, "totalAmount");
        Discount d = discount(s, r, a, total);
        double due = due(total, d, r.dbl("payMoney"));
        debit(a, due, credit);
        String code = text(o, "repairsCode");
        String orderId = text(o, "orderId");
        spend(s, a, d, code, orderId);
        o.addProperty("orderStatus", PARTS_PAID);
        o.addProperty("payTime", System.currentTimeMillis());
        JsonObject rep = s.find("repair", "repairsId", o.get("repairsId"));
        if (rep != null) {
            List<String> ids = new ArrayList<>();
            for (String id : text(o, "partIds").split(",")) {
                ids.add(id.trim());
            }
            for (JsonElement e : array(rep, "partsList")) {
                JsonObject p = e.getAsJsonObject();
                if (ids.contains(text(p, "partsId")) && MessageRoutes.num(p, "isNew") == 1) {
                    p.addProperty("isPay", 1);
                }
            }
            boolean unpaid = false;
            for (JsonElement e : array(rep, "orderStatusList")) {
                JsonObject st = e.getAsJsonObject();
                if (text(st, "orderId").equals(orderId)) {
                    st.addProperty("orderStatus", PARTS_PAID);
                }
                unpaid |= UNPAID.equals(text(st, "orderStatus"));
            }
            rep.addProperty("isPayStatus", unpaid ? 1 : 0);
            rep.addProperty("partsMoney", MessageRoutes.round2(num(rep, "partsMoney") + total));
            rep.addProperty("allPrice", MessageRoutes.round2(num(rep, "allPrice") + total));
            rep.addProperty("totalPrice", MessageRoutes.round2(num(rep, "totalPrice") + due));
            RepairRoutes.track(rep, "您已支付新增配件费用" + MessageRoutes.money(due) + "元");
        }
        CaifuRoutes.addBill(s, me(r), 12, 2, due, orderId, o.get("orderId").getAsLong(), code);
        return Result.ok("支付成功", null);
    }

    /** The signed-in account's unpaid added-parts order named by orderId. */
    private static JsonObject ownPartOrder(AppServer s, Req r) throws Reply {
        JsonObject o = s.find(MessageRoutes.PART_ORDER, "orderId", r.need("orderId", "新增配件单不存在"));
        if (o == null || !AppServer.same(o.get("accountId"), me(r))) {
            throw Reply.fail("新增配件单不存在");
        }
        if (!UNPAID.equals(text(o, "orderStatus"))) {
            throw Reply.fail("该配件单不是待付款状态");
        }
        return o;
    }

    /** A friend's waiting request that I pay for this repair, or null. */
    private static JsonObject friendRequest(AppServer s, JsonObject rep, long me) {
        for (JsonObject p : s.findAll(MessageRoutes.OTHER_PAY, "repairsId", rep.get("repairsId"))) {
            if (AppServer.same(p.get("payMemberId"), me) && AppServer.same(p.get("payState"), MessageRoutes.PAY_WAITING)) {
                return p;
            }
        }
        return null;
    }

    /** A third-party prepay (3 WeChat object, 1 Alipay order text, 2 UnionPay tn); it stays unpaid. */
    private static Object prepay(AppServer s, JsonObject a, String kind, long onlyId, int payType, double money,
                                 String subject) throws Reply {
        if (payType != 1 && payType != 2 && payType != 3) {
            throw Reply.fail("支付方式错误");
        }
        long now = System.currentTimeMillis();
        JsonObject p = new JsonObject();
        p.add("accountId", a.get("accountId"));
        p.addProperty("kind", kind);
        p.addProperty("onlyId", onlyId);
        p.addProperty("payType", payType);
        p.addProperty("payMoney", money);
        p.addProperty("status", "unpaid");
        p.addProperty("createdTime", now);
        s.insert(PAYMENT, "paymentId", p);
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now))
                + String.format(Locale.ROOT, "%07d", p.get("paymentId").getAsLong());
        if (payType == 3) {
            return CaifuRoutes.wxPrepay("wx" + no, now);
        }
        if (payType == 1) {
            return CaifuRoutes.aliOrder(no, "维修单" + subject, "维修编号" + subject, MessageRoutes.money(money));
        }
        return no;
    }

    // ---------------------------------------------------------------- evaluation

    private static void registerEvaluation(AppServer s) {
        s.route(R + "labelImpressionsList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject i : s.table(IMPRESSION)) {
                list.add(AppServer.pick(i, "impressionId", "impression"));
            }
            JsonObject c = new JsonObject();
            c.add("impressionList", list);
            return c;
        });

        // EvaluateActivity: three ratings (1-5), tags "a,b" and text for a finished repair; the review goes
        // to the technician's reviews and the repair is done (11).
        s.route(R + "evaluationMerchant", r -> {
            JsonObject a = r.requireAccount();
            JsonObject rep = own(s, r, "serviceId");
            if (!AppServer.same(rep.get("status"), FINISHED)) {
                throw Reply.fail("该维修单暂不能评价");
            }
            int[] stars = {r.num("efficiency", 0), r.num("service", 0), r.num("attitude", 0)};
            for (int star : stars) {
                if (star < 1 || star > 5) {
                    throw Reply.fail("评分有误");
                }
            }
            List<String> tags = new ArrayList<>();
            for (String t : r.str("impression", "").split(",")) {
                if (t.trim().isEmpty()) {
                    continue;
                }
                if (s.find(IMPRESSION, "impression", t.trim()) == null) {
                    throw Reply.fail("标签不存在");
                }
                tags.add(t.trim());
            }
            String text = r.str("evaluation", "").trim();
            long now = System.currentTimeMillis();
            JsonObject c = new JsonObject();
            c.add("workerId", rep.get("serviceManId"));
            c.add("accountId", a.get("accountId"));
            c.add("repairsId", rep.get("repairsId"));
            c.addProperty("commentName", name(a));
            c.addProperty("commentHeadimg", text(a, "avatarUrl"));
            c.addProperty("comment", text.equals("null") ? "" : text);
            c.addProperty("commentStat", Math.round((stars[0] + stars[1] + stars[2]) / 3f));
            c.addProperty("commentStat1", stars[0]);
            c.addProperty("commentStat2", stars[1]);
            c.addProperty("commentStat3", stars[2]);
            c.addProperty("impression", String.join(",", tags));
            c.addProperty("time", now);
            s.insert("comment", "commentId", c);
            rep.addProperty("status", EVALUATED);
            rep.addProperty("evaluateTime", now);
            RepairRoutes.track(rep, "您已做出评价，此次维修完成");
            return Result.ok("评价成功", null);
        });
    }

    // ---------------------------------------------------------------- one-key after-sale

    private static void registerAfterSale(AppServer s) {
        // AfterSaleActivity: my finished repairs (11 may apply, 12 under way, 13 settled), newest first.
        s.route(R + "oneKeyAfterSale", r -> {
            long me = me(r);
            List<JsonObject> done = s.where("repair", x -> AppServer.same(x.get("accountId"), me)
                    && x.get("status").getAsInt() >= EVALUATED && x.get("status").getAsInt() <= AFTER_SALE_SETTLED);
            done.sort(Comparator.comparingLong((JsonObject x) -> (long) num(x, "evaluateTime")).reversed());
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject rep : AppServer.page(done, r.num("page", 1), rows)) {
                JsonObject o = new JsonObject();
                o.addProperty("afterSaleId", (long) num(rep, "afterSaleId"));
                o.add("evaluateTime", rep.get("evaluateTime"));
                o.addProperty("merchantName", technicianName(s, rep));
                o.addProperty("receiveAddr", text(rep, "location"));
                o.add("repairsCode", rep.get("repairsCode"));
                o.addProperty("faultName", faultType(rep));
                o.addProperty("isAgreeAfterSale", rep.has("isAgreeAfterSale") ? rep.get("isAgreeAfterSale").getAsInt() : 2);
                o.add("serviceId", rep.get("repairsId"));
                o.add("status", rep.get("status"));
                o.addProperty("diagnosis", diagnosis(rep));
                list.add(o);
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", MessageRoutes.pages(done.size(), rows));
            c.add("oneKeyAfterSaleList", list);
            return c;
        });

        // AfterSaleReasonActivity: apply (or apply again after a refusal) with a reason and voice clips.
        s.route("/mobile/weixiu/after/task/submitAfterSale", r -> {
            JsonObject a = r.requireAccount();
            JsonObject rep = own(s, r, "serviceId");
            int st = rep.get("status").getAsInt();
            boolean refused = st == AFTER_SALE_SETTLED && AppServer.same(rep.get("isAgreeAfterSale"), 0);
            if (st == AFTER_SALE_OPEN) {
                throw Reply.fail("售后申请正在处理中");
            }
            if (st != EVALUATED && !refused) {
                throw Reply.fail("该维修单不能申请售后");
            }
            String reason = r.need("reason", "请填写售后原因");
            List<String> voice = list(r.str("voice", ""));
            List<String> lengths = list(r.str("voiceLength", ""));
            if (voice.size() != lengths.size()) {
                throw Reply.fail("语音信息有误");
            }
            JsonObject as = new JsonObject();
            as.add("accountId", a.get("accountId"));
            as.add("repairsId", rep.get("repairsId"));
            as.add("repairsCode", rep.get("repairsCode"));
            as.addProperty("reason", reason);
            as.addProperty("voice", String.join(",", voice));
            as.addProperty("voiceLength", String.join(",", lengths));
            as.addProperty("afterSaleImg", "");
            as.addProperty("afterSaleTime", System.currentTimeMillis());
            as.addProperty("isAgreeAfterSale", 2);
            as.addProperty("afterSaleText", "");
            as.addProperty("isReturnMoney", "0");
            s.insert(AFTER_SALE, "afterSaleId", as);
            rep.addProperty("status", AFTER_SALE_OPEN);
            rep.addProperty("isAgreeAfterSale", 2);
            rep.add("afterSaleId", as.get("afterSaleId"));
            RepairRoutes.track(rep, "您已申请售后，平台处理中");
            return Result.ok("售后申请已提交", null);
        });

        // AfterSaleDetailActivity.
        s.route(W + "afterSaleInfo", r -> {
            JsonObject as = s.find(AFTER_SALE, "afterSaleId", r.need("afterSaleId", "售后申请不存在"));
            if (as == null || !AppServer.same(as.get("accountId"), me(r))) {
                throw Reply.fail("售后申请不存在");
            }
            JsonObject owner = r.requireAccount();
            JsonObject c = AppServer.pick(as, "isAgreeAfterSale", "afterSaleTime", "afterSaleText", "repairsCode", "voice",
                    "afterSaleImg", "voiceLength", "isReturnMoney");
            c.add("afterSaleReason", as.get("reason"));
            c.addProperty("memberName", name(owner));
            c.addProperty("phoneNo", text(owner, "mobile"));
            return c;
        });
    }

    // ---------------------------------------------------------------- shapes

    /** RepairRecordEntity.RecodeList. */
    private static JsonObject listRow(AppServer s, JsonObject rep) {
        JsonObject w = technician(s, rep);
        JsonObject o = new JsonObject();
        o.add("repairsCode", rep.get("repairsCode"));
        o.add("repairsType", rep.get("repairsType"));
        o.addProperty("serviceManId", (int) num(rep, "serviceManId"));
        o.addProperty("serviceManName", w == null ? "" : text(w, "name"));
        o.addProperty("avatarUrl", w == null ? "" : text(w, "headimg"));
        for (String f : new String[]{"totalPrice", "otherMoney", "money", "partsMoney", "serviceMoney", "allPrice"}) {
            o.addProperty(f, num(rep, f));
        }
        o.addProperty("isTipDeliver", (int) num(rep, "isTipDeliver"));
        o.addProperty("delayTime", text(rep, "delayTime"));
        o.addProperty("maintainTime", text(rep, "maintainTime"));
        o.add("time", rep.get("repairsTime"));
        o.add("status", rep.get("status"));
        o.add("serviceId", rep.get("repairsId"));
        o.addProperty("evaluateTime", (long) num(rep, "evaluateTime"));
        o.addProperty("isPayStatus", (int) num(rep, "isPayStatus"));
        o.addProperty("abandonCauseContent", text(rep, "abandonCauseContent"));
        o.addProperty("payForAnother", (int) num(rep, "payForAnother"));
        JsonArray parts = array(rep, "partsList").deepCopy();
        for (JsonElement e : parts) {
            e.getAsJsonObject().addProperty("partsUrl", text(e.getAsJsonObject(), "partsImage"));
        }
        o.add("partsList", parts);
        o.add("orderStatusList", array(rep, "orderStatusList").deepCopy());
        return o;
    }

    /** RepairsRecodeDetailEntity.Content. */
    private static JsonObject detail(AppServer s, JsonObject rep) {
        JsonObject w = technician(s, rep);
        long start = (long) num(rep, "startTime");
        JsonObject c = new JsonObject();
        c.add("createdTime", rep.get("repairsTime"));
        c.addProperty("repairsTime", start > 0 ? start : rep.get("repairsTime").getAsLong());
        c.addProperty("nowTime", System.currentTimeMillis());
        c.addProperty("startTime", start);
        c.addProperty("endTime", (long) num(rep, "endTime"));
        c.addProperty("isTipDeliver", (int) num(rep, "isTipDeliver"));
        c.addProperty("isPayStatus", (int) num(rep, "isPayStatus"));
        c.add("repairsType", rep.get("repairsType"));
        c.add("status", rep.get("status"));
        c.addProperty("address", text(rep, "location"));
        c.addProperty("carOwnersName", text(rep, "memberName"));
        c.addProperty("mobile", text(rep, "mobile"));
        c.addProperty("isDeclare", (int) num(rep, "isDeclare"));
        c.addProperty("reason", text(rep, "delayReason"));
        c.addProperty("delayTime", text(rep, "delayTime"));
        c.addProperty("maintainTime", text(rep, "maintainTime"));
        c.addProperty("allMoney", num(rep, "allPrice"));
        for (String f : new String[]{"partsMoney", "serviceMoney", "reducePrice", "couponMoney", "totalPrice",
                "reducePartsAllMoney"}) {
            c.addProperty(f, num(rep, f));
        }
        c.addProperty("number", text(rep, "repairsCode"));
        c.addProperty("serviceId", rep.get("repairsId").getAsInt());
        c.addProperty("merchantId", (int) num(rep, "serviceManId"));
        c.addProperty("serviceManName", w == null ? "" : text(w, "name"));
        c.addProperty("avatarUrl", w == null ? "" : text(w, "headimg"));
        c.addProperty("phoneNumber", w == null ? "" : text(w, "telPhone"));
        c.addProperty("payForAnother", (int) num(rep, "payForAnother"));
        c.add("orderStatusList", array(rep, "orderStatusList").deepCopy());
        c.add("partsList", array(rep, "partsList").deepCopy());
        c.add("reducePartsList", array(rep, "reducePartsList").deepCopy());
        return c;
    }

    /** CarShareListEntity.PeopleList / CarShareDetailEntity.PeopleList of an account. */
    private static JsonObject person(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("realName", text(a, "realName"));
        o.addProperty("memberId", a.get("accountId").getAsInt());
        o.addProperty("avatarUrl", text(a, "avatarUrl"));
        o.addProperty("phoneNo", text(a, "mobile"));
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private static long me(Req r) throws Reply {
        return r.requireAccount().get("accountId").getAsLong();
    }

    /** The signed-in account's repair named by the parameter; code 0 "维修单不存在" otherwise. */
    private static JsonObject own(AppServer s, Req r, String param) throws Reply {
        JsonObject rep = s.find("repair", "repairsId", r.need(param, "维修单不存在"));
        if (rep == null || !AppServer.same(rep.get("accountId"), me(r))) {
            throw Reply.fail("维修单不存在");
        }
        return rep;
    }

    private static JsonObject repair(AppServer s, long repairsId) {
        JsonObject rep = s.find("repair", "repairsId", repairsId);
        if (rep == null) {
            throw new IllegalArgumentException("no repair " + repairsId);
        }
        return rep;
    }

    /** Which repairs a tab of RepairRecordActivity shows (waiting ones are not yet "my repairs"). */
    private static boolean inTab(JsonObject rep, int type) {
        int st = rep.get("status").getAsInt();
        if (st == RepairRoutes.WAITING) {
            return false;
        }
        switch (type) {
            case 1:
                return st == QUOTED || num(rep, "isPayStatus") == 1;
            case 2:
                return st == RepairRoutes.MATCHED || st == RepairRoutes.ACCEPTED || st == RepairRoutes.ON_THE_WAY
                        || st == RepairRoutes.AWAITING_QUOTE || (st >= PAID && st <= FINISHED);
            case 3:
                return st >= EVALUATED && st <= AFTER_SALE_SETTLED;
            default:
                return true;
        }
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject x) -> x.get("repairsTime").getAsLong())
                .thenComparingLong(x -> x.get("repairsId").getAsLong()));
        Collections.reverse(list);
        return list;
    }

    private static JsonObject technician(AppServer s, JsonObject rep) {
        return s.find("worker", "workerId", rep.get("serviceManId"));
    }

    private static String technicianName(AppServer s, JsonObject rep) {
        JsonObject w = technician(s, rep);
        return w == null ? "" : text(w, "name");
    }

    /** The fault named in a precise repair, else the kind of repair. */
    private static String faultType(JsonObject rep) {
        String fault = text(rep, "faultName");
        if (!fault.isEmpty()) {
            return fault;
        }
        int type = (int) num(rep, "repairsType");
        return type == RepairRoutes.ONE_KEY ? "一键报修" : type == RepairRoutes.DESIGNATED ? "指定维修" : "精确报修";
    }

    /** The technician's explanation, else the owner's description. */
    private static String diagnosis(JsonObject rep) {
        String d = text(rep, "diagnosis");
        return d.isEmpty() ? text(rep, "description") : d;
    }

    private static void tell(AppServer s, JsonObject rep, int type, String title, String content) {
        MessageRoutes.addMessage(s, rep.get("accountId").getAsLong(), type, title, content, rep.get("repairsId").getAsLong());
    }

    private static long nextPartId(AppServer s) {
        long max = 10000;
        for (JsonObject rep : s.table("repair")) {
            for (JsonElement e : array(rep, "partsList")) {
                max = Math.max(max, (long) MessageRoutes.num(e.getAsJsonObject(), "partsId"));
            }
        }
        return max + 1;
    }

    private static long minutes(JsonObject rep, String field) {
        return (long) (num(rep, field) * 60 * 1000);
    }

    private static List<JsonObject> visibleCars(AppServer s, long me) {
        List<JsonObject> cars = s.where(CAR, c -> canSee(s, c, me));
        Collections.reverse(cars);
        return cars;
    }

    private static boolean canSee(AppServer s, JsonObject car, long me) {
        return AppServer.same(car.get("accountId"), me) || share(s, car, me) != null;
    }

    private static JsonObject visibleCar(AppServer s, long me, String myCarId) throws Reply {
        JsonObject car = s.find(CAR, "myCarId", myCarId);
        if (car == null || !canSee(s, car, me)) {
            throw Reply.fail("车辆不存在");
        }
        return car;
    }

    private static JsonObject ownCar(AppServer s, long me, String myCarId) throws Reply {
        JsonObject car = visibleCar(s, me, myCarId);
        if (!AppServer.same(car.get("accountId"), me)) {
            throw Reply.fail("只有车主可以分享车辆");
        }
        return car;
    }

    private static JsonObject share(AppServer s, JsonObject car, long member) {
        for (JsonObject sh : s.findAll(SHARE, "myCarId", car.get("myCarId"))) {
            if (AppServer.same(sh.get("memberId"), member)) {
                return sh;
            }
        }
        return null;
    }

    private static String firstPicture(String pictures) {
        for (String p : pictures.split(",")) {
            if (!p.trim().isEmpty()) {
                return p.trim();
            }
        }
        return "";
    }

    private static List<String> list(String joined) {
        List<String> out = new ArrayList<>();
        for (String p : (joined == null ? "" : joined).split(",")) {
            if (!p.trim().isEmpty() && !p.trim().equals("null")) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /** The array member of a record, created empty when missing. */
    private static JsonArray array(JsonObject rec, String field) {
        if (!rec.has(field) || !rec.get(field).isJsonArray()) {
            rec.add(field, new JsonArray());
        }
        return rec.getAsJsonArray(field);
    }

    /** The name shown to others: the real name, else the nickname. */
    private static String name(JsonObject account) {
        String real = text(account, "realName");
        return real.isEmpty() ? text(account, "nickName") : real;
    }

    private static double num(JsonObject o, String field) {
        return MessageRoutes.num(o, field);
    }

    private static String text(JsonObject o, String field) {
        String v = AppServer.str(o, field);
        return v == null ? "" : v;
    }
}
