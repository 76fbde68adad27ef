package io.moreless.tide2.fragment.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 9: after a finished focus, the settings panel's "today" opens the focus report, which counts it. */
@RunWith(RobolectricTestRunner.class)
// the app's packages follow Robolectric's clock, so the session ends and its record is dated today
@Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2."})
public class ReportFocusFragmentTest {

    @Test
    public void reportAfterSessionShowsTodaysTotal() throws Exception {
        // Robolectric's wall clock starts in 1970: move it to now, the day "today" means
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        SharedPreferencesHolder.INSTANCE.get(RuntimeEnvironment.getApplication()).edit()
                .putInt("tide.focus.focus_duration_mins", 2).commit();
        FocusActivity activity = FocusSettingsFragmentTest.openFocusActivity();
        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        for (int i = 0; i < 100 && TideDatabase.get(activity).focusRecordDao().getLatest() == null; i++) {
            Thread.sleep(50); // the record is saved off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (int i = 0; i < 100 && activity.getDailyPic() == null; i++) {
            Thread.sleep(50); // the day's picture (the report's background) is loaded off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no daily picture: " + dailyPicError(activity), activity.getDailyPic());

        FocusSettingsFragment panel = FocusSettingsFragmentTest.openSettingsPanel(activity);
        for (int i = 0; i < 100 && activity.getCurrentFragment() instanceof FocusTimerFragment; i++) {
            Thread.sleep(50); // today's summary is loaded off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            if (panel.getView() != null) panel.requireView().findViewById(R.id.focusTodayItem).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("no report opened", activity.getCurrentFragment() instanceof ReportFocusFragment);
        ViewPager pages = activity.findViewById(R.id.reportPages);
        List<String> texts = new ArrayList<>();
        collectTexts((ViewGroup) pages.getChildAt(0), texts);
        assertTrue("report texts " + texts, texts.contains("1"));
    }

    private static Object dailyPicError(FocusActivity activity) throws Exception {
        java.lang.reflect.Field field = io.moreless.tide2.activity.DailyPicActivity.class.getDeclaredField("liveDailyPic");
        field.setAccessible(true);
        Object result = ((androidx.lifecycle.LiveData<?>) field.get(activity)).getValue();
        return result == null ? "not loaded" : ((io.moreless.tide2.model.ResultHolder<?>) result).getError();
    }

    private static void collectTexts(ViewGroup group, List<String> texts) {
        assertNotNull("the report shows no page", group);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) texts.add(String.valueOf(((TextView) group.getChildAt(i)).getText()));
            if (group.getChildAt(i) instanceof ViewGroup) collectTexts((ViewGroup) group.getChildAt(i), texts);
        }
    }
}
