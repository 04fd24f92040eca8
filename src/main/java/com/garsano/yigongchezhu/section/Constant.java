/*
 * Holds values shared across the whole process: mutable static fields (coordinates, location text,
 * an inventory count, two lists and several boolean flags) that any code can read and overwrite,
 * plus nested holder classes of int codes and string keys. Codes are compared only by number, so
 * two codes are told apart only when they differ within one holder, and several holders reuse the
 * same numbers. Nothing here synchronizes access or resets the mutable fields, so each keeps the
 * last value written for as long as the class stays loaded.
 */
package com.garsano.yigongchezhu.section;

import com.garsano.yigongchezhu.section.home.entity.ShoppingCartListEntity;

import java.util.ArrayList;

/**
 * Has only static members and no instance state, so an instance of this class carries nothing.
 */
public class Constant {

	/**
	 * 经纬度
	 */
	public static double longitude;
	/**
	 * Both coordinates start at 0.0 until something assigns them, so a read before any write gives
	 * latitude 0, longitude 0 rather than an error.
	 */
	public static double latitude;
	/**
	 * Starts at 0 and, being a plain static int, has no guard against going negative.
	 */
	public static int inventory=0;
	/**
	 * 位置
	 */
	public static String location = "";
	/**
	 * 地理位置
	 */
	public static String AREANAME = "福建";

	/**
	 * Starts as an empty list, not null, so callers can add to it at once; both the contents and
	 * the reference itself can be changed by any code.
	 */
	public static ArrayList<String> mGoodIdList = new ArrayList<String>();
	/**
	 * 送修的购物车明细
	 */
	public static ArrayList<ShoppingCartListEntity.CartDetail> mRepairList = new ArrayList<ShoppingCartListEntity.CartDetail>();
	/**
	 * Defaults to false and stays at whatever was last written until it is set again.
	 */
	public static boolean FROMTOREPAIR = false;

	/**
	 * 联系平台
	 */
	public static final String CUSTOMER_ACCOUT = "易工机械平台";

	/**
	 * 选择类型
	 */
	public static final class CHOOSE_TYPE {
		/**
		 * Two runs of three codes: brand, type and model take 0 to 2, and the second run repeats
		 * the same order shifted by 3.
		 */
		public static final int PINPAI = 0;
		public static final int LEIXING = 1;
		public static final int XINGHAO = 2;
		public static final int PINPAI1 = 3;
		public static final int LEIXING1 = 4;
		public static final int XINGHAO1 = 5;
	}

	/***
	 * 个人资产列表类型
	 */
	public static final class MYWEALTH_TYPE {
		/**
		 * Codes run without gaps from 0 to 6, so they can also serve as positions in a seven-entry
		 * sequence.
		 */
		public static final int WITHDRAW = 0;// 提现
		public static final int RECHARGE = 1;// 充值
		public static final int INCOME = 2;// 收益
		public static final int REFUND = 3;// 退款
		public static final int REWARD = 4;// 悬赏
		public static final int REPAYMENT = 5;// 偿还
		public static final int PAYOTHER = 6;// 付款
	}

	/***
	 * 账单详情类型
	 */
	public static final class BILL_DETAIL_TYPE {
		/**
		 * The number 3 is skipped here: MYWEALTH is 4, so a value of 3 matches none of these
		 * codes.
		 */
		public static final int TOTALRETRUN = 0;// 累计返还
		public static final int PAYRECORD = 1;// 支付记录
		public static final int CREDIT = 2;// 收益
		public static final int MYWEALTH = 4;// 个人资产
	}

	/***
	 * 包工包料价格策略类型
	 */
	public static final class REPAIR_PRICE_TYPE {
		public static final int NORMAL = 0;// 正常类型
		public static final int MINUS = 1;// 减法类型
		public static final int REFUND = 2;// 退款类型
	}

