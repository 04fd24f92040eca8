/*
 * Holds a list of part-reduction rows directly in content, each with image, title, price, current,
 * old and reduced counts, part id, refund amount and an isNew flag.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ReducePartListEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty ArrayList of Content rows rather than a single wrapped object.
	 */
	public List<Content> content = new ArrayList<ReducePartListEntity.Content>();
	
	public class Content{
		public String partsUrl;
		public String title;
		public double money;
		public int nowNumber;
		public int reduceNumber;
		public int partsId;//单号修理Id
		public double toBackMoney;
		public int isNew;
		public int oldNumber;
	}
}
