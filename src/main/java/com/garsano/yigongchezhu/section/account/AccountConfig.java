/*
 * Keeps the signed-in account's state as key-value pairs through SharedPreferencesUtil, so any
 * screen can read the login flag, account id, random value, avatar, phone, name and related
 * settings without passing them around. The saveLoginData overload that takes a Context runs after
 * a successful login or bind. It writes the session keys, rebuilds ApiConfig.INVITE_URL from the
 * account id and then calls initAli. loginout calls logoutAli first, then writes the caller's
 * values over the same keys and clears the approval status. The getters return a fallback when a
 * key is missing: false, 0, an empty string, or -1 for the account id.
 */
package com.garsano.yigongchezhu.section.account;

import android.content.Context;

import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.HttpUtils;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.yigongchezhuApplaciton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是个工具类，里面都是一些静态方法，用以提供保存信息到SharedPreference
 *
 */
public class AccountConfig {
    public static boolean isLogin() {
        return SharedPreferencesUtil.getBoolean("is_login", false);
    }
    public static int ispaypwd() {
        return SharedPreferencesUtil.getInt("is_pay_psw",0);
    }
    /**
     * This overload writes a different set of keys from the Context overload: integral, email,
     * remind settings and the gene report password. It does not write isUser, service_phone,
     * is_pay_psw, twoDCode or is_approvalStatus, it does not rebuild the invite URL and it does
     * not call initAli.
     */
    public static void saveLoginData(boolean isLogin, long id, String random,int hav,
                                     String avatarUrl,
                                     String accountName, long charegeNum, String phoneNumber,
                                     String accountEmail, int isopenremind, String tempremind,
                                     int isOpenGeneReportPwd, String genepwd){
        SharedPreferencesUtil.saveBoolean("is_login", isLogin);
        SharedPreferencesUtil.saveLong("account_id", id);
        SharedPreferencesUtil.saveString("random",random);
        SharedPreferencesUtil.saveInt("account_haveigenepwd",hav);
        SharedPreferencesUtil.saveString("account_avatarul",avatarUrl);
        SharedPreferencesUtil.saveString("realName", accountName);
        SharedPreferencesUtil.saveLong("account_integral", charegeNum);
        SharedPreferencesUtil.saveString("account_phone", phoneNumber);
        SharedPreferencesUtil.saveString("account_email", accountEmail);
        SharedPreferencesUtil.saveInt("isopenremind", isopenremind);
        SharedPreferencesUtil.saveString("remind", tempremind);
        SharedPreferencesUtil.saveInt("isOpenGeneReportPwd",isOpenGeneReportPwd);
        SharedPreferencesUtil.saveString("genepwd",genepwd);
    }

    public static String getAccountName() {
        return SharedPreferencesUtil.getString("realName", "");
    }

    /**
     * This writes the same realName key as setAccountName, so the two setters have the same
     * effect.
     */
    public static void setAccountRealName(String realname){
        SharedPreferencesUtil.saveString("realName", realname);
    }

    public static void setAccountName(String accountName){
        SharedPreferencesUtil.saveString("realName", accountName);
    }

    public static String getLocationCity()
    {
        return SharedPreferencesUtil.getString("location_city", "");
    }

    public static void setLocationCity(String city)
    {
        // Every occurrence of 市 and 省 is removed before saving, so "广州市" is stored as "广州". A null
        // city throws NullPointerException at the replace call.
        SharedPreferencesUtil.saveString("location_city",city.replace("市","").replace("省",""));
    }

    public static String getAccountPhone() {
        return SharedPreferencesUtil.getString("account_phone", "");
    }

    /**
     * 获取账户ID
     * @return 账户ID
     */
    public static long getAccountId() {
        // -1 is returned when no account id has been saved yet.
        return SharedPreferencesUtil.getLong("account_id", -1);
    }
    /**
     * 获取账户头像
     * @return 头像地址
     */
    public static String getAvatarUrl(){
        return SharedPreferencesUtil.getString("account_avatarul", "");
    }
    /**
     * 获取账户审核状态
     * @return 审核状态
     */
    public static String getApprovalStatus(){
        return SharedPreferencesUtil.getString("is_approvalStatus", "");
    }

    /**
     * 获取账户random
     * @return random
     */
    public static String getAccountRandom(){
        return SharedPreferencesUtil.getString("random", "");
    }

    /**
     * Returns true only when the parsed response has a code field equal to 4. Every other code
     * gives false.
     */
    public static boolean checkIsOutTime(String content) {
        boolean result = false;
        JSONObject responsejson = null;
        try {
            responsejson = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (HttpUtils.getJSONInt(responsejson, "code") == 4) // 4为登录超时
        {
            result = true;
        }
        return result;
    }

    /**
     * 退出登录时，保存或修改的数据
     */
    public static void loginout(boolean isLogin, long id, String random, String avatarUrl, String phone,
                               int isuser, String tel, int ispaypwd, String realName,String twoDCode) {
        // logoutAli runs before any preference is overwritten. This mirrors saveLoginData, which
        // calls initAli only after all its writes.
        yigongchezhuApplaciton.getInstance().logoutAli();
        SharedPreferencesUtil.saveBoolean("is_login", isLogin);
        SharedPreferencesUtil.saveLong("account_id", id);
        SharedPreferencesUtil.saveString("random",random);
        SharedPreferencesUtil.saveString("account_avatarul",avatarUrl);
        SharedPreferencesUtil.saveString("account_phone", phone);
        SharedPreferencesUtil.saveInt("isUser", isuser);
        SharedPreferencesUtil.saveString("service_phone", tel);
        SharedPreferencesUtil.saveInt("is_pay_psw", ispaypwd);
        SharedPreferencesUtil.saveString("realName", realName);
        SharedPreferencesUtil.saveString("twoDCode", twoDCode);
        // Approval status is not taken from an argument. It is reset to the same empty value that
        // getApprovalStatus falls back to.
        SharedPreferencesUtil.saveString("is_approvalStatus","");
    }

    /**
     * 登录时，保存或修改的数据
     */
    public static void saveLoginData(Context context,boolean isLogin, long id, String random,
                                     String avatarUrl, String phone,
                                     int isuser,String tel,int ispaypwd,String realname,String twoDCode,String approvalStatus){
        SharedPreferencesUtil.saveBoolean("is_login", isLogin);
        SharedPreferencesUtil.saveLong("account_id", id);
        SharedPreferencesUtil.saveString("random",random);
        SharedPreferencesUtil.saveString("account_avatarul",avatarUrl);
        SharedPreferencesUtil.saveString("account_phone", phone);
        SharedPreferencesUtil.saveInt("isUser", isuser);
        SharedPreferencesUtil.saveString("service_phone", tel);
        SharedPreferencesUtil.saveInt("is_pay_psw", ispaypwd);
        SharedPreferencesUtil.saveString("realName", realname);
        SharedPreferencesUtil.saveString("twoDCode", twoDCode);
        SharedPreferencesUtil.saveString("is_approvalStatus",approvalStatus);
        // The static invite link is rebuilt on each login because it embeds the account id. For
        // example, id 42 gives BASE_URL + "/mobile/share?accountId=42&isMerchant=0".
        ApiConfig.INVITE_URL = ApiConfig.BASE_URL + "/mobile/share?accountId=" + id + "&isMerchant=0";

        yigongchezhuApplaciton.getInstance().initAli();
    }

}
