// Part of the stand-in for the app's server (see AppServer): the account paths of AccountApi and
// MyApi.requestThridPartyIsBind (SMS codes, register, login, third-party identities, passwords,
// phone number). Accounts live in table "account", third-party identities in table "thirdlogin"
// ({accountId, thirdType, thirdAccount, headImageUrl}).
package stubserver;

import com.google.gson.JsonObject;

final class AccountRoutes {

    /** Customer service number given to the app at login. */
    static final String SERVICE_PHONE = "400-800-6688";

    /** SMS code types (Constant.VER_TYPE). */
    static final int SMS_REGISTER = 0;
    static final int SMS_FORGET = 1;
    static final int SMS_PAY_PSW = 2;
    static final int SMS_BIND = 3;
    static final int SMS_MOBILE = 4;
    static final int SMS_BANK = 5;

    private static final String P = "/mobile/weixiu/view/member/";

    private AccountRoutes() {
    }

    static void register(AppServer s) {
        s.route(P + "getSmsCode", r -> {
            String mobile = mobile(r);
            int type = r.num("type", -1);
            if (type < SMS_REGISTER || type > SMS_BANK) {
                throw Reply.fail("验证码类型错误");
            }
            boolean known = s.accountByMobile(mobile) != null;
            if ((type == SMS_REGISTER || type == SMS_MOBILE) && known) {
                throw Reply.fail("该手机号已注册");
            }
            // the bank card's phone (type 5) is the one the bank holds, not necessarily an account's
            if (type != SMS_REGISTER && type != SMS_MOBILE && type != SMS_BANK && !known) {
                throw Reply.fail("该手机号未注册");
            }
            s.sendSms(mobile, type);
            return Result.ok("验证码已发送，请注意查收", null);
        });

        s.route(P + "register", r -> {
            String mobile = mobile(r);
            if (s.accountByMobile(mobile) != null) {
                throw Reply.fail("该手机号已注册");
            }
            s.checkSmsCode(mobile, SMS_REGISTER, r.need("code", "请输入验证码"));
            String psw = r.need("password", "请输入密码");
            JsonObject a = newAccount(s, mobile, psw);
            a.addProperty("isUser", r.num("isUser", 1));
            s.useSmsCode(mobile, SMS_REGISTER);
            return Result.ok("注册成功", loginContent(a));
        });

        s.route(P + "login", r -> {
            String mobile = mobile(r);
            JsonObject a = s.accountByMobile(mobile);
            if (a == null) {
                throw Reply.fail("该手机号未注册");
            }
            if (!r.need("password", "请输入密码").equals(AppServer.str(a, "password"))) {
                throw Reply.fail("密码错误");
            }
            a.addProperty("random", AppServer.newRandom());
            return Result.ok("登录成功", loginContent(a));
        });

        s.route(P + "checkIsBindMember", r -> {
            String third = r.need("thirdAccount", "缺少第三方账号");
            int type = r.num("thirdType");
            JsonObject a = boundAccount(s, third, type);
            if (a == null) {
                throw new Reply(2, "该账号尚未绑定手机号，请先绑定");
            }
            a.addProperty("random", AppServer.newRandom());
            return Result.ok("登录成功", loginContent(a));
        });

        s.route(P + "bindThirdloginMember", r -> {
            String third = r.need("thirdMember", "缺少第三方账号");
            int type = r.num("thirdType");
            String mobile = mobile(r);
            JsonObject a = s.accountByMobile(mobile);
            if (a == null) {
                throw Reply.fail("该手机号未注册，请先注册");
            }
            s.checkSmsCode(mobile, SMS_BIND, r.need("code", "请输入验证码"));
            JsonObject other = boundAccount(s, third, type);
            if (other != null && other != a) {
                throw Reply.fail("该第三方账号已绑定其他手机号");
            }
            bind(s, a, third, type, r.str("headImageUrl"));
            a.addProperty("random", AppServer.newRandom());
            s.useSmsCode(mobile, SMS_BIND);
            return Result.ok("绑定成功", loginContent(a));
        });

        s.route(P + "registerAndBindThirdloginMember", r -> {
            String third = r.need("thirdMember", "缺少第三方账号");
            int type = r.num("thirdType");
            String mobile = mobile(r);
            if (s.accountByMobile(mobile) != null) {
                throw Reply.fail("该手机号已注册，请直接绑定");
            }
            if (boundAccount(s, third, type) != null) {
                throw Reply.fail("该第三方账号已绑定其他手机号");
            }
            s.checkSmsCode(mobile, SMS_REGISTER, r.need("code", "请输入验证码"));
            JsonObject a = newAccount(s, mobile, r.need("password", "请输入密码"));
            bind(s, a, third, type, r.str("headImageUrl"));
            s.useSmsCode(mobile, SMS_REGISTER);
            return Result.ok("注册并绑定成功", loginContent(a));
        });

        s.route(P + "setPsw", r -> {
            String mobile = mobile(r);
            JsonObject a = s.accountByMobile(mobile);
            if (a == null) {
                throw Reply.fail("该手机号未注册");
            }
            s.checkSmsCode(mobile, SMS_FORGET, r.need("code", "请输入验证码"));
            a.addProperty("password", r.need("password", "请输入密码"));
            a.addProperty("random", "");
            s.useSmsCode(mobile, SMS_FORGET);
            return Result.ok("密码设置成功，请重新登录", loginContent(a));
        });

        s.route(P + "setMobile", r -> {
            JsonObject a = r.requireAccount();
            String mobile = mobile(r);
            if (s.accountByMobile(mobile) != null) {
                throw Reply.fail("该手机号已注册");
            }
            s.checkSmsCode(mobile, SMS_MOBILE, r.need("code", "请输入验证码"));
            if (!r.need("password", "请输入登录密码").equals(AppServer.str(a, "password"))) {
                throw Reply.fail("登录密码错误");
            }
            if (mask(AppServer.str(a, "mobile")).equals(AppServer.str(a, "nickName"))) {
                a.addProperty("nickName", mask(mobile));
            }
            a.addProperty("mobile", mobile);
            a.addProperty("random", "");
            s.useSmsCode(mobile, SMS_MOBILE);
            return Result.ok("手机号修改成功，请重新登录", loginContent(a));
        });

        s.route(P + "setPayPsw", r -> {
            String mobile = mobile(r);
            JsonObject a = s.accountByMobile(mobile);
            if (a == null) {
                throw Reply.fail("该手机号未注册");
            }
            s.checkSmsCode(mobile, SMS_PAY_PSW, r.need("code", "请输入验证码"));
            a.addProperty("payPassword", r.need("payPassword", "请输入交易密码"));
            a.addProperty("isPayPsw", 1);
            s.useSmsCode(mobile, SMS_PAY_PSW);
            return Result.ok("交易密码设置成功", loginContent(a));
        });

        s.route(P + "updatePsw", r -> {
            JsonObject a = r.requireAccount();
            if (!r.need("oldPwd", "请输入原密码").equals(AppServer.str(a, "password"))) {
                throw Reply.fail("原密码错误");
            }
            a.addProperty("password", r.need("newPwd", "请输入新密码"));
            return Result.ok("密码修改成功", loginContent(a));
        });

        s.route(P + "updatePayPsw", r -> {
            JsonObject a = r.requireAccount();
            if (!AppServer.same(a.get("isPayPsw"), 1)) {
                throw Reply.fail("您还未设置交易密码");
            }
            if (!r.need("oldPayPwd", "请输入原交易密码").equals(AppServer.str(a, "payPassword"))) {
                throw Reply.fail("原交易密码错误");
            }
            a.addProperty("payPassword", r.need("newPayPwd", "请输入新交易密码"));
            return Result.ok("交易密码修改成功", loginContent(a));
        });
    }

