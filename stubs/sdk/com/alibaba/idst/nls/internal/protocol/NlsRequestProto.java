// Stand-in for the Alibaba Cloud speech recognition SDK (com.alibaba.idst.nls): the protocol part
// of a recognition request (who asks). The stand-in recogniser needs none of it.
package com.alibaba.idst.nls.internal.protocol;

import android.content.Context;

public class NlsRequestProto {

    public NlsRequestProto(Context context) {
    }

    public void setApp_user_id(String appUserId) {
    }
}
