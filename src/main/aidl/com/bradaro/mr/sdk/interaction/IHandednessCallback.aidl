package com.bradaro.mr.sdk.interaction;

/** Controller hand-preference changes from the interaction service. */
oneway interface IHandednessCallback {
    void onHandednessChanged(int index, int hand);
    void onError(int error);
    void onUnregistered();
}
