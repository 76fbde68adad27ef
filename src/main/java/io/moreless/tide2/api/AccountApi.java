/*
 * Retrofit service for the signed-in user's account: sign-up, several sign-in routes, verification
 * codes, password changes, profile edits and provider bindings. Each method maps to one HTTP
 * request and returns a Call that does nothing until it is executed or enqueued. Paths carry no
 * leading slash, so Retrofit appends them to whatever path the base URL holds. Calls typed User
 * parse the account from the response, while ResponseBody and Void calls yield no parsed result,
 * so callers learn only success or failure from the status.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.User;
import io.moreless.tide2.api.misc.PhoneRCodeResBody;
import io.moreless.tide2.api.misc.UploadToken;
import io.moreless.tide2.model.request.AccessTokenRequest;
import io.moreless.tide2.model.request.AuthBody;
import io.moreless.tide2.model.request.AvatarUpdateRequest;
import io.moreless.tide2.model.request.BindEmailReqBody;
import io.moreless.tide2.model.request.BindPhoneReqBody;
import io.moreless.tide2.model.request.EmailCodeConfirmRequest;
import io.moreless.tide2.model.request.EmailLoginRequest;
import io.moreless.tide2.model.request.EmailPasswordResetRequest;
import io.moreless.tide2.model.request.EmailResetCodeConfirmRequest;
import io.moreless.tide2.model.request.EmailResetRequest;
import io.moreless.tide2.model.request.EmailSignupRequest;
import io.moreless.tide2.model.request.EmailVerificationRequest;
import io.moreless.tide2.model.request.LoginRequest;
import io.moreless.tide2.model.request.PasswordChangeRequest;
import io.moreless.tide2.model.request.PhoneCodeRequest;
import io.moreless.tide2.model.request.PhoneLoginRequest;
import io.moreless.tide2.model.request.PhoneRegistrationConfirmRequest;
import io.moreless.tide2.model.request.SelfUpdateRequest;
import io.moreless.tide2.model.request.UserSettingsRequest;
import io.moreless.tide2.model.request.UserUpdateRequest;

import retrofit2.http.POST;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;

public interface AccountApi {

    @GET("v1/users/self")
    Call<User> getSelf();

    @POST("v1/users/self/email/confirm_verification")
    Call<User> confirmEmailVerification(
            @Body BindEmailReqBody body);

    /**
     * Shares the users/self/email prefix with confirmEmailVerificationCode and
     * confirmEmailVerification; of the three, only the last parses a User.
     */
    @POST("v1/users/self/email/request_verification")
    Call<ResponseBody> requestEmailVerification(
            @Body EmailVerificationRequest body);

    @POST("v1/users/self/phone/confirm_verification")
    Call<User> confirmPhoneVerification(
            @Body BindPhoneReqBody body);

    /**
     * The reset-password paths are request_email_reset_password, confirm_email_reset_password_code
     * and email_reset_password, and only the last returns a User.
     */
    @POST("v1/confirm_email_reset_password_code")
    Call<ResponseBody> confirmEmailResetCode(
            @Body EmailResetCodeConfirmRequest body);

    @POST("v1/login")
    Call<User> login(
            @Body LoginRequest body);

    @PATCH("v1/users/self/avatar")
    Call<User> updateAvatar(
            @Body AvatarUpdateRequest body);

    /**
     * Three methods PATCH this same path, so the body class alone decides which JSON fields go
     * out, since Moshi serializes each request type by its own declared fields.
     */
    @PATCH("v1/users/self")
    Call<User> updateSelf(
            @Body UserUpdateRequest body);

    @PATCH("v1/users/self")
    Call<User> updateSelfProfile(
            @Body UserSettingsRequest body);

    @PATCH("v1/users/self")
    Call<User> updateSelfSettings(
            @Body SelfUpdateRequest loginRequest);

    /**
     * This login and the bind call on the matching users/self path take an AuthBody, unlike the
     * other provider calls, which take AccessTokenRequest.
     */
    @POST("v1/wechat_login")
    Call<User> wechatLogin(
            @Body AuthBody authBody);

    @POST("v1/phone_login")
    Call<User> phoneLogin(
            @Body PhoneLoginRequest body);

    /**
     * Void makes Retrofit discard the response body, so only the status code shows whether the
     * request succeeded.
     */
    @POST("v1/request_phone_login")
    Call<Void> requestPhoneLogin(
            @Body PhoneCodeRequest body);

    @POST("v1/email_signup")
    Call<User> emailSignup(
            @Body EmailSignupRequest body);

    @POST("v1/users/self/email/confirm_verification_code")
    Call<ResponseBody> confirmEmailVerificationCode(
            @Body EmailCodeConfirmRequest body);

    @POST("v1/users/self/change_password")
    Call<User> changePassword(
            @Body PasswordChangeRequest body);

    @POST("v1/phone_registration")
    Call<User> phoneRegistrationConfirm(
            @Body PhoneRegistrationConfirmRequest body);

    @POST("v1/request_email_reset_password")
    Call<ResponseBody> requestEmailResetPassword(
            @Body EmailResetRequest body);

    @POST("v1/email_login")
    Call<User> emailLogin(
            @Body EmailLoginRequest body);

    @POST("v1/email_reset_password")
    Call<User> emailResetPassword(
            @Body EmailPasswordResetRequest body);

    /**
     * AccessTokenRequest is the body for every token-based provider login and bind call, so
     * changing that class reshapes all of those requests at once.
     */
    @POST("v1/weibo_login")
    Call<User> weiboLogin(
            @Body AccessTokenRequest accessTokenRequest);

    @POST("v1/users/self/email/resend_verification")
    Call<ResponseBody> resendEmailVerification();

    @POST("v1/users/self/wechat")
    Call<User> bindWechat(
            @Body AuthBody auth);

    /**
     * The only call here parsed as PhoneRCodeResBody; the phone-registration paths are
     * request_phone_registration, confirm_phone_registration_code and phone_registration, and only
     * the last returns a User.
     */
    @POST("v1/request_phone_registration")
    Call<PhoneRCodeResBody> requestPhoneRegistration(
            @Body PhoneCodeRequest body);

    /**
     * Reuses PhoneLoginRequest as its body, as do phoneLogin and confirmPhoneVerificationCode, so
     * edits to that class alter all three requests.
     */
    @POST("v1/confirm_phone_registration_code")
    Call<ResponseBody> confirmPhoneRegistrationCode(
            @Body PhoneLoginRequest body);

    @POST("v1/facebook_login")
    Call<User> facebookLogin(
            @Body AccessTokenRequest accessTokenRequest);

    @GET("v1/users/self/avatar/upload_token")
    Call<UploadToken> getAvatarUploadToken();

    @POST("v1/users/self/phone/confirm_verification_code")
    Call<ResponseBody> confirmPhoneVerificationCode(
            @Body PhoneLoginRequest body);

    @POST("v1/users/self/phone/request_verification")
    Call<ResponseBody> requestPhoneVerification(
            @Body PhoneCodeRequest body);

    @POST("v1/qq_login")
    Call<User> qqLogin(
            @Body AccessTokenRequest accessTokenRequest);

    /**
     * Sends DELETE with no body to the same path that bindFacebook POSTs to, then parses the
     * returned User; the other get*Binding methods below follow this pattern.
     */
    @DELETE("v1/users/self/facebook")
    Call<User> getFacebookBinding();

    @POST("v1/users/self/facebook")
    Call<User> bindFacebook(
            @Body AccessTokenRequest accessTokenRequest);

    /**
     * Has no parameter, so which session ends depends only on the credentials the HTTP client
     * attaches.
     */
    @POST("v1/logout")
    Call<ResponseBody> logout();

    @DELETE("v1/users/self/google")
    Call<User> getGoogleBinding();

    @POST("v1/users/self/google")
    Call<User> bindGoogle(
            @Body AccessTokenRequest accessTokenRequest);

    @DELETE("v1/users/self/wechat")
    Call<User> getWechatBinding();

    @POST("v1/google_login")
    Call<User> googleLogin(
            @Body AccessTokenRequest accessTokenRequest);

    @DELETE("v1/users/self/weibo")
    Call<User> getWeiboBinding();

    @POST("v1/users/self/weibo")
    Call<User> bindWeibo(
            @Body AccessTokenRequest accessTokenRequest);

    @DELETE("v1/users/self/qq")
    Call<User> getQqBinding();

    @POST("v1/users/self/qq")
    Call<User> bindQq(
            @Body AccessTokenRequest accessTokenRequest);
}
