package com.selnetor.interview.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selnetor.goengine.utils.Utils;

/**
 * 加速度传感器监听：手机移动后重新静止时通知对焦
 */
public class SensorControler implements SensorEventListener {
    /**
     * A change of more than this (m/s² on any axis) between two readings counts as movement.
     */
    private static final float MOVE_THRESHOLD = 1.4f;
    /**
     * The device must stay still this long after moving before a focus is asked for.
     */
    private static final long STILL_DELAY_MS = 500;

    private static SensorControler instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private CameraFocusListener cameraFocusListener;
    private boolean focusLocked;
    private boolean hasLastReading;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean moving;
    private long stillSince;

    private SensorControler(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized SensorControler getInstance() {
        if (instance == null) {
            instance = new SensorControler(Utils.getContext());
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        cameraFocusListener = listener;
    }

    /**
     * Starts listening; readings from before the last stop are forgotten.
     */
    public void onStart() {
        hasLastReading = false;
        moving = false;
        focusLocked = false;
        if (sensorManager != null && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    /**
     * 对焦开始后锁定，对焦回调中解锁
     */
    public void setFocusLocked() {
        focusLocked = true;
    }

    public void unlockFocus() {
        focusLocked = false;
    }

    /**
     * True while a focus is running (locked between setFocusLocked and unlockFocus); the recorder
     * skips a new focus then.
     */
    public boolean isFocusLocked() {
        return focusLocked;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        if (hasLastReading) {
            float delta = Math.max(Math.abs(x - lastX), Math.max(Math.abs(y - lastY), Math.abs(z - lastZ)));
            if (delta > MOVE_THRESHOLD) {
                moving = true;
                stillSince = now;
            } else if (moving && now - stillSince > STILL_DELAY_MS) {
                // The device moved and has now been still long enough: focus again once.
                moving = false;
                if (!focusLocked && cameraFocusListener != null) {
                    cameraFocusListener.onFocus();
                }
            }
        } else {
            stillSince = now;
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLastReading = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
