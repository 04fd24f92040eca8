/*
 * Holds the app's server endpoint paths as string constants and, once init has run, the base
 * addresses and flags read from Android string resources. The isFormal switch picks, inside init,
 * between formal and test resources for the base, payment, QR code and push key values, while the
 * file, image, upload and log settings each come from a single resource. init must run before any
 * of the non-final fields are read, since they stay null until then, and it reads BASE_URL back
 * while building INVITE_URL. The three static helpers turn a possibly relative image path into a
 * full address under IMAGE_URL, leaving input that already contains an http or https scheme as it
 * is.
 */
package com.garsano.yigongchezhu.general.marco;

import android.content.Context;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.section.account.AccountConfig;

/**
 * All members are static, so callers read values as ApiConfig.NAME without an instance; the
 * endpoint constants are host-less paths beginning with a slash, and the non-final fields are
 * filled by init.
 */
public class ApiConfig {
    /**
     * Log tag used by getImageUrlCut when it writes each built address through AppLog.redLog.
     */
    private final static String TAG = "ApiConfig";
    /**
     * Read only inside init, so it must be set before init runs; changing it afterwards leaves
     * BASE_URL, PAY_URL, IMGTWOCODE and JPUSH_NAME on the values already loaded. true selects the
     * resources without the _test suffix.
     */
    public static boolean isFormal = true;// 服务器调试开关

    // 配置
    public final static String VERFICATION = "/mobile/weixiu/view/member/getSmsCode";//获取短信验证码
    public final static String REGISTER = "/mobile/weixiu/view/member/register";//用户注册
    public final static String LOGIN = "/mobile/weixiu/view/member/login";//用户登陆
    public final static String BIND_ACCOUNT = "/mobile/weixiu/view/member/bindThirdloginMember";//绑定第三方账号信息
    public final static String BIND_ACCOUNT1 = "/mobile/weixiu/view/member/registerAndBindThirdloginMember";//绑定第三方账号手机号及密码
    public final static String CHECKBIND = "/mobile/weixiu/view/member/checkIsBindMember";//判断是否已经绑定用户
    public final static String FINDPWD = "/mobile/weixiu/view/member/setPsw";//找回登录密码
    public final static String UPDATASOFT = "/mobile/view/update/checkupdate";//检查版本更新
    /**
     * Unlike most paths here it does not start with /mobile and it ends with a slash, so anything
     * appended to it goes straight after that slash.
     */
    public final static String CHECKUPDATE = "/update/update/";//检查更新
    public final static String FEEDBACK = "/mobile/after/suggest/save";//意见反馈
    public final static String UPDATE_APP = "/mobile/view/updata";    //检查应用更新
    public final static String HOME = "/mobile/index";    //首页

    //支付接口
    public static String PAY_URL;
    public final static String ORDERPAY = "/mobile/chezhu/after/pay/app-pay-execute";//维修支付
    public final static String PARTTHIRDPAY = "/mobile/chezhu/after/pay/app-addpay-execute";// 第三方支付添加配件金额(第三方支付)
    /**
     * Starts with /after rather than /mobile, unlike the two payment paths above it.
     */
    public final static String UNIONPAYMENT = "/after/wxpay/unionpay-pay-execute"; // 维修保养时增项维修项目支付

    //个人中心
    public final static String CHANGENAME = "/mobile/chezhu/after/merchant/cheZhuUpdateRealName";//修改用户名称
    public final static String CHANGEAVERURL = "/mobile/chezhu/after/merchant/cheZhuUpdateAvatarUrl";//头像上传

