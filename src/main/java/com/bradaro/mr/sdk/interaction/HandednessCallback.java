package com.bradaro.mr.sdk.interaction;

/**
 * Callback to listen user handedness change
 */
public interface HandednessCallback {
    /**
     * Callback to notify the client when the handedness has changed
     *
     * @param controllerId the controller whose handedness changed
     * @param handedness   the new handedness
     */
    void onHandednessChanged(int controllerId, int handedness);

    /**
     * Callback to notify error to the listener
     *
     * @param error error code
     */
    void onError(int error);
}
