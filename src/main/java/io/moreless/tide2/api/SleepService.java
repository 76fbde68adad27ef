/*
 * Declares a Retrofit endpoint that returns today's sleep statistics report as an unexecuted Call.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.StatisticsReport;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SleepService {
    @GET("v1/sleep/today_statistics_report")
    Call<StatisticsReport> getTodayStatisticsReport();
}
