package io.moreless.tide2.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import org.junit.Before;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import io.moreless.tide.core.Playback.PlayState;
import io.moreless.tide2.service.FocusTimerService;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Job 8: with flip-to-focus on, laying the phone face down (Robolectric's rotation sensor) starts
 * the focus, picking it up pauses it and laying it down again resumes it, as the lock screen wires
 * the flip controller to the service.
 */
@RunWith(RobolectricTestRunner.class)
// A plain application (the app's start would leave its EventBus and singletons to the
// tests after this one); WorkManager is set up by hand for the sync a saved record asks for.
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2."})
public class FocusFlipControllerTest {

    @Before
    public void setUpWorkManager() {
        io.moreless.tide2.TestTideApplication.setUpWorkManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void flippingStartsPausesAndResumesFocus() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesHolder.INSTANCE.get(context).edit()
                .putBoolean("tide.focus.flip_to_focus", true).commit();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        FocusTimerService service = Robolectric.buildService(FocusTimerService.class).create().get();
        FocusFlipController flip = new FocusFlipController(context, flipped -> {
            if (flipped) {
                FocusFlipController.Companion.resumeOrStart(service);
            } else {
                FocusFlipController.Companion.pauseIfRunning(service);
            }
            return Unit.INSTANCE;
        });
        flip.start();

        rotate(sensors, 1f);   // face down
        assertEquals(PlayState.RUNNING, service.timerStatusRaw());
        rotate(sensors, 0f);   // face up
        assertEquals(PlayState.PAUSED, service.timerStatusRaw());
        rotate(sensors, 1f);
        assertEquals(PlayState.RUNNING, service.timerStatusRaw());
        flip.stop();
        service.stopSession(); // no focus left running for the tests after this one
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A rotation vector event: x = 1 is half a turn about the X axis (screen down), 0 is flat screen up. */
    public static void rotate(SensorManager sensors, float x) {
        SensorEvent event = SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), new float[] {x, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
