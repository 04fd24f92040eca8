/*
 * Builds the server requests behind the car owner's personal screens: cars and sharing, identity
 * and credit checks, bank cards, repairs and payments, red packets, merchants and blacklist,
 * resources, addresses and after-sale service. Each public method fills a new RequestParams with
 * its arguments under the server's key names. It then hands those, a fixed relative path, an int
 * flag, the caller's RequestCallBack and an entity class to the inherited post method, and keeps
 * no state between calls. Callers reach it through the single instance that getInstance creates on
 * first use. partThirdPay alone skips post: it sends through HttpUtils.postWXPayUrl and reads the
 * JSON reply's code itself to choose a wxPayCallback method.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseEntity;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.AppHelper;
import com.garsano.yigongchezhu.general.util.HttpCallback;
import com.garsano.yigongchezhu.general.util.HttpUtils;
import com.garsano.yigongchezhu.general.util.MD5;
import com.garsano.yigongchezhu.section.account.entity.LoginEntity;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity;
import com.garsano.yigongchezhu.section.my.bank.VerificationPassWordActivity;
import com.garsano.yigongchezhu.section.my.bank.VerificationPhoneActivity;
import com.garsano.yigongchezhu.section.my.entity.AddressEntity;
import com.garsano.yigongchezhu.section.my.entity.AfterSaleDetailEntity;
import com.garsano.yigongchezhu.section.my.entity.AreaEntity;
import com.garsano.yigongchezhu.section.my.entity.AuthentEntity;
import com.garsano.yigongchezhu.section.my.entity.BankListEntity;
import com.garsano.yigongchezhu.section.my.entity.CarOwnerEntity;
import com.garsano.yigongchezhu.section.my.entity.CarShareDetailEntity;
import com.garsano.yigongchezhu.section.my.entity.CarShareListEntity;
import com.garsano.yigongchezhu.section.my.entity.CardListEntity;
import com.garsano.yigongchezhu.section.my.entity.CreaditMoneyEntity;
import com.garsano.yigongchezhu.section.my.entity.InvitedEntity;
import com.garsano.yigongchezhu.section.my.entity.InvitedListEntity;
import com.garsano.yigongchezhu.section.my.entity.LabelImpressionsEntity;
import com.garsano.yigongchezhu.section.my.entity.LeiJiFanHuanEntity;
import com.garsano.yigongchezhu.section.my.entity.MancherDetailEntity;
import com.garsano.yigongchezhu.section.my.entity.MyCArRepairHistroyListEntity;
import com.garsano.yigongchezhu.section.my.entity.MyCarListEntity;
import com.garsano.yigongchezhu.section.my.entity.MyRedPackEntity;
import com.garsano.yigongchezhu.section.my.entity.MyRefreshEntity;
import com.garsano.yigongchezhu.section.my.entity.MyResourceEntity;
import com.garsano.yigongchezhu.section.my.entity.OtherPayListEntity;
import com.garsano.yigongchezhu.section.my.entity.PartHistortEntity;
import com.garsano.yigongchezhu.section.my.entity.RedPageEntity;
import com.garsano.yigongchezhu.section.my.entity.ReducePartListEntity;
import com.garsano.yigongchezhu.section.my.entity.ReflectEntity;
import com.garsano.yigongchezhu.section.my.entity.RepairRecordEntity;
import com.garsano.yigongchezhu.section.my.entity.RepaireEcplainEntity;
import com.garsano.yigongchezhu.section.my.entity.RepairePriceEntity;
import com.garsano.yigongchezhu.section.my.entity.RepairsRecodeDetailEntity;
import com.garsano.yigongchezhu.section.my.entity.ReturnTreaureDetailEntity;
import com.garsano.yigongchezhu.section.my.entity.SaleEntity;
import com.garsano.yigongchezhu.section.my.entity.UpdataSoftEntity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”模块相关接口
 */
public class MyApi extends BaseApi {
    /**
     * Log tag used when partThirdPay prints the raw reply body.
     */
    protected final static String TAG = "BaseApi";
    /**
     * 单例实例化
     */
    static MyApi mInstance = null;

    /**
     * 类获取单例实例
     */
    public static MyApi getInstance() {
        // The instance is created on the first call and the same object is returned to every later
        // caller; the shared methods hold no fields, so one instance serves all screens.
        if (mInstance == null) {
            mInstance = new MyApi();
        }
        return mInstance;
    }

    /**
     * 获取车辆列表
     */
    public void getMyCarList(Context mContext, int pageNum, int rows, RequestCallBack requestCallBack) {
        // String concatenation turns the ints into decimal text before they are stored, so pageNum
        // 2 and rows 10 are sent as "2" and "10".
        RequestParams params = new RequestParams();
        params.put("page", "" + pageNum);
        params.put("rows", "" + rows);
        // The fourth argument of post is 1 here, as in nearly every method below.
        post(mContext, "/mobile/chezhu/after/mycar/list", params, 1, requestCallBack, MyCarListEntity.class);
    }

