package io.moreless.tide2.api;

import io.moreless.tide2.mode.reminder.ReminderPushRequest;
import io.moreless.tide2.model.request.AccessTokenRequest;

import llI.l.lllI;

import okhttp3.ResponseBody;

public interface UmengApi {
    @lllI(I = "v1/umeng/reminders")
    llI.l_2<ResponseBody> requestUmengReminders(
            @llI.l.I_2 ReminderPushRequest body);

    /**
     * Sends AccessTokenRequest, the same body type the social login calls use.
     */
    @lllI(I = "v1/umeng/token_check_in")
    llI.l_2<ResponseBody> checkInUmengToken(
            @llI.l.I_2 AccessTokenRequest body);
}
