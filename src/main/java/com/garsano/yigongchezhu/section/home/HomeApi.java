/*
 * Wraps the car-owner server endpoints, one method per request. Each method builds a loopj
 * RequestParams from its arguments, from fixed values, or from the static fields
 * Constant.AREANAME, Constant.latitude and Constant.longitude. It then hands a relative path, the
 * params, a numeric flag and a result class to the inherited post, or postThree, from BaseApi, and
 * the reply goes back through the caller's RequestCallBack. The payment and recharge methods
 * instead call HttpUtils.postWXPayUrl with an inline HttpCallback that reads the reply's code and
 * msg and routes it to a wxPayCallback. Several methods share one path and differ only in the
 * result class or in one extra key.
 */
package com.garsano.yigongchezhu.section.home;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseEntity;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.HttpCallback;
import com.garsano.yigongchezhu.general.util.HttpUtils;
import com.garsano.yigongchezhu.general.util.MD5;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.entity.LogoListEntity;
import com.garsano.yigongchezhu.section.home.entity.AccuateDescribeEntity;
import com.garsano.yigongchezhu.section.home.entity.AccurateRepaire;
import com.garsano.yigongchezhu.section.home.entity.AccurateRepaireDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.AlbumListEntity;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair2;
import com.garsano.yigongchezhu.section.home.entity.CarDetailEctity;
import com.garsano.yigongchezhu.section.home.entity.CarListEntity;
import com.garsano.yigongchezhu.section.home.entity.CommentList;
import com.garsano.yigongchezhu.section.home.entity.CouponEntity;
import com.garsano.yigongchezhu.section.home.entity.DriverDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.DriverListEntity;
import com.garsano.yigongchezhu.section.home.entity.FactoryDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.FactoryWorkerEntity;
import com.garsano.yigongchezhu.section.home.entity.FaultTypt;
import com.garsano.yigongchezhu.section.home.entity.FilterAllEntity;
import com.garsano.yigongchezhu.section.home.entity.FilterEntity;
import com.garsano.yigongchezhu.section.home.entity.FittingDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.FittingSearchEntity;
import com.garsano.yigongchezhu.section.home.entity.GoodReasonEntity;
import com.garsano.yigongchezhu.section.home.entity.HomeEntity;
import com.garsano.yigongchezhu.section.home.entity.IndexCouponEntity;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity;
import com.garsano.yigongchezhu.section.home.entity.ListEntity;
import com.garsano.yigongchezhu.section.home.entity.MaintainerListEntity;
import com.garsano.yigongchezhu.section.home.entity.MessageFirstEntity;
import com.garsano.yigongchezhu.section.home.entity.MessageListEntity;
import com.garsano.yigongchezhu.section.home.entity.MyTreasuaEntity;
import com.garsano.yigongchezhu.section.home.entity.OneKeyRepair;
import com.garsano.yigongchezhu.section.home.entity.OrderClassifyEntity;
import com.garsano.yigongchezhu.section.home.entity.OrderClassifyrightEntity;
import com.garsano.yigongchezhu.section.home.entity.OrderCommitentity;
import com.garsano.yigongchezhu.section.home.entity.OrderEvaluateEntity;
import com.garsano.yigongchezhu.section.home.entity.OrderEvaluateEntity1;
import com.garsano.yigongchezhu.section.home.entity.OrderListlEctity;
import com.garsano.yigongchezhu.section.home.entity.OrderMessageListEntity;
import com.garsano.yigongchezhu.section.home.entity.OrderdetailEntity;
import com.garsano.yigongchezhu.section.home.entity.OtherPayEntity;
import com.garsano.yigongchezhu.section.home.entity.PayDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.PayEntity;
import com.garsano.yigongchezhu.section.home.entity.ProjectDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.ProjectListEntity;
import com.garsano.yigongchezhu.section.home.entity.ReducePartsEntity;
import com.garsano.yigongchezhu.section.home.entity.ReturnDetailRecordModel;
import com.garsano.yigongchezhu.section.home.entity.RetutnMoneyEntity;
import com.garsano.yigongchezhu.section.home.entity.RevoationCauseList;
import com.garsano.yigongchezhu.section.home.entity.SecondCarListEntity;
import com.garsano.yigongchezhu.section.home.entity.ShoppingCartListEntity;
import com.garsano.yigongchezhu.section.home.entity.SystemMessageListEntity;
import com.garsano.yigongchezhu.section.home.entity.TackEntity;
import com.garsano.yigongchezhu.section.home.entity.TypeLevelEntity;
import com.garsano.yigongchezhu.section.home.entity.TypeOrModelEntity;
import com.garsano.yigongchezhu.section.home.entity.TypeOrModelEntity2;
import com.garsano.yigongchezhu.section.home.entity.UnMatchEntity;
import com.garsano.yigongchezhu.section.home.entity.WokerDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.WorkerListEntity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.bank.BankCardDetailActivity;
import com.garsano.yigongchezhu.section.my.entity.CardListEntity;
import com.garsano.yigongchezhu.section.my.entity.ListDisplayEntity;
import com.garsano.yigongchezhu.section.my.entity.MyAddressInfoEntity;
import com.garsano.yigongchezhu.section.my.entity.MyRechageEntity;
import com.garsano.yigongchezhu.section.my.entity.ReturnDetailEntity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the request methods. The only state this class declares is the two static fields below;
 * request handling comes from BaseApi.
 */
public class HomeApi extends BaseApi {
	/**
	 * Tag that the payment callbacks pass to AppLog.redLog when they print the raw reply. Its text
	 * is the base class name, not this class's name, so log filters must search for BaseApi.
	 */
	protected static final String TAG = "BaseApi";
	/**
	 * Shared instance, null until the first getInstance call. Within this class it is assigned
	 * only there and never reset.
	 */
	static HomeApi mInstance = null;

	/**
	 * The constructor is public, so callers can create separate instances besides the shared one
	 * from getInstance. Each instance runs only BaseApi's constructor.
	 */
	public HomeApi() {
		super();
	}

	/**
	 * Lazily creates the shared instance on the first call and returns that same object on every
	 * later call. The null check and the assignment are not synchronized.
	 */
	public static HomeApi getInstance() {
		if (mInstance == null) {
			mInstance = new HomeApi();
		}
		return mInstance;
	}


	/**
	 * 首页抢单列表
     */
	public void getHome(Context context,
						RequestCallBack callBack) {
		// This is the only post call in this class that passes 0 as the fourth argument; every
		// other post call passes 1. type is fixed at 0, and the reply is read as HomeEntity.
		RequestParams params = new RequestParams();
		params.put("type",0);
		post(context, "/mobile/index", params, 0, callBack, HomeEntity.class);
	}
	
	/**
	 * 选择城市
     */
	public void getAreaList(Context mContext, int fatherId, String areaName,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// fatherId is sent only when it is positive, so 0 or a negative value leaves the key out.
		// For example, fatherId 12 adds fatherId=12, while fatherId 0 sends the areaName key
		// alone.
		if (fatherId > 0) {
			params.put("fatherId", fatherId);
		}
		params.put("areaName", areaName);
		post(mContext, "/mobile/weixiu/view/area/list", params, 1,
				requestCallBack, ListEntity.class);
	}
	/**
	 * 车品牌
	 */
	public void getcarbrand(Context mContext, RequestCallBack requestCallBack) {
		// Sends an empty parameter set to the same area list path as getAreaList and reads the
		// reply as ListEntity. The server therefore receives neither fatherId nor areaName.
		RequestParams params = new RequestParams();
		post(mContext, "/mobile/weixiu/view/area/list", params, 1,
				requestCallBack, ListEntity.class);
	}

	/**
	 * 技工/修理厂列表
	 */
	public void getWorkerList(Context mContext, int pageNum, int pageSize,
			int statu, double longitue, double latitue,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// page and statu are turned into text by concatenation, while pageSize is put as an int.
		// The coordinates are put as doubles.
		params.put("page", pageNum + "");
		params.put("pageSize", pageSize);
		params.put("statu", statu + "");
		// Coordinates go under lat2 and lng2. The signature takes longitude before latitude, but
		// the latitude key is put first, so check the argument order at call sites.
		params.put("lat2", latitue);
		params.put("lng2", longitue);
		post(mContext, "/mobile/chezhu/after/carrepairs/list", params, 1,
				requestCallBack, WorkerListEntity.class);
	}

	/**
	 * 技工/修理厂详情
	 */
	public void getWorkerDetial(Context mContext, String merchantId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The key here is merchantID with a capital ID, while getFactoryDetial sends merchantId.
		// Form keys are case-sensitive strings, so keep each spelling as it is.
		params.put("merchantID", merchantId);
		post(mContext, "/mobile/chezhu/after/merchantdetail/merchantinfo",
				params, 1, requestCallBack, WokerDetailEntity.class);

	}
	/**
	 * 修理厂详情
	 */
	public void getFactoryDetial(Context mContext, String merchantId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// merchantId is sent with a lowercase d to the factory-info path, and the reply is read as
		// FactoryDetailEntity.
		params.put("merchantId", merchantId);
		post(mContext, "/mobile/chezhu/after/merchantdetail/factory-info",
				params, 1, requestCallBack, FactoryDetailEntity.class);

	}

