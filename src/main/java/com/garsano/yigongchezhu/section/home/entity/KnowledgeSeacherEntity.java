/*
 * Holds article search results using the same RepositoryDetail and TitleDetail shapes as
 * KnowledgeEntity, but without repositoryList. Its nested types are separate classes, so entries
 * cannot go into KnowledgeEntity lists without copying fields.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：资讯搜索
 */

public class KnowledgeSeacherEntity extends BaseEntity {
    private static final long serialVersionUID = -909195782496816544L;

    public Content content;


    public class Content {
        public int pageNumber;
        /**
         * These lists start null until assigned.
         */
        public List<TitleDetail> systemTypeList;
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
