/*
 * Holds an article listing: a page number, category titles, and three lists of RepositoryDetail
 * entries (current, all and collected). None of the lists is initialized, so any of them may be
 * null until assigned.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：新闻资讯--资讯列表实体
 */

public class KnowledgeEntity extends BaseEntity {
	/**
	 * Uses the same serialVersionUID value as KnowledgeDetailEntity and KnowledgeSeacherEntity.
	 */
	private static final long serialVersionUID = -909195782496816544L;

	public Content content;


	public class Content {
		public int pageNumber;
		public List<TitleDetail> systemTypeList;
		public List<RepositoryDetail> repositoryList;
		public List<RepositoryDetail> repositoryAllList;
		public List<RepositoryDetail> collectList;

	}

	public class RepositoryDetail {
		public String repositoryId;
		public String articleTitle;
		public String articleId;
		public String articleImages;
		public long time;
		public String content;
		public int readedNumber;
		public int praiseNumber;
		public String collectId;
	}

	public class TitleDetail {
		public String titleId;
		public String title;
	}
}
