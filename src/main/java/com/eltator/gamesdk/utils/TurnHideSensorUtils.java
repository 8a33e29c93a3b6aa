/*
 * Watches the accelerometer and turns a face-down-then-face-up flip into one toggle of a stored
 * hide flag, which it reports through SensorCallback. isSupportSensor must run first because it is
 * the only place the SensorManager is obtained. registerSensor then attaches the single shared
 * instance, and unRegisterSensor detaches it and drops the callback.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 翻转手机隐藏悬浮球：手机翻到屏幕朝下再翻回朝上，隐藏状态切换一次并回调 onReverseUp。
 */
public class TurnHideSensorUtils implements SensorEventListener {
    // 重力加速度 z 分量超过该值视为屏幕朝上 / 朝下
    private static final float FACE_THRESHOLD = 7f;

    private static final TurnHideSensorUtils INSTANCE = new TurnHideSensorUtils();

    private SensorManager sensorManager;
    private SensorCallback callback;
    private boolean hide;
    private boolean faceDown;

    public interface SensorCallback {
        void onReverseUp(boolean isHide);
    }

    public static TurnHideSensorUtils getInstance() {
        return INSTANCE;
    }

    /** 设备是否有加速度传感器 */
    public boolean isSupportSensor(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    /** 开始监听（先调用 isSupportSensor） */
    public void registerSensor(SensorCallback callback) {
        // Unregistering first keeps the listener attached only once. It also clears the callback,
        // which is why the new callback is assigned afterwards.
        unRegisterSensor();
        this.callback = callback;
        // Resetting the latch means a face-down reading seen before this registration can't
        // trigger a toggle.
        this.faceDown = false;
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /** 设置当前的隐藏状态，下次翻转从这个状态切换 */
    public void setHideValue(boolean hide) {
        this.hide = hide;
    }

    public void unRegisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        callback = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float z = event.values[2];
        // A phone lying flat reads about 9.8 on z. A reading of -9.8 sets the latch, and a later
        // 9.8 flips hide and fires the callback. Readings between -7 and 7, such as from an
        // upright phone, leave everything unchanged.
        if (z < -FACE_THRESHOLD) {
            faceDown = true;
        } else if (z > FACE_THRESHOLD && faceDown) {
            faceDown = false;
            hide = !hide;
            if (callback != null) {
                callback.onReverseUp(hide);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
