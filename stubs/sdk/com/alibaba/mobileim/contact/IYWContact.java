// Stand-in for the Alibaba mobile IM SDK (com.alibaba.mobileim): a chat contact as the chat
// service shows it. There is no chat service here; the app only implements this.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    String getAvatarPath();

    String getShowName();
}