    /**
     * Holds the same path as SETMOBILE; they are separate constants, so editing one does not
     * change the other.
     */
    public final static String CHANGEPHONE = "/mobile/weixiu/view/member/setMobile";//修改电话实名认证
    public final static String CHANGEPSW = "/mobile/weixiu/view/member/updatePsw";//修改登录密码
    public final static String AUTHENTDETAIL = "/mobile/chezhu/after/memberapproval/cheZhudetail";//车主认证详情
    public final static String AUTHENTITION = "/mobile/chezhu/after/memberapproval/cheZhuapply";//车主认证
    public final static String APPLYFORAUTH = "/mobile/weixiu/after/merchantapproval/apply";//申请认证
    public final static String AUTHRESULT = "/mobile/weixiu/after/merchantapproval/detail";//认证结果详情
    public final static String SETPAYPSW = "/mobile/weixiu/view/member/setPayPsw";// 设置支付密码
    public final static String MODIFYPAYPSW = "/mobile/weixiu/view/member/updatePayPsw";//修改支付密码

    /**
     * Differs from FEEDBACK, which points to /mobile/after/suggest/save; both feedback paths are
     * kept as separate constants.
     */
    public final static String BACKFEED = "/mobile/chezhu/view/feedback/feedback";//意见反馈

    /**
     * Server path for the invite call; the shareable link itself is INVITE_URL, which init builds
     * as a full address.
     */
    public final static String INVITED = "/mobile/chezhu/after/invitefriend/cheZhuInvite";//邀请好友
    /**
     * Built in init() from BASE_URL and the account id at that moment, and again by
     * AccountConfig.saveLoginData when an account signs in.
     */
    public static String INVITE_URL;

    public final static String INVITEDLIST = "/mobile/weixiu/after/personnelrelation/personnelrelation-list";//好友邀请记录
    public final static String BANKLIST = "/mobile/chezhu/view/bank/list";//银行列表
    public final static String SETMOBILE = "/mobile/weixiu/view/member/setMobile";//设置手机号

    public final static String MYWORKER = "/mobile/chezhu/after/merchant/cheZhuGetMerchantList";//获取商户列表
    public final static String MYBLACKWORKER = "/mobile/chezhu/after/merchant/cheZhuGetBlackList";//获取屏蔽工单列表
    public final static String ADDBLACK = "/mobile/chezhu/after/merchant/cheZhuGetBlack";//屏蔽工单
    public final static String DELBLACK = "/mobile/chezhu/after/merchant/cheZhuRemoveBlackList";//取消屏蔽工单
    public final static String DELWORKDE = "/mobile/chezhu/after/merchant/cheZhuDeleteMerchant";//删除工单

    public final static String MYTREASURE = "/mobile/chezhu/after/fundmanage/cheZhuMyTreasure";//我的宝藏
    public final static String MYTRESEURELIST = "/mobile/chezhu/after/fundmanage/cheZhuMyTreasureDetail";//我的宝藏列表
    public final static String RETURNTREASURELIST = "/mobile/chezhu/after/distribution/cheZhuPersonnelTreasureList";//我邀请的用户返现列表
    public final static String RETURNTREASUREDETAIL = "/mobile/chezhu/after/distribution/cheZhuPersonnelTreasureDetail";//我邀请的用户返现详情

    public final static String DELETEADDRESS = "/mobile/chezhu/after/memberreceiveaddress/deleteAddress";//删除地址信息
    public final static String GETDEFAULT = "/mobile/weixiu/after/receiveaddress/getDefaultAddress";//获取默认地址信息
    public final static String ADDRESSLIST = "/mobile/chezhu/after/memberreceiveaddress/list";//收货地址列表
    public final static String SAVEANDMODIFI = "/mobile/chezhu/after/memberreceiveaddress/addReceiveAddress";//新增或者修改地址信息
    public final static String SETDEFAULT = "/mobile/chezhu/after/memberreceiveaddress/setIsDafult";//修改设置默认收货地址