	/**
	 * 获取详细地点
	 */
	public void getAutorepairs(Context mContext, String mycarId,
			int repairType, String workerId, double longitue, double latitue,
			String location, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// workerId is sent as serviceManId, and repairType is put as an int. The coordinates and
		// the location text follow, and mycarId is added conditionally below.
		params.put("serviceManId", workerId);
		params.put("repairType", repairType);
		params.put("latitude", latitue);
		params.put("longitude", longitue);
		params.put("location", location);
		if (!TextUtils.isEmpty(mycarId)) {
		}
		// mycarId is sent only when it is non-null and not the literal text null. For example,
		// null and "null" are skipped, while "" and "42" are both sent. The log line appends s to
		// the value, so an empty id shows as s.
		if(mycarId!=null && !mycarId.equals("null")){
			AppLog.redLog("mycarId", mycarId+"s");
			params.put("mycarId", mycarId);
		}
		post(mContext, "/mobile/chezhu/after/autorepairs/autorepairs-info",
				params, 1, requestCallBack, AutoRepair.class);
	}

	/**
	 * 撤销原因列表
	 */
	public void getCause(Context mContext, RequestCallBack requestCallBack) {
		// No parameters. The reply lists revocation reasons as RevoationCauseList.
		RequestParams params = new RequestParams();
		post(mContext,
				"/mobile/chezhu/after/revocationcause/revocationcauselist",
				params, 1, requestCallBack, RevoationCauseList.class);
	}

	/**
	 * 撤销订单
	 */
	public void revocationrepairs(Context mContext, String merchantID,
			long repairID, int repairType, int reasonID, String remark,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// repairID, repairType and reasonID are turned into text before they are put. A long
		// repairID such as 9000000001 stays exact because it remains a long until the
		// concatenation.
		params.put("merchantID", merchantID);
		params.put("repairID", repairID + "");
		params.put("repairType", repairType + "");
		params.put("reasonID", reasonID + "");
		params.put("remark", remark);
		post(mContext,
				"/mobile/chezhu/after/revocationrepairs/revocationrepairs",
				params, 1, requestCallBack, BaseEntity.class);
	}

	/**
	 * 撤销订单详情
	 */
	public void getReturnDetail(Context mContext, int repairId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The int repairId goes under the plural key repairsId.
		params.put("repairsId", repairId);
		post(mContext,
				"/mobile/chezhu/after/revocationrepairs/revocationrepairs-info",
				params, 1, requestCallBack, ReturnDetailEntity.class);
	}

	/**
	 * 维修评价列表
	 */
	public void evaluatelist(Context mContext, int page, int rows,
			String merchantID, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// This list pages with page and rows. Other lists in this class use pageNum with pageSize,
		// or page with pageSize, so each method's key pair must follow its own endpoint.
		params.put("merchantID", merchantID);
		params.put("page", page);
		params.put("rows", rows);
		post(mContext,
				"/mobile/chezhu/after/merchantjudge/merchantjudgelist",
				params, 1, requestCallBack, CommentList.class);
	}

	/**
	 * 故障类型
	 */
	public void faultType(Context mContext, RequestCallBack requestCallBack) {
		// faultType and faultType1 both send no parameters to the same fault type path; only the
		// result class differs. Here the reply is read as FaultTypt.
		RequestParams params = new RequestParams();
		post(mContext, "/mobile/chezhu/after/faulttype/faulttypelist", params,
				1, requestCallBack, FaultTypt.class);
	}

	/**
	 * 故障类型typeName
	 */
	public void faultType1(Context mContext, RequestCallBack requestCallBack) {
		// Same request as faultType, but the reply is read as ListDisplayEntity.
		RequestParams params = new RequestParams();
		post(mContext, "/mobile/chezhu/after/faulttype/faulttypelist", params,
				1, requestCallBack, ListDisplayEntity.class);
	}

	/**
	 * 一键安全救援
	 */
	public void onerepaire(Context mContext, String location, double longitude,
			double latitude, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// repairType is fixed to the text 0 for one-key rescue, whereas getAutorepairs takes it
		// from the caller. The coordinates are put as doubles next to the location text.
		params.put("repairType", "0");
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("location", location);
		post(mContext, "/mobile/chezhu/after/repairs/one-repairs", params, 1,
				requestCallBack, OneKeyRepair.class);
	}

	/**
	 * 一键安全救援成功
	 */
	public void onerepairssuccess(Context mContext, String repairsCode,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Reports the outcome of a one-key rescue by its repairsCode and reads the reply as
		// AutoRepair2.
		params.put("repairsCode", repairsCode);
		post(mContext,
				"/mobile/chezhu/after/repairs/one-repairs-success",
				params, 1, requestCallBack,
				AutoRepair2.class);
	}

	/**
	 * 故障类型快速报修
	 */
	public void accuraterepaire(Context mContext, double latitude,
			double longitude, String location, String faultType,
			String faultDescribeList, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The faultType argument goes under faultName and faultDescribeList under description.
		// Longitude is put before latitude, which has no effect on the form values.
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("faultName", faultType);
		params.put("description", faultDescribeList);
		params.put("location", location);
		post(mContext,
				"/mobile/chezhu/after/autorepairs/accuraterepairs-info",
				params, 1, requestCallBack,
				AccurateRepaire.class);

	}

	/**
	 * 精确报修上传图片
	 */
	public void accuratedescribe(Context mContext, int type, String content,
			byte[] urlfile, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The raw byte array goes under urlfile together with the numeric type and the content
		// text. This path starts with /main rather than the /mobile prefix used by most requests
		// here.
		params.put("type", type);
		params.put("content", content);
		params.put("urlfile", urlfile);
		post(mContext,
				"/main/attachment/fault-describe-attachment",
				params, 1, requestCallBack,
				AccuateDescribeEntity.class);
	}

	/**
	 * 精确报修详情
	 */
	public void accuraterepairedetail(Context mContext, String repairsCode,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Looks up an accurate-repair record by repairsCode, reading it as
		// AccurateRepaireDetailEntity.
		params.put("repairsCode", repairsCode);
		post(mContext,
				"/mobile/chezhu/after/getLateraccuraterepairs/accuraterepairs",
				params, 1, requestCallBack,
                AccurateRepaireDetailEntity.class);
	}

	/**
	 * 精确报修返回一个没有匹配的订单
	 */
	public void unmatched(Context mContext,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// No parameters. The reply is read as UnMatchEntity.
		post(mContext,
                "/mobile/chezhu/after/carrepairs/unmatched",
				params, 1, requestCallBack,UnMatchEntity.class);

	}

	/**
	 * 我的宝库
	 */
	public void getMyTreasure(Context mContext,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// No parameters. The reply is read as MyTreasuaEntity, while getMyTreasurelist pages
		// through a sibling detail path under the same fundmanage prefix.
		post(mContext,
				"/mobile/chezhu/after/fundmanage/cheZhuMyTreasure",
				params, 1, requestCallBack,
				MyTreasuaEntity.class);

	}

	/**
	 * 这是申请新增配件
	 */
	public void applyAddParts(Context mContext, String messageId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The messageId argument goes under informationId here, while applyReduceParts sends it
		// under messageId. Both read the reply as ReducePartsEntity.
		params.put("informationId", messageId);
		post(mContext,
				"/mobile/weixiu/after/repairs/partInfo",
				params, 1, requestCallBack,
				ReducePartsEntity.class);

	}

	/**
	 * 这是添加配件
	 */
	public void AddPartsInfo(Context mContext, String orderId, String partIds,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// partIds is a single string, so several part ids must already be joined into it by the
		// caller. orderId goes alongside it.
		params.put("orderId", orderId);
		params.put("partIds", partIds);
		post(mContext,
				"/mobile/weixiu/after/repairs/newPartInfo",
				params, 1, requestCallBack,
				ReducePartsEntity.class);

	}
	
	/**
	 * 这是申请核减配件
	 */
	public void applyReduceParts(Context mContext, String messageId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// messageId goes under messageId and is posted to the information reducePart path.
		params.put("messageId", messageId);
		post(mContext,
				"/mobile/weixiu/after/information/reducePart",
				params, 1, requestCallBack,
				ReducePartsEntity.class);

	}


	/**
	 * 这是同意核减配件
	 */
	public void aggressReduceParts(Context mContext, String repairsId,
			int isAgree, String partId, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// partId and repairsId are sent as text, and isAgree is put as an int. Only the BaseEntity
		// status comes back.
		params.put("partId", partId);
		params.put("repairsId", repairsId);
		params.put("isAgree", isAgree);
		post(mContext,
				"/mobile/weixiu/after/repairs/isAgreeReduce",
				params, 1, requestCallBack, BaseEntity.class);

	}
	
