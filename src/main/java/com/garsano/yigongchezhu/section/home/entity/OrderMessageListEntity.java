/*
 * Page of order messages. content gives the page count allPage and the informationList entries.
 * Each entry has an id, a read flag, the order id as text, the message text and a send time.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：订单消息列表
 */
public class OrderMessageListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        public int allPage;
        public List<InformationList> informationList = new ArrayList<InformationList>();
    }

    /**
     * onlyId is the order id the message is about.
     */
    public class InformationList {
        public long informationId;
        public int isRead;// 0 未读，1 已读
        public String onlyId;
        public String informationContent;
        public long sendTime;
    }
}
