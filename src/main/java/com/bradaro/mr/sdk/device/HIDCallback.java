package com.bradaro.mr.sdk.device;

/** Receives raw HID data sent by the headset. */
public interface HIDCallback {
    void onRawDataReceived(byte[] rawData);
}
