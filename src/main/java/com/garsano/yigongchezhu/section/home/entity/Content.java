/*
 * Inside classes that declare their own nested Content, the nested type shadows this one.
 */
package com.garsano.yigongchezhu.section.home.entity;

/**
 * 功能：维修商品车型选择集合
 */


public class Content {
    public int typeId;
    public String number;
    public String typeName;
    public boolean isclick;
}
