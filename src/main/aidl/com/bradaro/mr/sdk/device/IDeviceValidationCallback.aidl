package com.bradaro.mr.sdk.device;

/** Result of the device service's genuine-headset check. */
oneway interface IDeviceValidationCallback {
    void onDeviceValidated();
    void onDeviceValidationError(int error);
    void onUnregistered();
}