    /**
     * 获取额度
     */
    public void getcreadmoney(Context mContext, RequestCallBack requestCallBack) {
        RequestParams params = new RequestParams();
        // Sends an empty parameter set; the server works out the credit amount from the current
        // session alone.
        post(mContext, "/mobile/chezhu/after/extension/cheZhuCreditExtensionMoney", params, 1, requestCallBack, CreaditMoneyEntity.class);
    }

    /**
     * 获取用户认证信息
     */
    public void getAuthentDetail(Context mContext, RequestCallBack requestCallBack) {
        // No parameters are added, so the reply depends only on who is signed in.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/chezhu/after/memberapproval/cheZhudetail", params, 1, requestCallBack, AuthentEntity.class);
    }


    /**
     * 刷新数据
     */
    public void RefreshData(Context mContext, RequestCallBack requestCallBack) {
        // This is the only post call in the class that passes 0 rather than 1 as its fourth
        // argument; keep that value when changing it.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/chezhu/after/merchant/cheZhuUpdateInformation", params, 0, requestCallBack, MyRefreshEntity.class);
    }



    /**
     * 提交信用认证
     */
    public void creaditExtension(Context mContext, String phone, String realName, String identitycard, String idCardInReverseSide, String idCardInHand, String idCardInFront, RequestCallBack requestCallBack) {
        // Takes the same six strings as toAuthentication but stores them under different keys
        // (identitycard, idCardInReverseSide, idCardInHand, idCardInFront) and posts to the
        // credit-extension path.
        RequestParams params = new RequestParams();
        // The phone argument goes out under the key "mobile".
        params.put("mobile", phone);
        params.put("realName", realName);
        params.put("identitycard", identitycard);
        params.put("idCardInReverseSide", idCardInReverseSide);//反面
        params.put("idCardInHand", idCardInHand);
        params.put("idCardInFront", idCardInFront);//正面
        post(mContext, "/mobile/chezhu/after/extension/cheZhuApplyCreditExtension", params, 1, requestCallBack, MyCarListEntity.class);
    }


    /**
     * 提交用户认证
     */
    public void toAuthentication(Context mContext, String phone, String realName, String identitycard, String idCardInReverseSide, String idCardInHand, String idCardInFront, RequestCallBack requestCallBack) {
        // The server keys here differ from creaditExtension: identitycard becomes identityCode,
        // the reverse image reverseIdentity, the in-hand image handIdentity and the front image
        // positiveIdentity.
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("realName", realName);
        params.put("identityCode", identitycard);
        params.put("reverseIdentity", idCardInReverseSide);//反面
        params.put("handIdentity", idCardInHand);
        params.put("positiveIdentity", idCardInFront);//正面
        post(mContext, "/mobile/chezhu/after/memberapproval/cheZhuapply", params, 1, requestCallBack, MyCarListEntity.class);
    }

    /**
     * 获取车辆分享记录列表
     */

    public void shareList(Context mContext, int rows, String realName, int page, String myCarId, RequestCallBack requestCallBack) {
        // Paging uses the page/rows pair, and realName is sent alongside it to narrow the share
        // list.
        RequestParams params = new RequestParams();
        params.put("rows", rows);
        params.put("realName", realName);
        params.put("page", page);
        params.put("myCarId", myCarId);
        post(mContext, "/mobile/chezhu/after/sharerecord/list", params, 1, requestCallBack, CarShareListEntity.class);
    }


    /**
     * 获取邀请人员列表
     */

    public void invitedList(Context mContext, int pageSize, String phoneNo, int pageNum, int isConsume, RequestCallBack requestCallBack) {
        // Unlike most lists here, this endpoint pages with pageNum/pageSize and sits under the
        // weixiu path; isConsume is sent as an int filter.
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("phoneNo", phoneNo);
        params.put("pageNum", pageNum);
        params.put("isConsume", isConsume);
        post(mContext, "/mobile/weixiu/after/personnelrelation/personnelrelation-list", params, 1, requestCallBack, InvitedListEntity.class);
    }


    /**
     * 车辆分享给车主
     */

    public void sharePeople(Context mContext, int myCarId, String peopleId, RequestCallBack requestCallBack) {
        // myCarId is an int here but a String in shareList, so callers must convert between the
        // two forms.
        RequestParams params = new RequestParams();
        params.put("myCarId", myCarId);
        params.put("peopleId", peopleId);
        post(mContext, "/mobile/chezhu/after/sharerecord/sharecar", params, 1, requestCallBack, CarShareListEntity.class);
    }

    /**
     * 请求邀请车主的数据
     */

