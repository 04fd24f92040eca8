// Part of the stand-in for the app's server (see AppServer): bank cards, real-name verification and the
// credit line, red-packet records, promotion returns, the details of bills and the pay-for-another
// records (section/my/bank, section/my/creditmoney and the record screens of section/my).
//
// Tables:
// - bank (seed, block "bank") {bankId, bankName, bankImgUrl}: the banks a card can belong to.
// - bankcard (CardListEntity.CardDetail + accountId, bankId, createdTime) {bankCardId (text), accountId,
//   bankId, bankName, bankImgUrl, cardNum, owner, mobile, createdTime}: bound with an SMS code (type 5)
//   sent to the card's reserved phone; unbinding with the pay password removes the record.
// - realname (AuthentEntity.Content + accountId, time) {applyId, accountId, status 0 in review /
//   1 passed / 2 refused, realName, mobile, identityCode, positiveIdentity, reverseIdentity,
//   handIdentity, noPassReason, time}: one per account. The account's approvalStatus follows it with
//   the values the app's screens read ("0" in review, "1" passed, "2" refused); passing sets the
//   account's realName and isAuthentication 1.
// - credit (CreaditMoneyEntity.Content + accountId, time) {applyId, accountId, state 0 in review /
//   2 in use / 4 refused, allLimitMoney, repaymentMoney, username, mobile, identityCard, idCardInFront,
//   idCardInHand, idCardInReverseSide, noPassReason, time}: one per account, after real-name
//   verification. The usable part (limitMoney) is the account's usableLineOfCredit, which credit
//   payments lower.
// - MyRepairRoutes.RED_RECORD {recordId, accountId, repairsCode, orderNo, createdTime, money, type
//   0 received / 1 spent, content}: written wherever red packets move.
// - back {backId, accountId (who invited), childId (the friend), number (repair code), repairsId, money,
//   time}: a promotion return, paid into the balance with its bill (type 8, onlyId = backId).
// Read: bill (CaifuRoutes.addBill) for the bill details; withdraw (CaifuRoutes) for a withdrawal's
// card; repair (RepairRoutes / MyRepairRoutes) for a repair expense's fee split; repairPartOrder
// (MessageRoutes.PART_ORDER) for an added-parts payment; otherPay (MessageRoutes.OTHER_PAY) for the
// pay-for-another requests I made.
// Reviews of applications and returns happen on the operator's side: the public static helpers stand
// for it (tests call them).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BankRoutes {

    public static final String BANK = "bank";
    public static final String CARD = "bankcard";
    public static final String REAL_NAME = "realname";
    public static final String CREDIT = "credit";
    public static final String BACK = "back";

    /** States of a real-name application (the values ApplyReviewActivity shows). */
    public static final int IN_REVIEW = 0;
    public static final int PASSED = 1;
    public static final int REFUSED = 2;
    /** States of a credit application (CreaditMoneyEntity: 2 in use, 4 refused); -1 answers "none yet". */
    public static final int CREDIT_IN_USE = 2;
    public static final int CREDIT_REFUSED = 4;

    /** Message types MessageActivity opens for a review's outcome. */
    private static final int MSG_CREDIT_PASSED = 1;
    private static final int MSG_CREDIT_REFUSED = 2;
    private static final int MSG_REAL_NAME_PASSED = 46;
    private static final int MSG_REAL_NAME_REFUSED = 47;

    private static final String CARDS = "/mobile/chezhu/after/bankcard/";
    private static final String FUND = "/mobile/chezhu/after/fundmanage/";

    private BankRoutes() {
    }

    static void register(AppServer s) {
        registerCards(s);
        registerApplications(s);
        registerRecords(s);
    }

    // ---------------------------------------------------------------- bank cards

    private static void registerCards(AppServer s) {
        // ListDisplayActivity (display 8): the banks to choose from.
        s.route("/mobile/chezhu/view/bank/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : AppServer.page(s.table(BANK), r.num("page", 1), r.num("rows", 20))) {
                list.add(AppServer.pick(b, "bankId", "bankName"));
            }
            JsonObject c = new JsonObject();
            c.add("bankList", list);
            return c;
        });

        // BankCardListActivity: my cards, oldest first; pageNum is the page count.
        s.route(CARDS + "list", r -> {
            List<JsonObject> mine = s.findAll(CARD, "accountId", me(r));
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject card : AppServer.page(mine, r.num("page", 1), rows)) {
                list.add(AppServer.pick(card, "bankCardId", "bankName", "bankImgUrl", "cardNum", "owner", "mobile"));
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNum", pages(mine.size(), rows));
            c.add("bankCardList", list);
            return c;
        });

        // VerificationPhoneActivity / VerificationPassWordActivity: bind a card with the SMS code sent
        // to its reserved phone; payPassword (lower-case MD5) comes along when none is set yet.
        s.route(CARDS + "addBankCard", r -> {
            JsonObject a = r.requireAccount();
            String owner = r.need("name", "请输入持卡人姓名");
            String cardNum = r.need("bankCardNo", "请输入银行卡号").replace(" ", "");
            if (!cardNum.matches("\\d{16,19}")) {
                throw Reply.fail("请输入正确的银行卡号");
            }
            String phone = r.need("phone", "请输入银行预留手机号");
            JsonObject bank = s.find(BANK, "bankId", r.need("bankId", "请选择开户行"));
            if (bank == null) {
                throw Reply.fail("请选择开户行");
            }
            String realName = AppServer.str(a, "realName");
            if ("1".equals(AppServer.str(a, "approvalStatus")) && realName != null && !realName.equals(owner)) {
                throw Reply.fail("持卡人须与实名认证姓名一致");
            }
            if (s.find(CARD, "cardNum", cardNum) != null) {
                throw Reply.fail("该银行卡已绑定");
            }
            s.checkSmsCode(phone, AccountRoutes.SMS_BANK, r.need("code", "请输入验证码"));
            boolean hasPayPassword = AppServer.same(a.get("isPayPsw"), 1);
            String payPassword = r.str("payPassword", "").trim();
            if (hasPayPassword && !payPassword.isEmpty()) {
                throw Reply.fail("您已设置过交易密码");
            }
            if (!hasPayPassword) {
                if (!payPassword.matches("[0-9a-fA-F]{32}")) {
                    throw Reply.fail("请设置6位数字的交易密码");
                }
                a.addProperty("payPassword", payPassword.toLowerCase(java.util.Locale.ROOT));
                a.addProperty("isPayPsw", 1);
            }
            JsonObject card = new JsonObject();
            card.addProperty("bankCardId", String.valueOf(s.nextId(CARD, "bankCardId")));
            card.add("accountId", a.get("accountId"));
            card.add("bankId", bank.get("bankId"));
            card.add("bankName", bank.get("bankName"));
            card.addProperty("bankImgUrl", AppServer.str(bank, "bankImgUrl"));
            card.addProperty("cardNum", cardNum);
            card.addProperty("owner", owner);
            card.addProperty("mobile", phone);
            card.addProperty("createdTime", System.currentTimeMillis());
            s.insert(CARD, "bankCardId", card);
            s.useSmsCode(phone, AccountRoutes.SMS_BANK);
            return Result.ok("添加成功", null);
        });

        // BankCardDetailActivity: unbind with the pay password; a null content tells the app it is done.
        s.route(CARDS + "deleteCard", r -> {
            JsonObject a = r.requireAccount();
            JsonObject card = s.find(CARD, "bankCardId", r.need("cardId", "银行卡不存在"));
            if (card == null || !AppServer.same(card.get("accountId"), a.get("accountId"))) {
                throw Reply.fail("银行卡不存在");
            }
            String stored = AppServer.str(a, "payPassword");
            if (!AppServer.same(a.get("isPayPsw"), 1) || stored == null || stored.isEmpty()) {
                throw Reply.fail("请先设置交易密码");
            }
            if (!stored.equalsIgnoreCase(r.need("payPassword", "请输入交易密码"))) {
                throw Reply.fail("交易密码错误");
            }
            s.remove(CARD, card);
            return Result.ok("删除成功", null);
        });
    }

    // ---------------------------------------------------------------- real name and credit

    private static void registerApplications(AppServer s) {
        // ApplyMomey (real name): a new application, or one again after a refusal.
        s.route("/mobile/chezhu/after/memberapproval/cheZhuapply", r -> {
            JsonObject a = r.requireAccount();
            JsonObject ap = s.find(REAL_NAME, "accountId", a.get("accountId"));
            if (ap != null && AppServer.same(ap.get("status"), IN_REVIEW)) {
                throw Reply.fail("您的实名认证正在审核中");
            }
            if (ap != null && AppServer.same(ap.get("status"), PASSED)) {
                throw Reply.fail("您已通过实名认证");
            }
            JsonObject rec = applicant(r, a, "identityCode", "positiveIdentity", "reverseIdentity");
            rec.addProperty("status", IN_REVIEW);
            rec.addProperty("realName", rec.remove("name").getAsString());
            rec.add("mobile", a.get("mobile"));
            rec.addProperty("identityCode", rec.remove("id").getAsString());
            rec.addProperty("positiveIdentity", rec.remove("front").getAsString());
            rec.addProperty("reverseIdentity", rec.remove("back").getAsString());
            rec.addProperty("handIdentity", r.str("handIdentity", "").trim());
            save(s, REAL_NAME, ap, rec);
            a.addProperty("approvalStatus", String.valueOf(IN_REVIEW));
            return Result.ok("提交成功，请等待审核", null);
        });

        // ApplyReviewActivity (real name): the application as it stands.
        s.route("/mobile/chezhu/after/memberapproval/cheZhudetail", r -> {
            JsonObject ap = s.find(REAL_NAME, "accountId", me(r));
            if (ap == null) {
                throw Reply.fail("您还未提交实名认证");
            }
            return AppServer.pick(ap, "status", "realName", "mobile", "noPassReason", "identityCode",
                    "positiveIdentity", "reverseIdentity", "handIdentity");
        });

        // ApplyMomey (credit): after the real name has passed; again after a refusal.
        s.route("/mobile/chezhu/after/extension/cheZhuApplyCreditExtension", r -> {
            JsonObject a = r.requireAccount();
            if (!"1".equals(AppServer.str(a, "approvalStatus"))) {
                throw Reply.fail("请先通过实名认证");
            }
            JsonObject ap = s.find(CREDIT, "accountId", a.get("accountId"));
            if (ap != null && AppServer.same(ap.get("state"), 0)) {
                throw Reply.fail("您的授信申请正在审核中");
            }
            if (ap != null && !AppServer.same(ap.get("state"), CREDIT_REFUSED)) {
                throw Reply.fail("您已开通授信额度");
            }
            JsonObject rec = applicant(r, a, "identitycard", "idCardInFront", "idCardInReverseSide");
            rec.addProperty("state", 0);
            rec.addProperty("allLimitMoney", 0.0);
            rec.addProperty("repaymentMoney", 0.0);
            rec.addProperty("username", rec.remove("name").getAsString());
            rec.add("mobile", a.get("mobile"));
            rec.addProperty("identityCard", rec.remove("id").getAsString());
            rec.addProperty("idCardInFront", rec.remove("front").getAsString());
            rec.addProperty("idCardInReverseSide", rec.remove("back").getAsString());
            rec.addProperty("idCardInHand", r.str("idCardInHand", "").trim());
            save(s, CREDIT, ap, rec);
            return Result.ok("提交成功，请等待审核", null);
        });

        // MyFragment / ApplyReviewActivity (credit): the application and the amounts (state -1: none yet).
        s.route("/mobile/chezhu/after/extension/cheZhuCreditExtensionMoney", r -> {
            JsonObject a = r.requireAccount();
            JsonObject ap = s.find(CREDIT, "accountId", a.get("accountId"));
            JsonObject c = new JsonObject();
            boolean inUse = ap != null && AppServer.same(ap.get("state"), CREDIT_IN_USE);
            c.addProperty("state", ap == null ? -1 : ap.get("state").getAsInt());
            c.addProperty("limitMoney", inUse ? MessageRoutes.num(a, "usableLineOfCredit") : 0);
            c.addProperty("allLimitMoney", ap == null ? 0 : MessageRoutes.num(ap, "allLimitMoney"));
            c.addProperty("repaymentMoney", ap == null ? 0 : MessageRoutes.num(ap, "repaymentMoney"));
            for (String f : new String[]{"username", "mobile", "identityCard", "idCardInReverseSide", "idCardInHand",
                    "idCardInFront"}) {
                c.addProperty(f, ap == null ? "" : AppServer.str(ap, f));
            }
            return c;
        });
    }

    /** The applicant's common fields (name, id, front, back), checked; the caller renames them. */
    private static JsonObject applicant(Req r, JsonObject a, String idParam, String frontParam, String backParam)
            throws Reply {
        String name = r.need("realName", "请填写真实姓名");
        if (name.length() < 2) {
            throw Reply.fail("姓名必须为两个字以上");
        }
        String id = r.need(idParam, "请填写身份证号");
        if (!id.matches("\\d{15}|\\d{17}[0-9Xx]")) {
            throw Reply.fail("请输入正确的身份证号");
        }
        JsonObject rec = new JsonObject();
        rec.add("accountId", a.get("accountId"));
        rec.addProperty("name", name);
        rec.addProperty("id", id.toUpperCase(java.util.Locale.ROOT));
        rec.addProperty("front", r.need(frontParam, "请上传身份证正面照"));
        rec.addProperty("back", r.need(backParam, "请上传身份证反面照"));
        rec.addProperty("noPassReason", "");
        rec.addProperty("time", System.currentTimeMillis());
        return rec;
    }

    /** Stores a new application, or overwrites the account's earlier one in place. */
    private static void save(AppServer s, String table, JsonObject earlier, JsonObject rec) {
        if (earlier == null) {
            s.insert(table, "applyId", rec);
        } else {
            s.update(earlier, rec);
        }
    }

    /** The operator passes the account's real-name application. */
    public static void approveRealName(AppServer s, long accountId) {
        JsonObject ap = application(s, REAL_NAME, accountId);
        ap.addProperty("status", PASSED);
        JsonObject a = s.account(accountId);
        a.addProperty("approvalStatus", String.valueOf(PASSED));
        a.add("realName", ap.get("realName"));
        a.addProperty("isAuthentication", 1);
        MessageRoutes.addMessage(s, accountId, MSG_REAL_NAME_PASSED, "实名认证成功", "您的实名认证已通过审核",
                ap.get("applyId").getAsLong());
    }

    /** The operator refuses the account's real-name application with a reason. */
    public static void refuseRealName(AppServer s, long accountId, String reason) {
        JsonObject ap = application(s, REAL_NAME, accountId);
        ap.addProperty("status", REFUSED);
        ap.addProperty("noPassReason", reason);
        s.account(accountId).addProperty("approvalStatus", String.valueOf(REFUSED));
        MessageRoutes.addMessage(s, accountId, MSG_REAL_NAME_REFUSED, "实名认证失败", "失败原因：" + reason,
                ap.get("applyId").getAsLong());
    }

    /** The operator grants the account's credit application a line of credit. */
    public static void approveCredit(AppServer s, long accountId, double limit) {
        JsonObject ap = application(s, CREDIT, accountId);
        ap.addProperty("state", CREDIT_IN_USE);
        ap.addProperty("allLimitMoney", MessageRoutes.round2(limit));
        s.account(accountId).addProperty("usableLineOfCredit", MessageRoutes.money(limit));
        MessageRoutes.addMessage(s, accountId, MSG_CREDIT_PASSED, "授信金额",
                "您的授信申请已通过，授信额度" + MessageRoutes.money(limit) + "元", ap.get("applyId").getAsLong());
    }

    /** The operator refuses the account's credit application with a reason. */
    public static void refuseCredit(AppServer s, long accountId, String reason) {
        JsonObject ap = application(s, CREDIT, accountId);
        ap.addProperty("state", CREDIT_REFUSED);
        ap.addProperty("noPassReason", reason);
        MessageRoutes.addMessage(s, accountId, MSG_CREDIT_REFUSED, "授信金额", "您的授信申请未通过：" + reason,
                ap.get("applyId").getAsLong());
    }

    private static JsonObject application(AppServer s, String table, long accountId) {
        JsonObject ap = s.find(table, "accountId", accountId);
        if (ap == null) {
            throw new IllegalArgumentException("no " + table + " application of account " + accountId);
        }
        return ap;
    }

    // ---------------------------------------------------------------- records

    private static void registerRecords(AppServer s) {
        // LeiJiFanHuanActiVity (red packets): type 0 all, 1 spent, 2 received; allNum is the page count
        // (the screen pages by it), redPackets the balance.
        s.route("/mobile/chezhu/after/member/redpacketsrecord", r -> {
            JsonObject a = r.requireAccount();
            int type = r.num("type", 0);
            List<JsonObject> mine = newestFirst(s.where(MyRepairRoutes.RED_RECORD,
                    o -> AppServer.same(o.get("accountId"), a.get("accountId"))
                            && (type == 0 || (type == 2) == AppServer.same(o.get("type"), 0))));
            int rows = r.num("pageSize", 20);
            JsonArray list = new JsonArray();
            for (JsonObject o : AppServer.page(mine, r.num("pageNum", 1), rows)) {
                JsonObject row = AppServer.pick(o, "money", "repairsCode", "createdTime", "type", "orderNo");
                row.addProperty("content", o.has("content") ? AppServer.str(o, "content") : "");
                list.add(row);
            }
            JsonObject c = new JsonObject();
            c.addProperty("redPackets", MessageRoutes.num(a, "redPackets"));
            c.add("redPacketsRecordList", list);
            c.addProperty("allNum", pages(mine.size(), rows));
            return c;
        });

        // LeiJiFanHuanActiVity (returns): my promotion returns and their total.
        s.route("/mobile/chezhu/after/distribution/cheZhuPersonnelTreasureList", r -> {
            List<JsonObject> mine = newestFirst(s.findAll(BACK, "accountId", me(r)));
            double total = 0;
            for (JsonObject b : mine) {
                total += MessageRoutes.num(b, "money");
            }
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject b : AppServer.page(mine, r.num("page", 1), rows)) {
                list.add(AppServer.pick(b, "number", "backId", "money", "time", "repairsId"));
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", pages(mine.size(), rows));
            c.addProperty("backMoney", MessageRoutes.round2(total));
            c.add("backList", list);
            return c;
        });

        // ZhangDanXqActivity (8): a return and the friend it came from.
        s.route("/mobile/chezhu/after/distribution/cheZhuPersonnelTreasureDetail", r -> {
            JsonObject b = own(s, r, BACK, "backId", r.need("backId", "记录不存在"));
            JsonObject friend = s.account(b.get("childId").getAsLong());
            return treasure("推广返利", friend == null ? "" : name(friend),
                    friend == null ? "" : AppServer.str(friend, "mobile"), b, null);
        });

        // ZhangDanXqActivity (1): a withdrawal and its card.
        s.route(FUND + "cheZhuDrawCashDetail", r -> {
            JsonObject w = own(s, r, "withdraw", "withdrawId", r.need("withdrawId", "记录不存在"));
            JsonObject c = new JsonObject();
            c.add("time", w.get("createdTime"));
            c.add("money", w.get("money"));
            c.add("cartNumber", w.get("cardNum"));
            c.add("bankName", w.get("bankName"));
            return c;
        });

        // ZhangDanXqActivity (4): a refund into the balance (its bill of type 4).
        s.route(FUND + "cheZhuDeleteListDetail", r -> {
            JsonObject b = bill(s, r, 4, "onlyId", r.need("drawbackId", "记录不存在"));
            String code = AppServer.str(b, "repairsCode");
            return returned(b, MessageRoutes.num(b, "money"), 0, 0,
                    code == null || code.isEmpty() ? AppServer.str(b, "orderNo") : code);
        });

        // ZhangDanXqActivity (7): a repair I paid, with its fees (weixiuPrice parts, repairPrice labour).
        s.route(FUND + "cheZhuServiceDetail", r -> {
            JsonObject b = bill(s, r, 7, "onlyId", r.need("incomeId", "记录不存在"));
            JsonObject rep = s.find("repair", "repairsId", b.get("onlyId"));
            return treasure("维修支出", "", "", b, rep);
        });

        // ZhangDanXqActivity (12): an added-parts order I paid (looked up by its orderNo).
        s.route(FUND + "add-part-fundmanage-info", r -> {
            JsonObject b = bill(s, r, 12, "orderNo", r.need("orderNo", "记录不存在"));
            JsonObject o = s.find(MessageRoutes.PART_ORDER, "orderId", b.get("onlyId"));
            double paid = MessageRoutes.num(b, "money");
            double parts = o == null ? paid : MessageRoutes.num(o, "totalAmount");
            return returned(b, paid, parts, MessageRoutes.round2(parts - paid), AppServer.str(b, "repairsCode"));
        });

        // DaiFuJiLuActivity: the pay-for-another requests I made; payName / payMobile are who I asked.
        s.route("/mobile/chezhu/after/payforanother/cheZhuPayForAnotherList", r -> {
            List<JsonObject> mine = newestFirst(s.findAll(MessageRoutes.OTHER_PAY, "accountId", me(r)));
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject p : AppServer.page(mine, r.num("page", 1), rows)) {
                JsonObject friend = s.account(p.get("payMemberId").getAsLong());
                JsonObject row = AppServer.pick(p, "payId", "payMoney", "payMobile", "payTime");
                row.add("memberId", p.get("accountId"));
                row.addProperty("payName", friend == null ? "" : name(friend));
                list.add(row);
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", pages(mine.size(), rows));
            c.add("payForAnotherListChezhu", list);
            return c;
        });
    }

    /** ReturnTreaureDetailEntity.Content of a bill or return record, with the repair's fees when given. */
    private static JsonObject treasure(String title, String name, String mobile, JsonObject rec, JsonObject rep) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("title", title);
        c.addProperty("money", MessageRoutes.num(rec, "money"));
        String number = AppServer.str(rec, rec.has("number") ? "number" : "repairsCode");
        c.addProperty("number", number == null ? "" : number);
        c.addProperty("weixiuPrice", rep == null ? 0 : MessageRoutes.num(rep, "partsMoney"));
        c.addProperty("repairPrice", rep == null ? 0 : MessageRoutes.num(rep, "serviceMoney"));
        c.addProperty("otherPrice", rep == null ? 0 : MessageRoutes.num(rep, "otherMoney"));
        c.addProperty("couponPrice", rep == null ? 0
                : MessageRoutes.round2(MessageRoutes.num(rep, "couponMoney") + MessageRoutes.num(rep, "redPacketMoney")));
        c.addProperty("time", rec.get("time").getAsLong());
        c.addProperty("mobile", mobile);
        c.addProperty("repairsId", rep == null ? (long) MessageRoutes.num(rec, "repairsId") : rep.get("repairsId").getAsLong());
        return c;
    }

    /** RetutnMoneyEntity.Content of a bill. */
    private static JsonObject returned(JsonObject b, double total, double parts, double discount, String number) {
        JsonObject c = new JsonObject();
        c.addProperty("totalAmount", total);
        c.addProperty("repairsPrice", parts);
        c.add("orderNo", b.get("orderNo"));
        c.add("repairsCode", b.get("repairsCode"));
        c.addProperty("couponPrice", discount);
        c.add("money", b.get("money"));
        c.add("time", b.get("time"));
        c.addProperty("number", number == null ? "" : number);
        return c;
    }

    /** Pays a promotion return to the inviter (operator side): the record, the balance, the bill. */
    public static JsonObject addReturn(AppServer s, long accountId, long childId, String repairsCode, long repairsId,
                                       double money) {
        JsonObject b = new JsonObject();
        b.addProperty("accountId", accountId);
        b.addProperty("childId", childId);
        b.addProperty("number", repairsCode);
        b.addProperty("repairsId", repairsId);
        b.addProperty("money", MessageRoutes.round2(money));
        b.addProperty("time", System.currentTimeMillis());
        s.insert(BACK, "backId", b);
        JsonObject a = s.account(accountId);
        a.addProperty("money", MessageRoutes.round2(MessageRoutes.num(a, "money") + money));
        CaifuRoutes.addBill(s, accountId, 8, 1, money, repairsCode, b.get("backId").getAsLong(), repairsCode);
        return b;
    }

    /** Gives the account red packets (operator side: rebates, lotteries), with their record. */
    public static JsonObject grantRedPacket(AppServer s, long accountId, double money, String content) {
        JsonObject a = s.account(accountId);
        a.addProperty("redPackets", MessageRoutes.round2(MessageRoutes.num(a, "redPackets") + money));
        JsonObject rec = new JsonObject();
        rec.addProperty("accountId", accountId);
        rec.addProperty("repairsCode", "");
        rec.addProperty("orderNo", "");
        rec.addProperty("createdTime", System.currentTimeMillis());
        rec.addProperty("money", MessageRoutes.round2(money));
        rec.addProperty("type", 0);
        rec.addProperty("content", content);
        return s.insert(MyRepairRoutes.RED_RECORD, "recordId", rec);
    }

    // ---------------------------------------------------------------- helpers

    private static long me(Req r) throws Reply {
        return r.requireAccount().get("accountId").getAsLong();
    }

    /** The signed-in account's record of a table whose field equals value; code 0 otherwise. */
    private static JsonObject own(AppServer s, Req r, String table, String field, String value) throws Reply {
        JsonObject o = s.find(table, field, value);
        if (o == null || !AppServer.same(o.get("accountId"), me(r))) {
            throw Reply.fail("记录不存在");
        }
        return o;
    }

    /** The signed-in account's bill of a type whose field equals value; code 0 otherwise. */
    private static JsonObject bill(AppServer s, Req r, int type, String field, String value) throws Reply {
        long me = me(r);
        for (JsonObject b : s.findAll(CaifuRoutes.BILL, field, value)) {
            if (AppServer.same(b.get("accountId"), me) && AppServer.same(b.get("type"), type)) {
                return b;
            }
        }
        throw Reply.fail("记录不存在");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    /** The name shown to others: the real name, else the nickname. */
    private static String name(JsonObject account) {
        String real = AppServer.str(account, "realName");
        return real != null && !real.isEmpty() ? real : String.valueOf(AppServer.str(account, "nickName"));
    }

    private static int pages(int count, int rows) {
        return rows <= 0 ? 1 : (count + rows - 1) / rows;
    }
}
