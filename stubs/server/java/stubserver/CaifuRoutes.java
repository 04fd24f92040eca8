// Part of the stand-in for the app's server (see AppServer): the paths of the wealth area
// (section/home/caifu): balance, bills, recharge, withdrawal, coupon rules and claiming coupons.
//
// Tables read or written here:
// - account: money (the wallet balance), redPackets, payPassword / isPayPsw.
// - bill (MyRechageEntity.BillList + accountId) {billId, accountId, type, flatId 1 in / 2 out, money,
//   orderNo, time, onlyId, repairsCode}; written wherever money moves (see addBill). Types: 1 withdrawal,
//   2 recharge, 3 repair income, 4 refund, 5 paid for a friend, 6 tip, 7 repair, 8 referral reward,
//   10 shop order, 11 shop refund, 12 added parts.
// - bankcard (BankRoutes.CARD, the account's bound cards) {bankCardId, accountId, bankName, cardNum, ...}:
//   the first one is the withdrawal card.
// - withdraw {withdrawId, accountId, bankCardId, bankName, cardNum, money, status 0 submitted, createdTime}.
// - recharge {rechargeId, accountId, payType 1 Alipay / 2 UnionPay / 3 WeChat, payMoney, status "unpaid",
//   createdTime}: a third-party prepay; the billing stand-ins never pay it, so the balance stays.
// - couponRule (seed, block "caifu") {couponRuleId, couponMoney, fullMoney, validDays, createdTime};
//   claiming one makes a coupon {couponId, accountId, couponRuleId, couponMoney, couponMax, takeDate,
//   pastData ("yyyy-MM-dd"), status 0 unused / 1 used, createdTime, UseTime} (listed by ShopRoutes'
//   coupon/coupon-list), one per account and rule.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CaifuRoutes {

    public static final String BILL = "bill";
    public static final String BANK_CARD = BankRoutes.CARD;
    public static final String COUPON_RULE = "couponRule";

    /** Message type of a submitted withdrawal (MessageActivity opens WithdrawSuccessActivity). */
    private static final int WITHDRAW_SUBMITTED = 3;

    private CaifuRoutes() {
    }

    /** Writes a bill of the account; flatId 1 money in, 2 money out. Returns the stored record. */
    public static JsonObject addBill(AppServer s, long accountId, int type, int flatId, double money, String orderNo,
                                     long onlyId, String repairsCode) {
        JsonObject b = new JsonObject();
        b.addProperty("accountId", accountId);
        b.addProperty("type", type);
        b.addProperty("flatId", flatId);
        b.addProperty("money", MessageRoutes.round2(money));
        b.addProperty("orderNo", orderNo == null ? "" : orderNo);
        b.addProperty("time", System.currentTimeMillis());
        b.addProperty("onlyId", onlyId);
        b.addProperty("repairsCode", repairsCode == null ? "" : repairsCode);
        return s.insert(BILL, "billId", b);
    }

    static void register(AppServer s) {
        // WoDeCaiFuActivity: balance, red packets and the withdrawal card (none: no card fields).
        s.route("/mobile/chezhu/after/fundmanage/cheZhuMyTreasure", r -> {
            JsonObject a = r.requireAccount();
            JsonObject c = new JsonObject();
            c.addProperty("money", MessageRoutes.num(a, "money"));
            c.addProperty("redPackets", MessageRoutes.num(a, "redPackets"));
            JsonObject card = s.find(BANK_CARD, "accountId", a.get("accountId"));
            if (card != null) {
                c.addProperty("cardId", AppServer.str(card, "cardNum"));
                c.addProperty("cardName", AppServer.str(card, "bankName"));
                c.addProperty("bankId", AppServer.str(card, "bankCardId"));
            }
            return c;
        });

        // MyRichesListActivity / MyRichesFragment: the bills of one type ("" all), newest first.
        s.route("/mobile/chezhu/after/fundmanage/cheZhuMyTreasureDetail", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            String type = r.str("type", "").trim();
            boolean all = type.isEmpty() || type.equals("null");
            List<JsonObject> mine = s.where(BILL, b -> AppServer.same(b.get("accountId"), me)
                    && (all || AppServer.same(b.get("type"), type)));
            Collections.reverse(mine);
            int rows = r.num("rows", 20);
            JsonArray list = new JsonArray();
            for (JsonObject b : AppServer.page(mine, r.num("page", 1), rows)) {
                list.add(AppServer.pick(b, "money", "orderNo", "time", "flatId", "onlyId", "repairsCode", "type"));
            }
            JsonObject c = new JsonObject();
            c.addProperty("pageNumber", MessageRoutes.pages(mine.size(), rows));
            c.add("billList", list);
            return c;
        });

        // RechargeActivity (raw answer): a prepay for the chosen third party; the balance moves only
        // when a payment is confirmed, which the billing stand-ins never do.
        s.route("/mobile/chezhu/after/pay/recharge", r -> {
            JsonObject a = r.requireAccount();
            if (!AppServer.same(a.get("accountId"), r.str("memberId", ""))) {
                throw Reply.fail("充值账户不符");
            }
            int payType = r.num("payType", 0);
            if (payType != 1 && payType != 2 && payType != 3) {
                throw Reply.fail("支付方式错误");
            }
            double money = r.dbl("payMoney", 0);
            if (money <= 0) {
                throw Reply.fail("请输入大于0的金额");
            }
            long now = System.currentTimeMillis();
            JsonObject p = new JsonObject();
            p.add("accountId", a.get("accountId"));
            p.addProperty("payType", payType);
            p.addProperty("payMoney", MessageRoutes.round2(money));
            p.addProperty("status", "unpaid");
            p.addProperty("createdTime", now);
            s.insert("recharge", "rechargeId", p);
            String no = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + p.get("rechargeId").getAsString();
            p.addProperty("rechargeNo", no);
            if (payType == 3) {
                return wxPrepay("wx" + no, now);
            }
            if (payType == 1) {
                return aliOrder(no, "余额充值", "余额充值", MessageRoutes.money(money));
            }
            return no.substring(2) + String.format("%03d", p.get("rechargeId").getAsLong() % 1000);
        });

        // WithdrawActivity: bankId names the card (bankCardId); the pay password's MD5 is accepted in
        // either case (this call sends it upper-case, the others lower-case).
        s.route("/mobile/chezhu/after/merchant/cheZhuWithdraw", r -> {
            JsonObject a = r.requireAccount();
            JsonObject card = s.find(BANK_CARD, "bankCardId", r.need("bankId", "请选择提现银行卡"));
            if (card == null || !AppServer.same(card.get("accountId"), a.get("accountId"))) {
                throw Reply.fail("银行卡不存在");
            }
            double money = r.dbl("money", 0);
            if (money <= 0) {
                throw Reply.fail("提现金额必须大于0");
            }
            String stored = AppServer.str(a, "payPassword");
            if (!AppServer.same(a.get("isPayPsw"), 1) || stored == null || stored.isEmpty()) {
                throw Reply.fail("请先设置交易密码");
            }
            if (!stored.equalsIgnoreCase(r.need("payPassword", "请输入交易密码"))) {
                throw Reply.fail("交易密码错误");
            }
            double balance = MessageRoutes.num(a, "money");
            if (money > balance + 0.001) {
                throw Reply.fail("提现金额不能大于可用余额");
            }
            a.addProperty("money", MessageRoutes.round2(balance - money));
            String cardNum = String.valueOf(AppServer.str(card, "cardNum"));
            JsonObject w = new JsonObject();
            w.add("accountId", a.get("accountId"));
            w.add("bankCardId", card.get("bankCardId"));
            w.add("bankName", card.get("bankName"));
            w.addProperty("cardNum", cardNum);
            w.addProperty("money", MessageRoutes.round2(money));
            w.addProperty("status", 0);
            w.addProperty("createdTime", System.currentTimeMillis());
            s.insert("withdraw", "withdrawId", w);
            long id = w.get("withdrawId").getAsLong();
            long me = a.get("accountId").getAsLong();
            addBill(s, me, 1, 2, money, "TX" + String.format("%08d", id), id, null);
            String tail = cardNum.length() > 4 ? cardNum.substring(cardNum.length() - 4) : cardNum;
            MessageRoutes.addMessage(s, me, WITHDRAW_SUBMITTED, "金额：" + MessageRoutes.money(money) + "元,提现至"
                    + AppServer.str(card, "bankName") + "(尾号" + tail + ")", "请注意查收", id);
            return Result.ok("提现申请已提交", null);
        });

        // IndexCouponAcitvity: the coupon rules, each saying whether this account has claimed it.
        s.route("/mobile/chezhu/after/member/couponrule-list", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            List<JsonObject> rules = new ArrayList<>(s.table(COUPON_RULE));
            int rows = r.num("pageSize", 20);
            JsonArray list = new JsonArray();
            for (JsonObject rule : AppServer.page(rules, r.num("pageNum", 1), rows)) {
                JsonObject o = AppServer.pick(rule, "couponMoney", "fullMoney", "createdTime");
                o.addProperty("couponRuleId", AppServer.str(rule, "couponRuleId"));
                o.addProperty("takeDate", day(0));
                o.addProperty("pastData", day(rule.get("validDays").getAsInt()));
                o.addProperty("isReceive", claimed(s, me, rule) == null ? 0 : 1);
                list.add(o);
            }
            JsonObject c = new JsonObject();
            c.addProperty("allPage", MessageRoutes.pages(rules.size(), rows));
            c.add("list", list);
            return c;
        });

        s.route("/mobile/chezhu/after/coupon/get-coupon", r -> {
            long me = r.requireAccount().get("accountId").getAsLong();
            JsonObject rule = s.find(COUPON_RULE, "couponRuleId", r.need("couponRuleId", "优惠券不存在"));
            if (rule == null) {
                throw Reply.fail("优惠券不存在");
            }
            if (claimed(s, me, rule) != null) {
                throw Reply.fail("您已领取过该优惠券");
            }
            JsonObject c = new JsonObject();
            c.addProperty("accountId", me);
            c.add("couponRuleId", rule.get("couponRuleId"));
            c.add("couponMoney", rule.get("couponMoney"));
            c.add("couponMax", rule.get("fullMoney"));
            c.addProperty("takeDate", day(0));
            c.addProperty("pastData", day(rule.get("validDays").getAsInt()));
            c.addProperty("status", 0);
            c.addProperty("createdTime", System.currentTimeMillis());
            c.addProperty("UseTime", 0);
            s.insert("coupon", "couponId", c);
            return Result.ok("领取成功", null);
        });
    }

    private static JsonObject claimed(AppServer s, long me, JsonObject rule) {
        for (JsonObject c : s.findAll("coupon", "accountId", me)) {
            if (AppServer.same(c.get("couponRuleId"), rule.get("couponRuleId"))) {
                return c;
            }
        }
        return null;
    }

    /** "yyyy-MM-dd" of today plus days. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The prepay answer the WeChat pay stand-in is handed (no payment happens). */
    static JsonObject wxPrepay(String prepayId, long now) {
        JsonObject w = new JsonObject();
        w.addProperty("appid", "wx0000000000000000");
        w.addProperty("partnerid", "1900000109");
        w.addProperty("prepayid", prepayId);
        w.addProperty("noncestr", AppServer.newRandom());
        w.addProperty("timestamp", String.valueOf(now / 1000));
        w.addProperty("package", "Sign=WXPay");
        w.addProperty("sign", AppServer.md5(prepayId + AppServer.str(w, "noncestr")
                + AppServer.str(w, "timestamp")).toUpperCase(Locale.ROOT));
        return w;
    }

    /** The order info the Alipay stand-in is handed. */
    static String aliOrder(String tradeNo, String subject, String body, String money) {
        return "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + tradeNo
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + money
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
    }
}
