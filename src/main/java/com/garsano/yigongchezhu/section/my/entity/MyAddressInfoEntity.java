/*
 * Holds the default address and red-packet balance: Content carries redPacket, an approval status
 * string and one DefaultAddress with the address fields and an isDefault flag.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class MyAddressInfoEntity extends BaseEntity {
	public Content content;
	public class Content{
		public double redPacket;
		public String approvalStatus;
		/**
		 * No initialiser, so defaultAddress stays null until assigned and callers must check it
		 * before reading its fields.
		 */
		public DefaultAddress defaultAddress;
	}
	public class DefaultAddress{
		public String addressId;
		public String city;
		public String address;
		public String country;
		public String town;
		public String name;
		public String mobile;
		public String province;
		public int isDefault;//1 默认地址,0 非默认地址
	}
	
}
