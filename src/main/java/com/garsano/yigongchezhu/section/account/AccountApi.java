/*
 * Builds the form parameters for each account request and hands them to the inherited post method,
 * together with a relative server path, the caller's callback and the entity class the reply is
 * parsed into. Each password that arrives as an argument is hashed with MD5.getMD5ofStr and
 * lowercased before it is put in the request, so the raw text is never added to the parameters.
 * The SMS code request parses its reply as BaseEntity, and every other call here parses it as
 * LoginEntity. Callers can use the shared object from getInstance or build their own, as
 * BindPhoneActivity does.
 */
package com.garsano.yigongchezhu.section.account;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseEntity;
import com.garsano.yigongchezhu.general.util.MD5;
import com.garsano.yigongchezhu.section.account.entity.LoginEntity;

import java.util.Locale;

/**
 * 账号相关接口
 *
 */
public class AccountApi extends BaseApi {
    protected final static String TAG = "AccountApi";
    /**
     * Holds the shared instance. The first getInstance call creates it and every later call
     * returns that same object.
     */
    static AccountApi mInstance = null;

    public static AccountApi getInstance() {
        if (mInstance == null) {
            mInstance = new AccountApi();
        }
        return mInstance;
    }

    /**
     * 登录
     *
     * @param mContext
     * @param account
     * @param pwd
     * @param aCallBack
     */
    public void login(Context mContext, String account, String pwd, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        // The digest is lowercased so the server gets lowercase hex whatever case the helper
        // returns. Every password in this class goes through the same transform, so changing it in
        // one method alone would make login send a digest in a different form from the one
        // register or setPsw sends.
        params.put("password", MD5.getMD5ofStr(pwd).toLowerCase(Locale.getDefault()));

        post(mContext, "/mobile/weixiu/view/member/login", params, 1, aCallBack, LoginEntity.class);
    }

    /**
     * 获取验证码
     *
     * @param mContext
     * @param account
     * @param type         验证码类型
     * @param aCallBack
     */
    public void getVerfication(Context mContext, String account,int type, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        // type is sent as an int and chooses the kind of SMS code requested. BindPhoneActivity
        // passes 3.
        params.put("type", type);
        // Unlike the other calls here, the reply is parsed only as BaseEntity, so callers get no
        // LoginEntity content from it.
        post(mContext, "/mobile/weixiu/view/member/getSmsCode", params, 1, aCallBack, BaseEntity.class);
    }

    /**
     * 注册
     *
     * @param mContext
     * @param account
     * @param code
     * @param password
     * @param aCallBack
     */
    public void register(Context mContext, String account, String code, String password, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        params.put("code", code);
        params.put("password", MD5.getMD5ofStr(password).toLowerCase(Locale.getDefault()));
        // isUser is sent as the string "1" here and in sureFindPwd. changephone and setPayPwd do
        // not send it.
        params.put("isUser", "1");
        post(mContext, "/mobile/weixiu/view/member/register", params, 1, aCallBack, LoginEntity.class);
    }

    /**
     * 忘记密码，设置密码
     *
     * @param mContext
     * @param account
     * @param verification
     * @param newPwd
     * @param aCallBack
     */
    public void sureFindPwd(Context mContext, String account, String verification,
                            String newPwd, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        params.put("code", verification);
        params.put("password", MD5.getMD5ofStr(newPwd).toLowerCase(Locale.getDefault()));
        params.put("isUser", "1");
        post(mContext, "/mobile/weixiu/view/member/setPsw", params, 1, aCallBack, LoginEntity.class);
    }

    /**
     * 更换手机号码
     * @param mContext
     * @param account
     * @param verification
     * @param newPwd
     * @param aCallBack
     */
    public void changephone(Context mContext, String account, String verification,
                            String newPwd, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        params.put("code", verification);
        params.put("password", MD5.getMD5ofStr(newPwd).toLowerCase(Locale.getDefault()));
        // The password field is hashed the same way as in login, even though the request changes
        // the mobile number.
        post(mContext, "/mobile/weixiu/view/member/setMobile", params, 1, aCallBack, LoginEntity.class);
    }