	/**
	 * 车主优惠券列表
	 * 
	 */
	public void getCouponList(Context mContext, int pageNum,int pageSize, String status,

			RequestCallBack requestCallBack) {

		RequestParams params = new RequestParams();
		// status is sent as text, and paging uses pageNum and pageSize.
		params.put("status", status);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		post(mContext, "/mobile/chezhu/after/coupon/coupon-list", params, 1,

		requestCallBack, CouponEntity.class);

	}
	
	
	/**
	 * 免费优惠券列表
	 * 
	 */
	public void getIndexCouponList(Context mContext, int page,int rows,

			RequestCallBack requestCallBack) {

		RequestParams params = new RequestParams();
		// The rows and page arguments are renamed for this endpoint. For example, page 2 and rows
		// 10 send pageNum=2 and pageSize=10.
		params.put("pageSize", rows);
		params.put("pageNum", page);
		post(mContext, "/mobile/chezhu/after/member/couponrule-list", params, 1,

		requestCallBack, IndexCouponEntity.class);

	}
	
	/**
	 * 用户分享领取优惠券接口
	 * 
	 */
	public void userIndexCouponList(Context mContext, String couponRuleId,

			RequestCallBack requestCallBack) {

		RequestParams params = new RequestParams();
		// Claims the coupon for one coupon rule id. Only the BaseEntity status comes back.
		params.put("couponRuleId", couponRuleId);
		post(mContext, "/mobile/chezhu/after/coupon/get-coupon", params, 1,

		requestCallBack, BaseEntity.class);

	}
	/**
	 * 车品牌
	 * 
	 */
	public void getcarTypeOrModel(Context mContext, int type,
			String brandId, RequestCallBack requestCallBack) {
		
		RequestParams params = new RequestParams();

		// type and brandId are concatenated with empty text. A null brandId is therefore sent as
		// the four letters null rather than left out.
		params.put("type", type+"");
		params.put("brandId",brandId+"");

		post(mContext,
				"/mobile/weixiu/after/task/carTypeOrModel", params, 1,
				requestCallBack, TypeOrModelEntity.class);
	}
	/**
	 * 车品牌
	 * 
	 */
	public void getcarTypeOrMode2(Context mContext, int type,
			String brandId, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();

		// Same path and same keys as getcarTypeOrModel; only the result class TypeOrModelEntity2
		// differs.
		params.put("type", type+"");
		params.put("brandId",brandId+"");

		post(mContext,
				"/mobile/weixiu/after/task/carTypeOrModel", params, 1,
				requestCallBack, TypeOrModelEntity2.class);

	}
	
	/**
	 * 车品牌typeName
	 * 
	 */
	public void getcarTypeOrModel1(Context mContext, int type,
			String brandId, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();

		// This is the third variant of the carTypeOrModel request, and it reads the reply as
		// ListDisplayEntity.
		params.put("type", type+"");
		params.put("brandId",brandId+"");
		post(mContext,
				"/mobile/weixiu/after/task/carTypeOrModel", params, 1,
				requestCallBack, ListDisplayEntity.class);

	}
	
	/**
	 * 车主添加车辆信息
	 * 
	 */
	public void addVoiture(Context mContext,String voitureId,
			int type,int detailType,String masterMap,String voitureTypeId,
			String systemBrandId,String motorcycleTypeId,String reference,String describe,
			String address,String contacts,String contactsPattern,String userAge,
			double latitude,double longitude, String voitureNum,int isHaveDriver,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// voitureId and the text fields are put as given, and type is turned into text.
		// detailType, the coordinates and isHaveDriver are put as numbers.
		params.put("voitureId", voitureId);
		params.put("type", type+"");
		params.put("detailType",detailType);

		params.put("masterMap",masterMap);
		params.put("voitureTypeId",voitureTypeId);
		params.put("systemBrandId",systemBrandId);

		params.put("motorcycleTypeId",motorcycleTypeId);
		params.put("reference",reference);
		params.put("describe",describe);
		// mycarId is sent as an empty string, whatever the other arguments are.
		params.put("mycarId","");

		params.put("address",address);
		params.put("contacts",contacts);
		params.put("contactsPattern",contactsPattern);
		params.put("userAge",userAge);

		params.put("latitude",latitude);
		params.put("longitude",longitude);
		params.put("voitureNum",voitureNum);
		params.put("isHaveDriver",isHaveDriver);
	

		post(mContext,
				"/mobile/chezhu/after/voiture/addVoiture", params, 1,
				requestCallBack, BaseEntity.class);

	}
	/**
	 * 车主添加司机信息
	 * 
	 */
	public void adddriver(Context mContext,String driverId,
			int type,String dname,String logo,int sex,
			String years,String address,String sdescribe,String contacts,
			String contactsPattern,double latitude,double longitude, String devices,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Every value, including the int sex and the double coordinates, is concatenated with
		// empty text first. A null string argument is sent as the text null, and a latitude of
		// 30.5 is sent as 30.5.
		params.put("driverId", driverId);
		params.put("type", type+"");
		params.put("dname",dname+"");
		params.put("logo",logo+"");
		params.put("sex",sex+"");
		params.put("years",years+"");
		params.put("address",address+"");
		params.put("sdescribe",sdescribe+"");
		params.put("contacts",contacts+"");
		params.put("contactsPattern",contactsPattern+"");
		params.put("latitude",latitude+"");
		params.put("longitude",longitude+"");
		params.put("devices",devices+"");
		post(mContext,
				"/mobile/chezhu/after/driver/addDriver", params, 1,
				requestCallBack, BaseEntity.class);

	}
	/**
	 * 车主添加车辆和司机信息
	 * 
	 */
	public void addCarandDriver(Context mContext,String resourceId,String driverId,
			int type,String dname,String logo,int sex,
			String years,String masterMap,int voitureTypeId,
			String systemBrandId,int motorcycleTypeId,String reference,String address,
			String describe,String contacts,
			String contactsPattern,String voitureId,String userAge,
			double latitude,double longitude,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// This request adds a car and a driver together. type, voitureTypeId and motorcycleTypeId
		// are put as ints, and only dname, logo, sex, years and contacts are concatenated with
		// empty text.
		params.put("voitureId", voitureId);
		params.put("resourceId", resourceId);
		params.put("type", type);
		params.put("dname",dname+"");
		params.put("logo",logo+"");
		params.put("sex",sex+"");
		params.put("years",years+"");
		// detailType is fixed to 0 here, whereas addVoiture takes it from the caller.
		params.put("detailType","0");
		params.put("masterMap",masterMap);
		params.put("voitureTypeId",voitureTypeId);
		params.put("systemBrandId",systemBrandId);
		params.put("motorcycleTypeId",motorcycleTypeId);
		params.put("reference",reference);
		params.put("address",address);
		params.put("describe",describe);
		params.put("contacts",contacts+"");
		params.put("contactsPattern",contactsPattern);
		params.put("driverId",driverId);
		params.put("userAge",userAge);
		params.put("latitude",latitude);
		params.put("longitude",longitude);
		post(mContext,
				"/mobile/chezhu/after/voiture/addVoitureAndDriver", params, 1,
				requestCallBack, BaseEntity.class);

	}
	/**
	 * 车主添加二手车
	 * 
	 */
	public void addSecondDriver(Context mContext,String usedCarId,String masterMap,String voitureTypeId,
			String systemBrandId, String motorcycleTypeId,String money,
			String carDescribe,String address,String contacts,
			String userAge,String contactsPattern,double latitude,
			double longitude,int usedCarType,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// usedCarId, masterMap and voitureTypeId are put unchanged. The remaining values,
		// including usedCarType and the coordinates, are concatenated with empty text.
		params.put("usedCarId", usedCarId);
		params.put("masterMap", masterMap);
		params.put("voitureTypeId",voitureTypeId);
		params.put("systemBrandId", systemBrandId+"");
		params.put("motorcycleTypeId",motorcycleTypeId+"");
		params.put("money",money+"");
		params.put("carDescribe",carDescribe+"");
		params.put("address",address+"");
		params.put("contacts",contacts+"");
		params.put("userAge",userAge+"");
		params.put("contactsPattern",contactsPattern+"");
		params.put("latitude",latitude+"");
		params.put("longitude",longitude+"");
		params.put("usedCarType",usedCarType+"");
		post(mContext,
				"/mobile/usedCar/addUsedCar", params, 1,
				requestCallBack, BaseEntity.class);

	}
	/**
	 * 车主添加项目
	 * 
	 */
	public void addproject(Context mContext,int type,String projectId,
			String startTime,String endTime,
			String peopleCounts,String voitureCounts,
			String address,String sdescribe,String contacts,
			String contactsPattern,String images,String drivers,String voitures,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The scalar text fields are concatenated with empty text. images, drivers and voitures
		// are put as received, so any null there is left to RequestParams rather than turned into
		// the text null.
		params.put("type",type+"");
		params.put("projectId",projectId+"");
		params.put("startTime",startTime+"");
		params.put("endTime",endTime+"");
		params.put("peopleCounts",peopleCounts+"");
		params.put("voitureCounts",voitureCounts+"");
		params.put("address",address+"");
		params.put("sdescribe",sdescribe+"");
		params.put("contacts",contacts+"");
		params.put("contactsPattern",contactsPattern+"");
		params.put("images",images);
		params.put("drivers",drivers);
		params.put("voitures",voitures);
		post(mContext,
				"/mobile/chezhu/after/project/addProject", params, 1,
				requestCallBack, BaseEntity.class);
		
	}
	/**
	 * 车主司机列表
	 */
	public void getdriverlist(Context mContext, int rows,
			String dname, int page, double latitude,
			double longitude, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// dname filters the driver list. rows, page and the coordinates are put as numbers.
		params.put("dname", dname);
		params.put("rows", rows);
		params.put("page", page);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		post(mContext,
				"/mobile/chezhu/after/driver/list", params, 1, requestCallBack,
				DriverListEntity.class);
	}
	/**
	 * 车主项目列表
	 */
	public void getprojectList(Context mContext, int rows,
			int page, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Paging uses rows and page, and no filter keys are sent.
		params.put("rows", rows);
		params.put("page", page);
		post(mContext,
				"/mobile/chezhu/after/project/list", params, 1, requestCallBack,
				ProjectListEntity.class);
	}
	/**
	 * 车代维店铺列表
     */
	public void getmainTainerList(Context mContext, int rows,int page,String expertId,
			String searchText, double latitude,double longitude,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Sends the caller's coordinates, and sends the page size under rows. getmainTainerList1
		// posts to the same path with different keys.
		params.put("rows", rows);
		params.put("page", page);
		params.put("expertId",expertId);
		params.put("searchText", searchText);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		post(mContext,
				"/mobile/chezhu/after/carrepairs/merchantsearchlist", params, 1, requestCallBack,MaintainerListEntity.class);
	}

