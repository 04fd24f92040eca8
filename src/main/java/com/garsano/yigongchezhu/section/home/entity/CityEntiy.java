/*
 * Only fatherName can be changed from code; the other two fields have no setter or constructor, so
 * they stay null unless set by reflection.
 */
package com.garsano.yigongchezhu.section.home.entity;

/**
 * 城市：首字母、地区名、所属省份
 */
public class CityEntiy {
    private String letter;// 拼音首字母
    private String areaName;// 地区名称
    private String fatherName;// 所属省份

    public String getLetter() {
        return letter;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }
}
