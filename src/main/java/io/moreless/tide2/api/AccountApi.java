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

import llI.l.lllI;

import okhttp3.ResponseBody;

/**
 * Paths under v1/users/self name no user id, while the login, signup and reset paths sit at the
 * top level.
 */
public interface AccountApi {

    @llI.l.lIl_2(I = "v1/users/self")
    llI.l_2<User> getSelf();

    @lllI(I = "v1/users/self/email/confirm_verification")
    llI.l_2<User> confirmEmailVerification(
            @llI.l.I_2 BindEmailReqBody body);

    /**
     * Methods typed ResponseBody return the raw body undecoded, and callers must read and close
     * it.
     */
    @lllI(I = "v1/users/self/email/request_verification")
    llI.l_2<ResponseBody> requestEmailVerification(
            @llI.l.I_2 EmailVerificationRequest body);

    @lllI(I = "v1/users/self/phone/confirm_verification")
    llI.l_2<User> confirmPhoneVerification(
            @llI.l.I_2 BindPhoneReqBody body);

    @lllI(I = "v1/confirm_email_reset_password_code")
    llI.l_2<ResponseBody> confirmEmailResetCode(
            @llI.l.I_2 EmailResetCodeConfirmRequest body);

    @lllI(I = "v1/login")
    llI.l_2<User> login(
            @llI.l.I_2 LoginRequest body);

    @llI.l.llIl(I = "v1/users/self/avatar")
    llI.l_2<User> updateAvatar(
            @llI.l.I_2 AvatarUpdateRequest body);

    /**
     * updateSelf, updateSelfProfile and updateSelfSettings share one annotation and path and
     * differ only in body type, so the body class alone decides which fields are sent.
     */
    @llI.l.llIl(I = "v1/users/self")
    llI.l_2<User> updateSelf(
            @llI.l.I_2 UserUpdateRequest body);

    @llI.l.llIl(I = "v1/users/self")
    llI.l_2<User> updateSelfProfile(
            @llI.l.I_2 UserSettingsRequest body);

    @llI.l.llIl(I = "v1/users/self")
    llI.l_2<User> updateSelfSettings(
            @llI.l.I_2 SelfUpdateRequest loginRequest);

    @lllI(I = "v1/wechat_login")
    llI.l_2<User> wechatLogin(
            @llI.l.I_2 AuthBody authBody);

    @lllI(I = "v1/phone_login")
    llI.l_2<User> phoneLogin(
            @llI.l.I_2 PhoneLoginRequest body);

    /**
     * Typed Void, so the call yields no decoded content and only the response status is usable.
     */
    @lllI(I = "v1/request_phone_login")
    llI.l_2<Void> requestPhoneLogin(
            @llI.l.I_2 PhoneCodeRequest body);

    @lllI(I = "v1/email_signup")
    llI.l_2<User> emailSignup(
            @llI.l.I_2 EmailSignupRequest body);

    @lllI(I = "v1/users/self/email/confirm_verification_code")
    llI.l_2<ResponseBody> confirmEmailVerificationCode(
            @llI.l.I_2 EmailCodeConfirmRequest body);

    @lllI(I = "v1/users/self/change_password")
    llI.l_2<User> changePassword(
            @llI.l.I_2 PasswordChangeRequest body);

    @lllI(I = "v1/phone_registration")
    llI.l_2<User> phoneRegistrationConfirm(
            @llI.l.I_2 PhoneRegistrationConfirmRequest body);

    @lllI(I = "v1/request_email_reset_password")
    llI.l_2<ResponseBody> requestEmailResetPassword(
            @llI.l.I_2 EmailResetRequest body);

    @lllI(I = "v1/email_login")
    llI.l_2<User> emailLogin(
            @llI.l.I_2 EmailLoginRequest body);

    @lllI(I = "v1/email_reset_password")
    llI.l_2<User> emailResetPassword(
            @llI.l.I_2 EmailPasswordResetRequest body);

