package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;

/**
 * 类描述：报价单
 */
public class RepairePriceEntity extends BaseEntity {

    /**
     * 报价单
     */
    private static final long serialVersionUID = 1L;
    public Content content;


    /**
     * Money fields are doubles, so sums of them can carry binary rounding error and need rounding
     * before display or comparison.
     */
    public class Content {

        public double allMoney;	//总金额
        public double partsMoney;	//配件总金额
        public double serviceMoney;	//服务总金额
        public double otherMoney;	//其它总金额
        public double reducePrice;	//减免金额
        public double couponMoney;	//优惠券金额
        public double totalPrice;	//实付总金额
        /**
         * Starts as an empty list, so reading a response that omits parts gives no entries instead
         * of null.
         */
        public ArrayList<PartsList> partsList = new ArrayList<PartsList>();

    }

    public class PartsList {

        public String partsUrl;	//图片地址
        public String title;	//信息	0配件 1工时 2其它 3增值服务
        /**
         * Only meaningful when level is 0; -1 means new or refurbished was not chosen.
         */
        public int isNew;	//是否新件 0 翻新件  level == 0有效 -1 没有选择新旧件(假原厂件)
        public int level;	//配件等级 -1原厂件 0普通 1单独工时 2其它 3增值服务(做检测、拍照)
        public double money;	//价钱
        public int nowNumber;	//现在数量 -1不存在
        public int oldNumber;	//以前数量 -1只在第一次修理出现
        /**
         * Negative values are markers, not real ids: -1 undecided, -2 part not found on first
         * query.
         */
        public int partsId;	// -1时不确定 -2第一次查询不存在配件
        public int isPay;	// 1 免费


    }

}
