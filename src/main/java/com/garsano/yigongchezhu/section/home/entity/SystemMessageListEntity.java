/*
 * Page of system notices. content gives the page count allPage and the systemNoticeList entries,
 * which start as an empty list. Each entry has an id, a type, a read flag, two title fields, body
 * text and a creation time.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：系统消息列表
 */
public class SystemMessageListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        public int allPage;
        public List<SystemMessageListDetail> systemNoticeList = new ArrayList<SystemMessageListDetail>();
    }

    public class SystemMessageListDetail {
        public long systemNoticeId;
        public int type;
        public int isRead;// 0 未读，1 已读
        public String title;
        public String messageTitle;
        public String content;
        public long createdTime;
    }
}
