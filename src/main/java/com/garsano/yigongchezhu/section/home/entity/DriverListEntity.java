/*
 * Holds one page of nearby drivers: a page number and an ArrayList of DriverList summaries.
 * Content is exposed both as a public field and through the getter and setter.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;

/**
 * 功能：优质司机
 */

public class DriverListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public class Content {
        public int pageNumber;
        public ArrayList<DriverList> driverList = new ArrayList<>();
    }

    public class DriverList {
        public int driverExp;
        public int haveCar;
        public int distance;
        public int sex;
        public String headimg;
        /**
         * driverId is a String here but an int in DriverDetailEntity, so passing it from one to
         * the other needs a conversion.
         */
        public String driverId;
        public String name;
    }
}
