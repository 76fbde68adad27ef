package io.moreless.tide2.fragment.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.service.FocusTimerService;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the focus screen's settings panel, opened from the toolbar; a duration picked there is the next session's. */
@RunWith(RobolectricTestRunner.class)
public class FocusSettingsFragmentTest {

    /** FocusActivity with its service bound, as the system binds it (Robolectric hands the registered binder). */
    public static FocusActivity openFocusActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FocusTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, FocusTimerService.class),
                Robolectric.buildService(FocusTimerService.class).create().get().onBind(bind));
        FocusActivity activity = Robolectric.buildActivity(FocusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The settings panel over the focus page, opened from the toolbar's settings action. */
    static FocusSettingsFragment openSettingsPanel(FocusActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.focusToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            Fragment panel = fragment.getChildFragmentManager().findFragmentByTag("focus_settings_panel");
            if (panel != null) return (FocusSettingsFragment) panel;
        }
        throw new AssertionError("no settings panel");
    }

    @Test
    public void pickedDurationIsTheNextSessions() {
        FocusActivity activity = openFocusActivity();
        FocusSettingsFragment panel = openSettingsPanel(activity);
        View panelView = panel.requireView();
        panelView.findViewById(R.id.focusDurationItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView picker = panelView.findViewById(R.id.focusDurationPicker);
        int[] minutes = activity.getResources().getIntArray(R.array.values_focus_time);
        RecyclerView.ViewHolder first = picker.findViewHolderForAdapterPosition(0);
        assertNotNull("the duration picker shows no entries", first);
        first.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TimeUnit.MINUTES.toMillis(minutes[0]), activity.getService().timerState().getDuration());
    }
}
