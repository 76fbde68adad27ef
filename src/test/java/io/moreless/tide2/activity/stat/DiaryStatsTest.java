/*
 * Stores breath and sleep records in the app's database and checks what the stats layer derives
 * from them. saveMinuteOfBreath writes a one-minute breath session; the one-argument form clears
 * the breath table first, and DiaryActivityTest uses both forms. The first test loads recent stats
 * through DailySummaryLoader, waits on it as LiveData, passes the result to DiaryDetailActivity
 * and searches every TextView in its window for the breath summary. The second inserts two sleeps
 * ending on the same day and checks the day row that the summary DAO returns.
 */
package io.moreless.tide2.activity.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.LiveData;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.summary.DailySummaryLoader;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.DailySummary;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.stat.summary.StatSummary;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 27/28: a saved breath session shows in the recent stats, and the day's detail lists it. */
@RunWith(RobolectricTestRunner.class)
public class DiaryStatsTest {

    /**
     * Polls up to 500 rounds of 20 ms, idling the main looper each time, and returns null if no
     * value arrived; callers assert on the result.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 500 && data.getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    /** A one-minute breath session ending now, saved as BreathTimerService saves it, alone in the database (which outlives a test). */
    static void saveMinuteOfBreath(Context context) {
        // Clearing first leaves this session as the only breath record, whatever earlier tests
        // saved.
        TideDatabase.getInstance(context).breathRecordDao().clear();
        saveMinuteOfBreath(context, System.currentTimeMillis());
    }

    /** One more such session, ending at the given time. */
    static void saveMinuteOfBreath(Context context, long now) {
        BreathRecord record = new BreathRecord();
        // The id is the end time in milliseconds, so sessions ending at different times get
        // different ids.
        record.setId(String.valueOf(now));
        record.setMode("4-0-4-0");
        // The start is 60,000 ms before the end, and the actual duration is the same minute.
        record.setStartTime(now - 60_000L);
        record.setEndTime(now);
        record.setActualDuration(60_000L);
        TideDatabase.getInstance(context).breathRecordDao().insert(record);
    }

    /**
     * Walks the view tree depth-first, adding a view's text before descending into its children.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void breathSessionShowsInRecentStatsAndDayDetail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveMinuteOfBreath(context);

        DailySummaryLoader loader = new DailySummaryLoader(context, 7);
        // load() starts the query; the loader is itself the LiveData that await waits on.
        loader.load();
        DailySummary recent = await(loader);
        assertNotNull(recent);
        assertEquals("breath", recent.getStatFour().getType());
        // Count 1 follows from the clear in saveMinuteOfBreath leaving a single breath record.
        assertEquals(1, recent.getStatFour().getCount());

        Bundle extras = new Bundle();
        // The recent summary is handed to the detail screen through the extras helper.
        TideBundleKt.setDateStat(extras, recent);
        Activity detail = Robolectric.buildActivity(DiaryDetailActivity.class, new Intent().putExtras(extras)).setup().get();
        List<String> shown = new ArrayList<>();
        texts(detail.getWindow().getDecorView(), shown);
        String breath = recent.getStatFour().getSummary(context);
        // Exactly one text may start with the breath summary, so the session is listed once.
        assertEquals(1, shown.stream().filter(t -> t.startsWith(breath)).count());
    }

    @Test
    public void twoSleepsEndingOnOneDayAddUpInThatDaysRow() {
        TideDatabase db = TideDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Deleting every sleep record keeps rows from other tests out of the day's sums.
        db.sleepRecordDao().deleteAll();
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long end = noon.getTimeInMillis();
        for (int i = 0; i < 2; i++) {
            SleepRecord record = new SleepRecord();
            record.setId("sleep-" + i);
            // For i = 0 the sleep runs from noon minus 2 min to noon; for i = 1 from noon minus 3
            // min to noon minus 1 min, so both end on the same day.
            record.getStartDate().setTime(end - (i + 2) * 60_000L);
            record.getEndDate().setTime(end - i * 60_000L);
            // Each record stores 60,000 ms of sleep although each spans two minutes.
            record.setSleepDuration(60_000L);
            db.sleepRecordDao().insert(record);
        }
        // The range runs from an hour before noon to one millisecond past it, taking in both end
        // times.
        List<StatSummary> days = db.statSummaryDao().sleepsInRange(end - 60_000L * 60, end + 1);
        assertEquals(1, days.size());
        assertEquals(2, days.get(0).getCount());
        // 120,000 ms is 2 × 60,000, the sum of the stored sleep durations; the two two-minute
        // spans would sum to 240,000.
        assertEquals(120_000L, days.get(0).getDuration().getMillis());
    }
}
