// Stand-in for com.github.nisrulz:sensey (RotationAngleDetector), which no registry serves: turns
// the rotation vector sensor into orientation angles in degrees (x: azimuth, y: pitch, z: roll).
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Builds a rotation matrix from each rotation-vector event, remaps X and Z, and reports the three
 * orientation angles in degrees.
 */
public class RotationAngleDetector extends SensorDetector {

    public interface RotationAngleListener {
        void onRotation(float angleInAxisX, float angleInAxisY, float angleInAxisZ);
    }

    private final RotationAngleListener rotationAngleListener;

    public RotationAngleDetector(RotationAngleListener rotationAngleListener) {
        super(Sensor.TYPE_ROTATION_VECTOR);
        this.rotationAngleListener = rotationAngleListener;
    }

    @Override
    protected void onSensorEvent(SensorEvent sensorEvent) {
        float[] rotationMatrix = new float[16];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
        float[] remappedMatrix = new float[16];
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
        float[] orientations = new float[3];
        SensorManager.getOrientation(remappedMatrix, orientations);
        rotationAngleListener.onRotation((float) Math.toDegrees(orientations[0]),
                (float) Math.toDegrees(orientations[1]), (float) Math.toDegrees(orientations[2]));
    }
}
