/*
 * Carries one repair request's detail: its text, location, fault type name and id, plus an ordered
 * list of description items, each with content, size, type and length. Content is reached either
 * through the public field or through the getter and setter pair.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：精准维修详情
 */

public class AccurateRepaireDetailEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public class Content {
        public String texts;
        public String location;
        public String faultTypeName;
        public long repairsId;

        /**
         * Starts as an empty list, so a freshly built Content yields an empty list rather than
         * null until it is replaced.
         */
        public List<DescribeContent> faultDescribeList = new ArrayList<>();

    }

    public class DescribeContent {
        public String content;
        public int height;
        public int width;
        public int type;
        public String length;
    }
}
