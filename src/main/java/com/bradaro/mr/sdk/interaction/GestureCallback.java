/*
 * Listener for soft-controller pinch state and distance, plus error codes.
 */
package com.bradaro.mr.sdk.interaction;

public interface GestureCallback {
    void onSoftControllerPinchInOut(int state, int controllerId, float distance);

    void onError(int error);
}