    public final static String REPAIRINCOME = "/mobile/chezhu/after/fundmanage/cheZhuServiceDetail";//维修收益
    public final static String RETURNMONEY = "/mobile/chezhu/after/fundmanage/cheZhuDeleteListDetail";//提现明细
    public final static String WITHDRAW = "/mobile/chezhu/after/merchant/cheZhuWithdraw";//提现
    public final static String RECHAGEDETAIL = "/mobile/chezhu/after/fundmanage/cheZhuDrawCashDetail";//充值明细
    public final static String CHARGE = "/mobile/chezhu/after/pay/recharge";//我要充值

    public final static String MYREDBAGS = "/mobile/chezhu/after/member/othermoney";//我的红包相关
    public final static String REDBAGS = "/mobile/chezhu/after/member/redpacketsrecord";//我的红包获赠相关

    //授信
    public final static String CREDITEXTENSION = "/mobile/chezhu/after/extension/cheZhuApplyCreditExtension";//申请授信
    public final static String CREDITEXREBSION = "/mobile/chezhu/after/extension/cheZhuMessageCreditExtension";//授信信息
    public final static String CREDITEXTENSIONMONEY = "/mobile/chezhu/after/extension/cheZhuCreditExtensionMoney";//授信金额

    //收藏
    public final static String COLLECTLIST = "/mobile/chezhu/after/collect/list";//收藏列表
    public final static String KNOWLEDGECOLLECT = "/mobile/chezhu/after/collect/updateIsCollect";//知识库收藏
    public final static String KNOWLEDGEPRAISE = "/mobile/chezhu/after/praise/updateIsPraise";//知识库点赞
    public final static String DELECTCARD = "/mobile/chezhu/after/bankcard/deleteCard";//删除银行卡

    public final static String MESSAGEFIRST = "/mobile/chezhu/after/order/firstInformation";//订单状态改变消息
    public final static String MESSAGELIST = "/mobile/chezhu/after/information/list";//系统消息列表
    public final static String MESSAGEREAD = "/mobile/weixiu/after/information/info";//已读统计
    public final static String ORDERMESSAGELIST = "/mobile/chezhu/after/order/informationList";//订单消息列表
    public final static String ORDERMESSAGEREAD = "/mobile/chezhu/after/order/informationInfo";//订单消息阅读

    public final static String SYSTEMMESSAGELIST = "/mobile/chezhu/view/systemnotice/systemnotice-list";//系统消息列表
    public final static String SYSTEMMESSAGEREAD = "/mobile/chezhu/view/systemnotice/systemnotice-info";//系统消息阅读

    public final static String SHARERECODELIST = "/mobile/chezhu/after/sharerecord/list";//分享记录列表
    public final static String SHARECAR = "/mobile/chezhu/after/sharerecord/sharecar";//分享车辆
    public final static String DELSHARE = "/mobile/chezhu/after/sharerecord/delectShareRecord";//删除分享记录
    public final static String SHAREMYCARANDMEMBER = "/mobile/chezhu/after/sharerecord/shareMycarAndMember";//分享车辆详情

    public final static String MYCARLIST = "/mobile/chezhu/after/mycar/list";//我的车辆列表
    public final static String MYCARRECODELIST = "/mobile/chezhu/after/mycar/myCarlist";//我的车辆记录

    //全部维修列表
    public final static String REPAIRSLIST = "/mobile/chezhu/after/repairs/repairsList";//车主一键预约维修列表/
    public final static String REMINGREPAIRS = "/mobile/chezhu/after/repairs/isReminder";//订单提醒
    public final static String REPAIRSDETAIL = "/mobile/weixiu/after/repairs/repairsInfo";//车主一键预约维修详情/
    public final static String ONEREPAIRS = "/mobile/chezhu/after/repairs/one-repairs";//车主一键预约维修
    public final static String ONEREPAIRSSUCCESS = "/mobile/chezhu/after/repairs/one-repairs-success";////一键预约保修成功

