package io.moreless.tide2.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start command runs the app under Robolectric; the server must start and answer from inside its sandbox. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendServerSandboxTest {

    @Test
    public void startsAndAnswersUnderRobolectric() throws IOException {
        BackendServer backend = BackendServer.start();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty(BackendServer.PICS_BASE_PROPERTY) + "config/android/update_alerts.json").build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("\"max_count\":2"));
        } finally {
            BackendServer.stop();
        }
        assertEquals(null, BackendServer.get());
        assertEquals(null, System.getProperty(BackendServer.API_BASE_PROPERTY));
        assertEquals(null, backend.lastCode("nobody"));
    }
}
