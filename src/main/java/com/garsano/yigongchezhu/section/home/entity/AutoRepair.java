/*
 * Holds a service provider's profile: name, contacts, image, repair ids and type, order count,
 * time and star rating, plus a list of GoodAt entries that each wrap one string.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：汽配服务
 */

public class AutoRepair extends BaseEntity {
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
        public String repairId;
        public int serviceManId;
        public String repairNum;
        public String telPhone;
        public int repairType;
        /**
         * Initialized empty, so a newly built Content never starts with a null list.
         */
        public List<GoodAt> goodAt = new ArrayList<GoodAt>();
        public int orderNum;
        public long repairTime;
        public int star;


    }

    public class GoodAt {
        public String goodAt;
    }

}
