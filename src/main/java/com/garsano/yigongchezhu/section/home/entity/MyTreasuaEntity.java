package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：我的财富（余额、红包、提现银行卡）
 */
public class MyTreasuaEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Content is a non-static inner class, so each instance is tied to an enclosing
     * MyTreasuaEntity and cannot be created without one.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * cardId is the card number; it is null when no bank card is bound.
     */
    public class Content {
        public double money;// 余额
        public double redPackets;// 红包余额
        public String cardId;
        public String cardName;
        public String bankId;
    }
}
