/*
 * Adapts four strings to the IYWContact interface. The constructor stores them, the four
 * overridden getters return them unchanged, and toString prints all four.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * 功能：聊天联系人信息
 */

public class AliUserInfo implements IYWContact {

    public String mUserId;
    public String mAppKey;
    public String mAvatarPath;
    public String mShowName;

    /**
     * Arguments come as show name, avatar path, user id, app key, which is not the order the
     * fields are declared in, so swapping two strings still compiles.
     */
    public AliUserInfo(String showName, String avaterPath, String userId, String appKey) {
        this.mShowName = showName;
        this.mAvatarPath = avaterPath;
        this.mUserId = userId;
        this.mAppKey = appKey;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getAvatarPath() {
        return mAvatarPath;
    }

    @Override
    public String getShowName() {
        return mShowName;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "AliUserInfo{" +
                "mUserId='" + mUserId + '\'' +
                ", mAppKey='" + mAppKey + '\'' +
                ", mAvatarPath='" + mAvatarPath + '\'' +
                ", mShowName='" + mShowName + '\'' +
                '}';
    }
}
