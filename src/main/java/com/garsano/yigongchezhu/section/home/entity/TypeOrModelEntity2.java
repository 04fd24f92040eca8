/*
 * Holds a list of the package's Content type; content has no setter and starts null, so it is
 * filled only by reflection.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：车辆类型/车型列表，元素为顶层的 Content（带选中状态 isclick）
 */
public class TypeOrModelEntity2 extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }
}
