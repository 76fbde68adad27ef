// Stand-in for com.github.nisrulz:sensey (LightDetector), which no registry serves: reads the light
// sensor and reports dark below the threshold (lux), light otherwise.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public class LightDetector extends SensorDetector {

    public interface LightListener {
        void onDark();

        void onLight();
    }

    private final LightListener lightListener;
    private final float threshold;

    public LightDetector(LightListener lightListener) {
        this(3f, lightListener);
    }

    public LightDetector(float threshold, LightListener lightListener) {
        super(Sensor.TYPE_LIGHT);
        this.threshold = threshold;
        this.lightListener = lightListener;
    }

    @Override
    protected void onSensorEvent(SensorEvent sensorEvent) {
        if (sensorEvent.values[0] < threshold) {
            lightListener.onDark();
        } else {
            lightListener.onLight();
        }
    }
}