    /**
     * The social login and bind calls share AccessTokenRequest with UmengApi.checkInUmengToken, so
     * a field change there reaches all of them.
     */
    @lllI(I = "v1/weibo_login")
    llI.l_2<User> weiboLogin(
            @llI.l.I_2 AccessTokenRequest accessTokenRequest);

    @lllI(I = "v1/users/self/email/resend_verification")
    llI.l_2<ResponseBody> resendEmailVerification();

    @lllI(I = "v1/users/self/wechat")
    llI.l_2<User> bindWechat(
            @llI.l.I_2 AuthBody auth);

    /**
     * Unlike the other phone-code requests, this one returns a decoded PhoneRCodeResBody rather
     * than a raw body.
     */
    @lllI(I = "v1/request_phone_registration")
    llI.l_2<PhoneRCodeResBody> requestPhoneRegistration(
            @llI.l.I_2 PhoneCodeRequest body);

    /**
     * Reuses PhoneLoginRequest as its body, as confirmPhoneVerificationCode does, so a field
     * change there affects phoneLogin and both code confirmations.
     */
    @lllI(I = "v1/confirm_phone_registration_code")
    llI.l_2<ResponseBody> confirmPhoneRegistrationCode(
            @llI.l.I_2 PhoneLoginRequest body);

    @lllI(I = "v1/facebook_login")
    llI.l_2<User> facebookLogin(
            @llI.l.I_2 AccessTokenRequest accessTokenRequest);

    @llI.l.lIl_2(I = "v1/users/self/avatar/upload_token")
    llI.l_2<UploadToken> getAvatarUploadToken();

    @lllI(I = "v1/users/self/phone/confirm_verification_code")
    llI.l_2<ResponseBody> confirmPhoneVerificationCode(
            @llI.l.I_2 PhoneLoginRequest body);

    @lllI(I = "v1/users/self/phone/request_verification")
    llI.l_2<ResponseBody> requestPhoneVerification(
            @llI.l.I_2 PhoneCodeRequest body);

    @lllI(I = "v1/qq_login")
    llI.l_2<User> qqLogin(
            @llI.l.I_2 AccessTokenRequest accessTokenRequest);

    /**
     * Each provider path (facebook, google, wechat, weibo, qq) appears twice under v1/users/self,
     * and only the annotation separates getXBinding from bindX.
     */
    @llI.l.l_2(I = "v1/users/self/facebook")
    llI.l_2<User> getFacebookBinding();

    @lllI(I = "v1/users/self/facebook")
    llI.l_2<User> bindFacebook(
            @llI.l.I_2 AccessTokenRequest accessTokenRequest);

    @lllI(I = "v1/logout")
    llI.l_2<ResponseBody> logout();

    @llI.l.l_2(I = "v1/users/self/google")
    llI.l_2<User> getGoogleBinding();

    @lllI(I = "v1/users/self/google")
    llI.l_2<User> bindGoogle(
            @llI.l.I_2 AccessTokenRequest accessTokenRequest);

    @llI.l.l_2(I = "v1/users/self/wechat")
    llI.l_2<User> getWechatBinding();

    @lllI(I = "v1/google_login")
    llI.l_2<User> googleLogin(
            @llI.l.I_2 AccessTokenRequest accessTokenRequest);

    @llI.l.l_2(I = "v1/users/self/weibo")
    llI.l_2<User> getWeiboBinding();

    @lllI(I = "v1/users/self/weibo")
    llI.l_2<User> bindWeibo(
            @llI.l.I_2 AccessTokenRequest accessTokenRequest);

    @llI.l.l_2(I = "v1/users/self/qq")
    llI.l_2<User> getQqBinding();

    @lllI(I = "v1/users/self/qq")
    llI.l_2<User> bindQq(
            @llI.l.I_2 AccessTokenRequest accessTokenRequest);
}
