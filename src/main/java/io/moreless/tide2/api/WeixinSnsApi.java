/*
 * Two GET calls for an OAuth2 profile service: one exchanges an authorization code plus app id and
 * secret for an access token, the other reads user info given a token and openid, all sent as
 * query parameters.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.weixin.WeixinAccessToken;
import io.moreless.tide2.model.weixin.WeixinUserInfo;

import retrofit2.http.Query;
import retrofit2.Call;
import retrofit2.http.GET;

public interface WeixinSnsApi {

    @GET("/sns/oauth2/access_token")
    Call<WeixinAccessToken> getWeixinAccessToken(
            @Query("appid")
            String appid,
            @Query("secret")
            String secret,
            @Query("code")
            String code,
            @Query("grant_type")
            String grantType
    );

    @GET("/sns/userinfo")
    Call<WeixinUserInfo> getWeixinUserInfo(
            @Query("access_token")
            String access_token,
            @Query("openid")
            String openid
    );
}
