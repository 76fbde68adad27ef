// Stand-in for com.github.nisrulz:sensey (ProximityDetector), which no registry serves: reads the
// proximity sensor and reports near below the threshold (cm), far otherwise.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public class ProximityDetector extends SensorDetector {

    public interface ProximityListener {
        void onFar();

        void onNear();
    }

    private final ProximityListener proximityListener;
    private final float threshold;

    public ProximityDetector(ProximityListener proximityListener) {
        this(3f, proximityListener);
    }

    public ProximityDetector(float threshold, ProximityListener proximityListener) {
        super(Sensor.TYPE_PROXIMITY);
        this.threshold = threshold;
        this.proximityListener = proximityListener;
    }

    @Override
    protected void onSensorEvent(SensorEvent sensorEvent) {
        if (sensorEvent.values[0] < threshold) {
            proximityListener.onNear();
        } else {
            proximityListener.onFar();
        }
    }
}
