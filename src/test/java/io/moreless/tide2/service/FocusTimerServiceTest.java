package io.moreless.tide2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import org.junit.Before;
import android.content.Intent;
import android.os.Looper;
import io.moreless.tide.core.Playback.PlayState;
import io.moreless.tide.focus.timer.TimerPhase;
import io.moreless.tide2.R;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.FocusRecordDao;
import io.moreless.tide2.model.FocusRecord;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Job 5: the notification's START action on FocusTimerService runs a two-minute focus (the focus
 * duration preference) on Robolectric's clock to its end, and the focus record is stored; the
 * notification's PAUSE shows the time left and its Skip break starts the next focus. The app's
 * packages are instrumented so that their System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
// A plain application (the app's start would leave its EventBus and singletons to the
// tests after this one); WorkManager is set up by hand for the sync a saved record asks for.
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2."})
public class FocusTimerServiceTest {

    @Before
    public void setUpWorkManager() {
        io.moreless.tide2.TestTideApplication.setUpWorkManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startedFocusRunsToSavedRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TideDatabase.get(context).focusRecordDao().deleteAll(); // the database outlives a test
        // The preferences the service reads (the app keeps them from its first start).
        SharedPreferencesHolder.INSTANCE.get(context).edit()
                .putInt("tide.focus.focus_duration_mins", 2).commit();
        Intent start = new Intent(context, FocusTimerService.class).setAction("tide.intent.action.focus.START");
        FocusTimerService service = Robolectric.buildService(FocusTimerService.class, start).create().startCommand(0, 1).get();
        assertTrue(service.isSessionActive());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        FocusRecord record = awaitLatestRecord(context);
        assertNotNull("no focus record saved", record);
        assertEquals("finish", record.getFinishType());
        // 20 base, 10 for finishing a regular focus, 70 for no moved minute
        assertEquals(100f, record.getScore(), 0f);
    }

    /** Job 5: the notification's PAUSE, RESUME and STOP; the stopped focus is saved as failed, its pause not counted. */
    @Test
    public void pausedThenStoppedFocusIsSavedAsFailed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TideDatabase.get(context).focusRecordDao().deleteAll(); // the database outlives a test
        SharedPreferencesHolder.INSTANCE.get(context).edit()
                .putInt("tide.focus.focus_duration_mins", 25).commit();
        ServiceController<FocusTimerService> controller = Robolectric.buildService(FocusTimerService.class,
                new Intent(context, FocusTimerService.class).setAction("tide.intent.action.focus.START")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        for (String action : new String[] {"PAUSE", "RESUME", "STOP"}) {
            controller.withIntent(new Intent("tide.intent.action.focus." + action)).startCommand(0, 1);
            if (action.equals("PAUSE")) { // the paused notification shows the time left
                Notification paused = shadowOf(controller.get()).getLastForegroundNotification();
                String text = String.valueOf(paused.extras.getCharSequence(Notification.EXTRA_TEXT));
                assertTrue(text, text.startsWith("23:2") || text.startsWith("23:30")); // 25 minutes less the 90 s run
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        }

        FocusRecord record = awaitLatestRecord(context);
        assertNotNull("no focus record saved", record);
        assertEquals("giveup", record.getFinishType());
        assertEquals(6, record.getActualDuration().getMillis() / 60_000L);
        assertEquals(1, record.getInterruptions().size());
    }

    /** A focus stopped while paused is saved with its pause closed at the stop. */
    @Test
    public void focusStoppedWhilePausedSavesAClosedPause() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TideDatabase.get(context).focusRecordDao().deleteAll(); // the database outlives a test
        ServiceController<FocusTimerService> controller = Robolectric.buildService(FocusTimerService.class,
                new Intent(context, FocusTimerService.class).setAction("tide.intent.action.focus.START")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        controller.withIntent(new Intent("tide.intent.action.focus.PAUSE")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        controller.withIntent(new Intent("tide.intent.action.focus.STOP")).startCommand(0, 3);

        FocusRecord record = awaitLatestRecord(context);
        assertNotNull("no focus record saved", record);
        FocusRecord.Interruption pause = record.getInterruptions().get(0);
        assertEquals(Duration.ofMinutes(5).toMillis(), pause.getEndTime() - pause.getStartTime()); // closed at the stop
    }

    /** With breaks on, the finished focus's notification offers Skip break, which starts the next focus. */
    @Test
    public void skipBreakStartsTheNextFocus() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesHolder.INSTANCE.get(context).edit()
                .putInt("tide.focus.focus_duration_mins", 2).putBoolean("tide.focus.work_mode", true).commit();
        ServiceController<FocusTimerService> controller = Robolectric.buildService(FocusTimerService.class,
                new Intent(context, FocusTimerService.class).setAction("tide.intent.action.focus.START")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        FocusTimerService service = controller.get();
        assertEquals(TimerPhase.SHORT_BREAK, service.timerMode());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification finished = shadowOf(notifications).getNotification(11);
        PendingIntent skip = null;
        for (Notification.Action action : finished.actions) {
            if (action.title.toString().equals(context.getString(R.string.stat_action_focus_finished_break_skip))) skip = action.actionIntent;
        }
        assertNotNull("no Skip break action", skip);
        controller.withIntent(shadowOf(skip).getSavedIntent()).startCommand(0, 2);

        assertEquals(TimerPhase.FOCUS, service.timerMode());
        assertEquals(PlayState.RUNNING, service.timerStatusRaw());
        service.stopSession(); // no focus left running for the tests after this one
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The record is stored off the main thread: waits for it, idling the main looper. */
    private static FocusRecord awaitLatestRecord(Context context) throws InterruptedException {
        FocusRecordDao dao = TideDatabase.get(context).focusRecordDao();
        FocusRecord record = null;
        for (int i = 0; i < 500 && record == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            record = dao.getLatest();
        }
        return record;
    }
}
