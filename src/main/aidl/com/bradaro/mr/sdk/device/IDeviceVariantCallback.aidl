package com.bradaro.mr.sdk.device;

/** Device variant changes from the device service. */
oneway interface IDeviceVariantCallback {
    void onChangeDeviceVariant(int deviceId, String variant);
    void onError(int error);
    void onUnregistered();
}
