/*
 * Holds profile data in Content: logo, real name, approval status, mobile and a pay-password flag.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class MyRefreshEntity extends BaseEntity{
    
	/**
	 * Same value as CardEntity's; serialization also checks the class name, so the two classes do
	 * not clash.
	 */
	private static final long serialVersionUID = -4107283820105736092L;
  
	public Content content;
	public class Content{
		public String logo;
		public String realName;
		public String approvalStatus;//是否有认证提现
		public String mobile;
		public int isPayPassword;//1没有设置   2有设置
	}
}
