/*
 * Opens the screen of Home's first mode entry and checks that its window background shows the
 * daily picture. FocusTimerService's binder is registered before the activity is built, so the
 * binding the screen makes at creation receives it. The test then waits until the background
 * drawable has a Drawee controller, and reads that controller's caller context.
 */
package io.moreless.tide2.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.facebook.drawee.controller.AbstractDraweeController;
import io.moreless.tide2.common.blur.DailyPicDrawable;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 23: a mode screen opened from Home draws the backend's picture of the day as its window background. */
@RunWith(RobolectricTestRunner.class)
public class DailyPicBackgroundTest {

    @Test
    public void modeScreenShowsTheBackendsDailyPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first of Home's mode entries; its intent names the activity that is built below.
        Intent entry = HomeActivity.Companion.createModeEntries(app).get(0).getIntent();
        Class<? extends Service> serviceClass = io.moreless.tide2.service.FocusTimerService.class;
        // The service is created directly, and its onBind result is what the binding receives.
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent bindIntent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, serviceClass), service.onBind(bindIntent));
        // The activity class is taken from the entry's component name, and the entry's intent is
        // passed in unchanged.
        Activity activity = Robolectric.buildActivity(Class.forName(entry.getComponent().getClassName()).asSubclass(Activity.class), entry).setup().get();

        // The cast fails unless the decor view's background is a DailyPicDrawable.
        DailyPicDrawable background = (DailyPicDrawable) activity.getWindow().getDecorView().getBackground();
        // Each round moves the looper clock 100 ms and sleeps 100 ms of real time, for at most 500
        // rounds, until a controller is attached.
        for (int i = 0; i < 500 && background.getController() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The caller context is compared as a string, so any object whose text includes the
        // picture's path passes.
        Object picture = ((AbstractDraweeController<?, ?>) background.getController()).getCallerContext();
        assertTrue(String.valueOf(picture), String.valueOf(picture).contains("media/daily.png"));
    }
}
