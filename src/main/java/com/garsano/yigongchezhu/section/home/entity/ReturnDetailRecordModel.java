/*
 * Holds the detail of an after-sale record. Its content groups the merchant, the goods record, the
 * approval result, an apply flag, a list of tracking entries and two time values. The approval
 * reuses OnlineOrderDetailModel.ApproveInfo, so the two models share that shape. All nested types
 * are non-static inner classes, and no field has a default, so every object and list stays null
 * until set.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

public class ReturnDetailRecordModel extends BaseEntity {

    public ReturnDetailRecordContent content;
    
    public class ReturnDetailRecordContent{
    	public MerchantInfo merchant;
    	public OrderRecordInfo orderRecord;
    	/**
    	 * Despite its name, this holds a single OrderRecordInfo, the same type as orderRecord, not
    	 * a list.
    	 */
    	public OrderRecordInfo recordList;
    	public OnlineOrderDetailModel.ApproveInfo approve;
    	/**
    	 * Primitive boolean, so it reads false when not set.
    	 */
    	public boolean isApply;
    	public List<TrackInfo> trackList;
    	/**
    	 * time and times are separate long fields, each 0 until set.
    	 */
    	public long time;
    	public long times;
    }
    
    /**
     * Merchant profile. Several counts and amounts are Strings, while merchantTypeId, isApprove,
     * goodsNum, clickCounts, isRecommend, returnGoodCounts and saleNum are ints, so numeric use of
     * the String ones needs parsing.
     */
    public class MerchantInfo{
    	public long id;
		public String merchantInfo;
		public String merchantName;
		public String merchantEnglishName;
    	public String logo;
    	public String identityCode;
    	public String qrCode;
    	public String contactPhone;
    	public int merchantTypeId;
    	public String merchantTypeName;
    	public String relateAddr;
    	public String telPhone;
    	public String creditPoint;
    	public String margin;
    	public String frostAmount;
    	public String drawCashAmount;
    	public String descAccord;
    	public String serviceAttr;
    	public String wuliuService;
    	public String mobile;
    	public String password;
    	public String shopTypeId;
    	public int isApprove;
    	public String noPassReason;
    	public String isDelete;
    	public String nickname;
    	public String realName;
    	public String pcSystemModelId;
    	public String appSystemModelId;
    	public int goodsNum;
    	public int clickCounts;
    	public String collectCounts;
    	public String shareCounts;
    	public String onStoreGoodNum;
    	public String onSaleGoodNum;
    	public String onApproveGoodNum;
    	public String warnGoodNum;
    	public String shopSlidePic;
    	public int isRecommend;
    	public String waitPayNum;
    	public String waitDeliverNum;
    	public String totalAmount;
    	public String tradePassword;
    	public String waitAppraiseNum;
    	public int returnGoodCounts;
    	public int saleNum;
    	public String returnMoneyAfterSaleNum;
    }
    
    public class OrderRecordInfo{
    	public long recordId;
    	public long orderId;
    	public String orderNo;
    	public long merchantId;
    	public long goodId;
    	public String goodName;
    	public double unitPrice;
    	public int num;
    	public double marketPrice;
    	public double favorPrice;
    	public double totalAmount;
    	public String mainPic;
    	/**
    	 * feature is a double here, while the other record types declare it as a String.
    	 */
    	public double feature;
    	public String spec;
    	public String returnGoodCompany;
    	public String returnGoodWillNo;
    	public String returnGoodPicUrl;
    	public String returnGoodBuyerRemark;
    	public String afterSaleType;
    	public int isAfterSale;
    	public int afterSaleStatus;
    }
    
    /**
     * One entry of trackList, linked to a goods record through orderGoodRecordId.
     */
    public class TrackInfo{
    	public long id;
    	public long orderGoodRecordId;
    	public long memberId;
    	public String memberNickName;
    	public String memberPic;
    	public long merchantId;
    	public String merchantNickName;
    	public String merchantPic;
    	public int applyType;
    	public int type;
    	public String content;
    	public String phoneNo;
    	public String pics;
    	public long time;
    }
    
    /**
     * Has the same fields as OnlineOrderDetailModel.AppraiseInfo but is a separate class, so
     * values do not convert between the two without copying.
     */
    public class AppraiseInfo{
    	public long appraiseId;
    	public long orderGoodRecordId;
    	public long memberId;
    	public String nickName;
    	public long goodId;
    	public long merchantId;
    	public String spec;
    	public int score;
    	public String content;
    	public int type;
    	public String shareOrderPics;
    	public long createdTime;
    }
}
