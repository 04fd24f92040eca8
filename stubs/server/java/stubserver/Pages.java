// Part of the stand-in for the app's server (see AppServer): the plain web pages that the app opens
// in OtherWebViewActivity (agreements, about us, privacy, rules), served on GET /page/<name> and on
// GET /mobile/common/<name> (the app builds ApiConfig.BASE_URL + "/mobile/common/redpackets-rule").
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pages {

    private static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("owner-register", new String[]{"用户服务协议",
                "欢迎使用车主。注册即表示您同意本协议。",
                "一、您应提供真实、准确的手机号码，并妥善保管账号和密码；因保管不善造成的损失由您自行承担。",
                "二、您在平台发布的车辆、司机、项目等资源信息应真实合法，不得侵犯他人权益。",
                "三、平台为您提供维修预约、配件购买、资金结算等服务，具体以各服务页面的说明为准。",
                "四、平台有权在法律允许的范围内修改本协议，修改后的协议在页面公布后生效。"});
        PAGES.put("service", new String[]{"服务条款",
                "本条款适用于您使用车主提供的全部服务。",
                "一、维修服务由入驻的技师和维修厂提供，平台负责信息撮合与交易保障。",
                "二、订单支付后，款项由平台代为保管，维修完成并经您确认后结算给服务方。",
                "三、如对服务有异议，您可以在订单中发起投诉，平台将在三个工作日内处理。"});
        PAGES.put("service-iterm", PAGES.get("service"));
        PAGES.put("chezhu-aboutus", new String[]{"关于我们",
                "车主是面向车主的汽车维修保养服务平台。",
                "我们连接车主、技师与维修厂，提供一键维修、精准维修、配件商城、知识库等服务，让修车更省心。",
                "客服电话：" + AccountRoutes.SERVICE_PHONE});
        PAGES.put("privacy-policy", new String[]{"隐私政策",
                "我们重视您的个人信息保护。",
                "一、我们收集的信息：手机号码、车辆信息、位置信息（用于为您推荐附近的技师）。",
                "二、信息的使用：仅用于提供和改进服务，未经您同意不会向第三方提供。",
                "三、您可以随时在“我的”中查看、修改您的个人资料。"});
        PAGES.put("community-norms", new String[]{"社区规范",
                "请文明发言，不得发布违法、虚假、广告或侵犯他人权益的内容。",
                "违反规范的内容将被删除，情节严重的账号将被限制使用。"});
        PAGES.put("integral-level", new String[]{"积分等级说明",
                "完成订单、评价、分享均可获得积分，积分越高等级越高。"});
        PAGES.put("chezhu-shouxin", new String[]{"授信服务协议",
                "一、授信额度由平台根据您的认证信息和交易记录核定。",
                "二、授信额度仅可用于支付平台内的维修及配件费用。",
                "三、您应在约定期限内还款，逾期将影响您的授信额度。"});
        PAGES.put("bank", new String[]{"银行卡绑定说明",
                "绑定的银行卡用于提现，请绑定本人名下的借记卡。",
                "提现申请提交后，资金将在一至三个工作日内到账。"});
        PAGES.put("redpackets-rule", new String[]{"支付规则",
                "一、支付时可使用余额、授信额度、微信、支付宝或银联支付。",
                "二、红包和优惠券可在支付时抵扣，每笔订单限用一张优惠券。",
                "三、使用余额或授信支付时需输入交易密码。"});
    }

    private Pages() {
    }

    static boolean serves(String path) {
        return path.startsWith("/page/") || path.startsWith("/mobile/common/") || path.equals("/mobile/share");
    }

    /** The HTML of a page path, or null when there is no such page. */
    static String page(AppServer server, String path, Map<String, List<String>> query) {
        if (path.equals("/mobile/share")) {
            List<String> ids = query.get("accountId");
            JsonObject a = null;
            try {
                a = ids == null ? null : server.account(Long.parseLong(ids.get(0)));
            } catch (NumberFormatException ignored) {
                // no inviter
            }
            String who = a == null ? "您的好友" : AccountRoutes.mask(AppServer.str(a, "mobile"));
            return html("邀请好友", new String[]{who + " 邀请您加入车主",
                    "下载车主，注册后即可享受一键维修、配件商城等服务。"});
        }
        String name = path.substring(path.startsWith("/page/") ? "/page/".length() : "/mobile/common/".length());
        String[] p = PAGES.get(name);
        return p == null ? null : html(p[0], java.util.Arrays.copyOfRange(p, 1, p.length));
    }

    private static String html(String title, String[] paragraphs) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(title).append("</title></head><body>")
                .append("<h2>").append(title).append("</h2>");
        for (String p : paragraphs) {
            sb.append("<p>").append(p).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }
}
