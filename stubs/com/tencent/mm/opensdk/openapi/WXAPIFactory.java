// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: a plain
// stand-in with no WeChat behind it. The API it creates cannot register or send anything: every
// request answers false, so no share or payment ever goes out.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // No WeChat: no intent comes from it, so nothing is handed to the handler.
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                // No WeChat app is installed.
                return 0;
            }

            @Override
            public void detach() {
            }
        };
    }
}