	/**
	 * 车代维店铺列表type
     */
	public void getmainTainerList1(Context mContext, int rows, int page, String expertId,
			String searchText, int type,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Unlike getmainTainerList, this puts rows under pageSize and adds a type filter. It also
		// takes latitude and longitude from the statics Constant.latitude and Constant.longitude,
		// so whatever those hold at call time is sent.
		params.put("pageSize", rows);
		params.put("page", page);
		params.put("expertId", expertId);
		params.put("searchText", searchText);
		params.put("latitude", Constant.latitude);
		params.put("longitude", Constant.longitude);
		params.put("type", type);
		post(mContext,
				"/mobile/chezhu/after/carrepairs/merchantsearchlist", params, 1, requestCallBack,MaintainerListEntity.class);
	}

	/**
	 * 车主项目详情
	 */
	public void getprojectDetail(Context mContext,
			String projectId, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// projectId alone selects the project, and the reply is read as ProjectDetailEntity.
		params.put("projectId", projectId);
		post(mContext,
				"/mobile/chezhu/after/project/projectDetail", params, 1, requestCallBack,
				ProjectDetailEntity.class);
	}
	/**
	 * 车主司机详情
	 */
	public void getDriverDetail(Context mContext, String driverId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// driverId alone selects the driver, and the reply is read as DriverDetailEntity.
		params.put("driverId", driverId);
		post(mContext,
				"/mobile/chezhu/after/driver/driverDetail", params, 1, requestCallBack,
				DriverDetailEntity.class);
	}
	/**
	 * 车主车辆列表
	 */
	public void getCarList(Context mContext, int typeRent,
			String type,String typeId, String logoId, int rows,
			int page, String keyWord, String rightRent,String leftRent,
			double latitude, double longitude,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// typeId is sent as voitureTypeId and logoId as systemBrandId. rightRent and leftRent pass
		// through as text, and typeRent, rows, page and the coordinates are put as numbers.
		params.put("typeRent", typeRent);
		params.put("type", type);
		params.put("voitureTypeId", typeId);
		params.put("systemBrandId", logoId);
		params.put("rows", rows);
		params.put("page", page);
		params.put("keyWord", keyWord);
		params.put("rightRent", rightRent);
		params.put("leftRent",leftRent);

		params.put("latitude", latitude);
		params.put("longitude", longitude);
		post(mContext,
				"/mobile/chezhu/after/voiture/voiture-list-letter", params, 1, requestCallBack,
				CarListEntity.class);
	}
	/**
	 * 二手车车辆列表
	 */
	public void getSecondCarList(Context mContext, int typeRent,
			String type,String typeId, String logoId, int rows,
			int page, String keyWord, String rightRent,String leftRent,
			double latitude, double longitude,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The keys are identical to getCarList; only the /mobile/usedCar path and the result class
		// SecondCarListEntity differ.
		params.put("typeRent", typeRent);
		params.put("type", type);
		params.put("voitureTypeId", typeId);
		params.put("systemBrandId", logoId);
		params.put("rows", rows);
		params.put("page", page);
		params.put("keyWord", keyWord);
		params.put("rightRent", rightRent);
		params.put("leftRent",leftRent);

		params.put("latitude", latitude);
		params.put("longitude", longitude);
		post(mContext,
				"/mobile/usedCar/usedCar-list-letter", params, 1, requestCallBack,
                SecondCarListEntity.class);
	}
	/**
	 * 车主车辆详情
	 */
	public void getCarDdetail(Context mContext, String carId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// carId is sent as voitureId.
		params.put("voitureId", carId);
		post(mContext,
				"/mobile/chezhu/after/voiture/voitureDetail", params, 1, requestCallBack,
                CarDetailEctity.class);
	}
	/**
	 * 二手车车辆详情
	 */
	public void getSecondCarDdetail(Context mContext, String carId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// carId becomes usedCarId, and type is fixed at 0. The reply reuses CarDetailEctity, the
		// same class that getCarDdetail reads.
		params.put("usedCarId", carId);
		params.put("type",0);
		post(mContext,
				"/mobile/usedCar/usedCarDetail", params, 1, requestCallBack,
                CarDetailEctity.class);
	}
	/**
	 * 关注代维修人员
	 */
	public void attendworker(Context mContext, String serviceManId,int attentionState,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// serviceManId and the int attentionState are posted to the collectMerchant path. Only the
		// BaseEntity status comes back.
		params.put("serviceManId",serviceManId);
		params.put("attentionState",attentionState);
		post(mContext,
				"/mobile/chezhu/after/repairs/collectMerchant", params, 1,
				requestCallBack, BaseEntity.class);

	}


	/**
	 * 系统messagelist
	 */
	public void getsystemMessageList(Context mContext, int page, int rows,
			RequestCallBack requestCallBack) {

		RequestParams params = new RequestParams();
		// System notices page with page and rows on a view path rather than an after path.
		params.put("page", page);
		params.put("rows", rows);
		post(mContext, "/mobile/chezhu/view/systemnotice/systemnotice-list",
				params, 1, requestCallBack,
				SystemMessageListEntity.class);
	}

	/**
	 * 系统messageread
	 */
	public void SYSTEMMessageRead(Context mContext, long messageId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The long messageId is sent under systemNoticeId to the notice info path on the same view
		// prefix as the list.
		params.put("systemNoticeId", messageId);
		post(mContext, "/mobile/chezhu/view/systemnotice/systemnotice-info",
				params, 1, requestCallBack, BaseEntity.class);

	}

	/**
	 * 项目催促付款messagelist
	 */
	public void getMessageList(Context mContext, int page, int rows,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Paging uses page and rows, and the reply is read as MessageListEntity.
		params.put("page", page);
		params.put("rows", rows);
		post(mContext, "/mobile/chezhu/after/information/list",
				params, 1, requestCallBack, MessageListEntity.class);

	}

	/**
	 * 项目催促付款messageRead
	 */
	public void MessageRead(Context mContext, long messageId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The list above comes from a chezhu path, but this read call posts to a weixiu path with
		// the key messageId.
		params.put("messageId", messageId);
		post(mContext, "/mobile/weixiu/after/information/info", params,
				1, requestCallBack, BaseEntity.class);

	}

	/**
	 * 订单messagelist
	 */
	public void getOrderMessageList(Context mContext, int page, int rows,
			RequestCallBack requestCallBack) {

		RequestParams params = new RequestParams();
		// Order messages page with page and rows under the order path.
		params.put("page", page);
		params.put("rows", rows);
		post(mContext, "/mobile/chezhu/after/order/informationList", params, 1,
				requestCallBack, OrderMessageListEntity.class);

	}

