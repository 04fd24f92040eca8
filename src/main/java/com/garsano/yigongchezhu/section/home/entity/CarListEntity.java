/*
 * Holds one page of car list results: a page number and a list of VoitureList summaries with
 * distance, image, ids, names and rent.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：拼车列表
 */

public class CarListEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public Content content;
	
	public class Content {
		public int pageNumber;
		/**
		 * Starts empty, so a Content built without data exposes an empty list, not null.
		 */
		public List<VoitureList> voitureList = new ArrayList<CarListEntity.VoitureList>();
	}
	
	public class VoitureList {
		public int isHaveDriver;
		public int distance;
		public String carImage;
		public int carDirver;
		public String carId;
		public String typeName;
		public String motorcycleName;
		public String brandName;
		public double carRant;
	}

}
