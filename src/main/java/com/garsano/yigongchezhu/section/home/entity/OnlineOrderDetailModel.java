/*
 * Describes the detail of an online order as a tree of public-field holders. The content object
 * carries one parent order and a list of orders of the same OrderInfo shape. Each order lists its
 * goods records, and each record may carry an appraisal and an approval. Nothing here computes or
 * checks values; each field keeps whatever is stored in it. All nested types are non-static inner
 * classes, so creating one directly needs an OnlineOrderDetailModel instance, as in model.new
 * OrderInfo().
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

public class OnlineOrderDetailModel extends BaseEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Null until assigned, so code that reads parentOrder or orderList must check it first.
     */
    public OnlineOrderDetailContent content;
    /**
     * Pairs one parentOrder with orderList. Both use OrderInfo, so code written for OrderInfo
     * serves the parent and each list entry alike.
     */
    public class OnlineOrderDetailContent{
		public OrderInfo parentOrder;
		public List<OrderInfo> orderList;
    }
    /**
     * One order: buyer, address, logistics, money and status fields at the top, then its shop
     * appraisal and its goods records.
     */
    public class OrderInfo{
    	public long orderId;
    	public String orderNo;
    	public String nickName;
    	public long commitTime;
    	public long deliveryTime;
    	public String orderStatus;
    	public long memberId;
    	public String receiveName;
    	public String country;
    	public String province;
    	public String city;
    	public String detailAddr;
    	public String postcode;
    	public int orderChar;
    	public String logiciansName;
    	public String merchantName;
    	public String tradeNo;
    	public long merchantId;
    	public double freight;
    	public double dikouMoney;
    	public String payWay;
    	public String subOrderNo;
    	public String phoneNo;
    	public String leaveWord;
    	public String pointsNum;
    	public String deliveryAddress;
    	public String waybillNo;
    	public int isDelete;
    	public long receiveTime;
    	public String returnGoodAddress;
    	public int isAppraise;
    	public int isUpdateAppraise;
    	public int isMerchantAppraise;
    	public String englishName;
		
    	/** 0只包含单品 1只包含售后单品 */
    	public int isOnlyOne;
    	
    	public int reachDayNum;
    	public long payTime;
    	public String closeReason;
    	public String closeType; 
    	
    	
    	public int isBuyerDelay;
    	public int isTipDelivery;
    	
    	public long wuliuCompanyId;
    	
		public ShopAppraiseInfo shopAppraise;
		/**
		 * Goods lines of this order. No default is set, so the list stays null when nothing is
		 * stored.
		 */
		public List<RecordInfo> recordList;
		
		/** 如果该字段为正数，则展示订单售后图标，并根据订单售后图标，跳转到对应的售后订单详情页进行展示 */
		public int isAfterSale;
		
		public double totalAmount;
		public int afterSaleStatus;
		
    }
    /**
     * Score pair that hangs off an OrderInfo through shopAppraise.
     */
    public class ShopAppraiseInfo{
    	public long shopAppraiseId;
    	public int serviceScore;
    	public int wuliuScore;
    }
    
    /**
     * One goods line inside OrderInfo.recordList, with price, quantity and after-sale fields plus
     * optional appraise and approve objects.
     */
    public class RecordInfo{
    	public long recordId;
    	public long orderId;
    	public long merchantId;
    	public String merchantTypeEnName;
    	public long goodId;
    	public long saleGoodId;
    	public long auctionGoodId;
    	public String goodName;
    	public double unitPrice;
    	public int num;
    	public double marketPrice;
    	public double favorPrice;
    	public double totalAmount;
    	public String mainPic;
    	public String spec;
    	public String feature;
    	public String charName;
    	public long systemAuctionGoodId;
    	
    	/** 如果该字段为正数，则展示单品售后图标，并根据单品售后图标，跳转到对应的售后订单详情页进行展示 */
    	public int isAfterSale;
    	
    	public String returnGoodBuyerRemark;
    	public String returnGoodCompany;
    	public String returnGoodWillNo;
    	public String returnGoodPicUrl;
    	
    	/** 售后类型 仅退款-有单子，无物品1 退货退款-有单子，有物品2 仅退款-无单子，无物品3 退货退款-无单子，有物品4 */
    	public int afterSaleType;
    	
    	public int afterSaleStatus;
    	
		/**
		 * Both stay null when no appraisal or approval has been stored for the line.
		 */
		public AppraiseInfo appraise;
		public ApproveInfo approve;
    
    }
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
    
    /**
     * ReturnDetailRecordModel also uses this class for its approve field, so changing fields here
     * changes both models.
     */
    public class ApproveInfo{
    	public long id;
    	public long recordId;
    	/** 换货编码 货号或运单号 */
    	public String afterSaleNo;
    	public String introduction;
    	/** 处理结果 1同意，2拒绝，3无须处理，4驳回 */
    	public int status;
    	/** 驳回 ：1 未及时处理 */
    	public int returnMoneyReasonId;
    	/** 驳回 ：2 未及时处理 */
    	public int returnGoodReasonId;
    	public String reasonContent;
    	
    	public String rejectContent;
    	public String rejectExplain;
    	public String rejectReason;
    	public String rejectGoodPics;
    	public String noPassReason;
    	public String noPassExplain;
    	public String applyGoodPics;
    	public String goodPics;
		
    	public long createdTime;
    }
}
