package com.bradaro.mr.sdk.interaction;

/** Raw controller sensor data from the interaction service. */
oneway interface IControllerRawDataCallback {
    void onRawData(int index, in float[] gyro, in float[] accel, in float[] mag);
    void onUnregistered();
}
