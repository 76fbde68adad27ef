/*
 * Checks that clicking a reminder push reaches the mode screen the payload names. The click intent
 * is handed straight to PushHandlerActivity's onMessage, and the test expects SleepActivity to be
 * started and the handler to finish.
 */
package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 37: tapping a reminder push goes through PushHandlerActivity to the reminder's mode. */
@RunWith(RobolectricTestRunner.class)
public class PushHandlerActivityTest {

    @Test
    public void reminderPushClickOpensTheMode() {
        Intent click = new Intent().putExtra("body", "{\"msg_id\":\"m2\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"Sleep\",\"text\":\"time to sleep\",\"after_open\":\"go_app\"},"
                + "\"extra\":{\"reminder_type\":\"2\",\"reminder_time\":\"82800\"}}");
        // The activity is only built, not set up, so none of its lifecycle callbacks run;
        // onMessage below is the only code that handles the intent.
        PushHandlerActivity activity = Robolectric.buildActivity(PushHandlerActivity.class, click).get();

        activity.onMessage(click);

        assertEquals("io.moreless.tide2.activity.SleepActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
