package com.bradaro.mr.sdk.interaction;

/** Soft-controller gestures from the interaction service. */
oneway interface IGestureCallback {
    void onSoftControllerPinchInOut(int index, int state, float scale);
    void onUnregistered();
}
