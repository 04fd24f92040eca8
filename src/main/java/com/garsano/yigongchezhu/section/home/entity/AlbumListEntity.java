/*
 * Models an album listing: a Content with three lists of AlbumDetial entries, fields for one good
 * and photo, and a page number. AlbumDetial repeats many of those fields and adds a position (x,
 * y), a size and two boolean flags.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：相册列表
 */

public class AlbumListEntity extends BaseEntity {
    public Content content;


    public class Content {
        public List<AlbumDetial> photoAlbumList;
        public List<AlbumDetial> photoAlbumAllList;
        public List<AlbumDetial> systemDetailsList;
        public String applyValue;
        public String goodId;
        public String albumCode;
        public String albumName;
        public String goodName;
        public String goodMainPics;
        public double goodPrice;
        public String coordinate;
        public int photoId;
        public int height;
        public String photo;
        public int weight;
        public int inventory;
        public String itemNo;
        public String specification;
        public int isSpecial;
        public String typeCounts;
        public int pageNum;
    }

    public class AlbumDetial {
        public String albumNum;
        public String applyValue;
        public String coordinate;
        public String albumName;
        public String photo;
        public String goodId;
        public String albumCode;
        public String chinaName;
        public String englishName;
        public String orderNum;
        public int haveNext;
        public String scount;
        public String specification;
        public String goodName;
        public String goodMainPics;
        public double goodPrice;
        public int photoId;
        /**
         * The explicit zero here, and on height, x and y, equals Java's default for int, so it
         * only makes the starting value visible.
         */
        public int weight = 0;
        public int isSpecial;
        public String itemNo;
        public String specificationl;
        public int height = 0;
        public int x = 0;
        public int y = 0;
        public String typeCounts;
        public String systemDetailsId;
        /**
         * isAll and isCheck start false and are kept on each entry beside its listed data.
         */
        public boolean isAll = false;
        public boolean isCheck = false;

    }
}
