/*
 * Holds the detail of one order. Content carries address, money, status and time fields plus a
 * list of PartDetail goods lines, which starts empty. Content stays null until set. Nothing here
 * computes totals, so allPrice and totalAmount hold whatever is stored, apart from the parts' own
 * totalAmount values.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderdetailEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        // 订单所有商品总价
        public double allPrice;
        // 订单号
        public String orderId;
        // 订单编号
        public String orderNo;
        // 订单状态
        public String orderStatus;
        // 部件数组
        public List<PartDetail> partList = new ArrayList<PartDetail>();
        // 收货人
        public String receiveName;
        // 国
        public String country;
        // 省
        public String province;
        // 市
        public String city;
        // 区
        public String town;
        // 详细地址
        public String detailAddr;
        // 联系电话
        public String phoneNo;
        // 留言
        public String leaveWord;
        // 提交时间
        public long time;
        // 抵扣金额
        public double couponMoney;

        /**
         * Declared as a String, while the flags after it are ints.
         */
        public String afterSaleStatus;

        public int isBuyerDelay;

        public int isTipDelivery;

        public int isAfterSale;

        public int isAppraise;

        /**
         * Four long fields declared on one line; each starts at 0 until set.
         */
        public long payTime, receiveTime, nowTime, deliveryTime;

        public double totalAmount;

        /**
         * Two String fields declared on one line; both start null.
         */
        public String closeType, closeReason;

    }

    public class PartDetail {
        /**
         * id and orderGoodRecordId are separate Strings, and nothing here links them.
         */
        public String id;
        public String orderId;
        public String orderGoodRecordId;
        public String goodId;
        // 商品名称
        public String goodName;

        public double unitPrice;
        // 数量
        public int num;
        // 正常售价
        public double marketPrice;
        // 优惠价(等于0或空表示无优惠价)
        public double favorPrice;
        // 总金额
        public double totalAmount;
        // 主图
        public String mainPic;
        // 规格
        public String spec;
        // 商家类型
        public String merchantTypeName;

        public String merchantId;
        // 特别
        public String feature;

        public String returnGoodBuyerRemark;

        public String returnGoodCompany;

        public String returnGoodWillNo;

        public String returnGoodPicUrl;

        /**
         * returnGoodStatus and afterSaleStatus are separate String fields, each set on its own.
         */
        public String returnGoodStatus;

        public String afterSaleStatus;

        // 单品售后(1：仅退款 2：退货) 3 仅退款 4 退货 5 用于评价追加信息
        public String afterSaleType;
    }

}
