/*
 * Holds a server answer whose content wraps bankList, the banks a card can be bound to, each with
 * a string id and a name.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

/**
 * 功能：可绑定的银行列表
 */
public class BankListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        private List<BankListDetail> bankList;

        public List<BankListDetail> getBankList() {
            return bankList;
        }
    }

    public class BankListDetail {
        /**
         * The id is kept as text rather than as a number; neither class has setters.
         */
        private String bankId;
        private String bankName;

        public String getBankId() {
            return bankId;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
