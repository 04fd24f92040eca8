/*
 * Holds one repair's code, type, id and time inside Content; content stays null until set.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class UnMatchEntity extends BaseEntity{

    private static final long serialVersionUID = 1L;
    public Content content;
    
    public class Content{
        public String repairsCode;
        public int repairsType;
        public long repairsId;
        public long repairsTime;
    }
    
}
