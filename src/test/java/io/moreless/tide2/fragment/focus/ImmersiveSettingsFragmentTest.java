package io.moreless.tide2.fragment.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a user who is not a member and adds allowed apps for immersive focus is sent to the member landing. */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveSettingsFragmentTest {

    @Test
    public void nonMemberAddingAppsOpensMemberLanding() {
        FocusActivity activity = FocusSettingsFragmentTest.openFocusActivity();
        FocusSettingsFragment panel = FocusSettingsFragmentTest.openSettingsPanel(activity);
        panel.requireView().findViewById(R.id.moreSettingsLabel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getCurrentFragment();
        findByTitle(settings.getPreferenceScreen(), "Immersive mode").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceFragmentCompat immersive = (PreferenceFragmentCompat) activity.getCurrentFragment();
        ((TwoStatePreference) immersive.findPreference("tide.focus.immersive_mode")).performClick();
        immersive.findPreference("tide.focus.immersive_allowed_apps_add").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tide.focus.immersive_allow_apps_add");
        assertNotNull("no guide for adding apps", guide);
        ((AlertDialog) guide.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(MemberLandingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("immersive_settings", next.getStringExtra(MemberLandingActivity.EXTRA_INTENT_FROM));
    }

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
