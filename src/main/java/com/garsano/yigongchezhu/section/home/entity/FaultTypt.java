/*
 * Response holder for the fault types. content starts null, and each element exposes only its
 * fault name through getFault().
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：故障类型列表; content is the list itself.
 */
public class FaultTypt extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public class Content {
        private String fault;// 故障类型名称

        public String getFault() {
            return fault;
        }
    }
}
