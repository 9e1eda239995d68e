package com.bradaro.mr.sdk.interaction;

/** Controller pose stream from the interaction service. */
oneway interface IControllerPoseCallback {
    void onPoseChange(int index, in float[] quaternion, in float[] position, long timestamp);
    void onUnregistered();
}