    public void getInviteData(Context mContext, RequestCallBack requestCallBack) {
        // Empty parameter set; the invite data comes from the signed-in session.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/chezhu/after/invitefriend/cheZhuInvite", params, 1, requestCallBack, InvitedEntity.class);
    }

    /**
     * 获取我的车的分享信息
     */

    public void sharemycardetail(Context mContext, int rows, int page, String myCarId, RequestCallBack requestCallBack) {
        // The myCarId argument is sent under the key "carId", not "myCarId" as in shareList.
        RequestParams params = new RequestParams();
        params.put("rows", rows);
        params.put("page", page);
        params.put("carId", myCarId);
        post(mContext, "/mobile/chezhu/after/sharerecord/shareMycarAndMember", params, 1, requestCallBack, CarShareDetailEntity.class);
    }

    //获取银行列表
    public void getBankList(Context context, String page, String rows, RequestCallBack callBack) {
        // page and rows arrive as Strings here and are stored as given, unlike the int paging of
        // the other lists.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(context, "/mobile/chezhu/view/bank/list", params, 1, callBack, BankListEntity.class);
    }

    /**
     * 取得我的银行卡列表
     */
    public void reCardList(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        // Lists the cards already bound to the account, while getBankList lists the banks that can
        // be chosen.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/bankcard/list", params, 1, requestCallBack, CardListEntity.class);
    }

    /**
     * 版本更新
     */

    public void checkUpdate(Context context, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        // The version sent is whatever AppHelper.getVersionCode reports for the running app, and
        // type is always the fixed string "1".
        params.put("version", AppHelper.getVersionCode(context));
        params.put("type", "1");
        post(context, "/update/update/", params, 1, callBack, UpdataSoftEntity.class);
    }


    /***
     * 添加银行卡
     * @param mContext
     * @param name
     * @param bankCardNo 银行卡卡号
     * @param accountType 账户类型（借记卡）
     * @param phone 电话
     * @param code 验证码
     * @param payPassword 支付密码
     * @param requestCallBack
     */
    public void addBankCard(VerificationPhoneActivity mContext, String name, String bankCardNo, String accountType, String phone, String code, String payPassword, String bankId, RequestCallBack requestCallBack) {
        // Sends name, card number, phone, SMS code and bankId to the same path as addBankCard1,
        // which adds payPassword to that set.
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("bankCardNo", bankCardNo);
        params.put("phone", phone);
        params.put("code", code);
        params.put("bankId", bankId);
        post(mContext, "/mobile/chezhu/after/bankcard/addBankCard", params, 1, requestCallBack, CardListEntity.class);
    }

    /***
     * 添加银行卡
     * @param mContext
     * @param name
     * @param bankCardNo 银行卡卡号
     * @param accountType 账户类型（借记卡）
     * @param phone 电话
     * @param code 验证码
     * @param payPassword 支付密码
     * @param requestCallBack
     */
    public void addBankCard1(VerificationPassWordActivity mContext, String name, String bankCardNo, String accountType, String phone, String code,String payPassword, String bankId,RequestCallBack requestCallBack) {
        // Same path and keys as addBankCard, plus payPassword; the context must be a
        // VerificationPassWordActivity.
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("bankCardNo", bankCardNo);
        params.put("phone", phone);
        params.put("code", code);
        // The pay password is stored as passed in, with no MD5 step as in the payment methods
        // below.
        params.put("payPassword", payPassword);
        params.put("bankId", bankId);
        post(mContext, "/mobile/chezhu/after/bankcard/addBankCard", params, 1, requestCallBack, CardListEntity.class);
    }


    /**
     * 获取维修列表
     */

    public void getmyRepairRpecode(Context mContext, int rows, int page, String word, int type, RequestCallBack requestCallBack) {
        // word is a search text and type an int filter, sent next to the rows/page paging.
        RequestParams params = new RequestParams();
        params.put("rows", rows);
        params.put("page", page);
        params.put("word", word);
        params.put("type", type);
        post(mContext, "/mobile/chezhu/after/repairs/repairsList", params, 1, requestCallBack, RepairRecordEntity.class);
    }

    /**
     * 获取维修详情
     */

    public void getmyRepairRpecodeDetali(Context mContext, int serviceId, RequestCallBack requestCallBack) {
        // Detail, explanation, price, reduced-parts and after-sale-detail lookups use the weixiu
        // path even though this class serves the car owner.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/weixiu/after/repairs/repairsInfo", params, 1, requestCallBack, RepairsRecodeDetailEntity.class);
    }

    /**
     * 获取维修说明列表
     */

    public void getmyRepairExplain(Context mContext, int serviceId, RequestCallBack requestCallBack) {
        // Keyed by the same serviceId as getmyRepairRpecodeDetali, so both can be loaded for one
        // repair order.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/weixiu/after/repairs/myRepairsExplain", params, 1, requestCallBack, RepaireEcplainEntity.class);
    }

