/*
 * Describes one shared-car listing in a single Content: car image, description, type, brand, model
 * and age, the contact and driver details, the price fields, the release time and the view count.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：拼车详情
 */

public class CarDetailEctity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        public int isDriver;
        public String carImg;
        public String contacts;
        public String address;
        public int voitureNum;
        public String remark;
        public int isHaveDriver;
        public String carDescribe;
        public String carLocation;
        public String carType;
        public String carLife;
        public String mobile;
        /**
         * money and rent are doubles, so amounts are binary floating point and need explicit
         * rounding when formatted for display.
         */
        public double money;
        public String masterMap;
        public long releaseTime;
        public int userAge;
        public String driverheadimg;
        public String browseNum;
        public String drivername;
        public int driverId;
        public String principal;
        public double rent;
        public int driversex;
        public String carBrands;
        public String carModel;
        public int driverExp;
        public int usedCarId;
        public int voitureId;
    }
}
