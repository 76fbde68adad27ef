package io.moreless.tide2.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.SwitchPreferenceCompat;
import io.moreless.tide2.R;
import io.moreless.tide2.service.BreathTimerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job 38: the settings screen (hosted as the home menu hosts it) turns the floating bubble on only once overlays
 * may be drawn, asking for the permission first; the mode services then read it on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void floatingBubbleNeedsOverlayPermissionAndIsReadByTheModes() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.Theme_Tide_Dark);
        host.setup();
        SettingsFragment settings = new SettingsFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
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
        host.pause().stop().destroy();
        assertTrue(Robolectric.buildService(BreathTimerService.class).create().get().shouldShowBubble());
    }
}
