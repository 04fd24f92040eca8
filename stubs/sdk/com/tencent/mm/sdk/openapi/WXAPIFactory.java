// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): billing that answers unpaid. There is no
// WeChat app here: sendReq accepts the request (true) and records it (getSentRequests(), for
// tests), but no payment happens and no payment result is ever delivered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    private static final List<BaseReq> sent = new ArrayList<BaseReq>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                synchronized (sent) {
                    sent.add(req);
                }
                return true;
            }
        };
    }

    /**
     * Every request sent through any IWXAPI so far, oldest first.
     */
    public static List<BaseReq> getSentRequests() {
        synchronized (sent) {
            return Collections.unmodifiableList(new ArrayList<BaseReq>(sent));
        }
    }

    public static void clearSentRequests() {
        synchronized (sent) {
            sent.clear();
        }
    }
}