    public final static String REPAIREXPLAIN = "/mobile/weixiu/after/repairs/myRepairsExplain";//告知车主维修过程
    public final static String REPAIRPRICE = "/mobile/weixiu/after/repairs/allMoneyInfo";//告知车主维修金额
    public final static String ATTENDWOEKER = "/mobile/chezhu/after/repairs/collectMerchant";//我关注的商户
    public final static String COMMITORDER = "/mobile/chezhu/after/order/generateOrderInfo";//提交订单
    public final static String UNMATCHED = "/mobile/chezhu/after/carrepairs/unmatched";//未咨询列表
    public final static String MATCHDETAILS = "/mobile/chezhu/after/repairs/MatchDetails";//匹配详情
    public final static String COMMITEVALUATE = "/mobile/chezhu/after/repairs/evaluationMerchant";//车主评论
    public final static String COMMITCOMPLAIN = "/mobile/chezhu/after/repairs/complaint";//车主投诉
    public final static String LABELIMPRESSIONS = "/mobile/chezhu/after/repairs/labelImpressionsList";//获取标签list
    public final static String MERCHANTJUDGELIST = "/mobile/chezhu/after/merchantjudge/merchantjudgelist";//商户评价列表

    public final static String REPAURSDETAIL = "/mobile/chezhu/after/repairs/repairsDetail";
    public final static String ISAGRESSREDUCE = "/mobile/weixiu/after/repairs/isAgreeReduce";//同意或拒绝商户减免承诺
    public final static String REPAIRTACK = "/mobile/chezhu/after/repairs/repairsTrack";//维修进度跟踪
    public final static String DELAYREPAIRSTIME = "/mobile/chezhu/after/repairs/isAgreeDelay";//同意或拒绝商户延期请求
    public final static String ORDEREVALUATE = "/mobile/chezhu/after/order/evaluation";//订单评论
    public final static String ADDORDEREVALUATE = "/mobile/chezhu/after/order/evaluationGood";//新建评论接口
    public final static String TIMEERROR = "/mobile/chezhu/after/repairs/declareTimeError";//上报问题
    //订单
    public final static String CALLOTHERPAY = "/mobile/chezhu/after/repairs/otherPay";//他人代付(软件不变)
    public final static String CRIDETPAY = "/mobile/chezhu/after/repairs/creditPay";//信用支付(软件不变)
    public final static String MYPAY = "/mobile/chezhu/after/repairs/pay";//我的支付

    //优惠券
    public final static String COUPONLIST = "/mobile/chezhu/after/coupon/coupon-list";//优惠券列表
    public final static String GETINDEXCOUPONLIST = "/mobile/chezhu/after/coupon/get-coupon";//领取优惠券
    public final static String INDEXCOUPONLIST = "/mobile/chezhu/after/member/couponrule-list";//首页优惠券列表

    public final static String ALBUMSEARCH = "/mobile/weixiu/after/photoalbum/photoalbum-search";//故障搜索
    public final static String ALBUMLEFT = "/mobile/weixiu/after/photoalbum/photoalbum-systembrand";//品牌系统
    public final static String ALBUMRIGHT = "/mobile/weixiu/after/photoalbum/photoalbum-motorcycle";//车型检索
    public final static String ALBUMDETAIL = "/mobile/weixiu/after/photoalbum/photoalbum-list";//检索结果
    public final static String ALBUMLIST = "/mobile/weixiu/after/systemDetails/system-details-list";//车系详情
    public final static String BRANDDETAILLIST = "/mobile/weixiu/after/systemBrand/system-brand";//车系关联某车型列表
    public final static String AREALIST = "/mobile/weixiu/view/area/list";//城市列表
    public final static String BRANDLIST = "/mobile/weixiu/after/systemBrand/brand-list";//品牌列表

