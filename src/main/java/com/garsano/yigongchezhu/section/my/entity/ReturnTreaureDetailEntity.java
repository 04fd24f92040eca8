/*
 * Holds an after-sale return's details in a nested Content: name, title, amount, after-sale
 * number, the separate parts, repair, other and coupon charges, a long time value, mobile and
 * repairs id.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 类描述：1、商城退单详情
 * 		2、退宝详情
 */
public class ReturnTreaureDetailEntity extends BaseEntity {

	/**
	 * 商城退单详情
	 */
	private static final long serialVersionUID = 1L;

	public Content content;


    public class Content {
        public String name;
        public String title;
        public double money;
        public String number;	//售后单号
        public double weixiuPrice;	//维修配件费用
        public double repairPrice;	//维修费用
        public double otherPrice;	//其他费用
        public double couponPrice;	//优惠券费用
        public long time;
        public String mobile;
        public long repairsId;

    }
}