    /** The trimmed "mobile" parameter; code 0 unless it is an 11-digit phone number. */
    private static String mobile(Req r) throws Reply {
        String m = r.need("mobile", "请输入手机号");
        if (!m.matches("1\\d{10}")) {
            throw Reply.fail("请输入正确的手机号");
        }
        return m;
    }

    /** 138****8000 */
    static String mask(String mobile) {
        return mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : String.valueOf(mobile);
    }

    /** Adds a phone account with a password hash (and a fresh session random); throws when the phone is taken. */
    static JsonObject newAccount(AppServer s, String mobile, String passwordMd5) {
        if (s.accountByMobile(mobile) != null) {
            throw new IllegalStateException("phone already registered: " + mobile);
        }
        long id = s.nextId("account", "accountId");
        JsonObject a = new JsonObject();
        a.addProperty("accountId", id);
        a.addProperty("isUser", 1);
        a.addProperty("random", AppServer.newRandom());
        a.addProperty("avatarUrl", "");
        a.addProperty("mobile", mobile);
        a.addProperty("servicePhone", SERVICE_PHONE);
        a.addProperty("nickName", mask(mobile));
        a.addProperty("isPayPsw", 0);
        a.addProperty("payPsw", "");
        a.addProperty("realName", "");
        a.addProperty("approvalStatus", "");
        a.addProperty("usableLineOfCredit", "0");
        a.addProperty("twoDCode", "upload/qrcode_" + id + ".png");
        a.addProperty("city", "");
        a.addProperty("isAuthentication", 0);
        a.addProperty("password", passwordMd5);
        a.addProperty("payPassword", "");
        a.addProperty("money", 0.0);
        a.addProperty("createTime", AppServer.now());
        return s.insert("account", "accountId", a);
    }

    /** Exactly LoginEntity.Content's fields, taken from the account record. */
    static JsonObject loginContent(JsonObject a) {
        return AppServer.pick(a, "accountId", "isUser", "random", "avatarUrl", "mobile", "servicePhone",
                "nickName", "isPayPsw", "payPsw", "realName", "approvalStatus", "usableLineOfCredit",
                "twoDCode", "city", "isAuthentication");
    }

    private static JsonObject boundAccount(AppServer s, String third, int type) {
        for (JsonObject b : s.findAll("thirdlogin", "thirdAccount", third)) {
            if (AppServer.same(b.get("thirdType"), type)) {
                return s.account(b.get("accountId").getAsLong());
            }
        }
        return null;
    }

    /** Binds the identity to the account (replacing the account's earlier identity of that type). */
    private static void bind(AppServer s, JsonObject a, String third, int type, String headImageUrl) {
        long id = a.get("accountId").getAsLong();
        s.table("thirdlogin").removeIf(b -> AppServer.same(b.get("accountId"), id) && AppServer.same(b.get("thirdType"), type));
        JsonObject b = new JsonObject();
        b.addProperty("accountId", id);
        b.addProperty("thirdType", type);
        b.addProperty("thirdAccount", third);
        boolean head = headImageUrl != null && !headImageUrl.isEmpty() && !headImageUrl.equals("null");
        b.addProperty("headImageUrl", head ? headImageUrl : "");
        s.table("thirdlogin").add(b);
        String avatar = AppServer.str(a, "avatarUrl");
        if (head && (avatar == null || avatar.isEmpty())) {
            a.addProperty("avatarUrl", headImageUrl);
        }
    }
}
