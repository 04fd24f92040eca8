// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the handle on the WeChat app, made by
// WXAPIFactory.createWXAPI.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean sendReq(BaseReq req);
}
