/*
 * Plain holder for an article's title, id and content; it does not extend BaseEntity.
 */
package com.garsano.yigongchezhu.section.home.entity;

/**
 * 功能：新闻资讯--资讯列表实体
 */

public class KnowledgeSearchEntity {
    public String title;
    public String articleId;
    public String content;
}
