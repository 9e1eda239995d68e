package com.bradaro.mr.sdk.device;

/** Result of the genuine-headset check. */
public interface DeviceValidationCallback {
    void onDeviceValidated();

    void onDeviceValidationError(int deviceValidationError);
}
