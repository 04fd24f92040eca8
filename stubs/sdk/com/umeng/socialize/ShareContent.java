// Stand-in for the Umeng share SDK (com.umeng.socialize): the content of a share for one platform
// of the share board. The app only creates empty ones, so it holds nothing.
package com.umeng.socialize;

public class ShareContent {

    public ShareContent() {
    }
}
