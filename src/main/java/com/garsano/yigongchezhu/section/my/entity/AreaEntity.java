/*
 * Holds a server answer whose content is a list of areas, each with an int id and a name; the list
 * is only read through getContent.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：地区列表（省/市/县）; content is the list itself.
 */
public class AreaEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private List<Area> content;

    public List<Area> getContent() {
        return content;
    }

    public class Area {
        /**
         * An int field, so an id that is never set reads as 0.
         */
        private int areaId;
        private String areaName;

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
