/*
 * Saves three one-minute breath sessions, ending now, one day back and six days back, then opens
 * DiaryActivity and lays out its list repeatedly until the paged list has loaded past its first
 * five-day window. It checks that today's breath summary appears among the row titles. It then
 * draws the header decoration onto a Canvas that records text, and checks that a yesterday header
 * is drawn and that the header count equals the rows given header space.
 */
package io.moreless.tide2.activity.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import io.moreless.tide2.R;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.binding.StatSummaryBinding;
import io.moreless.tide2.stat.summary.StatSummary;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28: the diary pages the days' records from the database into its list, one row per mode, under day headers. */
@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

    /** Whether the list holds a row older than the first five-day window, which only the second load brings. */
    private static boolean olderDayLoaded(PagedListAdapter<StatSummary, ?> adapter, long windowStart) {
        // The current list is null until the first page is submitted; snapshot() holds the loaded
        // items, and null entries are unloaded placeholders, which are skipped.
        if (adapter.getCurrentList() == null) return false;
        for (StatSummary item : adapter.getCurrentList().snapshot()) {
            if (item != null && item.getTime().getTime() < windowStart) return true;
        }
        return false;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void diaryListsTheDaysBreathRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This form clears the breath table before saving, so only this test's sessions are in it.
        DiaryStatsTest.saveMinuteOfBreath(context);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        DiaryStatsTest.saveMinuteOfBreath(context, day.getTimeInMillis());
        // Five more days back from yesterday is six days before today, which falls before the
        // window computed below.
        day.add(Calendar.DATE, -5);
        DiaryStatsTest.saveMinuteOfBreath(context, day.getTimeInMillis());
        // Moving one day forward and setting the hour and minute to zero gives the start of the
        // day five days before today, the start of the window; the session six days back lies
        // before it.
        day.add(Calendar.DATE, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long windowStart = day.getTimeInMillis();
        // Five days on from the window start is the start of today, the lower bound for today's
        // breath summary below.
        day.add(Calendar.DATE, 5);
        long today = day.getTimeInMillis();

        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        RecyclerView list = diary.findViewById(R.id.recyclerView);
        PagedListAdapter<StatSummary, ?> adapter = (PagedListAdapter<StatSummary, ?>) list.getAdapter();
        // Each round idles the looper and lays out the list at 1080 by 4000 px; binding rows makes
        // the paged adapter request items near the end, which starts the second load.
        for (int i = 0; i < 500 && !olderDayLoaded(adapter, windowStart); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        // A final idle and layout make the children reflect the last page that was delivered.
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 4000);
        // Other tests' records of today may be listed too (the database outlives a test).
        List<String> rows = new ArrayList<>();
        int withHeaderSpace = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            StatSummaryBinding row = DataBindingUtil.getBinding(list.getChildAt(i));
            rows.add(row.titleView.getText().toString());
            // A top decoration height above zero marks a row for which the decoration reserves
            // header space.
            if (list.getLayoutManager().getTopDecorationHeight(list.getChildAt(i)) > 0) withHeaderSpace++;
        }
        // Today's breath summary is queried from the start of today to one millisecond past now,
        // and its text must be one of the row titles.
        String summary = TideDatabase.getInstance(context).statSummaryDao().breath(today, System.currentTimeMillis() + 1).getSummary(context);
        assertTrue(rows.toString(), rows.contains(summary));

        // After the second load each row with header space still gets its header drawn there.
        List<String> headers = new ArrayList<>();
        // A Canvas that records text instead of drawing it; the three overrides cover drawText and
        // both drawTextRun forms, so the header text is caught by whichever call draws it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                headers.add(text.subSequence(start, end).toString());
            }

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                    float x, float y, boolean isRtl, Paint paint) {
                headers.add(text.subSequence(start, end).toString());
            }

            @Override
            public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                    float x, float y, boolean isRtl, Paint paint) {
                headers.add(new String(text, index, count));
            }
        };
        // The decoration's onDraw is called directly with a fresh State.
        list.getItemDecorationAt(0).onDraw(canvas, list, new RecyclerView.State());
        assertTrue(headers.toString(), headers.contains(context.getString(R.string.label_diary_section_yesterday)));
        // One header per row with header space, e.g. three rows with header space must give
        // exactly three recorded texts.
        assertEquals(headers.toString(), withHeaderSpace, headers.size());
    }
}
