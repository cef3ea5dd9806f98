package com.ixrovio.beauty.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velvatra.environment.EnvironmentService;

/**
 * The way the device is held, from the accelerometer: 0 landscape (top left), 1 portrait, 2
 * landscape (top right), 3 portrait upside down. The sensor is listened to from the first read on;
 * until it reports, the device counts as held in portrait.
 */
public class Accelerometer {

    private static volatile int direction = 1;
    private static boolean listening;

    private static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            // A device lying flat keeps the last direction.
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    direction = x > 0 ? 0 : 2;
                } else {
                    direction = y > 0 ? 1 : 3;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static int getDirection() {
        start();
        return direction;
    }

    private static synchronized void start() {
        if (listening) {
            return;
        }
        Context context = EnvironmentService.getInstance().getContext();
        SensorManager manager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            listening = manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