    public final static String ORDERLIST = "/mobile/chezhu/after/order/orderList";//我的订单
    public final static String ORDERDETAIL = "/mobile/chezhu/after/order/orderInfo";//支付详情
    public final static String GETORDERPAYDETAIL = "/mobile/chezhu/after/order/to-pay";
    public final static String ORDERADDRESS = "/mobile/chezhu/after/order/confirmOrder";//地址选择
    /**
     * Holds the same path as CANELORDER; they are separate constants, so editing one does not
     * change the other.
     */
    public final static String ORDERCLOSE = "/mobile/chezhu/after/order/canelOrder";//关闭交易
    public static final String SHOPORDERPAY = "/mobile/chezhu/after/order/pay";//新建支付接口
    public static final String SHOPORDERPAYCERDIT = "/mobile/chezhu/after/order/creditPay";//新建信用支付
    public static final String SHOPORSURERECEIVE = "/mobile/chezhu/after/order/confirmGood";//新建接口确认收货
    public static final String SHOPORDERREMIND = "/mobile/chezhu/after/order/remind";//新建接口提醒发货
    public static final String SHOPORDEDELAY = "/mobile/chezhu/after/order/delay";//新建接口延时
    public static final String SHOPORDERPAY1 = "/mobile/chezhu/after/pay/order-pay";//新建接口第三方支付

    //维修记录
    public final static String FAULTTYPELIST = "/mobile/chezhu/after/faulttype/faulttypelist";//故障类型
    public final static String KNOWLEDGELIST = "/mobile/chezhu/after/systemtype/list";//知识库分类列表
    public final static String KNOWLEDGELISTSEACHER = "/mobile/chezhu/after/repository/repositorySearchList";//知识库搜索
    public final static String KNOWLEDGEDETAIL = "/mobile/chezhu/after/repository/detail";//知识库详情

    public final static String CARLIST = "/mobile/chezhu/after/voiture/voiture-list-letter";//车辆列表
    public final static String SECONDCARLIST = "/mobile/usedCar/usedCar-list-letter";//全部二手车列表
    public final static String SECONDCARDETAIL = "/mobile/usedCar/usedCarDetail";//二手车详情

    public final static String CARBRAND = "/mobile/weixiu/after/task/carBrand";//车源品牌
    public final static String CARTYPEorMODEL = "/mobile/weixiu/after/task/carTypeOrModel";//车源二级品牌或型号
    public final static String ADDSECONDCAR = "/mobile/usedCar/addUsedCar";//添加二手车

    public final static String ADDVOITURE = "/mobile/chezhu/after/voiture/addVoiture";//添加车辆
    public final static String ADDCARANDDRIVER = "/mobile/chezhu/after/voiture/addVoitureAndDriver";//添加车辆及司机
    public final static String CARDETAIL = "/mobile/chezhu/after/voiture/voitureDetail";//车辆详情

    public final static String SHOPCLASSIFYLEFT = "/mobile/weixiu/after/systemcode/one";//首页分类左
    public final static String SHOPCLASSIFYRIGHT = "/mobile/weixiu/after/systemcode/two";//首页分类又

    public final static String CARREPAIRLIST = "/mobile/chezhu/after/carrepairs/list";//保养维修列表
    public final static String CARREPAIRDETAIL = "/mobile/chezhu/after/merchantdetail/merchantinfo";//车店详情

    public final static String FACTORYREPAIRDETAIL = "/mobile/chezhu/after/merchantdetail/factory-info";//车店详情
    public final static String FACTORYWORKERLIST = "/mobile/chezhu/after/merchantdetail/factory-merchant-list";//车店详情
    public final static String AUTOREPAIR = "/mobile/chezhu/after/autorepairs/autorepairs-info";//车辆维修请求
    /**
     * Starts with /main/attachment, outside the /mobile tree that most paths here use.
     */
    public final static String ACCURATEDISCRIBE = "/main/attachment/fault-describe-attachment";//故障描述文件
    public final static String ACCURATEREPAIRS = "/mobile/chezhu/after/autorepairs/accuraterepairs-info";//车辆精准维修请求
    public final static String WORKERLIST = "/mobile/chezhu/after/carrepairs/merchantsearchlist";//车店搜索
    public final static String ACCURATEREPAIRSDETAIL = "/mobile/chezhu/after/getLateraccuraterepairs/accuraterepairs";//最后一次精准维修
    public final static String REVOCATIONCAUSELIST = "/mobile/chezhu/after/revocationcause/revocationcauselist";//撤销原因清单
    public final static String REVOCATIONREPAIRS = "/mobile/chezhu/after/revocationrepairs/revocationrepairs";//撤销一键维修预约
    public final static String RETURNREPAIRDETAIL = "/mobile/chezhu/after/revocationrepairs/revocationrepairs-info";//撤销维修详情

