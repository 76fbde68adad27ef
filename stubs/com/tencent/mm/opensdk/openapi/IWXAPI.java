// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the handle
// for talking to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** True when the request was handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** True when the intent came from WeChat and its request or answer went to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** The WeChat app's supported API level; 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    void detach();
}
