/*
 * Covers two ways into the push handling. In the first, a notification message whose extra names a
 * reminder type and a time in epoch seconds must end in unique work for the matching stored
 * reminder. In the second, the registration callback receives a device token, after which
 * BackendServer must hold that token's user and reminders. The try/finally resets the static
 * device token set during registration.
 */
package io.moreless.tide2.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.umeng.message.entity.UMessage;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.config.FeatureManager;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.moreless.tide2.stub.backend.BackendServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 37: the device token the push SDK registers is checked in with the backend for the logged-in user; a delivered
 * push whose extras name a reminder (type 1 = focus, time in epoch seconds) schedules that reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengMessageHandlerImplTest {

    @Test
    public void reminderPushBecomesAScheduledReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 07:30 focus reminder is stored first and its row id read back, because the work is
        // looked up under reminder: plus that row id, not under the id 0 passed in.
        TideDatabase.Companion.getInstance(app).reminderRepository().insert(
                new Reminder(0, "focus", new TimeOfDay(7, 30, 0), new int[0], null, true, null, false, null));
        long rowId = TideDatabase.Companion.getInstance(app).reminderRepository().findByTagAndTime("focus", new TimeOfDay(7, 30, 0)).getRowId();
        // The push time is today at 07:30:00 in the default time zone; the milliseconds stay as
        // they were, and dividing by 1000 drops them when the time is written as seconds.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        UMessage message = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"Focus\",\"text\":\"time to focus\",\"after_open\":\"go_app\"},"
                + "\"extra\":{\"reminder_type\":\"1\",\"reminder_time\":\"" + at.getTimeInMillis() / 1000 + "\"}}"));

        new UmengMessageHandlerImpl(app).dealWithNotificationMessage(app, message);

        List<WorkInfo> infos = null;
        long deadline = System.currentTimeMillis() + 10000;
        // Polls until work appears under the reminder's name or about 10 s pass; each round idles
        // the main looper, pauses 20 ms, and runs a query that may itself wait up to 10 s.
        while (System.currentTimeMillis() < deadline && (infos == null || infos.isEmpty())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder:" + rowId).get(10, TimeUnit.SECONDS);
        }
        // Exactly one piece of work must be queued under that unique name.
        assertEquals(1, infos.size());
    }

    @Test
    public void registeredDeviceTokenIsCheckedInForTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs up first, so the session holds a user whose id the backend must link to the token.
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "push@example.org");
        String userId = SessionManager.getInstance(app).getUser().getUserId();
        try {
            // as the SDK calls it once registration succeeds
            new UmengRegisterCallback(FeatureManager.TagSyncFeature.INSTANCE, app).onSuccess("device-token-1");
            // then the reminders are registered for push with it; the answers come back on the main looper
            for (int i = 0; i < 250 && BackendServer.get().pushReminders("device-token-1") == null; i++) idle();
            for (int i = 0; i < 25; i++) idle();
            assertEquals(userId, BackendServer.get().pushTokenUser("device-token-1"));
            assertNotNull(BackendServer.get().pushReminders("device-token-1"));
        } finally {
            // The finally block clears the token even when an assertion above fails.
            UmengInitializer.setDeviceToken(null); // a static, kept across tests
        }
    }

    /**
     * One waiting round: a 20 ms pause, then the main looper runs the tasks that are due.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
