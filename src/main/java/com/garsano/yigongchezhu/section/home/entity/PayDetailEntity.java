/*
 * Carries only an order id inside Content; content stays null until set.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class PayDetailEntity extends BaseEntity {

    public Content content;

    public class Content {

        public String orderId;

    }
}
