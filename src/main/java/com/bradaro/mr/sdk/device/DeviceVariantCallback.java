package com.bradaro.mr.sdk.device;

/** Told when the headset's variant changes. */
public interface DeviceVariantCallback {
    void onDeviceVariantChange(String variant);

    void onError(int errorCode);
}