	/**
	 * 订单messageRead
	 */
	public void OrderMessageRead(Context mContext, long messageId,
			RequestCallBack requestCallBack) {

		RequestParams params = new RequestParams();
		// messageId is sent as a long under messageId, and only the status comes back.
		params.put("messageId", messageId);
		post(mContext, "/mobile/chezhu/after/order/informationInfo", params, 1,
				requestCallBack, BaseEntity.class);

	}

	/**
	 * 跟踪维修
	 */
	public void followrepair(Context mContext, long repairId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Tracks one repair by its long id, reading the reply as TackEntity.
		params.put("repairId", repairId);
		post(mContext, "/mobile/chezhu/after/repairs/repairsTrack", params, 1,
				requestCallBack, TackEntity.class);
	}

	/**
	 * 我的宝库明细
	 */
	public void getMyTreasurelist(Context mContext, int page, int rows,
			String type,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// type is passed as text beside page and rows. The reply reuses MyRechageEntity from the
		// my section.
		params.put("page", page);
		params.put("rows", rows);
		params.put("type", type);
		post(mContext,
				"/mobile/chezhu/after/fundmanage/cheZhuMyTreasureDetail",
				params, 1, requestCallBack,MyRechageEntity.class);
	}
	/**
	 * 征求支付意见
	 */
	public void getOtherPay(Context mContext,int payId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// payId is put as an int, and the reply is read as OtherPayEntity.
		params.put("payId",payId);
		post(mContext,
				"/mobile/chezhu/after/payforanother/cheZhuPayForAnotherDetail",
				params, 1, requestCallBack, OtherPayEntity.class);
	}
	/**
	 * 返回金
	 */
	public void getReturnMoney(Context mContext,int drawbackId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// drawbackId is put as an int, and the reply is read as RetutnMoneyEntity.
		params.put("drawbackId",drawbackId);
		post(mContext,
				"/mobile/chezhu/after/fundmanage/cheZhuDeleteListDetail",
				params, 1, requestCallBack, RetutnMoneyEntity.class);
	}

	/**
	 * 新增配件资金信息
	 */
	public void partInfo(Context mContext,String orderNo,
						  RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Keyed by orderNo, this reuses RetutnMoneyEntity, the same result class as
		// getReturnMoney.
		params.put("orderNo",orderNo);
		post(mContext,
				"/mobile/chezhu/after/fundmanage/add-part-fundmanage-info",
				params, 1, requestCallBack, RetutnMoneyEntity.class);
	}


	/**
	 * 车品牌
	 */
	public void getCarBrand(Context mContext,
							 RequestCallBack requestCallBack) {
		
		RequestParams params = new RequestParams();

		// No parameters. The brand list is read as LogoListEntity.
		post(mContext,
				"/mobile/weixiu/after/task/carBrand", params, 1,
				requestCallBack, LogoListEntity.class);
	}
	
	
	/**
	 * 车主付款
	 */
	public void payment(Context mContext, String targetId, int payType,
			double money, RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		// targetId is sent as repairsNo and money as payMoney. The call goes through postThree,
		// which takes an extra false argument after the flag 1.
		params.put("repairsNo", targetId);
		params.put("payType", payType);
		params.put("payMoney", money);
		postThree(mContext, "/mobile/chezhu/after/pay/app-pay-execute", params, 1, false, aCallBack,
				PayEntity.class);
	}

	/**
	 * 知识列表
	 */
	public void KnowledgeList(Context context, String systemTypeId,
			String searchText, int page, int rows, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// systemTypeId and searchText are put as text, and page and rows as ints.
		params.put("systemTypeId", systemTypeId);
		params.put("searchText", searchText);
		params.put("page", page);
		params.put("rows", rows);
		post(context, "/mobile/chezhu/after/systemtype/list", params, 1,
				callBack, KnowledgeEntity.class);

	}
	
	/**
	 * 知识搜索
	 */
	public void KnowledgeListseacher(Context context,
			String systemTypeId,String searchText, int page, int rows, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// Posts searchText, page and rows to the repository search path. The reply uses
		// KnowledgeEntity, as KnowledgeList does.
		params.put("searchText", searchText);
		params.put("page", page);
		params.put("rows", rows);
		post(context, "/mobile/chezhu/after/repository/repositorySearchList", params, 1, callBack,
				KnowledgeEntity.class);
	}
	/**
	 * 知识收藏
	 */
	public void KnowledgeCollect(Context context, String repositoryId,int type,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// repositoryId goes beside the int type. The reply is read as KnowledgeDetailEntity, the
		// same class the detail request uses.
		params.put("repositoryId", repositoryId);
		params.put("type", type);
		post(context, "/mobile/chezhu/after/collect/updateIsCollect", params,
				1, callBack,
				KnowledgeDetailEntity.class);
	}

	/**
	 * 知识详情
	 */
	public void KnowledgeDetail(Context context, String articleId,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// articleId is sent under articleId, whereas KnowledgePraise sends its article id under
		// repositoryId.
		params.put("articleId", articleId);
		post(context, "/mobile/chezhu/after/repository/detail", params, 1,
				callBack,
				KnowledgeDetailEntity.class);
	}

	/**
	 * 知识点赞
	 */
	public void KnowledgePraise(Context context, String articleId,int type,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// articleId goes under repositoryId, and type is put as an int.
		params.put("repositoryId", articleId);
		params.put("type", type);
		post(context, "/mobile/chezhu/after/praise/updateIsPraise", params, 1,
				callBack,
				KnowledgeDetailEntity.class);
	}

	/**
	 * 车主支付意见
	 */
	public void refusepay(Context context, long messageId, int payId,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// The long messageId is put as is, and payId is sent under serviceId.
		params.put("messageId", messageId);
		params.put("serviceId", payId);
		post(context, "/mobile/chezhu/after/information/unagreeOtherPay",
				params, 1, callBack, BaseEntity.class);
	}
	
