/*
 * Same shape as AutoRepair's content but with differently spelled fields (repairsCode, tel_phone,
 * goodAT, repairsTime). Code moving data between the two types must map each field by hand.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：汽配服务
 */

public class AutoRepair2 extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;


    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public class Content {
        public String name;
        public String mobile;
        public String headimg;
        public String repairsCode;
        public String repairId;
        public String tel_phone;
        public int serviceManId;
        public int repairType;
        /**
         * Starts as an empty list. The field is named goodAT while its element's field is goodAt.
         */
        public List<GoodAt> goodAT = new ArrayList<GoodAt>();
        public int orderNum;
        public long repairsTime;
        public int star;


    }

    public class GoodAt {
        public String goodAt;
    }

}
