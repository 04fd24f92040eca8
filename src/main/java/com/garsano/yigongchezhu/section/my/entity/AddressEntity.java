/*
 * Holds an address response: the entity wraps one Content that carries the fields of a single
 * address next to receiveAddressList, a list of AddressDetail records. The content field is
 * private, so callers read and replace it only through getContent and setContent.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class AddressEntity extends BaseEntity {

	private static final long serialVersionUID = -7548067456873631533L;
	
	private Content content;
	
	public void setContent(Content content) {
		this.content = content;
	}
	public Content getContent() {
		return content;
	}
	/**
	 * Content is a non-static inner class, so each instance keeps a hidden reference to its
	 * AddressEntity and must be created as entity.new Content() outside this class.
	 */
	public class Content{
		public int pageNumber;
		public String address;
		public String city;
		public String country;
		public String province;
		public String mobile;
		public String name;
		public String addressId;
		public String location;
		public String town;
		/**
		 * This list has no initialiser, so it stays null until something assigns it; check it
		 * before iterating.
		 */
		public List<AddressDetail> receiveAddressList;
	}
	/**
	 * Each AddressDetail carries its own serialVersionUID and, as an inner class, a hidden
	 * reference to the enclosing entity.
	 */
	public class AddressDetail implements Serializable{
		/**
		 * 每个module自定义一个序列化ID
		 */
		private static final long serialVersionUID = 2925351627376591991L;
		public int countryId;
		public String address;
		public String city;
		public String country;
		public String province;
		public String mobile;
		public String name;
		public String addressId;
		public String town;
		public String location;
		public int isDefault;
	}
}
