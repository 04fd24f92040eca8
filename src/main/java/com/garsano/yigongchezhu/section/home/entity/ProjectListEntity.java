/*
 * Holds one page of project summaries. Content has the page number and a list of ProjectList
 * entries, which starts empty. The content field is public and also has a getter and setter, so
 * both routes reach the same reference.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;

public class ProjectListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public Content content;

    public ProjectListEntity.Content getContent() {

        return content;
    }

    public void setContent(ProjectListEntity.Content content) {
        this.content = content;
    }

    public class Content {
        public int pageNumber;
        public ArrayList<ProjectListEntity.ProjectList> projectList = new ArrayList<ProjectListEntity.ProjectList>();
    }

    public class ProjectList {
        public String masterMap;// 主图
        public String endTime;// 截止日期
        public String location;// 项目地点
        public double carNumber;// 车数量
        public double workerNumber;// 工人数量
        public long releaseTime;// 发布时间
        public String startTime;// 开始时间
        /**
         * projectId is a String here but an int in ProjectDetailEntity, so passing it between them
         * needs a conversion.
         */
        public String projectId;// 项目id

    }
}
