package io.moreless.tide2.activity.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.fragment.settings.SettingsFragment;
import io.moreless.tide2.fragment.settings.SettingsFromHome;
import io.moreless.tide2.preference.TidePreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 41: the keep-alive guides. From Home's menu, settings' guides row (marked unread) opens the guides list: the
 * device's guides between a header and a footer; a guide opens its pages, which page through with the indicator
 * following; the row is then no longer marked. A terminated app warns on Home, and the warning opens the guides.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimizationGuidesActivityTest {

    @Test
    public void guidesFromSettingsPageThrough() throws Exception {
        ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
        SettingsFragment settings = SettingsFromHome.open(host.get());
        TidePreference row = settings.findPreference("tide.general.optimization_guides");
        assertEquals(View.VISIBLE, boundWidget(row).getVisibility());

        row.performClick();
        Intent guides = shadowOf(host.get()).getNextStartedActivity();
        host.pause().stop();
        OptimizationGuidesActivity activity = Robolectric.buildActivity(OptimizationGuidesActivity.class, guides).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The guides load off the main thread and arrive through the main looper.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Header, the generic multitask guide, the task manager guide, footer (no Doze screen resolves here).
        assertTrue("items: " + list.getAdapter().getItemCount(), list.getAdapter().getItemCount() >= 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(1, list.getAdapter().getItemViewType(1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        OptimizationGuidePagesActivity pages = Robolectric.buildActivity(OptimizationGuidePagesActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pager = pages.findViewById(R.id.guidePager);
        assertTrue("pages: " + pager.getAdapter().getCount(), pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((TabLayout) pages.findViewById(R.id.guidePagerIndicator)).getSelectedTabPosition());

        host.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, boundWidget(row).getVisibility());
        host.pause().stop().destroy(); // the menu leaves the EventBus, which outlives a test
    }

    /** "Later" and the positive button each close the warning. */
    @Test
    public void terminatedAppWarnsOnHomeAndOpensTheGuides() {
        for (int button : new int[] {R.id.alarmNegativeAction, R.id.alarmPositiveAction}) {
            // The running-state lock of a session that was running when the process died.
            SharedPreferencesHolder.INSTANCE.get(RuntimeEnvironment.getApplication()).edit().putLong("tide.state.running_state_lock", 1L).commit();
            ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.Fragment warning = host.get().getSupportFragmentManager().findFragmentByTag("tide.dialog.fragment.app_terminated");
            assertNotNull(warning);

            warning.requireView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(host.get().getSupportFragmentManager().findFragmentByTag("tide.dialog.fragment.app_terminated"));
            if (button == R.id.alarmPositiveAction) {
                assertEquals(OptimizationGuidesActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
            }
            host.pause().stop().destroy();
        }
    }

    /** The row's widget frame as the list binds it. */
    private static View boundWidget(TidePreference row) {
        View view = View.inflate(row.getContext(), row.getLayoutResource(), null);
        row.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view));
        return view.findViewById(android.R.id.widget_frame);
    }
}
