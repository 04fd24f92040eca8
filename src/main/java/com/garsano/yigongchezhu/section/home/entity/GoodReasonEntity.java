/*
 * Content is directly a list of reason entries, each an id and a text, and it starts empty rather
 * than null.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class GoodReasonEntity extends BaseEntity {
    public List<ReasonInfo> content = new ArrayList<ReasonInfo>();

    public class ReasonInfo {
        public String reasonId;
        public String content;
    }
}
