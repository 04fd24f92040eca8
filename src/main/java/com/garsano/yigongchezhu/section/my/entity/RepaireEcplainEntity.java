/*
 * Holds a repair order's explanation, with the fault type and the description as public string
 * fields on a nested Content object.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 维修单—报修单维修单Entity
 */
public class RepaireEcplainEntity extends BaseEntity {

    /**
     * 报修单—维修单
     */
    private static final long serialVersionUID = 1L;
    public Content content;


    public class Content {
        /**
         * faultType : 故障详情 description:描述详情
         */
        public String faultType;
        public String description;
    }
}
