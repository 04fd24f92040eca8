/*
 * Holds a list of repair records, each a text with a long time; the list starts empty instead of
 * null.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class TackEntity extends BaseEntity{
    private static final long serialVersionUID = 1L;
    // 返回参数列表
    public List<Content> content = new ArrayList<TackEntity.Content>();

    public class Content {
        public String repairRecord;
        public long repairTime;
    }
}
