/*
 * Declares the listener for discrete controller input: button up and down, touch start, stop and
 * movement at an x, y point, and trigger values, each with a timestamp.
 */
package com.bradaro.mr.sdk.interaction;

public interface ControllerInteractionEventCallback {
    void onButtonUp(int handedness, int button, long timestampNs);

    void onButtonDown(int handedness, int button, long timestampNs);

    void onTouchStart(int handedness, float x, float y, long timestampNs);
    void onTouchStop(int handedness, float x, float y, long timestampNs);
    void onTouchChange(int handedness, float x, float y, long timestampNs);
    void onTrigger(int controller, float value, long timestampNs);

}
