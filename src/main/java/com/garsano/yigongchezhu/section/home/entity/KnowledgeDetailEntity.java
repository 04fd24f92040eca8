/*
 * Holds one article's detail: id, content, title, images, time, read and praise counts, and
 * several int flags for collect and praise state.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：新闻详情实体
 */

public class KnowledgeDetailEntity extends BaseEntity {
	private static final long serialVersionUID = -909195782496816544L;
	
	public Content content;
	
	public class Content {
		public String articleId;
		public String detaileContent;
		public String articleTitle;
		public String articleImages;
		/**
		 * time is a long, unlike the date strings used by some other entities.
		 */
		public long time;
		public int readedNumber;
		public int praiseNumber;
		public int isCollect;
		public int collectState;
		public int praiseState;
		public int isPraise;
		public int likeCounts;
	}
	
}
