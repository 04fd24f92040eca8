/*
 * Carries one after-sale request in a public Content object: the agree flag, request time, reason
 * and text, member contact, repair code, voice note with its length, image and refund flag.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 售后申请
 *
 */
public class AfterSaleDetailEntity extends BaseEntity{
	private static final long serialVersionUID = 1L;
	public Content content;
	
	public class Content{
		public int isAgreeAfterSale;//是否同意申请，1为同意，2为不同意
		public long afterSaleTime;
		public String afterSaleReason;
		public String afterSaleText;
		public String memberName;
		public String phoneNo;
		public String repairsCode;
		public String voice;
		public String afterSaleImg;
		public String voiceLength;
		public String isReturnMoney;
	}
}
