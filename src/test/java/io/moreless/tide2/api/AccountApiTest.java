/*
 * Checks that an email signup through the app's own OkHttp client and Moshi-backed Retrofit
 * returns a session cookie, and that this cookie lets the daily-picture like call succeed. The
 * cookie is attached by a CookieInterceptor on a derived client. Order matters: the signup's
 * Set-Cookie header is the only credential the like request carries. The base URL is read from the
 * tide.api.base system property, so something must set it before the run.
 */
package io.moreless.tide2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.moreless.tide2.config.HttpClientProvider;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.extension.auth.CookieInterceptor;
import io.moreless.tide2.model.DailyPicLikeResult;
import io.moreless.tide2.model.request.EmailSignupRequest;
import io.moreless.tide2.stub.backend.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/** Signs up and likes a daily picture through the app's client, request bodies and Retrofit interfaces. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountApiTest {

    // The stand-in stays up for the tests that follow: the sessions they keep live in it.
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void signupCookieAuthorizesALike() throws Exception {
        // The request goes through the client the app builds rather than a bare OkHttpClient, with
        // Robolectric's application as the Context.
        OkHttpClient client = HttpClientProvider.instance.getClient(RuntimeEnvironment.getApplication());
        Retrofit retrofit = new Retrofit.Builder().client(client)
                .addConverterFactory(MoshiConverterFactory.create(MoshiHolder.INSTANCE.getMoshi()))
                .baseUrl(System.getProperty("tide.api.base")).build();
        Response<?> signup = retrofit.create(AccountApi.class)
                .emailSignup(new EmailSignupRequest("net@example.org", "secret1")).execute();
        assertEquals(200, signup.code());
        // headers().get yields one value, which is handed unchanged to the interceptor below; a
        // missing header fails the next assertion.
        String cookie = signup.headers().get("Set-Cookie");
        assertNotNull(cookie);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Yesterday in UTC as yyyy-MM-dd: current epoch millis minus 86400000, one day of
        // milliseconds, so a run at 00:30 UTC likes the previous calendar day's picture.
        // Locale.ROOT keeps the digits ASCII under any default locale.
        String date = format.format(new Date(System.currentTimeMillis() - 86400000L));
        // newBuilder keeps the converter and base URL and swaps only the client for a copy with
        // the cookie interceptor, so the first client stays without the cookie.
        Retrofit signedIn = retrofit.newBuilder()
                .client(client.newBuilder().addInterceptor(new CookieInterceptor(cookie)).build()).build();
        DailyPicLikeResult like = signedIn.create(DailyPicApi.class).likeDailyPic(date).execute().body();
        // Retrofit's body() is null on a non-2xx response, so a refused like shows up here as a
        // NullPointerException, not an assertion failure.
        assertTrue(like.getLikedDates().contains(date));
    }
}
