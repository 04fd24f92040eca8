/*
 * Holds the selectable impression labels: Content wraps a list of ImpressionList entries, each
 * pairing an int id with its label text.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签
 *
 */
public class LabelImpressionsEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	public Content content;
	public class Content{
		/**
		 * Starts empty, so a new Content yields zero labels rather than null.
		 */
		public List<ImpressionList> impressionList = new ArrayList<LabelImpressionsEntity.ImpressionList>();
	}
	public class ImpressionList{
		public int impressionId;
		public String impression;
	}
}
