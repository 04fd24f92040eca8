/*
 * Holds a parts-reduction record for a repair. Content lists the parts, names one reducePart and
 * nests an InfoDetail message under its own content field. Content, ReducePartList and InfoDetail
 * implement Serializable, and each pins its serialVersionUID, so serialized copies stay readable
 * across compatible field changes.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class ReducePartsEntity extends BaseEntity{
    
    public Content content;
    
    public class Content implements Serializable{

        private static final long serialVersionUID = 264017630008283241L;

        /**
         * No default list, so it is null until set.
         */
        public List<ReducePartList> partList;

        public String repairsCode;

        public String orderStatus;

        public int orderId;

        public double totalAmount;

        public String partIds;
        
        public String redPackets;

        public ReducePartList reducePart;

        /**
         * Shares the name content with the outer field, so access reads as entity.content.content.
         */
        public InfoDetail content;
        
        public String isAgreeReduce;
        
        public long repairsTime;
    }

    public class ReducePartList implements Serializable{

        private static final long serialVersionUID = -9003930672154158272L;

        public String goodId;

        public String goodName;

        public double price;

        public int repairsId;

        public String repairsCode;

        /**
         * These counts are Strings, so arithmetic on oldrCount, rCount or reduceNum needs parsing
         * first.
         */
        public String oldrCount;
        // 更换数量
        public String rCount;

        public String goodMainPics;

        public String partId;
        
        public String reduceNum;
        
        public long time ;

    }

    public class InfoDetail implements Serializable{

        private static final long serialVersionUID = 6850490829812631934L;

        public long memberId;

        public long merchantId;

        public int invitationType;

        public String messageTitle;

        public String messageContent;

        public int informationType;

        public String joinId;

        public String userName;
        
        public int userType;
        
        public long time;
        
        
        public int isRead;
    }
}
