package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：消息列表
 */
public class MessageListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        /**
         * This is the total page count. Stop asking for more pages once this many have been
         * loaded.
         */
        private int pageNum;// 总页数
        /**
         * The list starts empty, so it is null only if it is set to null.
         */
        private List<MessageListDetail> messageList = new ArrayList<MessageListDetail>();

        public int getPageNum() {
            return pageNum;
        }

        public List<MessageListDetail> getMessageList() {
            return messageList;
        }
    }

    /**
     * onlyId is the id of the object the message is about (repair, payment, car...), chosen by type.
     */
    public class MessageListDetail {
        public long messageId;
        public int type;
        /**
         * isRead takes only the values 0 and 1.
         */
        public int isRead;// 0 未读，1 已读
        public String messageTitle;
        public String messageContent;
        /**
         * What onlyId refers to depends on type, so read type first.
         */
        public long onlyId;
        public long time;
    }
}
