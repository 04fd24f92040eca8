/*
 * Keeps five order-related settings as static fields shared by the whole process, each with a
 * static getter and setter.
 */
package com.garsano.yigongchezhu.section.home.entity;

public class OrderGlobalVariable {
    /**
     * The ints start at -1 and isDeposit at false. A getter returns these defaults until its
     * setter, or a direct write to the public field, has run, so callers must set a value before
     * reading it.
     */
    public static int recordType = -1;
    public static boolean isDeposit = false;
    public static int goodsType = -1;
    public static int all_or_sale = -1;
    public static int order_or_recharge = -1;

    public static int getOrder_or_recharge() {
        return order_or_recharge;
    }

    public static void setOrder_or_recharge(int order_or_recharge) {
        OrderGlobalVariable.order_or_recharge = order_or_recharge;
    }

    /**
     * The method has the same name as the field, so the flag is reached as either
     * OrderGlobalVariable.isDeposit() or OrderGlobalVariable.isDeposit.
     */
    public static boolean isDeposit() {
        return isDeposit;
    }

    public static void setDeposit(boolean isDeposit) {
        OrderGlobalVariable.isDeposit = isDeposit;
    }

    public static int getRecordType() {
        return recordType;
    }

    public static void setRecordType(int recordType) {
        OrderGlobalVariable.recordType = recordType;
    }

    public static int getGoodsType() {
        return goodsType;
    }

    public static void setGoodsType(int goodsType) {
        OrderGlobalVariable.goodsType = goodsType;
    }

    public static int getAll_or_sale() {
        return all_or_sale;
    }

    public static void setAll_or_sale(int all_or_sale) {
        OrderGlobalVariable.all_or_sale = all_or_sale;
    }

}
