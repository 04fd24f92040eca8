/*
 * Holds a classification tree for choosing parts. Content groups a second-level list, a
 * third-level list whose entries nest fourth-level items, and two ItemDeatil lists for brands and
 * series. Every list starts empty rather than null, so a new object can be iterated at once, but
 * the content field itself stays null until set. ItemDeatil nests more ItemDeatil through
 * systemCodeFourList, so one class serves brand, series and part entries.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderClassifyEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        // 零件
        public List<SystemCodeTwoList> systemCodeTwoList = new ArrayList<OrderClassifyEntity.SystemCodeTwoList>();
        // 三级菜单
        public List<SystemCodeThreeList> systemCodeThreeList = new ArrayList<OrderClassifyEntity.SystemCodeThreeList>();
        // 四级
        public List<ItemDeatil> systemBrandList = new ArrayList<ItemDeatil>();
        // 系列
        public List<ItemDeatil> motorcycleTypeList = new ArrayList<ItemDeatil>();

    }

    public class SystemCodeTwoList {
        // 名称
        public String systemName;
        // id
        public String systemId;
        // title版型
        public int hierarchy;
        // title成员关系
        public int systemTypeLevel;

        /**
         * Starts false; it changes only when other code marks the entry as chosen.
         */
        public boolean isCheck = false;
    }

    public class SystemCodeThreeList {
        // 名称
        public String systemName;
        // id
        public String systemId;
        // title版型
        public int hierarchy;
        // title成员关系
        public int systemTypeLevel;

        /**
         * Starts empty, so a third-level entry with no children still gives an empty loop.
         */
        public List<SystemCodeFourList> systemCodeFourList = new ArrayList<OrderClassifyEntity.SystemCodeFourList>();
    }

    public class SystemCodeFourList {
        // 名称
        public String systemName;
        // id
        public String systemId;
        // title版型
        public int hierarchy;
        // title成员关系
        public int systemTypeLevel;
    }

    public class ItemDeatil {
        public String brandIcon;
        // 名称
        public String brandName;
        // id
        public String brandCode;
        // 图标
        public String brandPic;
        // title版型
        public int hierarchy;
        // 品牌和系列ID
        public String systemBrandId;
        // 品牌类型
        public String brandType;
        // 系列id
        public String motorcycleId;
        // 描述
        public String brandDesc;
        // 系列名称
        public String motorcycleName;
        // 四级（零件）名称
        public String systemName;
        // 四级类型
        public String systemId;
        // 四级结构
        public int systemTypeLevel;

        /**
         * Starts false, like SystemCodeTwoList.isCheck.
         */
        public boolean isCheck = false;

        /**
         * The list holds its own type, so entries can nest to any depth; it starts empty.
         */
        public List<ItemDeatil> systemCodeFourList = new ArrayList<ItemDeatil>();
    }
}