    /**
     * 获取维修费用信息
     */

    public void getmyRepairPrice(Context mContext, int serviceId, RequestCallBack requestCallBack) {
        // Fetches the money breakdown for one service order, again under the weixiu path.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/weixiu/after/repairs/allMoneyInfo", params, 1, requestCallBack, RepairePriceEntity.class);
    }

    /**
     * 是否同意延迟维修
     */


    public void repairedelay(Context mContext, int serviceId, int agree, RequestCallBack requestCallBack) {
        // agree is sent as an int; which values the server accepts is up to the caller.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        params.put("agree", agree);
        post(mContext, "/mobile/chezhu/after/repairs/isAgreeDelay", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 维修提醒
     */


    public void repairremind(Context mContext, int serviceId, RequestCallBack requestCallBack) {
        // Only the order id is sent; the server decides what reminder to send.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/chezhu/after/repairs/isReminder", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 获取印象标签
     */
    public void getImpressionsList(Context mContext, RequestCallBack requestCallBack) {
        // Empty parameters; the returned labels are what commitEvaluate later sends back in its
        // impression string.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/chezhu/after/repairs/labelImpressionsList", params, 1, requestCallBack, LabelImpressionsEntity.class);

    }

    /**
     * 提交商家评价
     */
    public void commitEvaluate(Context mContext, int serviceId, String evaluation, int efficiency, int service, int attitude, String impression, RequestCallBack requestCallBack) {
        // efficiency, service and attitude are three separate int scores, and impression is one
        // string, as built by the caller.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        params.put("evaluation", evaluation);
        params.put("efficiency", efficiency);
        params.put("service", service);
        params.put("attitude", attitude);
        params.put("impression", impression);
        post(mContext, "/mobile/chezhu/after/repairs/evaluationMerchant", params, 1, requestCallBack, BaseEntity.class);

    }


    /**
     * 服务单支付
     */
    public void commitmypay(Context mContext, int serviceId, double price, String couponId, int payType, String payPassword, int type, String redPackets, int isDrawBill, RequestCallBack requestCallBack) {
        // commitcridetpay takes the same arguments and sends the same keys; only the endpoint
        // differs (pay here, creditPay there).
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        // price is a double, so amounts with cents such as 12.5 go out unrounded.
        params.put("price", price);
        params.put("couponId", couponId);
        params.put("payType", payType);
        params.put("type", type);
        // The raw pay password is never put into the parameters: it is replaced by its MD5 digest,
        // lowercased so that hex letters such as "AB" become "ab" whatever case getMD5ofStr
        // returns.
        params.put("payPassword", MD5.getMD5ofStr(payPassword).toLowerCase(Locale.getDefault()));
        params.put("redPackets", redPackets);
        params.put("isDrawBill", isDrawBill);
        post(mContext, "/mobile/chezhu/after/repairs/pay", params, 1, requestCallBack, BaseEntity.class);

    }

    /**
     * 额度支付
     */
    public void commitcridetpay(Context mContext, int serviceId, double price, String couponId, int payType, String payPassword, int type, String redPackets, int isDrawBill, RequestCallBack requestCallBack) {
        // Credit payment for a service order; the key set matches commitmypay, only in a different
        // insertion order.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        params.put("price", price);
        params.put("couponId", couponId);
        params.put("payType", payType);
        params.put("type", type);
        params.put("redPackets", redPackets);
        params.put("isDrawBill", isDrawBill);
        // Same hashing as in commitmypay, so the server receives identical password digests from
        // both paths.
        params.put("payPassword", MD5.getMD5ofStr(payPassword).toLowerCase(Locale.getDefault()));
        post(mContext, "/mobile/chezhu/after/repairs/creditPay", params, 1, requestCallBack, BaseEntity.class);

    }

    /**
     * 追加配件支付
     */

    public void partPay(Context mContext, int orderId, String partIds, double payMoney, String couponId, String redPackets, int isDrawBill, String payPassword, RequestCallBack requestCallBack) {
        // Pays for parts added to an order: partIds is one string listing the parts, and payMoney
        // the total to charge.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("partIds", partIds);
        params.put("payMoney", payMoney);
        params.put("couponId", couponId);
        params.put("redPackets", redPackets);
        params.put("isDrawBill", isDrawBill);
        // Password is MD5-hashed and lowercased exactly as in the service-order payments.
        params.put("payPassword", MD5.getMD5ofStr(payPassword).toLowerCase(Locale.getDefault()));
        post(mContext, "/mobile/weixiu/after/repairs/addPartsPay", params, 1, requestCallBack, BaseEntity.class);
    }


    /**
     * 追加配件额度支付
     */

    public void partCreditPay(Context mContext, int orderId, String partIds, double payMoney, String couponId, String redPackets, int isDrawBill, String payPassword, RequestCallBack requestCallBack) {
        // Same keys and hashing as partPay, sent to the credit endpoint under the weixiu path.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("partIds", partIds);
        params.put("payMoney", payMoney);
        params.put("couponId", couponId);
        params.put("redPackets", redPackets);
        params.put("isDrawBill", isDrawBill);
        params.put("payPassword", MD5.getMD5ofStr(payPassword).toLowerCase(Locale.getDefault()));
        post(mContext, "/mobile/weixiu/after/repairs/addPartsCreditPay", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 追加配件第三方支付
     */

    public void partThirdPay(Context mContext, int orderId, int payType, String partIds, double payMoney, String couponId, String redPackets, int isDrawBill, final wxPayCallback wxPayCallback) {
        // Third-party variant: carries payType but no password, and its reply is handled here
        // instead of by post.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("payType", payType);
        params.put("partIds", partIds);
        params.put("payMoney", payMoney);
        params.put("couponId", couponId);
        params.put("redPackets", redPackets);
        params.put("isDrawBill", isDrawBill);
        // Sent through HttpUtils.postWXPayUrl with flag 1 and false; the anonymous HttpCallback
        // turns the raw body into one of the three wxPayCallback calls.
        HttpUtils.postWXPayUrl(mContext, "/mobile/chezhu/after/pay/app-addpay-execute", params, 1, false, new HttpCallback() {
            // Upload progress is ignored, so callers get no progress updates.
            @Override
            public void onProgress(int totalSize, int currentSize) {

            }

            @Override
            public void onSuccess(String s) {
                // The full reply body is logged under TAG before it is parsed.
                AppLog.redLog(TAG, s);
                try {
                    JSONObject responsejson = new JSONObject(s);
                    // The code and msg fields are read through HttpUtils helpers rather than
                    // JSONObject getters.
                    int code = HttpUtils.getJSONInt(responsejson, "code");
                    String m = HttpUtils.getJSONString(responsejson, "msg");
                    // Only code 1 counts as success: a reply {"code":1,...} calls onSuccess(1,
                    // wholeBody), while {"code":0,"msg":"x"} calls onFailure(0, "x").
                    switch (code) {
                        case 1:
                            // On success the caller gets the whole unparsed body, so it must read
                            // the payment data itself.
                            wxPayCallback.onSuccess(code,s);
                            break;
                        default:
                            wxPayCallback.onFailure(code, m);
                            break;
                    }
                } catch (JSONException e) {
                    // If the body is not valid JSON the exception is only printed, and
                    // wxPayCallback receives no call at all.
                    e.printStackTrace();
                }

            }

            @Override
            public void onNetworkError() {
                // Network failure is passed straight through, separate from the server-side
                // failure codes.
                wxPayCallback.onNetworkError();
            }
        });
    }

    /**
     * Result interface for partThirdPay: exactly one method is called per reply, success with the
     * raw body, failure with the server's code and message, or network error.
     */
    public interface wxPayCallback{
        void onSuccess(int code, String s) ;
        void onFailure(int errorNo, String strMsg) ;
        void onNetworkError();
    }


    /**
     * 提交实名认证
     */

    public void commitrealname(Context mContext, String realName, RequestCallBack requestCallBack) {
        // Only the new real name is sent; the server applies it to the signed-in account.
        RequestParams params = new RequestParams();
        params.put("realName", realName);
        post(mContext, "/mobile/chezhu/after/merchant/cheZhuUpdateRealName", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 提交头像
     */

    public void commitaverurl(Context mContext, String avatarUrl, RequestCallBack requestCallBack) {
        // avatarUrl must already point to an uploaded image; this call sends only the URL string.
        RequestParams params = new RequestParams();
        params.put("avatarUrl", avatarUrl);
        post(mContext, "/mobile/chezhu/after/merchant/cheZhuUpdateAvatarUrl", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 获取资源列表
     */

    public void getresourcesList(Context mContext, int type, int rows, int page, RequestCallBack requestCallBack) {
        // type picks which resource list to return and is sent before the paging pair.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("rows", rows);
        params.put("page", page);
        post(mContext, "/mobile/chezhu/after/resource/resourcesList", params, 1, requestCallBack, MyResourceEntity.class);
    }

    /**
     * 代付
     */

    public void callotherpay(Context mContext, int serviceId, double price, String payName, String payMobile, int isDrawBill, RequestCallBack requestCallBack) {
        // Asks another person to pay: payName and payMobile identify them, price is the amount,
        // and isDrawBill is an int flag.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        params.put("price", price);
        params.put("payName", payName);
        params.put("payMobile", payMobile);
        params.put("isDrawBill", isDrawBill);
        post(mContext, "/mobile/chezhu/after/repairs/otherPay", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 找人代付的记录
     */

    public void recoderotherpay(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        // Pages the records of earlier pay-for-another requests with page/rows.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/payforanother/cheZhuPayForAnotherList", params, 1, requestCallBack, OtherPayListEntity.class);
    }

    /**
     * 返现寺贝列表
     */
    public void returntrrasurelist(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        // Lists cashback records with page/rows; the detail of one entry comes from
        // returntrrasuredetail using its backId.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/distribution/cheZhuPersonnelTreasureList", params, 1, requestCallBack, LeiJiFanHuanEntity.class);
    }


    /**
     * 获取红包等
     */
    public void getRedbags(Context mContext, int page, int rows, int type, RequestCallBack requestCallBack) {
        // The method's page and rows are renamed on the way out to pageNum and pageSize, the
        // paging keys this endpoint uses.
        RequestParams params = new RequestParams();
        params.put("pageNum", page);
        params.put("pageSize", rows);
        params.put("type", type);
        post(mContext, "/mobile/chezhu/after/member/redpacketsrecord", params, 1, requestCallBack, RedPageEntity.class);
    }

    /**
     * 获取我的红包等
     */
    public void getmyRedbags(Context mContext, RequestCallBack requestCallBack) {
        // Empty parameters; returns the signed-in user's own balances.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/chezhu/after/member/othermoney", params, 1, requestCallBack, MyRedPackEntity.class);
    }


    /***
     * 返现寺贝列表详情
     */

    public void returntrrasuredetail(Context mContext, int backId, RequestCallBack requestCallBack) {
        // backId is the id of one entry from returntrrasurelist.
        RequestParams params = new RequestParams();
        params.put("backId", backId);
        post(mContext, "/mobile/chezhu/after/distribution/cheZhuPersonnelTreasureDetail", params, 1, requestCallBack, ReturnTreaureDetailEntity.class);
    }

    /**
     * 解除车辆分享
     */

    public void delshare(Context mContext, int myCarId, int memberId, RequestCallBack requestCallBack) {
        // Both ids are needed: myCarId picks the car and memberId the person whose share is
        // removed.
        RequestParams params = new RequestParams();
        params.put("myCarId", myCarId);
        params.put("memberId", memberId);
        post(mContext, "/mobile/chezhu/after/sharerecord/delectShareRecord", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 获取匹配的商家详情
     */

    public void getMatchetails(Context mContext, int serviceId, RequestCallBack requestCallBack) {
        // Fetches the merchant matched to a service order, keyed by the same serviceId as the
        // repair calls.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/chezhu/after/repairs/MatchDetails", params, 1, requestCallBack, MancherDetailEntity.class);
    }

    /**
     * 申报时间异常
     */

    public void getErrorTime(Context mContext, int serviceId, RequestCallBack requestCallBack) {
        // Only the order id is sent; the server records the time exception for that order.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/chezhu/after/repairs/declareTimeError", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 获取减免配件列表
     */

    public void getreducepartlist(Context mContext, int serviceId, RequestCallBack requestCallBack) {
        // Reduced parts are listed per service order, under the weixiu path.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        post(mContext, "/mobile/weixiu/after/repairs/getReducePartsList", params, 1, requestCallBack, ReducePartListEntity.class);
    }

    /***
     * 获取历史配件列表
     */

    public void getrepairsDetail(Context mContext, long repairsId, int page, int rows, RequestCallBack requestCallBack) {
        // repairsId is a long here, unlike the int serviceId of the other repair calls, and the
        // history is paged with page/rows.
        RequestParams params = new RequestParams();
        params.put("repairsId", repairsId);
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/repairs/repairsDetail", params, 1, requestCallBack, PartHistortEntity.class);
    }


    /**
     * 删除资源
     */

    public void delResouce(Context mContext, String resourcesId, int type, RequestCallBack requestCallBack) {
        // resourcesId is a String and type tells the server which kind of resource to delete.
        RequestParams params = new RequestParams();
        params.put("resourcesId", resourcesId);
        params.put("type", type);
        post(mContext, "/mobile/chezhu/after/resource/deleteResouce", params, 1, requestCallBack, ReducePartListEntity.class);
    }

    /**
     * 获取我的商家
     */
    public void myWorker(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        // Both merchant lists page with page/rows and share the CarOwnerEntity type; only the
        // endpoint differs.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/merchant/cheZhuGetMerchantList", params, 1, requestCallBack, CarOwnerEntity.class);
    }

    /**
     *获取黑名单商家
     */
    public void myblackWorker(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        // Same paging and entity as myWorker, for the blacklisted merchants.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/merchant/cheZhuGetBlackList", params, 1, requestCallBack, CarOwnerEntity.class);
    }

    /**
     * 加入黑名单
     */
    public void addBlack(Context mContext, int workerId, RequestCallBack requestCallBack) {
        // workerId is the id from the merchant list; addBlack, delWorker and delBlack all send
        // just this one key.
        RequestParams params = new RequestParams();
        params.put("workerId", workerId);
        post(mContext, "/mobile/chezhu/after/merchant/cheZhuGetBlack", params, 1, requestCallBack, BaseEntity.class);
    }


    /**
     * 删除商家
     */
    public void delWorker(Context mContext, int workerId, RequestCallBack requestCallBack) {
        // Removes a merchant from the owner's list, under a different endpoint from the blacklist
        // calls.
        RequestParams params = new RequestParams();
        params.put("workerId", workerId);
        post(mContext, "/mobile/chezhu/after/merchant/cheZhuDeleteMerchant", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 移出黑名单
     */
    public void delBlack(Context mContext, int workerId, RequestCallBack requestCallBack) {
        // Reverses addBlack for the same workerId.
        RequestParams params = new RequestParams();
        params.put("workerId", workerId);
        post(mContext, "/mobile/chezhu/after/merchant/cheZhuRemoveBlackList", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 禁止/开启接单服务
     */
    public void stopwork(Context mContext, String sourceId, int type, int StatusType, RequestCallBack requestCallBack) {
        // Three values control the change: sourceId picks the resource, type its kind, and
        // StatusType the new state.
        RequestParams params = new RequestParams();
        params.put("sourceId", sourceId);
        params.put("type", type);
        // The key is sent with a capital S, exactly as "StatusType"; the server sees it as
        // written.
        params.put("StatusType", StatusType);
        post(mContext, "/mobile/chezhu/after/resource/updateStatus",  params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 请求第三方登录是否绑定
     */
    public void requestThridPartyIsBind(Context context, String uniqueNo, int type,RequestCallBack callBack) {
        // The third-party account id goes out as thirdAccount and the platform number as
        // thirdType, and the reply uses LoginEntity like a login.
        RequestParams params = new RequestParams();
        params.put("thirdAccount", uniqueNo);
        params.put("thirdType", type);
        post(context, "/mobile/weixiu/view/member/checkIsBindMember", params, 1, callBack, LoginEntity.class);
    }


    /**
     *获取我的收藏
     */
    public void collectList(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        // Favourites are paged with page/rows and come back in the same entity type the home
        // section uses for knowledge items.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/collect/list", params, 1, requestCallBack, KnowledgeEntity.class);
    }

    /**
     * 提交反馈信息
     */
    public void backfeed(Context mContext, String content, String feedBackCode, RequestCallBack requestCallBack) {
        // content is the feedback text and feedBackCode an extra string sent with it, under the
        // view path.
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("feedBackCode", feedBackCode);
        post(mContext, "/mobile/chezhu/view/feedback/feedback", params, 1, requestCallBack, KnowledgeEntity.class);
    }

       /**
     * 获取提现详情
     */
    public void getDrawcatchDetail(Context mContext, int withdrawId, RequestCallBack requestCallBack) {
        // withdrawId comes from a withdrawal record; the reply type is ReflectEntity.
        RequestParams params = new RequestParams();
        params.put("withdrawId", withdrawId);
        post(mContext, "/mobile/chezhu/after/fundmanage/cheZhuDrawCashDetail", params, 1, requestCallBack, ReflectEntity.class); // 提现详情
    }

    /**
     * 获取服务收入详情
     */
    public void getRepairDetail(Context mContext, int incomeId, RequestCallBack requestCallBack) {
        // incomeId picks one service income entry, and the reply reuses the cashback detail
        // entity.
        RequestParams params = new RequestParams();
        params.put("incomeId", incomeId);
        post(mContext, "/mobile/chezhu/after/fundmanage/cheZhuServiceDetail", params, 1, requestCallBack, ReturnTreaureDetailEntity.class);
    }


       /**
     * 获取售后列表
     */
    public void getAfterSaleList(Context mContext, int page, int rows, RequestCallBack requestCallBack) {
        // Lists orders eligible for after-sale with page/rows.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/repairs/oneKeyAfterSale", params, 1, requestCallBack, SaleEntity.class);
    }
      /**
     * 提交售后请求
     */
    public void submitAfterSale(Context mContext, long serviceId, String reason, String voice, String voiceLength, RequestCallBack requestCallBack) {
        // voice is a recording reference and voiceLength its length, both sent as strings next to
        // the text reason.
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        params.put("reason", reason);
        params.put("voice", voice);
        params.put("voiceLength", voiceLength);
        post(mContext, "/mobile/weixiu/after/task/submitAfterSale", params, 1, requestCallBack, SaleEntity.class);
    }

    /**
     *  获取我的车辆维修记录
     */
    public void getMycarList(Context mContext, int carId, int page, int rows, RequestCallBack requestCallBack) {
        // Keyed by carId and paged, this returns one car's repair history, unlike getMyCarList
        // which lists the cars themselves.
        RequestParams params = new RequestParams();
        params.put("carId", carId);
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/mycar/myCarlist", params, 1, requestCallBack, MyCArRepairHistroyListEntity.class);
    }

    /**
     * 获取地址列表
     */
    public void addressList(AddressListActivity mContext, int page, int rows, RequestCallBack requestCallBack) {
        // The context must be an AddressListActivity; the address list is paged with page/rows.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", rows);
        post(mContext, "/mobile/chezhu/after/memberreceiveaddress/list", params, 1, requestCallBack, AddressEntity.class);
    }
    /**
     * 增加地址
     */
    public void addAddress(AddressEditActivity mContext, String name, String mobile, String province, String city, String country, String town, String address,int isDefault, RequestCallBack requestCallBack) {
        // The method's name and mobile go out as receiveName and phoneNo, and address as
        // detailAddr.
        RequestParams params = new RequestParams();
        params.put("receiveName", name);
        params.put("phoneNo", mobile);
        params.put("province", province);
        params.put("city", city);
        params.put("country", country);
        params.put("town", town);
        params.put("detailAddr", address);
        params.put("isDefault", isDefault);
        // type 0 marks a new address; editAddress posts to the same path with type 1 and an
        // addressId.
        params.put("type", 0);
        post(mContext, "/mobile/chezhu/after/memberreceiveaddress/addReceiveAddress", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 设置默认地址
     */
    public void setDefault(AddressListActivity mContext,String addressId,RequestCallBack requestCallBack){
        // Only the chosen addressId is sent; the server clears the default mark on the others.
        RequestParams params = new RequestParams();
        params.put("addressId", addressId);
        post(mContext, "/mobile/chezhu/after/memberreceiveaddress/setIsDafult", params, 1, requestCallBack, BaseEntity.class);
    }
     /*修改地址*/
    public void editAddress(AddressEditActivity mContext,String addressId, String name, String mobile, String province, String city, String country, String town, String address,int isDefault, RequestCallBack requestCallBack){
        // Same path and keys as addAddress, plus addressId to name the record being changed.
        RequestParams params = new RequestParams();
        params.put("addressId",addressId);
        params.put("receiveName", name);
        params.put("phoneNo", mobile);
        params.put("province", province);
        params.put("city", city);
        params.put("town", town);
        params.put("country", country);
        params.put("detailAddr", address);
        params.put("isDefault", isDefault);
        // type 1 tells the shared addReceiveAddress endpoint to update instead of insert.
        params.put("type", 1);
        post(mContext, "/mobile/chezhu/after/memberreceiveaddress/addReceiveAddress", params, 1, requestCallBack, BaseEntity.class);
    }
        /**
     * 删除地址
     */
    public void delAddress(AddressListActivity mContext,String addressId, RequestCallBack requestCallBack){
        // Removes one address by its id.
        RequestParams params = new RequestParams();
        params.put("addressId", addressId);
        post(mContext, "/mobile/chezhu/after/memberreceiveaddress/deleteAddress", params, 1, requestCallBack, BaseEntity.class);
    }

    /**
     * 获取默认地址
     */
    public void getDefautAddress(Context mContext,RequestCallBack requestCallBack){
        // Empty parameters; it reads the default address from the weixiu path, not the chezhu
        // address paths above.
        RequestParams params = new RequestParams();
        post(mContext, "/mobile/weixiu/after/receiveaddress/getDefaultAddress", params, 1, requestCallBack, AddressEntity.class);
    }


    /**
     * 获取地区列表
     */
    public void getAreaList(GeneralListActivity mContext,int fatherId,RequestCallBack requestCallBack){
        // fatherId selects the parent area, so a province id returns its cities and a city id its
        // districts.
        RequestParams params = new RequestParams();
        params.put("fatherId", fatherId);
        post(mContext, "/mobile/weixiu/view/area/list", params, 1, requestCallBack, AreaEntity.class);
    }

    /**
     * 提交商家投诉
     */
    public void commitcomplain(Context mContext,String repairid,String pic,String conetnt,RequestCallBack requestCallBack){
        // The arguments are renamed on the way out: repairid becomes repairsId, conetnt content
        // and pic images.
        RequestParams params = new RequestParams();
        params.put("repairsId", repairid);
        params.put("content", conetnt);
        params.put("images", pic);
        post(mContext, "/mobile/chezhu/after/repairs/complaint", params, 1, requestCallBack, AreaEntity.class);
    }
    /**
     * 获取售后详情信息
     */
    public void getAfterSaleDetail(Context mContext,long afterSaleId,RequestCallBack requestCallBack){
        // afterSaleId is a long and the request goes to the weixiu path, like the other repair
        // detail lookups.
        RequestParams params = new RequestParams();
        params.put("afterSaleId", afterSaleId);
        post(mContext, "/mobile/weixiu/after/repairs/afterSaleInfo", params, 1, requestCallBack, AfterSaleDetailEntity.class);
    }



}
