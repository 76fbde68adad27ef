package io.moreless.tide2.fragment.breath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.BreathActivity;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.service.BreathTimerService;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Jobs 16-17: Home's breath entry opens BreathActivity on the breath page; Begin runs a session of
 * the shown mode on BreathTimerService on Robolectric's clock, and once it ends the page opens the
 * report of its record, which counts the session once stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.moreless.tide.") // the timer reads the clock
public class BreathFragmentTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void homeEntrySessionEndsInItsReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TideDatabase.getInstance(app).breathRecordDao().clear(); // the database outlives a test
        // The page's bubble and particles redraw every frame: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        HomeActivity home = homeController.get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).getNextStartedActivity(); // the intro
        RecyclerView entries = home.findViewById(R.id.modeEntries);
        entries.scrollToPosition(3);
        entries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        entries.layout(0, 0, 1080, entries.getMeasuredHeight());
        entries.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.entryItemClickView).performClick();
        Intent breath = shadowOf(home).getNextStartedActivity();
        assertEquals(BreathActivity.class.getName(), breath.getComponent().getClassName());
        homeController.pause().stop(); // Home goes to the back as the breath screen opens

        // Robolectric starts no service on a bind: the bind gets the binder of one built here.
        BreathTimerService service = Robolectric.buildService(BreathTimerService.class).create().get();
        Intent bindIntent = new Intent(app, BreathTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, BreathTimerService.class), service.onBind(bindIntent));
        BreathActivity activity = Robolectric.buildActivity(BreathActivity.class, breath).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.breathBegin).performClick());
        assertNotNull("no session started", service.getCurrentRequest());
        for (int i = 0; i < 150 && !(activity.getCurrentFragment() instanceof BreathReportFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        assertTrue("no report", activity.getCurrentFragment() instanceof BreathReportFragment);
        // The report counts the session once its record is stored (off the main thread).
        TextView subtitle = activity.findViewById(R.id.reportGreetingSubtitle);
        String expected = app.getString(R.string.label_breath_report_greetings_subtitle, "1st");
        for (int i = 0; i < 500 && !expected.contentEquals(subtitle.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames lay the report's page out
        }
        assertEquals(expected, subtitle.getText().toString());
    }
}
