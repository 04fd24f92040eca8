/*
 * Holds the detail of one project: times, place, car and worker counts, contact, description, id,
 * picture and release time.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class ProjectDetailEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {

        // 起始时间
        public String startTime;
        // 结束时间
        public String endTime;
        // 项目位置
        public String location;
        // 车数量
        public double carNumber;
        // 工人数量
        public double workerNumber;
        // 联系电话
        public String Mobile;
        // 项目负责人
        public String principal;
        // 项目详情
        public String introduction;
        // 项目ID
        public int projectId;
        // 主图
        public String masterMap;
        // 发布时间
        public long releaseTime;

    }
}
