package io.moreless.tide2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import io.moreless.tide2.binding.FragmentHomeMenuBinding;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.fragment.home.HomeMenuFragment;
import io.moreless.tide2.service.FocusTimerService;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 27: after a focus session the home menu's recent stats show the day's focus. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2."})
public class HomeMenuFragmentTest {

    @Test
    public void menuShowsTheFocusOfTheDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TideDatabase.get(context).focusRecordDao().deleteAll(); // the database outlives a test
        // The app's instrumented clock (the service's) starts at today, as the menu's calendar does.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        SharedPreferencesHolder.INSTANCE.get(context).edit().putInt("tide.focus.focus_duration_mins", 2).commit();
        Robolectric.buildService(FocusTimerService.class, new Intent(context, FocusTimerService.class)
                .setAction("tide.intent.action.focus.START")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        for (int i = 0; i < 100 && TideDatabase.get(context).focusRecordDao().getLatest() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeMenuFragment menu = new HomeMenuFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        FragmentHomeMenuBinding binding = DataBindingUtil.getBinding(menu.requireView());
        for (int i = 0; i < 100 && binding.getMenuData() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(binding.getMenuData());
        assertEquals(1, binding.getMenuData().getStatOne().getCount());
        String focus = binding.getMenuData().getStatOne().getSummary(context);
        assertEquals(focus, binding.statOne.titleView.getText().toString());
    }
}
