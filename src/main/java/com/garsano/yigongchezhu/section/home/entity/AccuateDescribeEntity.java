/*
 * Wraps a single long id in a nested Content object held by this BaseEntity subclass.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：精准维修描述
 */

public class AccuateDescribeEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        public long id;
    }
}
