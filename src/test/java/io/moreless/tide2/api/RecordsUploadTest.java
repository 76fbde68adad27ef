/*
 * Sends one focus record through the upload and download endpoints with a new user's cookie, then
 * repeats the download on a client without it. Order matters. Signup yields both the User whose id
 * goes into the record id and the cookie the UserActivityApi calls need. applyUserInfoToAll runs
 * before the upload. The local id is checked only after applyUserNameToAll has run over the
 * downloaded list. A fresh email address gives an account whose record list holds just this
 * upload.
 */
package io.moreless.tide2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import io.moreless.tide2.config.HttpClientProvider;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.error.ApiException;
import io.moreless.tide2.extension.auth.CookieInterceptor;
import io.moreless.tide2.extension.network.ResponseExtensionsKt;
import io.moreless.tide2.extension.support.StatusExtensionsKt;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.RecordsUploadPayload;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.request.EmailSignupRequest;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.stub.backend.BackendServer;

import java.util.Collections;
import java.util.Date;
import java.util.List;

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

/**
 * The record sync's round trip (what SyncManager does for each page): a saved focus record is
 * stamped with the user, uploaded in a RecordsUploadPayload, downloaded again under its local id;
 * without the session the server's 401 surfaces as the ApiException that logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordsUploadTest {

    // The stand-in stays up for the tests that follow: the sessions they keep live in it.
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void aSavedFocusRecordGoesUpAndComesBackUnderItsLocalId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OkHttpClient client = HttpClientProvider.instance.getClient(app);
        Retrofit retrofit = new Retrofit.Builder().client(client)
                .addConverterFactory(MoshiConverterFactory.create(MoshiHolder.INSTANCE.getMoshi()))
                .baseUrl(System.getProperty("tide.api.base")).build();
        Response<User> signup = retrofit.create(AccountApi.class)
                .emailSignup(new EmailSignupRequest("records@example.org", "secret1")).execute();
        User user = signup.body();
        // Only this derived client sends the cookie; retrofit itself stays without a session,
        // which the last block relies on.
        UserActivityApi api = retrofit.newBuilder().client(client.newBuilder()
                .addInterceptor(new CookieInterceptor(signup.headers().get("Set-Cookie"))).build()).build()
                .create(UserActivityApi.class);

        FocusRecord record = new FocusRecord();
        record.setId("local-1");
        record.setStartTime(new Date(1600000000000L));
        // End minus start is 1600001500000 - 1600000000000 = 1500000 ms, 25 minutes, matching the
        // actual duration set on the next line.
        record.setEndTime(new Date(1600001500000L));
        record.setActualDuration(new Duration(1500000L));
        List<FocusRecord> records = Collections.singletonList(record);
        // The records are changed in place: the next assertion shows the id becomes the user id, a
        // colon, then the local id.
        StatusExtensionsKt.applyUserInfoToAll(records, app, user);
        assertEquals(user.getUserId() + ":local-1", record.getId());
        assertEquals(200, api.uploadFocusRecords(new RecordsUploadPayload<>(records)).execute().code());

        // getOrThrow unwraps the body of a successful response; exactly one record is expected
        // because the account was just created.
        List<FocusRecord> downloaded = ResponseExtensionsKt.getOrThrow(api.getFocusRecords(0, 100, 0).execute());
        assertEquals(1, downloaded.size());
        StatusExtensionsKt.applyUserNameToAll(downloaded, user);
        FocusRecord back = downloaded.get(0);
        assertEquals("local-1", back.getId());
        assertEquals("Android", back.getPlatform());
        assertEquals(new Date(1600001500000L), back.getEndTime());
        // The duration must survive serialization as the same millisecond count that was uploaded.
        assertEquals(1500000L, back.getActualDuration().getMillis());

        try {
            // A service made from the first retrofit carries no cookie, so this download is the
            // unauthorised case.
            ResponseExtensionsKt.getOrThrow(retrofit.create(UserActivityApi.class).getFocusRecords(0, 100, 0).execute());
            // fail throws an AssertionError, which is an Error and not an Exception, so the catch
            // below does not swallow it.
            fail("records were served without a session");
        } catch (Exception e) { // thrown undeclared
            // Any exception other than ApiException fails the cast with ClassCastException, so
            // only a 401 from the API passes.
            assertEquals(401, ((ApiException) e).getCode());
        }
    }
}
