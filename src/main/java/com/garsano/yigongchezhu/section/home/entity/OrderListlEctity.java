/*
 * Holds one page of an order list. Content gives the page number and the orders; each order lists
 * its parts, and each part may carry an appraisal. Lists start empty and stay empty until filled,
 * while content and goodAppraise stay null until set. OrderEvaluateEntity also uses PartList, so
 * changes here alter that class's record list too.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderListlEctity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        /**
         * Plain int kept beside the list; nothing here ties it to the list's size.
         */
        public int pageNumber;

        public List<OrderList> orderList = new ArrayList<OrderListlEctity.OrderList>();
    }

    public class OrderList {
        // 订单所有商品总价
        public double totalAmount;
        // 订单号
        public String orderId;
        // 订单编号
        public String orderNo;
        // 订单状态
        public String orderStatus;
        // 部件数组
        public List<PartList> partsList = new ArrayList<PartList>();
        // 留言
        public String leaveWord;
        // 提交时间
        public long time;
        // 抵扣金额
        public double couponMoney;

        /**
         * Declared as a String, while isAfterSale and isAppraise beside it are ints.
         */
        public String afterSaleStatus;

        public int isBuyerDelay;

        public int isTipDelivery;

        public int isAfterSale;

        public int isAppraise;
    }

    public class PartList {
        // 订单单品id
        public String id;
        public String orderId;
        // 订单商品id
        public String goodId;
        // 商品名称
        public String goodName;

        // 单价
        public double unitPrice;
        // 数量
        public int num;
        // 正常售价
        public double marketPrice;
        // 优惠价(等于0或空表示无优惠价)
        public double favorPrice;
        // 合计金额
        public double totalAmount;
        // 主图
        public String mainPic;
        // 规格
        public String spec;
        // 商家类型
        public String merchantTypeName;

        // 特别
        public String feature;

        public String returnGoodBuyerRemark;

        public String returnGoodCompany;

        public String returnGoodWillNo;

        public String returnGoodPicUrl;
        // 是否有售后
        public String afterSaleStatus;

        // 商家ID
        public String merchantId;
        // 评价ID
        public String orderGoodRecordId;
        // 用于评价追加信息
        public String afterSaleType;
        /**
         * Null until an appraisal is set.
         */
        public GoodAppraise goodAppraise;
    }

    public class GoodAppraise {
        public String content;
        public int score;
        public String shareOrderPics;
        public int isAnonymity;
    }
}
