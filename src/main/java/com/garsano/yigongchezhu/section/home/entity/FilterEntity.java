/*
 * Holds four filter option lists: vehicle, series, parts brand and vehicle brand. Every entry type
 * pairs an id and a name with an isSelected flag that starts false.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：拼车筛选
 */

public class FilterEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public Content content;

	public class Content{
		/**
		 * None of the four lists is initialized, so each stays null until assigned; check for null
		 * before iterating.
		 */
		public List<Motorcycle> motorcycleListSix;
		public List<Series> seriesPicturesSix;
		public List<Parts> partsBrandList;
		public List<Brand> motorcycleBrandList;
	}
	
	public class Brand{
		public boolean isSelected;
		public String brandName;
		public String systemBrandId;
	}
	
	public class Parts{
		public String brandName;
		public String systemBrandId;
		public boolean isSelected;
	}
	
	public class Series{
		public String seriesPicturesId;
		public String seriesPicturesName;
		public boolean isSelected;
	}
	
	public class Motorcycle{
		public String motorcycleId;
		public String motorcycleName;
		public boolean isSelected;
	}

}