	/**
	 * 记录状态
	 */
	public static final class RECORD_DETAIL_TYPE {
		/**
		 * Codes run from 0 to 17 without gaps.
		 */
		public static final int UNMATCH = 0;// 未接单
		public static final int MATCH = 1;// 已接单
		public static final int ISRETURN = 2;// 已返还
		public static final int WAIT = 3;// 待返还
		public static final int ISPAY = 4;// 已支付
		public static final int START = 5;// 施工
		public static final int APPLYDELAY = 6;// 申请延期
		public static final int AGGRENTDELAY = 7;// 同意延期
		public static final int REFUSEDELAY = 8;// 拒绝延期
		public static final int MINUS = 9;// 减钱
		public static final int EVALENT = 10;// 评价
		public static final int COMPETE = 11;// 竣工
		public static final int SALEING = 12;// 招标中
		public static final int SALEFINISH = 13;// 招标结束
		public static final int GIVEUP_REPAIR = 14;// 放弃接单
		/**
		 * HAVEGO (15) and WAITREPAIR (17) carry the same label but are separate numbers, so a
		 * check against one does not match the other.
		 */
		public static final int HAVEGO = 15;// 待修
		public static final int RECEIVE = 16;//接单
		public static final int WAITREPAIR = 17;//待修
		
		
	}

	/**
	 * These 0 to 2 codes overlap the numbers in RECORD_DETAIL_TYPE, so a value only means
	 * something once it is known which holder it belongs to.
	 */
	public static final class RECORD_TYPE {
		public static final int WAIT = 0;// 待进场
		public static final int ING = 1;// 进行中
		public static final int COMPLETED = 2;// 已完成
	}

	/**
	 * 记录界面类型
	 */

	public static final class MISSION_LAYOUT_TYPE {
		public static final int NORMAL = 0;// 普通类型
		public static final int REPAIRDETAIL = 1;// 维修类型
		public static final int EXPLAIN = 2;// 迟到说明类型
	}

	/**
	 * 更新界面
	 */
	public static final class UPDATE {
		public static final int HOME = 1;// 首页
		public static final int SETTING = 2;
	}

	/**
	 * 退款结果类型
	 */
	public static final class RESULT_TYPE {
		public static final int BANKCARD = 0;// 银行卡列表
		public static final int TRUNORDER = 1;// 退单
		public static final int DISTRIBUTE = 2;// 分单
		public static final int GIVEUPORDER = 3;// 放弃工单
		/**
		 * WITHDRAW jumps to 8, leaving 4 to 7 unused in this holder.
		 */
		public static final int WITHDRAW = 8;// 提现
	}

	/**
	 * 类型
	 */
	public static final class CAR_TYPE {
		public static final int SELECT = 0;
		public static final int MANAGE = 1;
	}

	/**
	 * 支付类型
	 */
	public static final class PAY_TYPE {
		public static final int BANLANCE = 0;// 余额支付
		public static final int ALIPAY = 1;// 支付宝支付
		public static final int WXPAY = 2;// 微信支付
		public static final int UNIONPAY = 3;// 银联支付
	}

	/**
	 * 地址类型
	 */
	public static final class ADDRESS {
		public static final int ADD = 0;// 新增
		public static final int EDIT = 1;// 编辑
		/**
		 * LIST is 3, not 2, so the value 2 matches none of these address codes.
		 */
		public static final int LIST = 3;// 地址列表
	}

	/**
	 * 银行列表
	 */
	public static final class BANKLIST {
		public static final int WITHDRAW = 0;// 提现
		public static final int BANKLIST = 1;// 银行列表
		public static final int REFRESH = 2;// 刷新
	}

