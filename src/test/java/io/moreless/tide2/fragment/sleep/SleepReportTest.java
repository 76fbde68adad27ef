/*
 * Checks the sleep report end to end. It signs up a user and sets an avatar through the API, then
 * binds a created sleep service to the shadow application. It opens SleepActivity with frames
 * paused and inserts a 450-minute sleep record. Once a fresh sync has gone through and finished,
 * it opens the report for that record on the sleep root fragment. The report must show the
 * duration label and, eventually, the statistics label. The share button must open
 * SleepReportShareActivity with the same record, and that screen must produce a share URI. Each
 * wait is a poll of at most 500 tries, each a real sleep plus stepped frames, because network and
 * database work finish on other threads.
 */
package io.moreless.tide2.fragment.sleep;

import static io.moreless.tide2.activity.SleepActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.activity.SleepActivity;
import io.moreless.tide2.activity.share.SleepReportShareActivity;
import io.moreless.tide2.api.AccountApi;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.config.SyncManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SleepRecordDao;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.fragment.BaseFragment;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.request.AvatarUpdateRequest;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.service.SleepTimerService;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 15: a night's record saved to the database, opened as the sleep page opens its report (OpenSleepReport), shows
 * its length on the report page (SleepActivityTest runs a nap to its report); the report's share button opens the
 * sleep report's share screen with the record, which draws the share image. The night's record, synced by a user with
 * an avatar, counts in today's statistics that head the report.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepReportTest {

    @After
    public void tearDown() {
        // Undoes the pause this test sets before opening the activity, so later tests in the
        // sandbox get frames again.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void reportShowsTheSavedRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sign-up leaves a session behind, which the avatar call and the later sync need.
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "report@example.org");
        ApiClient.get(app).create(AccountApi.class).updateAvatar(new AvatarUpdateRequest("avatar.png", "h")).execute();
        // Robolectric does not bind to services by itself. Mapping this intent to the created
        // instance's binder makes the page's bindService connect to that same service.
        Service service = Robolectric.buildService(SleepTimerService.class).create().get();
        Intent bindIntent = new Intent(app, SleepTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, SleepTimerService.class), service.onBind(bindIntent));
        ShadowChoreographer.setPaused(true); // the sleep page redraws every frame: frames come only as the clock moves
        SleepActivity activity = Robolectric.buildActivity(SleepActivity.class).setup().get();

        SleepRecordDao dao = TideDatabase.getInstance(app).sleepRecordDao();
        SleepRecord record = new SleepRecord();
        record.setId("report-record");
        long end = System.currentTimeMillis();
        // The start is 450 minutes before the end, so the record's duration is 7 h 30 min.
        record.getStartDate().setTime(end - TimeUnit.MINUTES.toMillis(450));
        record.getEndDate().setTime(end);
        dao.insert(record);
        // The report and the share intent are checked against what the DAO returns as the latest
        // record, not against the object built above.
        SleepRecord saved = dao.getLatest();
        SyncManager sync = SyncManager.Companion.getInstance(app);
        // a sync still running (the sign-up's) may have read the records before this one was saved: sync after it
        for (int i = 0; i < 500 && !sync.sync(); i++) {
            Thread.sleep(20);
            SleepPageFrames.run(Duration.ofMillis(20));
        }
        // Then waits, with the same bound, for the sync this loop started to finish.
        for (int i = 0; i < 500 && sync.isSyncing(); i++) {
            Thread.sleep(20);
            SleepPageFrames.run(Duration.ofMillis(20));
        }

        // The activity holds its root fragment under this tag; the cast fails if that fragment is
        // not a BaseFragment.
        BaseFragment root = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag("tide:fragment:sleepRoot");
        new OpenSleepReport(saved).invoke(root);
        SleepPageFrames.run(Duration.ofSeconds(1));

        // Builds the label the way the page does: the duration formatted with the app's resources,
        // inserted into the report string. hasText then searches the whole decor view for it.
        String expected = app.getString(R.string.label_sleep_report_duration_sleep,
                TimeFormatKt.formatDuration(saved.duration(), app.getResources()));
        assertTrue("no report label " + expected, hasText(activity.getWindow().getDecorView(), expected));
        String statistics = app.getString(R.string.label_users_woke_with_tide);
        // The statistics come in asynchronously, so this polls for their label. Each try runs 100
        // ms of frames.
        for (int i = 0; i < 500 && !hasText(activity.getWindow().getDecorView(), statistics); i++) {
            Thread.sleep(20);
            SleepPageFrames.run(Duration.ofMillis(100));
        }
        assertTrue("no statistics", hasText(activity.getWindow().getDecorView(), statistics));

        activity.findViewById(R.id.reportShare).performClick();
        // The click only records the intent in the shadow, so the share screen is built from that
        // intent by hand below.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepReportShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getId(), TideBundleKt.getSleepRecord(share.getExtras()).getId());
        SleepReportShareActivity shareScreen = Robolectric.buildActivity(SleepReportShareActivity.class, share).setup().get();
        // The share image is drawn asynchronously, and getShareUri stays null until it exists.
        for (int i = 0; i < 500 && shareScreen.getShareUri() == null; i++) {
            Thread.sleep(20);
            SleepPageFrames.run(Duration.ofMillis(100));
        }
        assertNotNull("no share image", shareScreen.getShareUri());
    }
}