    public final static String PROJECTLIST = "/mobile/chezhu/after/project/list";//我的项目列表
    public final static String PROJECTDETALI = "/mobile/chezhu/after/project/projectDetail";//我的项目详情
    public final static String ADDPROJECT = "/mobile/chezhu/after/project/addProject";//新增项目

    public final static String DRIVERLIST = "/mobile/chezhu/after/driver/list";//我的司机列表
    public final static String DRIVERDETAL = "/mobile/chezhu/after/driver/driverDetail";//我的司机详情
    public final static String ADDDRIVER = "/mobile/chezhu/after/driver/addDriver";//新增司机

    public final static String CARDLIST = "/mobile/chezhu/after/bankcard/list";//我的银行卡列表
    public final static String ADDCARD = "/mobile/chezhu/after/bankcard/addBankCard";//新增银行卡

    public final static String CANELORDER = "/mobile/chezhu/after/order/canelOrder";//取消订单

    public final static String CANELRETURNGOOD = "/mobile/chezhu/after/order/cancel-apply-good";//取消商品退款申请
    public final static String CANELRETURNMONEY = "/mobile/chezhu/after/order/cancel-apply-money";//取消金额退款申请

    public final static String RETURNGOOD = "/mobile/chezhu/after/order/back-good";//商品退换货
    public final static String GOODRETURNDETAIL = "/mobile/chezhu/after/order/apply-good-detail";//商品退换货详情
    public final static String MONEYRETURNDETAIL = "/mobile/chezhu/after/order/apply-money-detail";//金额退款详情
    public final static String GOODRETURNREASONLIST = "/mobile/chezhu/after/order/return-good-reason";//退换货原因列表
    public final static String MONEYRETURNREASONLIST = "/mobile/chezhu/after/order/return-money-reason";//退款原因列表
    public final static String ADDRETURNGOOD = "/mobile/chezhu/after/order/apply-good-add";//退换货申请
    public final static String ADDRETURNMONEY = "/mobile/chezhu/after/order/apply-money-add";//退款申请

    public final static String GOODINFO = "/mobile/weixiu/after/good/good-info";//商品详情
    public final static String GOODLIST = "/mobile/weixiu/after/good/good-list";//商品列表
    public final static String SHOPPINGCARTLIST = "/mobile/weixiu/after/shoppingCart/get-shopping-cart-good-list";//购物车列表
    public final static String GOODSCOLLECT = "/mobile/weixiu/after/goodCollect/good-collect-add";//商品收藏
    public final static String DELGOODSCOLLECT = "/mobile/weixiu/after/goodCollect/good-collect-del";//商品取消收藏
    public final static String MYGOODFAVLIST = "/mobile/weixiu/after/goodCollect/my-good-collect-list";//商品收藏
    public final static String GOODTYPELEVEL = "/mobile/weixiu/after/goodType/good-type-level";//证据全部分类
    public final static String GOODADDLIST = "/mobile/weixiu/after/shoppingCart/good-add-shopping-cart";//购物车添加配件
    public final static String GOODALBUMADDLIST = "/mobile/weixiu/after/shoppingCart/photoalbum-add-shoppingcart";//图册添加配件
    public final static String UPDATASHOPPINGCART = "/mobile/weixiu/after/shoppingCart/good-update-shopping-cart";//修改购物车配件数量
    public final static String DELTASHOPPINGCART = "/mobile/weixiu/after/shoppingCart/good-del-shopping-cart";//配件删除

