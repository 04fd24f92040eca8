/*
 * Holds one page of pay-for-another records: Content pairs a page number with entries carrying
 * member and payment ids, amount, payer mobile and name, and pay time.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OtherPayListEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	public Content content;
	
	public class Content{
		public int pageNumber;
		/**
		 * Starts as an empty list, so a new Content can be iterated at once.
		 */
		public List<PayForAnotherListChezhu> payForAnotherListChezhu = new ArrayList<OtherPayListEntity.PayForAnotherListChezhu>();
	}
	public class PayForAnotherListChezhu{
		public int memberId;
		public int payId;
		public double payMoney;//代付金
		public String payMobile;//代付人号码
		public long payTime;//时间戳
		public String payName;//代付人名字
	}
	
}
