/*
 * A serializable goods record with a fixed serialVersionUID, so a serialized form stays readable
 * after compatible class changes. Price and count are kept as Strings.
 */
package com.garsano.yigongchezhu.section.home.entity;

import java.io.Serializable;

/**
 * 功能：商品信息
 */

public class GoodsDetailEntity implements Serializable {
    private static final long serialVersionUID = -7676727852574799401L;

    public String goodId;
    public String goodName;
    public String goodMainPics;
    public String goodPrice;
    public String goodNum;
    public String remark;
    public String specification;
    public String threeGuaranteesDay;
    public String goodDetailDesc;
    public int goodShelfStatus;
    public int allStore;
    public String applyValue;
    /**
     * isCheck starts false and is serialized with the other fields, since it is not transient.
     */
    public boolean isCheck = false;
}