    public final static String SUPPORTPAY = "/mobile/chezhu/after/pay/reward";//打赏
    public final static String PARTCREDITPAY = "/mobile/weixiu/after/repairs/addPartsCreditPay";//信用增项支付
    public final static String PARTPAY = "/mobile/weixiu/after/repairs/addPartsPay";//增项支付
    public final static String REFUSEPAY = "/mobile/chezhu/after/information/unagreeOtherPay";
    public final static String RECODEOTHERPAY = "/mobile/chezhu/after/payforanother/cheZhuPayForAnotherList";
    public final static String OTHERPAY = "/mobile/chezhu/after/payforanother/cheZhuPayForAnotherDetail";

    public final static String ReduceParts = "/mobile/weixiu/after/information/reducePart";
    public final static String REDUCEPARTLIST = "/mobile/weixiu/after/repairs/getReducePartsList";//获取减免配件列表
    public final static String ADDParts = "/mobile/weixiu/after/repairs/partInfo";//查询替换配件
    public final static String ADDPartsInfo = "/mobile/weixiu/after/repairs/newPartInfo";//添加新配件
    public final static String PARTINFO = "/mobile/chezhu/after/fundmanage/add-part-fundmanage-info";//确认添加

    public final static String STPOWORK = "/mobile/chezhu/after/resource/updateStatus";//终止维修
    public final static String RESOURCESLIST = "/mobile/chezhu/after/resource/resourcesList";//我的资源
    public final static String DELRESOURCE = "/mobile/chezhu/after/resource/deleteResouce";//删除资源

    public final static String REFSHDATA = "/mobile/chezhu/after/merchant/cheZhuUpdateInformation";//刷新缓存主页环信数据

    /**
     * Null until init; set from twocode_url or twocode_url_test according to isFormal.
     */
    public static String IMGTWOCODE;//二维码
    /**
     * Null until init; set from jpush_name or jpush_name_test according to isFormal.
     */
    public static String JPUSH_NAME;// appKey
    public final static String AFTERSALELIST = "/mobile/chezhu/after/repairs/oneKeyAfterSale";//一键上传
    public final static String COMMITAFTERSALE = "/mobile/weixiu/after/task/submitAfterSale";//提交一键上传
    public final static String AFTERSALEDETAIL = "/mobile/weixiu/after/repairs/afterSaleInfo";//一键上传详情

    /**
     * Null until init; read from file_url with no formal or test choice.
     */
    public static String FILE_URL;//url地址
    /**
     * Null until init; it is the prefix that getImageUrl, getImageUrlCut and getDownUrl put in
     * front of relative paths, so init must have run before those helpers get a relative path.
     */
    public static String IMAGE_URL;
    /**
     * Null until init; read from image_upload, not switched by isFormal.
     */
    public static String IMAGE_UPLOAD;//上传图片


    /**
     * Null until init; INVITE_URL is built from it, so init assigns it before building that link.
     */
    public static String BASE_URL;//基础路径
    /**
     * Boxed and null until init, so unboxing it earlier throws NullPointerException; after init it
     * is true only when the log resource reads "true" in any letter case.
     */
    public static Boolean IS_LOG;//是否日志

