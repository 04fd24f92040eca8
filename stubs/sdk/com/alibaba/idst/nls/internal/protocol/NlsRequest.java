// Stand-in for the Alibaba Cloud speech recognition SDK (com.alibaba.idst.nls): a recognition
// request (app key, recognition scenario, access key). There is no speech server to send them to,
// so the stand-in recogniser needs none of it.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {

    public NlsRequest(NlsRequestProto proto) {
    }

    public void setApp_key(String appKey) {
    }

    public void setAsr_sc(String asrSc) {
    }

    public void authorize(String accessKeyId, String accessKeySecret) {
    }
}
