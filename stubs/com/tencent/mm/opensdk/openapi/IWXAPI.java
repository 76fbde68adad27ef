// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the handle
// for talking to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** True when the request was handed to WeChat. */
    boolean sendReq(BaseReq req);

    void detach();
}
