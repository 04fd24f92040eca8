/*
 * Holds one repair factory's details in Content: coordinates, phone, address, working hours, name,
 * photo, specialty text and merchant count.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：获取维修商的更多信息
 */

public class FactoryDetailEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        /**
         * Latitude and longitude are doubles here but Strings in
         * MaintainerListEntity.WorkerEntity.
         */
        public double factoryLatitude;
        public double factoryLongitude;
        public String telPhone;
        public String address;
        public String workTime;
        public String factoryName;
        public String factoryPhoto;
        public String goodAt;
        public int merchantNum;
    }
}
