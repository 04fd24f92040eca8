/*
 * Response holder whose content carries only the repair code, a public field read directly without
 * a getter.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：故障类型快速报修
 */
public class AccurateRepaire extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        public String repairsCode;
    }
}
