// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the base of
// the requests an app would send to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();
}
