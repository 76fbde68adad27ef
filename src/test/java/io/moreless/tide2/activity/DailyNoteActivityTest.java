/*
 * Tests the note calendar end to end and through its paging source. The first test signs up, opens
 * the calendar from Home's title with openFromHomesTitle(), and waits until today's page has its
 * note and like state. It then likes and unlikes the note, and after each step asks the backend
 * for the count directly. The second test builds the day list starting near today with synchronous
 * executors and checks that it counts every day. Waits are loops that sleep and idle the main
 * looper, because loading happens on other threads.
 */
package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.paging.PagedList;
import androidx.viewpager.widget.ViewPager;
import androidx.databinding.DataBindingUtil;
import io.moreless.tide2.R;
import io.moreless.tide2.adapter.pager.NotePagerAdapter;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.DailyApi;
import io.moreless.tide2.api.DailyPicApi;
import io.moreless.tide2.binding.ActivityHomeContentBinding;
import io.moreless.tide2.common.view.holder.DailyNoteViewHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.paging.DayPagingSource;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 24: Home opens the note calendar; its pages show the backend's pictures, and a like on today's note is kept by the
 * backend; unliked again, the note shows the backend's count.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyNoteActivityTest {

    @Test
    public void todaysNoteShowsTheBackendsPictureAndALikeAndUnlikeAreKept() throws Exception {
        // A signed-up session is created through the login screen first, before Home is opened.
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "note@example.org");
        DailyNoteActivity activity = openFromHomesTitle();
        ViewPager pager = activity.findViewById(R.id.noteViewPager);
        NotePagerAdapter adapter = (NotePagerAdapter) pager.getAdapter();

        DailyNoteViewHolder holder = null;
        // Waits up to 500 × 50 ms, about 25 s, rereading the holder of the current page each
        // round, until it has a note and that note has a state.
        for (int i = 0; i < 500 && (holder == null || holder.getCurrentNote() == null
                || holder.getCurrentNote().getState() == null); i++) { // the page's like count is fetched before the like
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            holder = adapter.getItemAt(pager.getCurrentItem());
        }
        assertNotNull(holder);
        DailyPic note = holder.getCurrentNote();
        assertNotNull(note);
        // The URL is used as the failure message, so a mismatch prints the actual URL.
        assertTrue(note.getUrl(), note.getUrl().contains("media/daily.png"));
        // The count before the like, used as the baseline for the backend's +1 and the later
        // return to it.
        long before = note.getLikeCount();

        holder.getItemView().findViewById(R.id.noteLikeButton).performClick();
        // The click's result arrives asynchronously; the loop waits until the adapter's day info
        // for the current page shows the note as liked.
        for (int i = 0; i < 500 && !adapter.getDayInfoAt(pager.getCurrentItem(), false).getDailyPic().isLiked(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DailyApi api = ApiClient.get(activity).create(DailyApi.class);
        // The count is read straight from the backend for the note's date, not from the screen.
        assertEquals(before + 1, api.getLikeCount(note.getDate()).execute().body().getLikeCount());

        // unliked again, the button shows the backend's count
        holder.getItemView().findViewById(R.id.noteLikeButton).performClick();
        // The same wait, this time until the liked flag clears.
        for (int i = 0; i < 500 && adapter.getDayInfoAt(pager.getCurrentItem(), false).getDailyPic().isLiked(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before, api.getLikeCount(note.getDate()).execute().body().getLikeCount());
        // The holder is fetched again from the adapter, because the page may have been bound again
        // since the like.
        assertEquals(String.valueOf(before), ((TextView) adapter.getItemAt(pager.getCurrentItem()).getItemView()
                .findViewById(R.id.noteLikeButton)).getText().toString());
    }

    /** The note calendar's days, first loaded near today (as when they are reloaded on today's note), hold every day. */
    @Test
    public void firstLoadNearTodayKeepsEveryDay() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar today = CalendarExtKt.startOfDay(Calendar.getInstance());
        // Days from the reference day through today inclusive; for example, if daysSinceReference
        // gives 100, there are 101 days.
        int total = CalendarExtKt.daysSinceReference(today) + 1;
        // Pages hold 7 items, the first load is keyed at the second-to-last day, and direct
        // executors make the load finish inside build().
        PagedList<DailyPic> days = new PagedList.Builder<>(DayPagingSource.Companion.create(
                ApiClient.get(app).create(DailyPicApi.class), TideDatabase.get(app).historyDao(),
                TideDatabase.get(app).dailyPicDao(), today.getTime()).create(), 7)
                .setInitialKey(total - 2).setFetchExecutor(Runnable::run).setNotifyExecutor(Runnable::run).build();
        // Starting the load near the end must not cut the list short: its size equals the number
        // of days.
        assertEquals(total, days.size());
    }

    /** Home's title, today's note, opens the note calendar. */
    public static DailyNoteActivity openFromHomesTitle() throws InterruptedException {
        // Home is built and set up; this shared helper is used by other tests too.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The title view is reached through the data binding that holds the modeEntries list.
        View title = ((ActivityHomeContentBinding) DataBindingUtil.findBinding(home.findViewById(R.id.modeEntries))).titleView;
        // The title gets its click listener only after it loads, so this waits up to 500 × 50 ms
        // for it.
        for (int i = 0; i < 500 && !title.hasOnClickListeners(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An empty title means today's note never loaded.
        assertFalse("no title", ((TextView) title).getText().toString().isEmpty());
        title.performClick();
        Intent opened;
        // Other started activities, such as one Home starts by itself, are skipped until the
        // DailyNoteActivity intent comes up.
        do opened = shadowOf(home).getNextStartedActivity();
        while (!DailyNoteActivity.class.getName().equals(opened.getComponent().getClassName()));
        // The calendar is built from the exact intent Home started, extras included.
        return Robolectric.buildActivity(DailyNoteActivity.class, opened).setup().get();
    }
}
