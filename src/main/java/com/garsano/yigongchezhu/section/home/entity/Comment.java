/*
 * One review record: commentStat is public, while the three text fields only have getters and stay
 * null unless set by reflection.
 */
package com.garsano.yigongchezhu.section.home.entity;

/**
 * 评价：评价人、头像（逗号分隔）、内容、星级
 */
public class Comment {
    public int commentStat;// 星级

    private String commentName;
    private String commentHeadimg;
    private String comment;

    public String getCommentName() {
        return commentName;
    }

    public String getCommentHeadimg() {
        return commentHeadimg;
    }

    public String getComment() {
        return comment;
    }
}
