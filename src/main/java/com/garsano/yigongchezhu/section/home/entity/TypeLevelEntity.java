/*
 * Holds a two-level goods type tree. Each LevelOne has a name, an id and a list of LevelTwo
 * entries, whose fields are named names and goodTypeIds. No list has a default, so each is null
 * until set.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

public class TypeLevelEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {

        public List<LevelOne> goodTypeLevel1;

    }

    public class LevelOne {

        public String name;

        public String goodTypeId;

        public List<LevelTwo> goodTypeLevel2;
    }

    public class LevelTwo {
        public String names;

        public String goodTypeIds;
    }

}
