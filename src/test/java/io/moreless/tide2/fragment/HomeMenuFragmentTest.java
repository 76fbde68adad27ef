package io.moreless.tide2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import io.moreless.tide2.R;
import io.moreless.tide2.binding.ActivityHomeContentBinding;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.activity.HomeActivity;
import androidx.databinding.DataBindingUtil;
import io.moreless.tide2.binding.FragmentHomeMenuBinding;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.fragment.home.HomeMenuFragment;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.time.Duration;
import java.util.Date;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 27: after a focus session the home menu, opened from Home's avatar, shows the day's focus in its
 * recent stats, labelled "Today": an older session is not counted; the user card counts both days.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuFragmentTest {

    @Test
    public void menuShowsTheFocusOfTheDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TideDatabase.get(context).focusRecordDao().deleteAll(); // the database outlives a test
        // A finished two-minute focus, as FocusTimerService saves it, now and (not today's) three days ago.
        long now = System.currentTimeMillis();
        for (long end : new long[] {now, now - 3 * 86_400_000L}) {
            FocusRecord focus = new FocusRecord();
            focus.setId(UUID.randomUUID().toString());
            focus.setStartTime(new Date(end - 120_000L));
            focus.setEndTime(new Date(end));
            focus.setRecordedTime(new Date(end));
            focus.setRequestedDuration(new Duration(120_000L));
            focus.setActualDuration(new Duration(120_000L));
            focus.setMode("regular");
            focus.setFinishType("finished");
            TideDatabase.get(context).focusRecordDao().insert(focus);
        }

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ActivityHomeContentBinding home = DataBindingUtil.getBinding(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
        home.avatarView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeMenuFragment menu = (HomeMenuFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(it -> it instanceof HomeMenuFragment).findFirst().get();
        FragmentHomeMenuBinding binding = DataBindingUtil.getBinding(menu.requireView());
        for (int i = 0; i < 500 && binding.getMenuData() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(binding.getMenuData());
        assertEquals(1, binding.getMenuData().getStatOne().getCount());
        String summary = binding.getMenuData().getStatOne().getSummary(context);
        assertEquals(summary, binding.statOne.titleView.getText().toString());
        // the user card counts the days with a focus (these two, and any that another test's sync adds)
        int days = TideDatabase.get(context).statSummaryDao().countAll();
        assertTrue(days >= 2);
        CountTextView focusDays = menu.requireView().findViewById(R.id.userInfoFocusCount);
        for (int i = 0; i < 500 && focusDays.getValue() != days; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(days, focusDays.getValue(), 0f);
        controller.destroy(); // the menu leaves the EventBus, which outlives a test
    }
}
