/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.*), which no registry serves: the API that
 * the app shares through. Plain own code, written from this app's callers.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** @return false when the request is incomplete or WeChat cannot take it. */
    boolean sendReq(BaseReq req);
}
