/*
 * Listener for controller pose updates; the empty default lets implementers skip it.
 */
package com.bradaro.mr.sdk.interaction;

public interface ControllerPoseCallback {

    default void onPoseChange(int handedness, float[] rotationQuarternion, float[] position, long timestampNs) {
    }

}
