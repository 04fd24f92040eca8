/*
 * Holds one withdrawal record in Content: time, amount, card number and bank name.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 提现
 *
 */
public class ReflectEntity extends BaseEntity{


	private static final long serialVersionUID = 1L;

	public Content content;
	
	public class Content{
		public long time;
		public double money;
		public String cartNumber;//卡号
		public String bankName;
	}
}