	/**
	 * 车主微信支付
	 */
	public void WXpayment(final Context mContext, String targetId,
			int payType, int type, double money,String couponId,
			String redPackets,int isDrawBill, final MyApi.wxPayCallback wxPayCallback) {
		RequestParams params = new RequestParams();
		// targetId is sent as repairsNo. couponId and redPackets are text, while isDrawBill and
		// the mapped type are ints.
		params.put("repairsNo", targetId);
		params.put("payType", payType);
		params.put("payMoney", money);
		params.put("couponId", couponId);
		params.put("redPackets", redPackets);
		params.put("isDrawBill", isDrawBill);
		// The caller's type is mapped to 1 when it is 0 and to 2 otherwise. For example, type 0
		// sends 1, while type 1 or 5 sends 2. alipaypayment sends its type without this mapping.
		params.put("type", type == 0 ? 1 : 2);
		
		// This call does not use BaseApi.post. The inline HttpCallback parses the body and reports
		// to wxPayCallback, and no RequestCallBack is involved.
		HttpUtils.postWXPayUrl(mContext, "/mobile/chezhu/after/pay/app-pay-execute",
				params, 1, false, new HttpCallback() {

					@Override
					public void onSuccess(String content) {
						// The raw body is logged before parsing, so it appears in the log even
						// when parsing fails.
						AppLog.redLog(TAG, content);
						try {
							JSONObject responsejson = new JSONObject(content);
							int code = HttpUtils.getJSONInt(responsejson,
									"code");
							String m = HttpUtils.getJSONString(responsejson,
									"msg");
							// When code is 1, onSuccess gets the whole body. Any other code goes
							// to onFailure with the msg text. A body that is not JSON only prints
							// the exception, and neither method runs.
							if (code == 1) {
								wxPayCallback.onSuccess(code, content);
							} else {
								wxPayCallback.onFailure(code, m);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// Network errors are forwarded to wxPayCallback.onNetworkError.
					@Override
					public void onNetworkError() {
						wxPayCallback.onNetworkError();
					}

					// Upload progress is ignored.
					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}
				});
	}



	/**
	 * 订单车主微信支付
	 */
	public void oredrWXpayment(final Context mContext, String orderNo,
							   int payType,  double payMoney, final MyApi.wxPayCallback wxPayCallback) {
		RequestParams params = new RequestParams();
		// Same reply handling as WXpayment, but keyed by orderNo and posted to the order-pay path
		// with no type, coupon or red-packet keys.
		params.put("orderNo", orderNo);
		params.put("payType", payType);
		params.put("payMoney", payMoney);

		HttpUtils.postWXPayUrl(mContext, "/mobile/chezhu/after/pay/order-pay",
				params, 1, false, new HttpCallback() {

					@Override
					public void onSuccess(String content) {
						AppLog.redLog(TAG, content);
						// This uses the same code rule as WXpayment: 1 forwards the body, any
						// other code forwards msg, and a parse error reaches no callback method.
						try {
							JSONObject responsejson = new JSONObject(content);
							int code = HttpUtils.getJSONInt(responsejson,
									"code");
							String m = HttpUtils.getJSONString(responsejson,
									"msg");
							if (code == 1) {
								wxPayCallback.onSuccess(code, content);
							} else {
								wxPayCallback.onFailure(code, m);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onNetworkError() {
						wxPayCallback.onNetworkError();
					}

					// Progress updates are ignored here too.
					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}
				});
	}

	/**
	 * 车主支付宝支付
	 */
	public void alipaypayment(final Context mContext, String targetId,
			int payType, int type, double money,
			final MyApi.wxPayCallback wxPayCallback) {
		// targetId is sent as repairsNo and money as payMoney. Unlike WXpayment, type is put
		// exactly as passed, so type 0 sends 0.
		RequestParams params = new RequestParams();
		params.put("repairsNo", targetId);
		params.put("payType", payType);
		params.put("payMoney", money);
		params.put("type", type);
		HttpUtils.postWXPayUrl(mContext, "/mobile/chezhu/after/pay/app-pay-execute",
				params, 1, false, new HttpCallback() {

					@Override
					public void onSuccess(String content) {
						AppLog.redLog(TAG, content);
						try {
							JSONObject responsejson = new JSONObject(content);
							int code = HttpUtils.getJSONInt(responsejson,
									"code");
							String m = HttpUtils.getJSONString(responsejson,
									"msg");
							HttpUtils.getJSONString(
									responsejson, "content");
							// Success is code 1 with the full body, while other codes report msg.
							// This matches the other payment callbacks.
							if (code == 1) {
								wxPayCallback.onSuccess(code, content);
							} else {
								wxPayCallback.onFailure(code, m);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onNetworkError() {
						wxPayCallback.onNetworkError();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}
				});
	}
	
	/**
	 * 车主微信订单支持
	 */
	public void WXsupportpayment(final Context mContext,String repairsCode,int merchantId,
			long memberId, int payType, double payMoney,
			final MyApi.wxPayCallback wxPayCallback) {
		RequestParams params = new RequestParams();
		// merchantId is put as an int and memberId as a long, along with payType, payMoney and the
		// repairsCode of the repair.
		params.put("merchantId", merchantId);
		params.put("memberId", memberId);
		params.put("payType", payType);
		params.put("payMoney", payMoney);
		params.put("repairsCode", repairsCode);
		
		HttpUtils.postWXPayUrl(mContext, "/mobile/chezhu/after/pay/reward",
				params, 1, false, new HttpCallback() {

					@Override
					public void onSuccess(String content) {
						AppLog.redLog(TAG, content);
						try {
							JSONObject responsejson = new JSONObject(content);
							int code = HttpUtils.getJSONInt(responsejson,
									"code");
							String m = HttpUtils.getJSONString(responsejson,
									"msg");
							// This uses the same routing as the other payment callbacks: code 1
							// gives onSuccess with the body, and any other code gives onFailure
							// with msg.
							if (code == 1) {
								wxPayCallback.onSuccess(code, content);
							} else {
								wxPayCallback.onFailure(code, m);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onNetworkError() {
						wxPayCallback.onNetworkError();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}
				});
	}
	
	/**
	 * 删除银行卡
	 */
	public void delectCard(BankCardDetailActivity mContext, String cardId,
						   String password, RequestCallBack requestCallBack) {
		// The bank card activity itself is the Context here, so only that activity type can call
		// this method.
		RequestParams params = new RequestParams();
		params.put("cardId", cardId);
		// The password is passed through MD5.getMD5ofStr and lowercased with the default locale
		// before it is put. The plain password is never added to the params.
		params.put("payPassword",
				MD5.getMD5ofStr(password).toLowerCase(Locale.getDefault()));

		post(mContext, "/mobile/chezhu/after/bankcard/deleteCard", params, 1,
				requestCallBack, CardListEntity.class);
	}
	/**
	 * 车主微信支付宝充值
	 */
	public void WXrecharge(final Context mContext, String targetId,
			int payType, String money, final MyApi.wxPayCallback wxPayCallback) {
		RequestParams params = new RequestParams();
		// targetId is sent as memberId. money arrives as a String and goes unchanged under
		// payMoney.
		params.put("memberId", targetId);
		params.put("payType", payType);
		params.put("payMoney", money);
		HttpUtils.postWXPayUrl(mContext, "/mobile/chezhu/after/pay/recharge", params,
				1, false, new HttpCallback() {

					@Override
					public void onSuccess(String content) {
						AppLog.redLog(TAG, content);
						try {
							JSONObject responsejson = new JSONObject(content);
							int code = HttpUtils.getJSONInt(responsejson,
									"code");
							String m = HttpUtils.getJSONString(responsejson,
									"msg");
							// This uses the same outcome rule as WXpayment, with the raw body
							// logged first.
							if (code == 1) {
								wxPayCallback.onSuccess(code, content);
							} else {
								wxPayCallback.onFailure(code, m);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onNetworkError() {
						wxPayCallback.onNetworkError();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}
				});
	}

	/**
	 * 提现
	 * 
	 */
	public void widthdrwa(Context mContext, String bankId, double money,
			String password, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// money is put as a double. payPassword is put as received, and this method has no MD5
		// step.
		params.put("bankId", bankId);
		params.put("money", money);
		params.put("payPassword", password);
		post(mContext,
				"/mobile/chezhu/after/merchant/cheZhuWithdraw",
				params, 1, requestCallBack, BaseEntity.class);

	}

	/**
	 * 明细点击查询
	 * 
	 */
	public void creditExtension(Context mContext, long messageId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The long messageId is sent under creditId, and only the status comes back.
		params.put("creditId", messageId);
		post(mContext,
				"/mobile/chezhu/after/extension/cheZhuMessageCreditExtension", params, 1, requestCallBack,
				BaseEntity.class);
	}

	/**
	 * 车主微信银联充值
	 */
	public void UnionPayment(final Context mContext, String targetId,
			int payType, int type, String money,
			final wxPayCallback aCallBack) {
		// Here the callback type is this class's own nested wxPayCallback, not the
		// MyApi.wxPayCallback that the other payment methods take. Callers must supply an
		// implementation of this interface.
		RequestParams params = new RequestParams();
		params.put("targetId", targetId);
		params.put("payType", payType);
		params.put("type", type);
		params.put("money", money);
		// The path starts with /after rather than /mobile. targetId and money go under their own
		// names, not repairsNo and payMoney.
		HttpUtils
				.postWXPayUrl(mContext, "/after/wxpay/unionpay-pay-execute", params,
						1, false, new HttpCallback() {

							@Override
							public void onSuccess(String content) {
								AppLog.redLog(TAG, content);
								try {
									JSONObject responsejson = new JSONObject(
											content);
									int code = HttpUtils.getJSONInt(responsejson,
											"code");
									String m = HttpUtils.getJSONString(
											responsejson, "msg");
									// A result of code 1 reports success with the full body. Other
									// codes report msg. Parse errors reach no callback.
									if (code == 1) {
										aCallBack.onSuccess(code, content);
									} else {
										aCallBack.onFailure(code, m);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onNetworkError() {
								aCallBack.onNetworkError();
							}

							@Override
							public void onProgress(int bytesWritten, int totalSize) {

							}
						});
	}
	/**
	 * 购物车商品列表
	 * 
	 */
	public void getShoppingCartList(Context mContext,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
	    // The area comes from the static Constant.AREANAME at call time, not from an argument.
	    params.put("areaName", Constant.AREANAME);
		post(mContext,"/mobile/weixiu/after/shoppingCart/get-shopping-cart-good-list",
				params, 1, requestCallBack,
				ShoppingCartListEntity.class);
	}
	/**
	 * 更新购物车商品
	 * 
	 */
	public void updataShoppingCartList(Context mContext, String goodAllNum,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// goodAllNum is one string, so any per-good counts must already be encoded into it by the
		// caller.
		params.put("goodAllNum", goodAllNum);

		post(mContext,
				"/mobile/weixiu/after/shoppingCart/good-update-shopping-cart",
				params, 1, requestCallBack,
				BaseEntity.class);

	}
	/**
	 * 删除购物车
	 * 
	 */
	public void delShoppingCartList(Context mContext, String goodIdAll,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// goodIdAll is one string, so several good ids must be joined by the caller before
		// deletion.
		params.put("goodIdAll", goodIdAll);

		post(mContext,
				"/mobile/weixiu/after/shoppingCart/good-del-shopping-cart",
				params, 1, requestCallBack,
				BaseEntity.class);
	}


	/**
	 * 配件城商品列表
	 * 
	 */
	public void getGoodsList(Context context, int page, int row, String subId,
			int type, String word,String isAll,int sales,int price,String brandId,
			String modelId,String seriesId,String partModelId,String three,String systemId,RequestCallBack callBack) {

		RequestParams params = new RequestParams();
		// All filter keys are put unconditionally. The row argument is sent as rows, and areaName
		// is taken from Constant.AREANAME.
		params.put("page", page);
		params.put("rows", row);
		params.put("subId", subId);
		params.put("type", type);
		params.put("word", word);
		params.put("isAll", isAll);
		params.put("sales", sales);
		params.put("price", price);
		params.put("brandId", brandId);
		params.put("modelId", modelId);
		params.put("seriesId", seriesId);
		params.put("partModelId", partModelId);
		params.put("areaName", Constant.AREANAME);
		params.put("three", three);
		params.put("systemId", systemId);
		post(context, "/mobile/weixiu/after/good/good-list", params, 1, callBack,
                FittingSearchEntity.class);
	}
	/**
	 * 添加购物车
	 * 
	 */
	public void goodsAddList(Context context, String goodId, String goodNum,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// goodId and goodNum are text. The reply is read as FittingSearchEntity, the class the
		// goods list also uses.
		params.put("goodId", goodId);
		params.put("goodNum", goodNum);
		post(context, "/mobile/weixiu/after/shoppingCart/good-add-shopping-cart", params, 1, callBack,
                FittingSearchEntity.class);
	}
	/**
	 * 全部配件
	 * 
	 */
	public void goodstypelevel(Context context, 
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// No parameters. The type tree is read as TypeLevelEntity.
		post(context, "/mobile/weixiu/after/goodType/good-type-level", params, 1, callBack,
                TypeLevelEntity.class);
	}


	
	
	/**
	 * 商品详情
	 * 
	 */
	public void getGoodInfo(Context mContext, String goodId,String areaName,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Here areaName comes from the caller, not from Constant.AREANAME as in the goods list.
		params.put("goodId", goodId);
		params.put("areaName", areaName);
		post(mContext,
				"/mobile/weixiu/after/good/good-info",
				params, 1, requestCallBack,
                FittingDetailEntity.class);
	}
	
	/**
	 * 收藏商品
	 * 
	 */
	public void collectGoods(Context mContext, String goodId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// collectGoods and delCollectGoods differ only in their path, and both read
		// FittingDetailEntity.
		params.put("goodId", goodId);

		post(mContext,
				"/mobile/weixiu/after/goodCollect/good-collect-add",
				params, 1, requestCallBack,
				FittingDetailEntity.class);
	}
	
	/**
	 * 取消收藏商品
	 * 
	 */
	public void delCollectGoods(Context mContext, String goodId,
			RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The goodId alone identifies the favourite to remove.
		params.put("goodId", goodId);
		post(mContext,
				"/mobile/weixiu/after/goodCollect/good-collect-del",
				params, 1, requestCallBack,
				FittingDetailEntity.class);
	}


	/**
	 * 品牌列表
	 * 
	 */
	public void brandList(Context context,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// No parameters. The brand list is read as FilterEntity.
		post(context, "/mobile/weixiu/after/systemBrand/brand-list", params, 1, callBack,
                FilterEntity.class);
	}
	/**
	 * 品牌下车系
	 * 
	 */
	public void brandDetailList(Context context,int type,
			RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// The int type selects the series request, and the reply is read as FilterAllEntity.
		params.put("type", type);
		post(context, "/mobile/weixiu/after/systemBrand/system-brand", params, 1, callBack,
                FilterAllEntity.class);
	}

	/**
	 * 修理厂收藏商品列表
     */
	public void myGoodFavList(Context mContext, int page,int rows,int type,
						 String area, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The area argument goes under areaName, next to page, rows and the int type.
		params.put("page", page);
		params.put("rows", rows);
		params.put("type", type);
		params.put("areaName", area);
		post(mContext, "/mobile/weixiu/after/goodCollect/my-good-collect-list", params, 1, requestCallBack,
                FittingSearchEntity.class);
	}

	/**
	 * 代维修人员列表
	 */
	public void factoryWorkerList(Context mContext, int pageNum, int pageSize,
							   String merchantID, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Paging uses pageNum and pageSize, and the merchant key is merchantID with a capital ID.
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		params.put("merchantID", merchantID);
		post(mContext, "/mobile/chezhu/after/merchantdetail/factory-merchant-list", params, 1,
				requestCallBack, FactoryWorkerEntity.class);
	}

	/**
	 * 获取地址和配件信息
	 */
	public void getaddress(Context mContext, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// No parameters. The confirmOrder reply is read as MyAddressInfoEntity.
		post(mContext, "/mobile/chezhu/after/order/confirmOrder", params, 1,
				requestCallBack, MyAddressInfoEntity.class);
	}

	/**
	 * 提交订单信息
	 */
	public void commitorder(Context mContext, String areaName,String ids,
							String numbers,String cartIds,String addressId,
							String leaveWord,	String couponId, double redPacket,
							RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// The areaName key is filled from the static Constant.AREANAME.
		params.put("areaName", Constant.AREANAME);
		params.put("ids", ids);
		params.put("numbers", numbers);
		params.put("cartIds", cartIds);
		params.put("addressId", addressId);
		params.put("leaveWord", leaveWord);
		params.put("couponId", couponId);
		// redPacket is put as a double. ids, numbers, cartIds, addressId, leaveWord and couponId
		// go as text.
		params.put("redPacket", redPacket);
		post(mContext, "/mobile/chezhu/after/order/generateOrderInfo", params, 1,
				requestCallBack, OrderCommitentity.class);
	}

	/**
	 * 获取订单列表
	 */
	public void getshoporderlist(Context mContext, int page, int rows,
				String type,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// type is text, and paging uses page and rows.
		params.put("page", page);
		params.put("rows", rows);
		params.put("type", type);
		post(mContext, "/mobile/chezhu/after/order/orderList", params, 1,
				requestCallBack, OrderListlEctity.class);
	}
	/**
	 * 获取订单详情
	 */
	public void getshoporderdetail(Context mContext, String orderId,
				RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// orderId alone selects the order, and the reply is read as OrderdetailEntity.
		params.put("orderId", orderId);
		post(mContext, "/mobile/chezhu/after/order/orderInfo", params, 1,
				requestCallBack, OrderdetailEntity.class);
	}
	
	/**
	 * 订单付款
	 */
	public void orderpay(Context mContext, String orderId,String payPassword,
						  RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		// As in delectCard, the pay password is hashed by MD5.getMD5ofStr and lowercased with the
		// default locale before it is put.
		params.put("payPassword",
				MD5.getMD5ofStr(payPassword).toLowerCase(Locale.getDefault()));
		post(mContext, "/mobile/chezhu/after/order/pay", params, 1,
				requestCallBack, BaseEntity.class);
	}
	
	/**
	 * 订单信用付款
	 */
	public void cerditorderpay(Context mContext, String orderId,String payPassword,
						 RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		// This hashes the password the same way as orderpay, but posts to the creditPay path.
		params.put("payPassword",
				MD5.getMD5ofStr(payPassword).toLowerCase(Locale.getDefault()));
		post(mContext, "/mobile/chezhu/after/order/creditPay", params, 1,
				requestCallBack, BaseEntity.class);
	}
	
	/**
	 * 订单提醒
	 */
	public void orderremind(Context mContext, String orderId,
								RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Sends only orderId, and only the status comes back.
		params.put("orderId", orderId);
		post(mContext, "/mobile/chezhu/after/order/remind", params, 1,
				requestCallBack, BaseEntity.class);
	}
	/**
	 * 订单延迟收货
	 */
	public void orderdelay(Context mContext, String orderId,
							RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Sends only orderId to the delay path.
		params.put("orderId", orderId);
		post(mContext, "/mobile/chezhu/after/order/delay", params, 1,
				requestCallBack, BaseEntity.class);
	}
	/**
	 * 订单确认收货
	 */
	public void ordersurereceive(Context mContext, String orderId,
								  RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Sends only orderId to the confirmGood path.
		params.put("orderId", orderId);
		post(mContext, "/mobile/chezhu/after/order/confirmGood", params, 1,
				requestCallBack, BaseEntity.class);
	}
	/**
	 * 订单关闭交易
	 */
	public void orderclose(Context mContext, String orderId,
								 RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Posts to the same canelOrder path as canelorder, but without a reason key.
		params.put("orderId", orderId);
		post(mContext, "/mobile/chezhu/after/order/canelOrder", params, 1,
				requestCallBack, BaseEntity.class);
	}
	/**
	 * 订单评价信息
	 */
	public void orderevaluateinfo(Context mContext, String orderId,
						   RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// orderevaluateinfo and orderevaluateinfo1 share this path and orderId key. This one reads
		// OrderEvaluateEntity.
		params.put("orderId", orderId);
		post(mContext, "/mobile/chezhu/after/order/evaluation", params, 1,
				requestCallBack, OrderEvaluateEntity.class);
	}
	/**
	 * 订单评价信息
	 */
	public void orderevaluateinfo1(Context mContext, String orderId,
								  RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Same request as orderevaluateinfo, but the reply is read as OrderEvaluateEntity1.
		params.put("orderId", orderId);
		post(mContext,"/mobile/chezhu/after/order/evaluation", params, 1,
				requestCallBack, OrderEvaluateEntity1.class);
	}
	/**
	 * 订单提交评价
	 */
	public void commitorderevaluate(Context mContext, String orderId,int isAnonymity,
							   String evaluationJson, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// evaluationJson is JSON text built by the caller and sent as one form value. isAnonymity
		// is put as an int.
		params.put("orderId", orderId);
		params.put("isAnonymity", isAnonymity);
		params.put("evaluationJson", evaluationJson);
		post(mContext, "/mobile/chezhu/after/order/evaluationGood", params, 1,
				requestCallBack, OrderEvaluateEntity.class);
	}

	/**
	 * 订单退货提交
	 */
	public void commitreturngood(Context mContext, String recordId,String reasonId,
							String applyRemark,String picUrl,String type,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// commitreturngood and commitmoneyreturngood send identical keys; only the path differs,
		// good versus money.
		params.put("recordId", recordId);
		params.put("reasonId", reasonId);
		params.put("applyRemark", applyRemark);
		params.put("picUrl", picUrl);
		params.put("type", type);
		post(mContext, "/mobile/chezhu/after/order/apply-good-add", params, 1,
				requestCallBack, OrderEvaluateEntity.class);
	}
	
	/**
	 * 订单退款提交
	 */
	public void commitmoneyreturngood(Context mContext, String recordId,String reasonId,
								 String applyRemark,String picUrl,String type,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Same five keys as commitreturngood, posted to the apply-money-add path.
		params.put("recordId", recordId);
		params.put("reasonId", reasonId);
		params.put("applyRemark", applyRemark);
		params.put("picUrl", picUrl);
		params.put("type", type);
		post(mContext, "/mobile/chezhu/after/order/apply-money-add", params, 1,
				requestCallBack, OrderEvaluateEntity.class);
	}

	/**
	 * 订单退货原因列表接口
	 */
	public void getgoodreasonlist(Context mContext,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// No parameters. Return reasons are read as GoodReasonEntity.
		post(mContext, "/mobile/chezhu/after/order/return-good-reason", params, 1,
				requestCallBack, GoodReasonEntity.class);
	}
	
	/**
	 * 订单退款原因列表接口
	 */
	public void getmoneyreasonlist(Context mContext,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// This uses the same result class as the goods reasons, but a different path.
		post(mContext, "/mobile/chezhu/after/order/return-money-reason", params, 1,
				requestCallBack, GoodReasonEntity.class);
	}


	/**
	 * 订单退货详情接口
	 */
	public void getgooddetail(Context mContext,String recordId,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// recordId selects the return record, read as ReturnDetailRecordModel.
		params.put("recordId", recordId);
		post(mContext, "/mobile/chezhu/after/order/apply-good-detail", params, 1,
				requestCallBack, ReturnDetailRecordModel.class);
	}
	/**
	 * 订单退款详情接口
	 */
	public void getmoneydetail(Context mContext,String recordId,
								 RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Refund detail uses the same key and the same result class as the return detail.
		params.put("recordId", recordId);
		post(mContext, "/mobile/chezhu/after/order/apply-money-detail", params, 1,
				requestCallBack, ReturnDetailRecordModel.class);
	}
	
	/**
	 * 取消订单退货接口
	 */
	public void canelreturngood(Context mContext,String recordId,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Cancels a return application by recordId.
		params.put("recordId", recordId);
		post(mContext, "/mobile/chezhu/after/order/cancel-apply-good", params, 1,
				requestCallBack, BaseEntity.class);
	}
	
	/**
	 * 取消订单退款接口
	 */
	public void canelreturnmoney(Context mContext,String recordId,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// Cancels a refund application by recordId.
		params.put("recordId", recordId);
		post(mContext, "/mobile/chezhu/after/order/cancel-apply-money", params, 1,
				requestCallBack, BaseEntity.class);
	}

	/**
	 * 付款详情接口接口
	 */
	public void getpaydetail(Context mContext,String orderNo,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// orderNo selects the order to pay, and the reply is read as PayDetailEntity.
		params.put("orderNo", orderNo);
		post(mContext, "/mobile/chezhu/after/order/to-pay", params, 1,
				requestCallBack, PayDetailEntity.class);
	}

	/**
	 * 车型
	 */
	public void getclassifyleft(Context context, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// No parameters. The first classification level is read as OrderClassifyEntity.
		post(context, "/mobile/weixiu/after/systemcode/one", params, 1, callBack,
                OrderClassifyEntity.class);
	}
	
	/**
	 * Fetches the second classification level for the given systemId from the systemcode two path,
	 * reading it as OrderClassifyEntity, the same class as getclassifyleft.
	 */
	public void getclassifyright(Context context,String systemId, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("systemId", systemId);
		post(context, "/mobile/weixiu/after/systemcode/two", params, 1, callBack,
                OrderClassifyEntity.class);
	}
	
	
	/**
	 * 订单退货接口
	 */
	public void returnshop(Context mContext,String approveid,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// approveid is sent as approveId, and the reply is read as OrderClassifyEntity.
		params.put("approveId", approveid);
		post(mContext, "/mobile/chezhu/after/order/back-good", params, 1,
				requestCallBack, OrderClassifyEntity.class);
	}
	
	
	/**
	 * 取消订单
	 */
	public void canelorder(Context mContext, String orderId, String reason,
						   RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// This request sends orderId together with the reason text to the canelOrder path.
		params.put("orderId", orderId);
		params.put("reason", reason);
		post(mContext, "/mobile/chezhu/after/order/canelOrder", params, 1,
				requestCallBack, BaseEntity.class);
	}
	
	/**
	 * 订单信息
	 */
	public void messageindex(Context mContext, RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// No parameters. The reply is read as MessageFirstEntity.
		post(mContext, "/mobile/chezhu/after/order/firstInformation", params, 1,
				requestCallBack, MessageFirstEntity.class);
	}
	/**
	 * 车全部品牌
	 */
	public void getAlbumleft(Context mContext,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// No parameters. The brand list is read as OrderClassifyEntity.
		post(mContext, "/mobile/weixiu/after/photoalbum/photoalbum-systembrand", params, 1,
				requestCallBack, OrderClassifyEntity.class);
	}
	/**
	 * 车系
	 */
	public void getAlbumright(Context mContext,String systemId,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// systemId is sent under systemBrandId, and the reply is read as OrderClassifyrightEntity.
		params.put("systemBrandId", systemId);
		post(mContext, "/mobile/weixiu/after/photoalbum/photoalbum-motorcycle", params, 1,
				requestCallBack, OrderClassifyrightEntity.class);
	}
	/**
	 * 图册
	 */
	public void getAlbumDetail(Context mContext, String systemId,
			String motorcycleTypeId, int photoAlbumId,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// systemId goes under systemBrandId, and motorcycleTypeId is text, while photoAlbumId is
		// put as an int.
		params.put("systemBrandId", systemId);
		params.put("motorcycleTypeId", motorcycleTypeId);
		params.put("photoAlbumId", photoAlbumId);
		post(mContext, "/mobile/weixiu/after/photoalbum/photoalbum-list", params, 1,
				requestCallBack, AlbumListEntity.class);
	}
	/**
	 * 添加购物车
	 * 
	 */
	public void goodsAddAlbumList(Context context, String goodIds,
			String goodNums, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		// The plural arguments go under the singular keys goodId and goodNum, so any list of ids
		// and counts must be packed into one string each by the caller.
		params.put("goodId", goodIds);
		params.put("goodNum", goodNums);
		post(context, "/mobile/weixiu/after/shoppingCart/photoalbum-add-shoppingcart", params, 1, callBack,
                FittingSearchEntity.class);
	}

	/**
	 * Receives the outcome of UnionPayment. For each reply, at most one method is called, and none
	 * is called when the body is not valid JSON.
	 */
	public interface wxPayCallback {

		/**
		 * Gets code, which is 1 on this path, together with the whole reply body.
		 */
		public abstract void onSuccess(int code, String content);

		/**
		 * Gets the code that was not 1, and the msg text from the reply rather than the body.
		 */
		public abstract void onFailure(int code, String content);

		/**
		 * Called when the transport reports a network error. No code or body is passed.
		 */
		public abstract void onNetworkError();
	}
	/**
	 * 图册搜索
	 */
	public void getAlbumSearch(Context mContext,String systemId,
			String motorcycleTypeId, String photoAlbumName,int pageNum, int pageSize,RequestCallBack requestCallBack) {
		RequestParams params = new RequestParams();
		// systemId goes under systemBrandId. The album name filter is text, and paging uses
		// pageNum and pageSize.
		params.put("systemBrandId", systemId);
		params.put("motorcycleTypeId", motorcycleTypeId);
		params.put("photoAlbumName",photoAlbumName);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		
		post(mContext, "/mobile/weixiu/after/photoalbum/photoalbum-search", params, 1,
				requestCallBack, AlbumListEntity.class);
	}
}
