/*
 * Holds one product's detail: identity, name, descriptions, price, stock and status fields, plus
 * three lists. These are related goods as GoodsDetailEntity, album references, and name/value
 * attribute pairs.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：商品详情
 */

public class FittingDetailEntity extends BaseEntity {
    public Content content;


    public class Content {
        public String goodId;
        public String goodName;
        public String goodDetailDesc;
        public String goodDetailDescUrl;
        public String specification;
        public String goodMainPics;
        public int inventory;
        /**
         * createdTime is a String here, whereas several other entities keep times as long.
         */
        public String createdTime;
        public int isCollect;
        public String threeGuaranteesDay;
        public String brandName;
        /**
         * goodPrice is a double here but a String in GoodsDetailEntity, so values moved between
         * them need a conversion.
         */
        public double goodPrice;
        public int isDelete;
        public String applyValue;
        public int allStore;
        public int goodShelfStatus;
        /**
         * These three lists have no initializer and stay null until assigned.
         */
        public List<GoodsDetailEntity> goodOfJointList;
        public List<AlbumDetail> sysList;
        public List<AttrDetail> goodAttrList;
    }

    public class AlbumDetail {
        public String albumName;
        public String photoId;
        public String albumCode;
    }

    public class AttrDetail {
        public String goodAttrId;
        public String attrName;
        public String attrValue;
    }
}
