/*
 * Pairs an order id with its goods records for evaluation, reusing OrderListlEctity.PartList. The
 * list starts empty, and content stays null until set.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderEvaluateEntity extends BaseEntity{

    public Content content;
    
    public class Content{
        public String orderId;
        public List<OrderListlEctity.PartList> orderGoodRecordList = new ArrayList<OrderListlEctity.PartList>();
    }
    
}
