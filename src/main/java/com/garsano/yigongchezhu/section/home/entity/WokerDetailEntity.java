/*
 * Detail response for a worker or a repair factory. content mixes private fields read through
 * getters with public fields read directly. It holds the worker's comments and the factory's
 * technicians as lists that start empty rather than null.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：技工/修理厂详情
 */
public class WokerDetailEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        private String workerName;
        private int authenticate;// 1 已认证
        /**
         * Epoch milliseconds as text; TimeUtil.timechang(String) formats it.
         */
        private String releaseTime;
        private int browseNum;// 浏览人数
        private int attentionNum;// 关注人数
        private int orderNum;// 已接单数
        private int star;
        private int isAttention;// 0 未关注，1 已关注
        private String introduction;
        /**
         * Starts as an empty list, so callers can iterate it even when no comments were set.
         */
        private List<Comment> commentList = new ArrayList<Comment>();

        /**
         * From here the fields are public and have no getters, unlike the private fields above,
         * which are read only through getters.
         */
        public String merchantPic;// 头像
        public String goodAt;
        public int commentNum;
        public int isHaveFactory;// 1 有修理厂
        public int compile;// 0 不可指定报修
        public String factoryName;
        public int merchantNum;// 维修技师人数
        public String address;
        public String telPhone;
        public String factoryPhoto;// 逗号分隔的图片路径
        /**
         * Factory coordinates are numbers here; WorkerEntity holds its factory coordinates as
         * strings.
         */
        public double factoryLatitude;
        public double factoryLongitude;
        public List<FactoryMerchantList> factoryMerchantList = new ArrayList<FactoryMerchantList>();

        public String getWorkerName() {
            return workerName;
        }

        public int getAuthenticate() {
            return authenticate;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public int getAttentionNum() {
            return attentionNum;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getStar() {
            return star;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public String getIntroduction() {
            return introduction;
        }

        public List<Comment> getCommentList() {
            return commentList;
        }
    }

    /**
     * 修理厂的技师
     */
    public class FactoryMerchantList {
        /**
         * Each technician entry is read through these public fields directly; there are no
         * getters.
         */
        public String avatarUrl;
        public String servicerManName;
        public String goodAtt;
        public int starNumber;
    }
}