	/**
	 * 显示
	 */
	public static final class DISPLAY {
		/**
		 * The display codes are listed out of numeric order, but all eleven values are distinct,
		 * so each can have its own branch in a switch.
		 */
		public static final int BANKLIST = 8;// 显示银行列表刷新
		public static final int FAULTTYPE = 7;// 故障类型
		public static final int CHOOSE = 11;// 地图标识选择上页面
		public static final int CARTYPE = 14;
		public static final int LOCATIONCITY = 13;// 地图更改城市
		public static final int CARMODLE = 15;// 品牌型号标识
		public static final int CARBRAND = 16;// 品牌型号标识
		public static final int REFRESH = 5;// 修理记录刷新
		public static final int SELECTFITTING = 19;// 选择安装配件标识
		public static final int CHECKFITTING = 20;// 查询安装配件标识
		public static final int SEARCH = 17;// 搜索标识
	}

	/**
	 * 号码类型
	 */
	public static final class CHARGE_NUMBER {
		/**
		 * Numbering differs from VER_TYPE for similar actions: binding a phone is 6 here but
		 * BIND_PHONE is 3 there, so the two sets cannot be swapped.
		 */
		public static final int REGISTER = 0;// 注册
		public static final int FORGET = 1;// 忘记密码
		public static final int MOBILE = 2;// 手机号码
		public static final int LOGINPSW = 3;// 登陆密码
		public static final int SETPAYPSW = 4;// 设置支付密码
		public static final int MODIFYPAYPSW = 5;// 修改支付密码
		public static final int BINDPHONE = 6;// 绑定手机

	}

	/***
	 * 登录还是注册
	 */
	public static final class LOGIN_OR_REGISTER {
		public static final int LOGIN = 0;// 登录
		public static final int REGISTER = 1;// 注册
	}

	/***
	 * 车主类型
	 */
	public static final class CAR_OWNER {
		/**
		 * Starts at 1, so a default int of 0 matches neither owner type.
		 */
		public static final int NORMAL = 1;// 正常车主
		public static final int BLACKLIST = 2;// 维修非法拖欠车主
	}

	/**
	 * 验证类型
	 */
	public static final class VER_TYPE {
		/**
		 * REGISTER and FORGET share 0 and 1 with CHARGE_NUMBER, but the higher codes differ, for
		 * example 4 means CHANGE_PHONE here and SETPAYPSW there.
		 */
		public static final int REGISTER = 0;// 注册
		public static final int FORGET = 1;// 忘记密码
		public static final int PAY_PWD = 2;// 支付密码
		public static final int BIND_PHONE = 3;// 绑定手机
		public static final int CHANGE_PHONE = 4;
		public static final int VERIFY_PHONE = 5;//验证手机
	}

	public static final String PASSWORD = "123456";

	/**
	 * 跳转过来的附加参数值
	 */
	public static final class EXTRA {
		/**
		 * REMAIN
		 */
		public static final int EXTRA_FAULTRETURN = 1;

