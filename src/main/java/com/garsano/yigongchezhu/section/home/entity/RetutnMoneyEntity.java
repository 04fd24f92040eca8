/*
 * Holds a refund summary: amounts, order and repair numbers, a time and a number string.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class RetutnMoneyEntity extends BaseEntity{

    private static final long serialVersionUID = 1L;
    
    public Content content;

    /**
     * All money values are doubles; content stays null until set.
     */
    public class Content{
        // 订单总价
        public double totalAmount;
        // 维修价
        public double repairsPrice;
        // 订单号
        public String orderNo;
        // 维修编号
        public String repairsCode;
        // 优惠价格
        public double couponPrice;
        // 返还余额
        public double money;
        // 领取时间
        public long time;
        // 发出单号
        public String number;
    }    
}
