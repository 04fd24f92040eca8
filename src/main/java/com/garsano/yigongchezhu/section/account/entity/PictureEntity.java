package com.garsano.yigongchezhu.section.account.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：图片/文件上传结果
 */
public class PictureEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * address is the stored path relative to the image URL (it starts with "upload").
     */
    public class Content {
        /**
         * Join this with the image base URL before loading; it is not a full URL on its own.
         */
        private String address;
        /**
         * Width and height stay 0 unless they are set.
         */
        private int width;
        private int height;

        public String getAddress() {
            return address;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
