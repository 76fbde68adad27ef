package io.moreless.tide2.fragment.breath;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import io.moreless.tide2.R;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.BreathRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the report of a saved breath session counts it among the user's sessions. */
@RunWith(RobolectricTestRunner.class)
public class BreathReportFragmentTest {

    @Test
    public void reportCountsTheSavedSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TideDatabase database = TideDatabase.getInstance(context);
        database.breathRecordDao().clear(); // the database outlives a test
        BreathRecord record = new BreathRecord();
        long now = System.currentTimeMillis();
        record.setMode("4-0-4-0");
        record.setStartTime(now - 60_000L);
        record.setEndTime(now);
        record.setActualDuration(60_000L);
        database.breathRecordDao().insert(record);

        Bundle args = new Bundle();
        TideBundleKt.setStatSummary(args, database.sessionDao().breath(0, now + 1));
        TideBundleKt.setBreathRecord(args, record);
        BreathReportFragment report = new BreathReportFragment();
        report.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, report).commitNow();

        TextView subtitle = report.requireView().findViewById(R.id.reportGreetingSubtitle);
        String expected = context.getString(R.string.label_breath_report_greetings_subtitle, "1st");
        for (int i = 0; i < 100 && !expected.contentEquals(subtitle.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, subtitle.getText().toString());
    }
}
