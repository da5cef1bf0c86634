// Stand-in for the obleno SDK's sensor types (not in the checkout): the Android sensors its
// detectors and device report use, by their Android type and their key.
package com.obleno.sdk.sensor;

import android.hardware.Sensor;

public enum SensorType {
    ACCELEROMETER(Sensor.TYPE_ACCELEROMETER, "accelerometer");

    private final int type;
    private final String key;

    SensorType(int type, String key) {
        this.type = type;
        this.key = key;
    }

    /** The type of the Android sensor type, or null for a sensor the SDK doesn't use. */
    public static SensorType fromSensorType(int type) {
        for (SensorType sensorType : values()) {
            if (sensorType.type == type) {
                return sensorType;
            }
        }
        return null;
    }

    /** The Android sensor type. */
    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }
}
