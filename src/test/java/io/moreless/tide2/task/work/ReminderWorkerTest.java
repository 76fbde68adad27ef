/*
 * Schedules a reminder two hours ahead through ReminderWorker.Companion.schedule and reads
 * WorkManager's stored work spec to check its initial delay. It then starts the work by hand, as
 * the scheduler would, and follows the posted notification's content intent to the activity it
 * opens. WorkManager is initialized in the test itself with a default Configuration, and the
 * unique work name reminder:7 ties the work to the reminder's id.
 */
package io.moreless.tide2.task.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import io.moreless.tide2.R;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 36: a reminder added at a time of day is scheduled with WorkManager to run at that time; when WorkManager
 * starts it (as the job scheduler does once the delay is met) its notification is posted, and tapping it opens the
 * reminder's mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderWorkerTest {

    @Test
    public void reminderPostsItsNotificationAtItsTimeAndOpensTheMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the app's WorkManagerInitializer does
        WorkManager.initialize(app, new Configuration.Builder().build());
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        // The reminder's time is now plus two hours with the seconds set to 0, so the delay can
        // fall up to a minute short of two hours; for example, at 10:15:40 the reminder is for
        // 12:15:00, which is 7140 s ahead.
        TimeOfDay time = new TimeOfDay(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0);
        // The id 7 is what the unique work name reminder:7, looked up below, is built from.
        Reminder reminder = new Reminder(7, "focus", time, new int[0], null, true, null, false, null);

        ReminderWorker.Companion.schedule(app, reminder, true);

        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder:7").get(10, TimeUnit.SECONDS);
        assertEquals(1, infos.size());
        String id = infos.get(0).getId().toString();
        // The work spec is read on a separate single-thread executor, and get() waits for its
        // result.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(
                () -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
        long expected = TimeUnit.HOURS.toMillis(2);
        // The tolerance is one minute for the dropped seconds plus one second of slack.
        assertTrue("waits until the reminder's time: " + spec.initialDelay,
                Math.abs(spec.initialDelay - expected) <= TimeUnit.MINUTES.toMillis(1) + 1000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification may exist before the work has run.
        assertEquals(0, shadowOf(manager).size());

        // the delay is met: the scheduler starts the work
        WorkManagerImpl.getInstance(app).startWork(id);
        // Waits up to about 10 s, idling the main looper every 20 ms, until the worker has posted
        // a notification.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(manager).size() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String title = shadowOf(notification).getContentTitle().toString();
        // The title must be one of the strings in R.array.stat_title_reminder_focus_hint; any
        // entry of that array passes.
        assertTrue(title, Arrays.asList(app.getResources().getStringArray(R.array.stat_title_reminder_focus_hint)).contains(title));

        // Sending the content intent starts an activity; after the looper idles, the next started
        // activity must be FocusActivity, the screen for the reminder's focus tag.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("io.moreless.tide2.activity.FocusActivity", opened.getComponent().getClassName());
    }
}
