/*
 * Walks from Home to the settings screen through the views, as a user would. It clicks the avatar
 * on Home's content binding, drains the main looper so the menu fragment gets attached, and clicks
 * that menu's settings entry. It then drains the looper again and looks up the pushed fragment by
 * its tag.
 */
package io.moreless.tide2.fragment.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.binding.ActivityHomeContentBinding;
import io.moreless.tide2.binding.FragmentHomeMenuBinding;
import io.moreless.tide2.fragment.home.HomeMenuFragment;

/** The way a user reaches the settings screen: Home's avatar opens the menu, whose settings entry pushes SettingsFragment. */
public final class SettingsFromHome {

    private SettingsFromHome() {
    }

    public static SettingsFragment open(HomeActivity home) {
        // The first child of the content frame carries the Home layout's data binding, and that
        // binding exposes the avatar view.
        ActivityHomeContentBinding content = DataBindingUtil.getBinding(((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0));
        content.avatarView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws when no HomeMenuFragment is attached, so the idle() before it is what lets
        // the avatar click's fragment transaction commit.
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(it -> it instanceof HomeMenuFragment).findFirst().get();
        ((FragmentHomeMenuBinding) DataBindingUtil.getBinding(menu.requireView())).settingsEntry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if no fragment holds this tag once the second idle() has run.
        return (SettingsFragment) home.getSupportFragmentManager().findFragmentByTag("tide.settings");
    }
}
