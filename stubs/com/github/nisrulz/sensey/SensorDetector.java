// Stand-in for com.github.nisrulz:sensey (SensorDetector), which no registry serves: the base of the
// detectors, a SensorEventListener for the sensor types it names.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public abstract class SensorDetector implements SensorEventListener {

    private final int[] sensorTypes;

    public SensorDetector(int... sensorTypes) {
        this.sensorTypes = sensorTypes;
    }

    int[] getSensorTypes() {
        return sensorTypes;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        for (int type : sensorTypes) {
            if (sensorEvent.sensor.getType() == type) {
                onSensorEvent(sensorEvent);
                return;
            }
        }
    }

    protected abstract void onSensorEvent(SensorEvent sensorEvent);
}
