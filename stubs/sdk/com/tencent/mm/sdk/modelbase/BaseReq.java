// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the base of the requests sent to the
// WeChat app through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