    /**
     * Loads every resource-backed field from context through getString. Call it before other code
     * reads those fields, and call it again after changing isFormal if the new choice should take
     * effect.
     */
    public static void init(Context context) {
        // isFormal true reads base_url and false reads base_url_test; the same pattern selects the
        // payment, QR code and push key resources below.
        BASE_URL = context.getString(isFormal ? R.string.base_url : R.string.base_url_test);
        // Boolean.parseBoolean gives false for anything other than "true" ignoring case, so a
        // misspelt resource turns logging off rather than throwing.
        IS_LOG = Boolean.parseBoolean(context.getString(R.string.log));
        // Same formal or test choice as BASE_URL, so both always point at the same environment
        // after init.
        PAY_URL = context.getString(isFormal ? R.string.pay_url : R.string.pay_url_test);
        FILE_URL = context.getString(R.string.file_url);
        IMGTWOCODE = context.getString(isFormal ? R.string.twocode_url : R.string.twocode_url_test);
        JPUSH_NAME = context.getString(isFormal ? R.string.jpush_name : R.string.jpush_name_test);
        IMAGE_URL = context.getString(R.string.image_url);
        IMAGE_UPLOAD = context.getString(R.string.image_upload);
        // Takes the account id as it is at this moment, so the link reflects a later sign-in only
        // when rebuilt. Example: base B and account id 7 give
        // B/mobile/share?accountId=7&isMerchant=0, with isMerchant fixed at 0.
        INVITE_URL = ApiConfig.BASE_URL + "/mobile/share?accountId=" + AccountConfig.getAccountId() + "&isMerchant=0";
    }


    public static String getImageUrl(String url) {
        // 处理系统错误
        if (url == null || url.length() == 0) {
            // Empty input maps to null, so callers get null both for missing and for empty paths
            // and must check for it.
            url = null;
        } else {
            if (url == null || (url.indexOf("http://") < 0 && url.indexOf("https://") < 0)) {//非http开头
                // Inserts a slash only when the path lacks a leading one; for "/a.png" the
                // existing slash is kept and IMAGE_URL is prefixed directly.
                if (!url.startsWith("/")) {
                    url = IMAGE_URL + "/" + url.toString();
                } else {
                    url = IMAGE_URL + url.toString();
                }
            }
        }
        return url;
    }

    //拼接裁剪后地址
    public static String getImageUrlCut(String url, int w, int h) {
        // 处理系统错误
        if (url == null || url.length() == 0) {
            // Null or empty input returns null, with no size suffix and no log line.
            url = null;
        } else {
            // Relative paths get IMAGE_URL and one leading slash; absolute ones keep their own
            // host, but both receive the size suffix below.
            if (url == null || (url.indexOf("http://") < 0 && url.indexOf("https://") < 0)) {//非http开头,要进行拼接处理
                // Ensures exactly one slash: "a.png" and "/a.png" both become "/a.png".
                String path = !url.startsWith("/") ? ("/" + url) : url;
                url = IMAGE_URL + path;
            }
            // Appends the width and height as "@_<w>w_<h>h", and w and h are not checked, so zero
            // or negative values go in as given. Example: "a.png" with 450 and 270 gives IMAGE_URL
            // + "/a.png@_450w_270h".
            url = url + "@_" + w + "w_" + h + "h";
            // Logs every non-empty result, whether relative or absolute, under TAG.
            AppLog.redLog(TAG, url.toString());
        }
        return url;
    }

    /**
     * Works like getImageUrl, but it always inserts one slash between IMAGE_URL and a relative
     * path without checking for a leading one, and it adds no size suffix. Example: "f.pdf"
     * becomes IMAGE_URL + "/f.pdf", while "/f.pdf" becomes IMAGE_URL + "//f.pdf".
     */
    public static String getDownUrl(String url) {
        // 处理系统错误
        if (url == null || url.length() == 0) {
            // Null or empty input returns null, the same as in the other two helpers.
            url = null;
        } else {
            // Input containing an http or https scheme anywhere is returned unchanged.
            if (url == null || (url.indexOf("http://") < 0 && url.indexOf("https://") < 0)) {//非http开头,要进行拼接处理
                // new StringBuilder(String) throws NullPointerException on a null argument, so
                // IMAGE_URL must already be set by init when a relative path reaches this line.
                StringBuilder urlStr = new StringBuilder(IMAGE_URL);
                urlStr.append("/");
                urlStr.append(url);
                url = urlStr.toString();
            }
        }
        return url;
    }
}
