// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: a payment
// request carrying the order the server prepared; the stand-in IWXAPI never sends it.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
