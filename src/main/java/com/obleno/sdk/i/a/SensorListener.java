/*
 * Callback that receives sensor readings and accuracy changes, each tagged with its SensorType.
 */
package com.obleno.sdk.i.a;

import android.hardware.SensorEvent;

import com.obleno.sdk.sensor.SensorType;

public interface SensorListener {
    void onSensorChanged(SensorType type, SensorEvent event);
    
    void onAccuracyChanged(SensorType type, int accuracy);
}
