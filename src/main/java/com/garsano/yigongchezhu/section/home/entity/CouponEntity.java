/*
 * Holds the user's coupon list: three per-category counts, a total page count and a list of
 * coupons, each with amount, cap, timestamps, date strings, id and status.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：获取我的优惠券列表
 */

public class CouponEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;


    public Content content;

    public class Content {
        public int oneNum;
        public int allPage;
        public int twoNum;
        public int threeNum;
        public List<CouponList> couponList = new ArrayList<CouponList>();
    }

    public class CouponList {
        public double couponMoney;
        public double couponMax;
        public long createdTime;
        public long nowDate;
        /**
         * UseTime starts with a capital letter, unlike the other fields, so code that names it
         * must match that spelling.
         */
        public long UseTime;
        public String couponId;
        public String pastData;
        public String takeDate;
        public int status;
    }
}
