// Stand-in for the Umeng share SDK (com.umeng.socialize): the platforms the app signs in with or
// shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
