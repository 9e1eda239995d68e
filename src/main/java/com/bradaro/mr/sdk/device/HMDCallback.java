package com.bradaro.mr.sdk.device;

/** Told when the headset's HMD status has been received. */
public interface HMDCallback {
    void onHMDStatusReceived();
}
