/*
 * Holds the update-check answer, whose content gives a download url and an int flag that says
 * whether the update is forced.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 功能：检查软件更新
 */
public class UpdataSoftEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * An empty url means there is no update.
     */
    public class Content {
        private int isMustToUpdate;// 0：不强制更新，1：强制更新
        private String url;

        /**
         * Returned as the raw int, so callers compare it with 0 and 1 themselves.
         */
        public int getIsMustToUpdate() {
            return isMustToUpdate;
        }

        public String getUrl() {
            return url;
        }
    }
}
