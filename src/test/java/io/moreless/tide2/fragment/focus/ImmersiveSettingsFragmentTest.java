/*
 * Drives the focus screen through Robolectric to check two immersive-mode paths. The first walks
 * from the focus settings panel into the more-settings list, finds the immersive row by its title,
 * switches immersive mode on, asks to add allowed apps and confirms the guide dialog, then expects
 * the member landing to be started with the immersive-settings source. The second registers a
 * launchable app in the shadow package manager and stores immersive mode and that package in the
 * shared preferences before the activity opens. It then begins a focus and taps the first launcher
 * entry. Both open the activity and panel through helpers from FocusSettingsFragmentTest, and idle
 * the main looper after each click so posted fragment transactions and dialogs are in place before
 * they are looked up.
 */
package io.moreless.tide2.fragment.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.config.SharedPreferencesHolder;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: a user who is not a member and adds allowed apps for immersive focus is sent to the member landing. */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveSettingsFragmentTest {

    /**
     * Nothing in this test makes the user a member, so the add request is expected to take the
     * landing path, and only after the guide is confirmed.
     */
    @Test
    public void nonMemberAddingAppsOpensMemberLanding() {
        FocusActivity activity = FocusSettingsFragmentTest.openFocusActivity();
        FocusSettingsFragment panel = FocusSettingsFragmentTest.openSettingsPanel(activity);
        // The more-settings label swaps the panel for the focus preference list, which
        // getCurrentFragment returns only once the looper has run.
        panel.requireView().findViewById(R.id.moreSettingsLabel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getCurrentFragment();
        // The row is found by its shown title, not a key, so a changed title string makes
        // findByTitle return null and this call throw.
        findByTitle(settings.getPreferenceScreen(), "Immersive mode").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceFragmentCompat immersive = (PreferenceFragmentCompat) activity.getCurrentFragment();
        ((TwoStatePreference) immersive.findPreference("tide.focus.immersive_mode")).performClick();
        immersive.findPreference("tide.focus.immersive_allowed_apps_add").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide dialog is shown under a tag equal to the add row's preference key.
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tide.focus.immersive_allow_apps_add");
        assertNotNull("no guide for adding apps", guide);
        ((AlertDialog) guide.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity consumes the most recently started intent, here the one fired by
        // the guide's positive button.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(MemberLandingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("immersive_settings", next.getStringExtra(MemberLandingActivity.EXTRA_INTENT_FROM));
    }

    /** During an immersive focus the focus page's launcher lists the allowed apps, and a tap opens one. */
    @Test
    public void immersiveLauncherOpensAnAllowedApp() throws Exception {
        // The app gets both an activity entry and a MAIN/LAUNCHER filter, so the package manager
        // can resolve a launchable component for the package stored below.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, launcher);
        // commit writes synchronously, so the activity opened next already reads immersive mode
        // and the one allowed package.
        SharedPreferencesHolder.INSTANCE.get(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tide.focus.immersive_mode", true)
                .putStringSet("tide.focus.immersive_allowed_apps", Collections.singleton("com.example.notes")).commit();
        FocusActivity activity = FocusSettingsFragmentTest.openFocusActivity();
        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher button becomes visible only while an immersive focus runs, which makes it
        // the check that Begin started one.
        assertEquals("no immersive focus running", View.VISIBLE, activity.findViewById(R.id.focusImmersiveLauncher).getVisibility());
        activity.findViewById(R.id.focusImmersiveLauncher).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment apps = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("focus_immersive_launcher");
        assertNotNull("no launcher", apps);
        ListView list = ((AlertDialog) apps.requireDialog()).getListView();
        // The allowed set holds a single package, so row 0 is that app; the click should start its
        // launcher component directly.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(notes, next.getComponent());
        activity.getService().stopSession(); // no focus left running for the tests after this one
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search over the group's children that returns the first preference whose title
     * text equals the given one, or null when none does. A null title is compared as the text
     * "null" because of String.valueOf. Nested groups are searched as they are met, before later
     * siblings.
     */
    private static Preference findByTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.contentEquals(String.valueOf(preference.getTitle()))) return preference;
            if (preference instanceof PreferenceGroup) {
                Preference found = findByTitle((PreferenceGroup) preference, title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
