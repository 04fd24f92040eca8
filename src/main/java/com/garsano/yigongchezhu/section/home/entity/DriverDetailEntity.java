/*
 * Holds driver details as a list under Content. Each entry carries profile, car and contact
 * fields, with the driver and car ids kept as ints.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：优质司机详情
 */

public class DriverDetailEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        /**
         * Starts empty rather than null. Reading index 0 of an empty list throws
         * IndexOutOfBoundsException, so check its size first.
         */
        public List<DriverDetailList> driverDetailList = new ArrayList<>();
    }

    public class DriverDetailList {
        public String headimg;
        public String carLife;
        public String principal;
        public int haveCar;
        public int sex;
        public int driverId;
        public String carType;
        public String address;
        public int carId;
        public String carBrands;
        public String remark;
        public String carModel;
        public int driverExp;
        public String devices;
        public String name;
        public String mobile;
    }

}
