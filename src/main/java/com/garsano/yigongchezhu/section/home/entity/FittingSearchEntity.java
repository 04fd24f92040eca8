/*
 * Holds product search and category results: a Content with paging and stock numbers, lists of
 * found and collected goods, and a list of advertisements. Unlike most entities here, content is
 * private and reached only through its getter and setter.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：零配件购物商品搜索 分类
 */

public class FittingSearchEntity extends BaseEntity {
    private Content content;


    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public class Content {
        public int inventory;
        public List<GoodSearchDetail> goodAllList;
        public List<AdDetail> adManagerList;
        public String allNumber;
        public String failNumber;
        public List<GoodSearchDetail> myGoodCollectList;
        public int pageNum;
    }

    public class GoodSearchDetail {
        public String goodName;

        public String goodId;
        public String goodMainPics;
        public String specification;
        public String brandName;
        public double goodPrice;
        public String allStore;
        /**
         * Starts at 1 rather than Java's int default of 0, so an entry whose value is never set
         * reads as 1.
         */
        public int goodShelfStatus = 1;
        public int isWarehouse;
        public String sname;
        public String applyValue;
        /**
         * isSelectDel and isCheck start false and are per-entry flags kept beside the goods data.
         */
        public boolean isSelectDel = false;
        public boolean isCheck = false;
    }

    public class AdDetail {
        public String adManagerId;
        public String adDesc;
        public String adPic;
        public String adUrl;
        public String typeName;
        public String webPicSize;
    }
}
