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
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.service.BreathTimerService;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job 38: the settings screen, opened from Home's menu, turns the floating bubble on only once overlays may be drawn,
 * asking for the permission first; the mode services then read it on. A language picked there restarts Home.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void floatingBubbleNeedsOverlayPermissionAndIsReadByTheModes() {
        ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
        SettingsFragment settings = SettingsFromHome.open(host.get());
        SwitchPreferenceCompat bubble = settings.findPreference("tide.general.floating_bubble");

        ShadowSettings.setCanDrawOverlays(false);
        ResolveInfo permissionScreen = new ResolveInfo();
        permissionScreen.activityInfo = new ActivityInfo();
        permissionScreen.activityInfo.packageName = "com.android.settings";
        permissionScreen.activityInfo.name = "OverlayPermission";
        permissionScreen.activityInfo.exported = true;
        shadowOf(host.get().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.fromParts("package", "io.moreless.tide", null)), permissionScreen);
        bubble.performClick();
        assertFalse(bubble.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(host.get()).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        bubble.performClick();
        assertTrue(bubble.isChecked());

        Locale locale = Locale.getDefault();
        ListPreference language = settings.findPreference("tide.general.language");
        language.setValue("en");
        Intent restart = shadowOf(host.get()).getNextStartedActivity();
        language.setValue("");
        Locale.setDefault(locale);
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("tide.recreate", false));
        host.pause().stop().destroy();
        ServiceController<BreathTimerService> breath = Robolectric.buildService(BreathTimerService.class).create();
        assertTrue(breath.get().shouldShowBubble());
        breath.destroy();
    }

    /** A mode's nested settings screen: a changed setting reaches the running mode, and reset restores the defaults. */
    @Test
    public void changedSettingIsReadByTheModeAndResetRestoresIt() {
        ServiceController<BreathTimerService> service = Robolectric.buildService(BreathTimerService.class).create();
        BreathTimerService breath = service.get();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.Theme_Tide_Dark);
        host.setup();
        SettingsFragment screen = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("tide.preference.res", R.xml.preferences_breath_settings);
        screen.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SwitchPreferenceCompat sound = screen.findPreference("tide.breath.sound_enabled");
        sound.performClick();
        assertFalse(breath.getBreathConfig().getSoundEnabled());

        screen.findPreference("tide.breath.").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("tide.dialog.fragment.tide.breath.");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(breath.getBreathConfig().getSoundEnabled());
        service.destroy();
    }
}
