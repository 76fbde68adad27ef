package io.moreless.tide2.api;

import io.moreless.tide2.model.weixin.WeixinAccessToken;
import io.moreless.tide2.model.weixin.WeixinUserInfo;

import llI.l.lIIll;

public interface WeixinSnsApi {

    /**
     * All four values go as query parameters with no defaults, so callers must supply grant_type.
     * The leading "/" paths resolve from the host root.
     */
    @llI.l.lIl_2(I = "/sns/oauth2/access_token")
    llI.l_2<WeixinAccessToken> getWeixinAccessToken(
            @lIIll(I = "appid")
            String appid,
            @lIIll(I = "secret")
            String secret,
            @lIIll(I = "code")
            String code,
            @lIIll(I = "grant_type")
            String grantType
    );

    @llI.l.lIl_2(I = "/sns/userinfo")
    llI.l_2<WeixinUserInfo> getWeixinUserInfo(
            @lIIll(I = "access_token")
            String access_token,
            @lIIll(I = "openid")
            String openid
    );
}
