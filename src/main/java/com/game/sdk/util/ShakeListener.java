/*
 * Detects shakes from accelerometer readings. The constructor registers with the sensor manager on
 * a main-looper handler, so onSensorChanged and the callback both run on the main thread; stop
 * unregisters. Each reading taken at least UPDATE_INTERVAL ms after the last one is compared with
 * the previous reading to get a speed. A change fast enough fires onShake at most once per
 * SHAKE_INTERVAL.
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 摇一摇监听，创建即开始监听，回调在主线程
 */
public class ShakeListener implements SensorEventListener {
    // 两次检测的最小间隔和触发摇一摇的速度阈值
    private static final int UPDATE_INTERVAL = 70;
    private static final int SPEED_THRESHOLD = 3000;
    // 两次摇一摇回调的最小间隔
    private static final int SHAKE_INTERVAL = 1000;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime, lastShakeTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered, and no shake is ever reported.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, new Handler(Looper.getMainLooper()));
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void stop() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        // For the first reading the interval equals epoch millis, so its speed is near zero and it
        // only seeds lastX, lastY and lastZ.
        if (interval < UPDATE_INTERVAL) return;
        lastUpdateTime = now;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: a change of length 30 over 100 ms gives 30 / 100 * 10000 = 3000, which just
        // reaches the threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL && onShakeListener != null) {
            lastShakeTime = now;
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
