// Stand-in for com.github.nisrulz:sensey (Sensey), which no registry serves: registers a detector
// with the SensorManager for each listener started, and unregisters it when the listener stops.
package com.github.nisrulz.sensey;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one detector per listener: start builds it, registers it for each sensor type at the
 * sampling period from init(), and stores it under the listener, replacing any earlier one; stop
 * unregisters and drops it.
 */
public class Sensey {

    private static final Sensey INSTANCE = new Sensey();

    private final Map<Object, SensorDetector> defaultSensorsMap = new HashMap<>();
    private SensorManager sensorManager;
    private int samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL;

    public static Sensey getInstance() {
        return INSTANCE;
    }

    private Sensey() {
    }

    public void init(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void init(Context context, int samplingPeriod) {
        init(context);
        this.samplingPeriod = samplingPeriod;
    }

    public void startLightDetection(LightDetector.LightListener lightListener) {
        startSensorDetection(new LightDetector(lightListener), lightListener);
    }

    public void stopLightDetection(LightDetector.LightListener lightListener) {
        stopSensorDetection(lightListener);
    }

    public void startProximityDetection(ProximityDetector.ProximityListener proximityListener) {
        startSensorDetection(new ProximityDetector(proximityListener), proximityListener);
    }

    public void stopProximityDetection(ProximityDetector.ProximityListener proximityListener) {
        stopSensorDetection(proximityListener);
    }

    public void startRotationAngleDetection(RotationAngleDetector.RotationAngleListener rotationAngleListener) {
        startSensorDetection(new RotationAngleDetector(rotationAngleListener), rotationAngleListener);
    }

    public void stopRotationAngleDetection(RotationAngleDetector.RotationAngleListener rotationAngleListener) {
        stopSensorDetection(rotationAngleListener);
    }

    public void startMovementDetection(MovementDetector.MovementListener movementListener) {
        startSensorDetection(new MovementDetector(movementListener), movementListener);
    }

    public void startMovementDetection(float threshold, long timeBeforeDeclaringStationary,
            MovementDetector.MovementListener movementListener) {
        startSensorDetection(new MovementDetector(threshold, timeBeforeDeclaringStationary, movementListener), movementListener);
    }

    public void stopMovementDetection(MovementDetector.MovementListener movementListener) {
        stopSensorDetection(movementListener);
    }

    /** Returns false when the device lacks a sensor the detector needs; nothing is then registered. */
    private boolean startSensorDetection(SensorDetector detector, Object listener) {
        if (sensorManager == null) {
            throw new IllegalStateException("Sensey.init(context) was not called");
        }
        // A missing sensor makes start return false before anything is registered, and every start
        // method here discards that result.
        for (int type : detector.getSensorTypes()) {
            if (sensorManager.getDefaultSensor(type) == null) {
                return false;
            }
        }
        stopSensorDetection(listener);
        for (int type : detector.getSensorTypes()) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            sensorManager.registerListener(detector, sensor, samplingPeriod);
        }
        defaultSensorsMap.put(listener, detector);
        return true;
    }

    private void stopSensorDetection(Object listener) {
        SensorDetector detector = defaultSensorsMap.remove(listener);
        if (detector != null && sensorManager != null) {
            sensorManager.unregisterListener(detector);
        }
    }
}
