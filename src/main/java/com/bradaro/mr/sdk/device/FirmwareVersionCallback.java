package com.bradaro.mr.sdk.device;

import java.util.ArrayList;

/** Receives the firmware versions of the headset's chips. */
public interface FirmwareVersionCallback {
    void onSuccess(ArrayList<Chip> chips);

    void onError(int errorCode);
}
