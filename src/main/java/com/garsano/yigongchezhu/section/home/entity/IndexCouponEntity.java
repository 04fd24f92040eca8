/*
 * Holds a page of coupons for the home page: a total page count and entries with rule id, dates,
 * amount, a receive flag and a fullMoney amount.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：首页优惠券Entity
 */

public class IndexCouponEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public Content content;
	
	public class Content {
		public int allPage;
		public List<IndexCouponList> list = new ArrayList<IndexCouponList>();
	}
	
	public class IndexCouponList {
		public String couponRuleId;
		public long createdTime;
		public String takeDate;
		public String pastData;
		public double couponMoney;
		/**
		 * isReceive is an int flag rather than a boolean.
		 */
		public int isReceive;
		public double fullMoney;
	}

}
