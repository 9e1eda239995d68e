package com.bradaro.mr.sdk.interaction;

/** Haptics start, stop and errors from the interaction service. */
oneway interface IHapticsCallback {
    void onStart();
    void onStop();
    void onError(int error);
    void onUnregistered();
}
