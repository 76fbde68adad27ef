/*
 * Exercises the help rows of the settings screen opened from Home's menu, all on one HomeActivity
 * and in a fixed order. A mail app is registered for a mailto SENDTO intent so the feedback row
 * has a handler. The test then follows the About row into the about screen and checks, in turn,
 * the introductions pager, the image share, the intro replay and the WeChat guide's dismissal.
 * After each click the started intent is consumed at once, so every assertion reads the intent
 * that click produced.
 */
package io.moreless.tide2.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 39: from Home's menu, settings sends email feedback with the device's details; its About row opens the about
 * screen, which shows the feature introductions, shares the app image, replays the intro and follows on WeChat (the
 * image goes to the SDK, then the guide closes).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutPreferenceFragmentTest {

    @Test
    public void aboutFromSettingsSharesReplaysFollowsAndSendsFeedback() throws Exception {
        ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = host.get();
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // The package manager must find a handler for an empty mailto SENDTO intent, otherwise the
        // feedback path has no mail app to offer.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        SettingsFragment settings = SettingsFromHome.open(home);

        Preference feedback = settings.findPreference("tide.help.feedback");
        assertTrue(feedback.isVisible());
        feedback.performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, so the mail itself is read
        // from that extra.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        // Brand and model come from Robolectric's Build values, so the expected device line is
        // built from the same fields rather than fixed text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device: " + Build.BRAND + " " + Build.MODEL));

        settings.findPreference("tide.help.about").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The about screen replaces settings in the content container, so it is looked up by that
        // id, not by a tag.
        AboutPreferenceFragment about = (AboutPreferenceFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);

        // The feature introductions' row pages through them.
        RecyclerView list = about.getListView();
        // A list that has not been laid out binds no rows; measuring and laying it out at exactly
        // 1080 by 5000 px binds enough rows for the introductions pager to be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        ViewPager introductions = list.findViewById(R.id.viewPager);
        assertEquals(2, introductions.getAdapter().getCount());

        about.findPreference("tide.about.share").performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The stream is an android.resource URI, so the shared JPEG comes from an app resource
        // rather than a file.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("android.resource://"));

        about.findPreference("tide.about.intro").performClick();
        assertEquals("io.moreless.tide2.activity.IntroActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        about.findPreference("tide.about.follow_us.wechat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment guide = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("follow_wechat_guide");
        ((AlertDialog) guide.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The guide closes only after work that outlives the click, so the loop polls up to 500
        // times, sleeping 20 ms and draining the looper each time, which is about 10 seconds at
        // most.
        for (int i = 0; i < 500 && home.getSupportFragmentManager().findFragmentByTag("follow_wechat_guide") != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(home.getSupportFragmentManager().findFragmentByTag("follow_wechat_guide"));
        host.pause().stop().destroy(); // the menu leaves the EventBus, which outlives a test
    }
}
