package com.bradaro.mr.sdk.device;

/** Headset attach, connect and mode events from the device service. */
oneway interface IDeviceCallback {
    void onDeviceAttach();
    void onDeviceConnect();
    void onDeviceDisconnect();
    void onDeviceError(int error);
    void onDeviceModeChange(int mode);
    void onIPDChangeWithKey(String key, float ipd);
    void onIPDChange(float ipd);
    void onUnregistered();
}
