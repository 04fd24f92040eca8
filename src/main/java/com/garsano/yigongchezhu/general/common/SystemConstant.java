/*
 * Holds app-wide constants and a few mutable static fields. The constants cover product evaluation
 * codes, page-state and activity request and result codes, string keys, user operation type
 * strings and web page URLs. The non-final statics (versionEntity, CANCEL_ORDER_TIME,
 * issetjiaoyimima, the three XIANSHI flags and GET_CODE_TIME) act as process-wide state that any
 * class can read or overwrite. They return to the defaults shown here only when the class is
 * loaded again in a new process.
 */
package com.garsano.yigongchezhu.general.common;

import com.garsano.yigongchezhu.section.account.entity.InfoVersionEntity;

public class SystemConstant {

    /**
     * 拍卖界面开始搜索
     */
    public static final int MARKETING = 9;

    /**
     * Starts as null. Whatever assigns it must run before any reader, or the reader gets null.
     */
    public static InfoVersionEntity versionEntity;

    public static final int STATE_PAGE_SHOUYE = 0x01;

    public static final int STATE_PAGE_JINGJIREN = 0x02;

    public static final int LOCATIONCITY = 13;      //重新定位

    /**
     * Kept as a non-final String rather than a number, so other code can overwrite it at runtime
     * and readers must parse it themselves.
     */
    public static String CANCEL_ORDER_TIME = "2"; //操作订单时间

    //产品评价
    public static final int EVALUATE_GOOD = 0;

    public static final int EVALUATE_MID = 1;

    public static final int EVALUATE_BAD = 2;

    /**
     * -1 lies outside the values 0, 1 and 2 used for the three specific levels, so it can never
     * collide with them.
     */
    public static final int EVALUATE_ALL = -1;

    //个人信息
    public static final String SP_NAME = "igene";
    public static final String MEMBERID = "memberId";
    public static final String MEMBER_NAME = "memberName";
    public static final String PASSWORD = "password";
    public static final String BALANCE = "balance";
    public static final String IS_INITPAYPWD = "payPwd";
    public static final String KENENG = "keneng";
    public static final String EXTRA_DISPLAY = "display";   //界面是否用户点击查看更多后显示全部信息

    public static final String SP_RANK = "sp_rank";
    public static final String KEY_FIRST_RUN = "key_first_run";
    public static final String KEY_SLIDE_TITLE ="key_slide_title";
    public static final String KEY_SLIDE_URL ="key_slide_url";
    public static final String KEY_DRIVER_NAME ="key_driver_name";
    public static final String KEY_SHARE_MEDIA = "key_share_media";
    public static final String KEY_COMMENT_TOTAL= "key_comment_total";
    public static final String KEY_COMMENT_ID= "key_comment_id";
    public static final String KEY_COMMENT_STATUS= "key_comment_status";
    public static final String KEY_MESSAGE_STATUE= "key_message_statue";
    public static final String KEY_WANGJIMIMA= "wangjimima";
    public static final String KEY_XIUGAIMIMA= "xiugaimima";
    public static final String KEY_ZHANGDANXQ= "zhangdanxiangqing";
    public static final String KEY_THIRD_PART_LOGIN_UID = "key_third_part_login_uid";


    /**
     * Distinct from SP_NAME above, so anything stored under one name is kept apart from anything
     * stored under the other.
     */
    public static final String SPNAME = "tigofood";

    /**
     * Shared by every screen and false until some code sets it. It keeps its value only for the
     * life of the process.
     */
    public static boolean issetjiaoyimima = false;


    /**
     * 页面跳转
     */

    public static final int REQUEST_CODE_BIND_THIRD_ACCOUNT = 100;

    /**
     * Request codes 100 and 101 differ from each other and from the result codes 200 to 202 below,
     * so a result handler can tell each code apart.
     */
    public static final int REQUEST_CODE_LOGIN = 101;

    public static final int RESULT_CODE_BIND_THIRD_ACCOUNT = 200;

    public static final int RESULT_CODE_LOGIN = 201;
    public static final int RESULT_CODE_BUY_AUCTION = 202;

    /**
     * 用户操作的标示符
     */
    public static final String TYPE_REGIST = "USER_REGISTER";
    public static final String TYPE_FORGET_PWD = "USER_RESET_PASS";
    public static final String TYPE_FORGET_PAYPWD = "USER_MODIFY_PAY_PASS";
    public static final String TYPE_UPDATE_PWD = "LOGINPASS_RESET_SUCCESS";

    /**
     * 登录，注册，忘记密码界面，密码是否显示状态记录
     */
    public static boolean LOGINPWD_XIANSHI = true;  //登陆界面默认不显示密码，指示
    /**
     * Like LOGINPWD_XIANSHI, this is non-final and shared, so a change made on one screen persists
     * when that screen is reopened in the same process.
     */
    public static boolean REGEISTPWD_XIANSHI = true; //注册界面默认不显示密码，指示
    public static boolean FORGETPWD_XIANSHI = true;//忘记密码默认不显示新设置密码，指示


    // 网络访问参数（毫秒为单位）
    public static long GET_CODE_TIME = 59000;


    /**
     * Ends in repositoryId= so the id is appended directly. For example, an id of 42 gives the
     * link ending repositoryId=42.
     */
    public static final String SHARE_URL = "http://www.share-site.example/mobile/chezhu/after/repository/app/repository/detail?repositoryId=";
    public static final String COMMUNITY = "http://www.portal-site.example/igene-interface/wx/after/about/community-norms";
    public static final String PRIVACY = "http://www.portal-site.example/igene-interface/wx/after/about/privacy-policy";
    public static final String SERVICE_URL = "http://www.portal-site.example/igene-interface/wx/after/about/service-iterm";
    public static final String INTEGRAL_URL = "http://www.portal-site.example/igene-interface/wx/after/about/integral-level";



}
