package com.bradaro.mr.sdk.device;

/**
 * Listener for headset events relayed by DeviceAPI. The two onIPDChange forms have empty
 * defaults.
 */
public interface DeviceCallback {
    void onDeviceAttach();

    void onDeviceConnect();

    void onDeviceDisconnect();

    void onDeviceError(int error);

    void onDeviceModeChange(int mode);

    default void onIPDChange(String userKey, float ipd) {}

    default void onIPDChange(float ipd) {}
}