    // 设置支付密码
    public void setPayPwd(Context mContext, String account, String verification,
                          String pwd, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("mobile", account);
        params.put("code", verification);
        // The pay password goes under the payPassword key, apart from the login password, and uses
        // the same hash-and-lowercase transform.
        params.put("payPassword", MD5.getMD5ofStr(pwd).toLowerCase(Locale.getDefault()));
        post(mContext, "/mobile/weixiu/view/member/setPayPsw", params, 1, aCallBack, LoginEntity.class);
    }

    /**
     * 第三方登录
     * @param mContext
     * @param thirdAccount  第三方账号的关联ID
     * @param thirdType     关联类型
     * @param headImageUrl  用户头像
     * @param aCallBack
     */
    public void bindAccount(Context mContext, String thirdAccount, int thirdType,
                            String headImageUrl, String mobile, String code, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("thirdMember", thirdAccount);
        params.put("thirdType", thirdType);
        // Appending an empty string turns a null headImageUrl into the text "null" rather than
        // leaving the value null.
        params.put("headImageUrl", headImageUrl + "");
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", "");
        // This call links the third-party id to a mobile number that the code verifies.
        // bindAccount1 is the variant that also takes a password and posts to the
        // register-and-bind path.
        post(mContext, "/mobile/weixiu/view/member/bindThirdloginMember", params, 1, aCallBack, LoginEntity.class);
    }

    /**
     * 第三方登录，并注册
     * @param mContext
     * @param thirdAccount
     * @param thirdType
     * @param headImageUrl
     * @param mobile
     * @param code
     * @param aCallBack
     */
    public void bindAccount1(Context mContext, String thirdAccount, int thirdType,
                             String headImageUrl, String mobile, String code, String password,
                             RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("thirdMember", thirdAccount);
        params.put("thirdType", thirdType);
        params.put("headImageUrl", headImageUrl + "");
        params.put("mobile", mobile);
        params.put("code", code);
        // Unlike bindAccount, the password here comes from the caller and is hashed before it is
        // sent.
        params.put("password", MD5.getMD5ofStr(password).toLowerCase(Locale.getDefault()));

        post(mContext, "/mobile/weixiu/view/member/registerAndBindThirdloginMember", params, 1, aCallBack, LoginEntity.class);
    }

    /**
     * 修改密码
     * @param mContext
     * @param pwd 原始密码
     * @param newPwd 新密码
     * @param aCallBack
     */
    public void changePwd(Context mContext, String pwd, String newPwd, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        // The old and new passwords are both hashed the same way as in login, so the old value is
        // sent in the form login sends.
        params.put("oldPwd", MD5.getMD5ofStr(pwd).toLowerCase(Locale.getDefault()));
        params.put("newPwd", MD5.getMD5ofStr(newPwd).toLowerCase(Locale.getDefault()));
        post(mContext, "/mobile/weixiu/view/member/updatePsw", params, 1, aCallBack, LoginEntity.class);
    }

    // 修改支付密码
    public void changePaypwd(Context mContext, String pwd, String newPwd, RequestCallBack aCallBack) {
        RequestParams params = new RequestParams();
        params.put("oldPayPwd", MD5.getMD5ofStr(pwd).toLowerCase(Locale.getDefault()));
        // The pay-password change mirrors changePwd but uses the oldPayPwd and newPayPwd keys and
        // the updatePayPsw path.
        params.put("newPayPwd", MD5.getMD5ofStr(newPwd).toLowerCase(Locale.getDefault()));
        post(mContext, "/mobile/weixiu/view/member/updatePayPsw", params, 1, aCallBack, LoginEntity.class);
    }

}
