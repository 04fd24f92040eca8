/*
 * Holds the red-packet balance in Content together with an approval status string and a
 * compensation amount, the two amounts held as doubles.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * get 我的红包余额
 * 
 *
 */
public class MyRedPackEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	public Content content ; 
	
	public class Content{
		public double redPackets;//红包余额
		public String approvalStatus;//是否有认证提现
		public double drawCashAmount;//意外险赔偿
	}
}
