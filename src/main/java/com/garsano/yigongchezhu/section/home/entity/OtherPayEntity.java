/*
 * Holds one payment record for a repair: payer, amount, time and state, plus the repair number,
 * status and id.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class OtherPayEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        public String payMobile;
        public String payName;
        public int memberId;
        public double payMoney;
        public long payTime;
        public int payState;
        public String repairsNo;
        // 0已提交。1商家已跟踪。2商家上门检查中。3待客户确认。4商家已接单。5待付款。6维修中。7维修完成。8已评价
        public int repairsStatus;
        /**
         * Int flag kept apart from payState and repairsStatus.
         */
        public int isDrawBill;
        public int repairsId;

    }
}
