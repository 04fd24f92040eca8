/*
 * Page of workers: content gives the page count, an isRepairs flag and the worker list, which
 * starts empty rather than null.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：技工/修理厂列表
 */
public class WorkerListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        public int pageNumber;// 总页数
        public int isRepairs;
        private List<WorkerEntity> workerList = new ArrayList<WorkerEntity>();

        public List<WorkerEntity> getWorkerList() {
            return workerList;
        }
    }
}
