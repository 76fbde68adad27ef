// Stand-in for com.github.nisrulz:sensey (MovementDetector), which no registry serves: reads linear
// acceleration; a magnitude above the threshold (m/s^2) is a movement, and no movement for the given
// time after one is reported once as stationary.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public class MovementDetector extends SensorDetector {

    public interface MovementListener {
        void onMovement();

        void onStationary();
    }

    private final MovementListener movementListener;
    private final float threshold;
    private final long timeBeforeDeclaringStationary;
    private long lastTimeMovementDetected = System.currentTimeMillis();
    private boolean isMoving = false;

    public MovementDetector(MovementListener movementListener) {
        this(0.2f, 5000, movementListener);
    }

    public MovementDetector(float threshold, long timeBeforeDeclaringStationary, MovementListener movementListener) {
        super(Sensor.TYPE_LINEAR_ACCELERATION);
        this.threshold = threshold;
        this.timeBeforeDeclaringStationary = timeBeforeDeclaringStationary;
        this.movementListener = movementListener;
    }

    @Override
    protected void onSensorEvent(SensorEvent sensorEvent) {
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        float acceleration = (float) Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        if (acceleration > threshold) {
            lastTimeMovementDetected = now;
            isMoving = true;
            movementListener.onMovement();
        } else if (isMoving && now - lastTimeMovementDetected > timeBeforeDeclaringStationary) {
            isMoving = false;
            movementListener.onStationary();
        }
    }
}
