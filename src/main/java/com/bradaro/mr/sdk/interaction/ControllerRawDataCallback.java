/*
 * Listener for three raw sensor data arrays per controller; the default ignores them.
 */
package com.bradaro.mr.sdk.interaction;

public interface ControllerRawDataCallback {
    default void onRawData(int handedness, float[] accellData, float[] gyroData, float[] magData) {
    }
}
