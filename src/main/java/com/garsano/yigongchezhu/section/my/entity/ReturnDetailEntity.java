/*
 * Holds one return's details in a nested Content: text, service number, revocation explanation,
 * integer repairs id and a long time value.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class ReturnDetailEntity extends BaseEntity {

    /**
     * 退单详情
     */
    private static final long serialVersionUID = 1L;

    public Content content;


    public class Content {
        public String content;
        public String serviceNumber;
        public String revocationExplain;
        public int repairsId;
        public long time;
    }
}
