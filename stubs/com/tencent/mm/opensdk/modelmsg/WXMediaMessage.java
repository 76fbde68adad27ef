// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: a message
// wrapping one media object with its description.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {

    public interface IMediaObject {
    }

    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
