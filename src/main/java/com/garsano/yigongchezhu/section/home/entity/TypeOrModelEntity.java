/*
 * Vehicle type or model entries, each an id and a name; content is a public field without a getter
 * and starts null.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：车辆类型/车型列表; content is the list itself.
 */
public class TypeOrModelEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public List<Content> content;

    public class Content {
        public int typeId;
        public String typeName;
    }
}
