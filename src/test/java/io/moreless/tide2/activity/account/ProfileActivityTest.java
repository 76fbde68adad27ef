/*
 * Robolectric tests that sign a user up, then drive the profile and security screens and check
 * both the session and the preference summaries. Each test first registers its own account through
 * LoginActivityTest.signUp on a freshly built login screen, so SessionManager holds a user before
 * the screen under test is set up. Edits go through ModifyProfileActivity, built either from the
 * intent the profile screen started or from a hand-made intent carrying EXTRA_TYPE. The tests then
 * poll the main looper in short sleeps until that activity finishes, and only then read the
 * session.
 */
package io.moreless.tide2.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.activity.ModifyProfileActivity;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.event.ProfileUpdatedEvent;
import io.moreless.tide2.extension.subscriber.SubscriberIndex;
import io.moreless.tide2.fragment.account.SecurityFragment;
import io.moreless.tide2.fragment.profile.ProfileFragment;
import io.moreless.tide2.model.User;
import io.moreless.tide2.stub.backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 31: a logged-in user renames themself from the profile screen, links a phone number with the code sent to
 * it, and finds the account's email and password on the security screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /** The session lives on in the app's singletons after the test: log out so later tests start logged out. */
    @After
    public void logOut() throws Exception {
        // get() waits for the result clearSession() returns, so the logout has completed before
        // the next test builds its screens.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSession().get();
    }

    @Test
    public void nicknameEditedFromProfileReachesSession() throws Exception {
        // Each test uses its own address, so every sign-up creates a separate account.
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "profile@example.org");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        ProfileFragment fragment = (ProfileFragment) profile.getCurrentFragment();
        Preference nickname = fragment.findPreference("nicknamePref");
        // The summary starts out as the nickname of the user that the sign-up put into the
        // session.
        assertEquals(SessionManager.getInstance(profile).getUser().getNickname(), nickname.getSummary());

        nickname.performClick();
        // Pausing and stopping the profile screen puts it in the background, as if the edit screen
        // were in front; restart().resume() below brings it back.
        controller.pause().stop();
        // The click only records the intent in Robolectric, so the test builds the edit screen
        // from that intent itself.
        Intent next = shadowOf(profile).getNextStartedActivity();
        ModifyProfileActivity modify = Robolectric.buildActivity(ModifyProfileActivity.class, next).setup().get();
        ((EditText) modify.findViewById(R.id.profileFirstEdt)).setText("Renamed");
        modify.findViewById(R.id.profilePrimaryBtn).performClick();
        // The save finishes the edit screen; waiting for isFinishing() makes sure the session has
        // been updated before it is checked.
        waitForFinish(modify);
        assertEquals("Renamed", SessionManager.getInstance(modify).getUser().getNickname());

        // The summary must be refreshed from the session when the screen comes back, not just when
        // it was first created.
        controller.restart().resume();
        assertEquals("Renamed", nickname.getSummary());
        // An update that lands after the return, as an avatar upload's does, shows too.
        User user = SessionManager.getInstance(profile).getUser();
        // Changing the session's user and posting ProfileUpdatedEvent checks the live update path
        // while the screen is resumed; the summary is asserted right after post, with no looper
        // idle.
        user.setNickname("Picked");
        EventBus.getDefault().post(new ProfileUpdatedEvent(user));
        assertEquals("Picked", nickname.getSummary());
    }

    /** The security screen, open meanwhile, shows the new phone: its handler is in the EventBus index. */
    @Test
    public void phoneLinkedWithTheSentCode() throws Exception {
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "phone@example.org");
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        Preference phone = ((PreferenceFragmentCompat) security.getCurrentFragment()).findPreference("tide.security.phone");
        // Exactly one subscriber method for SecurityFragment must appear in the generated EventBus
        // index, or the open security screen would not receive the phone update.
        assertEquals(1, new SubscriberIndex().getSubscriberInfo(SecurityFragment.class).getSubscriberMethods().length);
        // The edit screen is opened directly with EXTRA_TYPE 5, while the security screen built
        // above stays open to receive the update.
        Intent intent = new Intent().putExtra("EXTRA_TYPE", 5);
        ModifyProfileActivity modify = Robolectric.buildActivity(ModifyProfileActivity.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.profileFirstEdt)).setText("13800001111");
        modify.findViewById(R.id.profilePrimaryBtn).performClick();
        // The code field exists only after the number has been submitted; polling for up to 250
        // rounds of 20 ms gives the send time to complete.
        for (int i = 0; i < 250 && modify.findViewById(R.id.codeEdt) == null; i++) idle();

        ((EditText) modify.findViewById(R.id.codeEdt)).setText(BackendServer.get().lastCode("13800001111"));
        modify.findViewById(R.id.confirmCodeBtn).performClick();
        waitForFinish(modify);
        assertEquals("13800001111", SessionManager.getInstance(modify).getUser().getPhone());
        // Only the end of the summary is checked: a space and then the number, whatever text comes
        // before it.
        assertTrue(phone.getSummary().toString().endsWith(" 13800001111"));
    }

    @Test
    public void securityShowsTheEmailAndOpensThePasswordScreen() throws Exception {
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "secure@example.org");
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) security.getCurrentFragment();
        assertEquals("secure@example.org", fragment.findPreference("tide.security.email").getSummary());

        fragment.findPreference("tide.security.password").performClick();
        // The password row opens the edit screen with EXTRA_TYPE 1; the test checks only that
        // extra, not the target class.
        assertEquals(1, shadowOf(security).getNextStartedActivity().getIntExtra("EXTRA_TYPE", -1));
    }

    /**
     * Polls for about 5 s at most (250 × 20 ms). If the activity never finishes, it returns anyway
     * and the next assertion fails.
     */
    private static void waitForFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) idle();
    }

    /**
     * The sleep gives background work time to post its results, and idle() then runs whatever has
     * reached the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
