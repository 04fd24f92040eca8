/*
 * Holds a brand list for filtering. Each FilterAll entry has ids, a name and an isSelected flag
 * that starts false.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：零配件品牌
 */

public class FilterAllEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public Content content;

	public class Content{
		/**
		 * Has no initializer, so brandList stays null until it is assigned.
		 */
		public List<FilterAll> brandList;
	}

	public class FilterAll{
		public String systemBrandId;
		public String brandName;
		public String brandId;
		public boolean isSelected;
	}
	
}
