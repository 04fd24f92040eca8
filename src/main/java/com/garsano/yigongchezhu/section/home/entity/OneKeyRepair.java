/*
 * Result of a one-key repair request: content carries the repair's code and numeric id, both as
 * public fields.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：一键报修
 */
public class OneKeyRepair extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        public String repairsCode;
        public long repairsId;
    }
}
