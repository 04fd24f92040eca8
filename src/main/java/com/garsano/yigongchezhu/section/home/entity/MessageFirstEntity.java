/*
 * Holds the message center's front summary: one entry each for repair messages, information and
 * system messages, plus two int read flags. Despite the List suffix, each of the three fields
 * holds a single object, not a collection.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：消息中心 公告列表
 */

public class MessageFirstEntity  extends BaseEntity {

	    public Content content;


   public class Content {
	      public RepairsInformationList repairsInformationList;
	      public InformationList informationList;
	      public SystemInformationList systemInformationList;
	      public int repairsIsRead;	
	      public int orderIsRead;	
   }

   public class RepairsInformationList {
	      /**
	       * Timestamps are long values, named time, sendTime and createdTime across the three
	       * nested types.
	       */
	      public long time;
	      public long onlyId;
	      public String messageId;
	      public String messageContent;
	      public String messageTitle;
	      public int isRead;
	      public int type;	
   }

   public class InformationList {
	   public long sendTime;
	   public String informationId;
	   public String informationContent;
	   public int informationType;
   }
   
   public class SystemInformationList {
	   public long createdTime;
	   public String title;
	   public String id;
	   public String content;
	   public int type;   
   }
	
}
