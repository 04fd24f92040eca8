/*
 * Carries a single String content and nothing else.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class PayEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public String content;
}
