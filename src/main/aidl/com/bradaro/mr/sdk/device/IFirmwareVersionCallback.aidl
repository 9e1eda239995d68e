package com.bradaro.mr.sdk.device;

import com.bradaro.mr.sdk.device.Chip;

/** Firmware versions of the headset's chips, from the device service. */
oneway interface IFirmwareVersionCallback {
    void onSuccess(in List<Chip> chips);
    void onError(int error);
    void onUnregistered();
}
