/*
 * Two POSTs for push reminders: one sends a reminder request, the other checks in a token; both
 * return a raw ResponseBody, which callers must close.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.mode.reminder.ReminderPushRequest;
import io.moreless.tide2.model.request.AccessTokenRequest;

import retrofit2.http.POST;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;

public interface UmengApi {
    @POST("v1/umeng/reminders")
    Call<ResponseBody> requestUmengReminders(
            @Body ReminderPushRequest body);

    @POST("v1/umeng/token_check_in")
    Call<ResponseBody> checkInUmengToken(
            @Body AccessTokenRequest body);
}