		/**
		 * HOME
		 */
		public static final String EXTRA_REPAIRID = "repairId";
		public static final String EXTRA_REPAIRENAME = "repairname";
		public static final String EXTRA_ONEKEYREPAIR = "onekeyrepair";
		public static final String EXTRA_MERCHANTID = "workerId";
		public static final String EXTRA_REPAIRTYPE = "repairType";
		public static final String EXTRA_MASSAGE = "massage_ytpe";
		public static final String EXTRA_LONGITUE = "longitude";
		public static final String EXTRA_LATITUDE = "latitude";
		public static final String COUPONORDERMONEY = "couponmoney";
		public static final String COUPONSTATE = "couponstate";
		public static final String EXTRA_ADDRESSID = "address_id";
		public static final String EXTRA_ADDRESS = "address_type";
		public static final String EXTRA_MISSION_LAYOUT = "mission_layout";// 记录类型
		public static final String EXTRA_CAR_LIST = "car_list";// 车信息
		public static final String EXTRA_BILL_List = "bill_list";// 账单
		public static final String EXTRA_BILL_DETAIL = "bill_detail";// 账单详情
		/**
		 * Although it sits among the key constants, this is a mutable flag starting at false that
		 * any code can set.
		 */
		public static boolean EXTRA_CAUSESUCCESS = false;
		public static final String EXTRA_ITEM = "item";// 重要标识
		public static final String EXTRA_ITEM_LIST = "item_list";// 列表
		public static final String EXTRA_ITEM_TEXT = "item_text";// 标题
		public static final String EXTRA_ITEM_ALLMONEY = "item_allmoney";// 总价
		public static final String EXTRA_ITEM_ID = "item_id";// id
		public static final String EXTRA_CAUSE = "cause";
		public static final String EXTRA_VERIFI = "verifi_type";// 验证类型
		public static final String EXTRA_BANK_LIST = "bank_list";// 银行列表
		public static final String EXTRA_SEARCH_TEXT = "search_text";// 搜索
		public static final String EXTRA_CHARGE = "charge_number";
		public static final String EXTRA_DISPLAY = "display";
		public static final String EXTRA_RESULT = "result_type";// 结果类型
		public static final String EXTRA_REPAIR_OWNER = "car_owner";// 车主类型
		public static final String EXTRA_STATUS = "status";// p评价状态
		/***
		 * 显示类型
		 */
		public static final String EXTRA_TYPE = "type";
		/**
		 * An int 0 among string keys; it is a code value, not a key name.
		 */
		public static final int EditVOITUREId = 0;//编辑车ID
		/**
		 * Another mutable flag, false until some code sets it.
		 */
		public static boolean ISEVALUATESUCCSSS = false;// 评价成功
		public static final String EXTRA_CAUSECONTENT = "causecontent";// 撤销内容
		/**
		 * REPAIR
		 */
		public static final String EXTRA_REPAIR_PRICE = "repair_price";
		/**
		 * Holds the same text as EXTRA_BILL_DETAIL, so a value stored under one name is read back
		 * under the other.
		 */
		public static final String EXTRA_BILLDETAIL = "bill_detail";
		public static final String EXTRA_FAULE = "falue";
		public static final String EXTRA_SHANGCHUAZIYUAN = "shangchuanziyuan";
		
		public static final String CREATEDMONEY_username = "username";
		public static final String CREATEDMONEY_idCardInFront = "idCardInFront";
		public static final String CREATEDMONEY_idCardInReverseSide = "idCardInReverseSide";
		public static final String CREATEDMONEY_idCardInHand = "idCardInHand";
		public static final String CREATEDMONEY_limitMoney = "limitMoney";
		public static final String CREATEDMONEY_allMoney = "allmoney";
		public static final String CREATEDMONEY_identityCard = "identityCard";
		public static final String CREATEDMONEY_mobile = "mobile";
		public static final String CREATEDMONEY_state = "state";
		public static final String CREATEDMONEY_repaymentMoney = "repaymentMoney";
		
		/**
		 * These small codes overlap: APPLYMONEY and REDBAGS are both 1, while APPLYAUTHENTICATION,
		 * LEIJIFANHUAN and COUPONOINTENT are all 2, so each tells cases apart only within its own
		 * use.
		 */
		public static final int APPLYMONEY=0x01;
		public static final int APPLYAUTHENTICATION=0x02;
		
		/**
		 * 0x0B is 11 and 0x0A is 10, so neither clashes with the 1 and 2 codes below.
		 */
		public static final int DRIVERSETBEI=0x0B;
		public static final int SETBEI=0x0A;
		public static final int REDBAGS = 0x01;
		public static final int LEIJIFANHUAN = 0x02;//累积返还
		public static final int COUPONOINTENT=0x02;
		/**
		 * All of these intent flags start false and are plain statics, so a value set by one
		 * screen is still there when another reads it.
		 */
		public static boolean ISCARINTENT=false;//车
		public static boolean ISDRIVERINTENT=false;//司机
		public static boolean ISCARANDDRIVERINTENT=false;//司机车
		public static boolean ISSECONDCARINTENT=false;//二手车
		public static boolean ISPROJECTINTENT=false;
		public static boolean KnowledgeisRead=false;//知识库是否阅读
		
