/*
 * Holds a paged server answer listing the user's bank cards. content carries the page count and
 * this page's list of CardDetail. Each CardDetail gives one card's id, bank name, logo url, card
 * number, holder and reserved phone, all read-only.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：我的银行卡列表
 */
public class CardListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content implements Serializable {
        private static final long serialVersionUID = 1L;
        private int pageNum;// 总页数
        private List<CardDetail> bankCardList;

        /**
         * Returned as the raw int; callers compare it with the page they asked for to decide
         * whether more pages exist.
         */
        public int getPageNum() {
            return pageNum;
        }

        public List<CardDetail> getBankCardList() {
            return bankCardList;
        }
    }

    /**
     * Passed between screens as the Serializable extra "cardDetail".
     */
    public class CardDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The only public field and the only one without a getter, so other code reads bankCardId
         * directly.
         */
        public String bankCardId;
        private String bankName;
        private String bankImgUrl;
        private String cardNum;// 银行卡号
        private String owner;// 持卡人
        private String mobile;// 预留手机号

        public String getBankName() {
            return bankName;
        }

        public String getBankImgUrl() {
            return bankImgUrl;
        }

        public String getCardNum() {
            return cardNum;
        }

        public String getOwner() {
            return owner;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
