/*
 * Checks the settings screens that hold app-wide and per-mode preferences. One test opens settings
 * from Home's menu and walks the floating bubble switch from denied to allowed overlay permission,
 * then picks a language and reads the Home restart intent. It then builds a fresh breath service
 * to show the stored bubble value is read. Another hosts a breath settings screen on a bare
 * activity beside a live breath service, toggles sound and resets. A third swaps in a shadow that
 * reports an internal channel and opens the focus and sleep pages' debug menus.
 */
package io.moreless.tide2.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.fragment.dialog.DebugMenuDialogFragment;
import io.moreless.tide2.fragment.focus.FocusPanelFragment;
import io.moreless.tide2.fragment.focus.FocusSettingsFragmentTest;
import io.moreless.tide2.fragment.sleep.SleepPageFrames;
import io.moreless.tide2.service.SleepTimerService;
import io.moreless.tide2.service.BreathTimerService;
import java.time.Duration;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job 38: the settings screen, opened from Home's menu, turns the floating bubble on only once overlays may be drawn,
 * asking for the permission first; the mode services then read it on. A language picked there restarts Home. On the
 * internal channel it offers the debug options, and the focus and sleep pages their debug menus.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The order matters: the denied click must come before permission is granted, and Home is
     * destroyed before the service is built, so the service reads only what the switch stored.
     */
    @Test
    public void floatingBubbleNeedsOverlayPermissionAndIsReadByTheModes() {
        ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
        SettingsFragment settings = SettingsFromHome.open(host.get());
        SwitchPreferenceCompat bubble = settings.findPreference("tide.general.floating_bubble");

        // With overlays denied, the click must leave the switch off and start the system screen
        // that grants the permission.
        ShadowSettings.setCanDrawOverlays(false);
        ResolveInfo permissionScreen = new ResolveInfo();
        permissionScreen.activityInfo = new ActivityInfo();
        permissionScreen.activityInfo.packageName = "com.android.settings";
        permissionScreen.activityInfo.name = "OverlayPermission";
        permissionScreen.activityInfo.exported = true;
        // The registered intent has to match the started one in action and package URI for the
        // package manager to resolve it.
        shadowOf(host.get().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.fromParts("package", "io.moreless.tide", null)), permissionScreen);
        bubble.performClick();
        assertFalse(bubble.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(host.get()).getNextStartedActivity().getAction());

        // Once overlays may be drawn, the same click turns the switch on without another
        // permission request.
        ShadowSettings.setCanDrawOverlays(true);
        bubble.performClick();
        assertTrue(bubble.isChecked());

        // Picking a language changes the default locale, so it is saved here and restored after
        // the restart intent is read.
        Locale locale = Locale.getDefault();
        ListPreference language = settings.findPreference("tide.general.language");
        language.setValue("en");
        Intent restart = shadowOf(host.get()).getNextStartedActivity();
        // The language is set back to empty and the old locale restored, so later tests do not run
        // in English.
        language.setValue("");
        Locale.setDefault(locale);
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restart is flagged with tide.recreate, which sets it apart from an ordinary Home
        // launch.
        assertTrue(restart.getBooleanExtra("tide.recreate", false));
        host.pause().stop().destroy();
        ServiceController<BreathTimerService> breath = Robolectric.buildService(BreathTimerService.class).create();
        assertTrue(breath.get().shouldShowBubble());
        breath.destroy();
    }

    /** A mode's nested settings screen: a changed setting reaches the running mode, and reset restores the defaults. */
    @Test
    public void changedSettingIsReadByTheModeAndResetRestoresIt() {
        // The service exists before the screen, so the changes below reach a running mode rather
        // than one that reads them at start.
        ServiceController<BreathTimerService> service = Robolectric.buildService(BreathTimerService.class).create();
        BreathTimerService breath = service.get();
        // The theme is set before setup, because the activity's views are created with whatever
        // theme is set at that point.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.Theme_Tide_Dark);
        host.setup();
        SettingsFragment screen = new SettingsFragment();
        Bundle args = new Bundle();
        // The screen inflates whichever preference XML is passed under this argument key, which
        // lets one fragment class serve each mode.
        args.putInt("tide.preference.res", R.xml.preferences_breath_settings);
        screen.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SwitchPreferenceCompat sound = screen.findPreference("tide.breath.sound_enabled");
        sound.performClick();
        // Sound starts enabled, so one click turns it off, and the running service sees the change
        // at once.
        assertFalse(breath.getBreathConfig().getSoundEnabled());

        // The reset row's key is the breath prefix itself, and its confirm dialog is tagged with a
        // fixed prefix plus that key.
        screen.findPreference("tide.breath.").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("tide.dialog.fragment.tide.breath.");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the reset brings sound back to its default, on, in the running service as
        // well.
        assertTrue(breath.getBreathConfig().getSoundEnabled());
        service.destroy();
    }

    /** An internal build: settings offer the debug options, debug mode on; the mode pages then open their debug menus. */
    @Test
    @Config(shadows = InternalChannel.class, instrumentedPackages = "io.moreless.tide2.config.ChannelConfig")
    public void internalBuildOffersDebugOptionsAndTheModesDebugMenus() throws Exception {
        // On the internal channel the debug mode switch is already on when settings opens.
        ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(((SwitchPreferenceCompat) SettingsFromHome.open(host.get()).findPreference("tide.general.debug_mode")).isChecked());
        host.pause().stop().destroy();

        FocusActivity focus = FocusSettingsFragmentTest.openFocusActivity();
        ((Toolbar) focus.findViewById(R.id.focusToolbar)).getMenu().performIdentifierAction(R.id.debug, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(focus.getSupportFragmentManager().findFragmentByTag("debug_menu") instanceof FocusPanelFragment);

        // The sleep page opens from Home through a helper that is given a created sleep timer
        // service.
        FragmentActivity sleep = (FragmentActivity) SleepActivityTest.openFromHome(Robolectric.buildService(SleepTimerService.class).create().get()).get();
        ((Toolbar) sleep.findViewById(R.id.sleepToolbar)).getMenu().performIdentifierAction(R.id.debug, 0);
        // The sleep page needs frames to run before its debug dialog exists. The choreographer is
        // then unpaused because the shadow's paused flag is static and would otherwise carry into
        // later tests.
        SleepPageFrames.run(Duration.ofSeconds(1));
        ShadowChoreographer.setPaused(false);
        // The debug dialog sits two levels down: the sleep root's child manager holds the sleep
        // page, whose own child manager holds the dialog.
        Fragment page = sleep.getSupportFragmentManager().findFragmentByTag("tide:fragment:sleepRoot").getChildFragmentManager().findFragmentByTag("tide:fragment:sleep");
        assertTrue(page.getChildFragmentManager().findFragmentByTag("sleep_debug") instanceof DebugMenuDialogFragment);
    }

    @Implements(ChannelConfig.class)
    public static class InternalChannel {
        @Implementation
        protected boolean isInternalChannel() {
            return true;
        }
    }
}
