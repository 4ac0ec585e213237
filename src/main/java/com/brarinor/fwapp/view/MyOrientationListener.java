/*
 * Combines accelerometer and magnetic field readings into a compass heading and passes it to one
 * listener. start registers for both sensors at UI rate and stop unregisters. The latest reading
 * of each sensor is kept, and once both have arrived, every new event recomputes the heading. Only
 * changes of at least one degree from the last reported heading are passed on.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the direction the phone points to, as an azimuth in degrees (0 north, 90 east), from
 * the accelerometer and the magnetic field sensor while started. A change under one degree is not
 * reported.
 */
public class MyOrientationListener implements SensorEventListener {

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }

    private final SensorManager sensorManager;
    private OnOrientationListener onOrientationListener;
    /**
     * Latest reading of each sensor, kept between events because each event carries only one of
     * them.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    /**
     * NaN until the first report, so the first heading is always sent.
     */
    private float lastX = Float.NaN;

    public MyOrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public void start() {
        // Without a sensor service, start does nothing and no heading is ever reported.
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetic != null) {
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the framework may reuse the event's values array for later events.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings give no usable frame, for example in
        // free fall; the event is then dropped.
        if (!SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);
        // orientation[0] is in radians from -π to π; adding 360 and taking the remainder maps it
        // to 0–360, so -90° becomes 270°.
        float x = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        // Compared with the last value sent, not the last reading, so slow drift is reported once
        // it adds up to a degree: from 10.0, a reading of 10.6 is dropped and 11.0 is sent. Across
        // north, 359.5 to 0.2 differs by 359.3 and is sent.
        if (Float.isNaN(lastX) || Math.abs(x - lastX) >= 1f) {
            lastX = x;
            if (onOrientationListener != null) {
                onOrientationListener.onOrientationChanged(x);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