		public static boolean ISCLOSERESOURCE=false;
		/**
		 * Unlike the other flags, ISLIST starts true.
		 */
		public static boolean ISLIST=true;
		

	}

	/**
	 * SDK运营参数
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * 精确查询配件类型
	 */
	public static final class FITTING_SEARCH_TYPE {
		/**
		 * NONE is 5 even though it is listed first, and SELECT is 6, so the codes cover 0 to 6
		 * without gaps.
		 */
		public static final int NONE = 5;// 默认无查询
		public static final int ALL = 0;// 全部类型
		public static final int BRAND = 1;// 品牌
		public static final int SYSTEM = 2;// 系统
		public static final int FIGURE_NO = 3;// 图号
		public static final int PART_NAME = 4;// 配件名称
		public static final int SELECT = 6;// 选择安装配置的查询
	}

	/**
	 * Key names for values passed along with a request, kept at the top level rather than inside
	 * EXTRA.
	 */
	public static final String EXTRA_KEY = "key";
	public static final String EXTRA_NLU = "nlu";

	/**
	 * SDK文件参数
	 */
	public static final String EXTRA_INFILE = "infile";
	/**
	 * Together with EXTRA_INFILE, these name the file and sample parameters handed to the SDK.
	 */
	public static final String EXTRA_OUTFILE = "outfile";
	public static final String EXTRA_SAMPLE = "sample";

	/**
	 * SDK唤醒和语音识别引擎资源
	 */
	public static final String EXTRA_LICENSE_FILE_PATH = "license-file-path";
	public static final String EXTRA_OFFLINE_LM_RES_FILE_PATH = "lm-res-file-path";

	/**
	 * Names the base resource path for offline recognition, kept next to the license and language
	 * model paths.
	 */
	public static final String EXTRA_OFFLINE_ASR_BASE_FILE_PATH = "asr-base-file-path";
	public static final String EXTRA_PROP = "prop";
	public static final String EXTRA_LANGUAGE = "language";

	/**
	 * 从离线唤醒返回的json中获取语句、歌手等数据, <br/>
	 * 请以实际返回为准，此处仅为示例
	 */
	public static final String EXTRA_OFFLINE_SLOT_DATA = "slot-data";
	/**
	 * Each of these names one field read out of the slot-data object.
	 */
	public static final String EXTRA_OFFLINE_SLOT_ARTIST = "artist";
	public static final String EXTRA_OFFLINE_SLOT_SONG = "song";
	public static final String EXTRA_OFFLINE_SLOT_APP = "app";
	public static final String EXTRA_OFFLINE_SLOT_USERCOMMAND = "usercommand";
	public static final String EXTRA_OFFLINE_SLOT_NAME = "name";

	/**
	 * 和VAD结合使用的时候使用
	 */
	public static final String EXTRA_VAD = "vad";
	/**
	 * 当VAD的值为External的时候需要外部提供VAD的语音活动检测dll 一般由sdk内部进行检测
	 */
	public static final String VAD_INPUT = "input"; // 使用外部音频输入和自带静音检测的方案,需要自行实现录音模块
	/**
	 * Both values are meant for the EXTRA_VAD key.
	 */
	public static final String VAD_SEARCH = "search"; // 使用内置音频输入，自带静音检测的方案

	/** 提示音 */
	public static final String EXTRA_SOUND_START = "sound_start";
	/**
	 * Key names for the start, end, success, error and cancel prompt sounds.
	 */
	public static final String EXTRA_SOUND_END = "sound_end";
	public static final String EXTRA_SOUND_SUCCESS = "sound_success";
	public static final String EXTRA_SOUND_ERROR = "sound_error";
	public static final String EXTRA_SOUND_CANCEL = "sound_cancel";

	/** 采样率 */

	public static final int SAMPLE_8K = 8000;
	/**
	 * Sample rates in hertz: 8000 and 16000 samples per second.
	 */
	public static final int SAMPLE_16K = 16000;
}
