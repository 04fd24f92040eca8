/*
 * One worker or factory in a list: identity, rating and skills are private with getters, while
 * location and factory details are public fields.
 */
package com.garsano.yigongchezhu.section.home.entity;

/**
 * 技工/修理厂：isOwner 0 为技师，其他为维修服务中心
 */
public class WorkerEntity {
    private String workerId;
    private String name;
    private String headimg;// 逗号分隔的头像路径
    private int star;
    private double orderNum;// 服务单数
    private String repairList;// 擅长，以逗号开头

    public int isOwner;
    public int distance;// 距离（米）
    public int merchantNum;// 维修技师人数
    public String factoryName;
    public String address;
    public String telPhone;
    public String workTime;// 从业年数
    /**
     * Coordinates are strings here and must be parsed before use as numbers.
     */
    public String factoryLatitude;
    public String factoryLongitude;

    public String getWorkerId() {
        return workerId;
    }

    public String getName() {
        return name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getStar() {
        return star;
    }

    public double getOrderNum() {
        return orderNum;
    }

    public String getRepairList() {
        return repairList;
    }
}
