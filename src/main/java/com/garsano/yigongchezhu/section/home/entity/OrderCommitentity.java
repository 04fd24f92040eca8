/*
 * Carries a single String content with no nested structure.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class OrderCommitentity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String content;
}
