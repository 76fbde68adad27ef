package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.auth.FacebookAuthActivity;
import io.moreless.tide2.config.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 30: signing up by email on the login screen keeps the session and finishes with RESULT_OK (Facebook's sign-in, cancelled, does not). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emailSignupKeepsSessionAndFinishes() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        SessionManager session = SessionManager.getInstance(activity);
        assertFalse(session.isSetUp());
        activity.findViewById(R.id.facebookLoginBtn).performClick(); // the SDK stand-in signs no one in: back on the screen
        FacebookAuthActivity facebook = Robolectric.buildActivity(FacebookAuthActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(facebook.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(facebook).getResultCode());

        signUp(activity, "login@example.org");
        assertTrue(activity.isFinishing());
        assertTrue(session.isSetUp());
        assertFalse(session.getUser().getId().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Signs up by email on the login screen, as a user does, and waits until the screen finishes (or gives up). */
    public static void signUp(LoginActivity activity, String email) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.phoneEdt)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEdt)).setText("secret1");
        activity.findViewById(R.id.emailSignupBtn).performClick();

        // the request runs on a Kovenant worker; its result comes back on the main looper
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
