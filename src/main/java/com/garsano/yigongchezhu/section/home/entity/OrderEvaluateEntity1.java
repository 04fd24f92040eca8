/*
 * Holds an order id and its goods records for evaluation. It defines its own Content1 and
 * GoodAppraise, with the same fields as OrderListlEctity.PartList and GoodAppraise, instead of
 * reusing those classes. The record list starts empty; content and each goodAppraise stay null
 * until set.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderEvaluateEntity1 extends BaseEntity{
    
    public Content content;
    
    public class Content{
        public String orderId;
        public List<Content1> orderGoodRecordList = new ArrayList<Content1>();
    }
    
    /**
     * Changes to PartList fields are not carried over here, so both classes must be edited
     * together to keep them aligned.
     */
    public class Content1{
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
         * Null until an appraisal is stored for this record.
         */
        public GoodAppraise goodAppraise;
    }
    
    public class GoodAppraise{
        public String content;
        public int score;
        public String shareOrderPics;
        public int isAnonymity;
    }
    
}
