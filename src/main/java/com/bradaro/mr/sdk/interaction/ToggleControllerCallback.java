/*
 * Receives a toggle outcome for a code, or an error code.
 */
package com.bradaro.mr.sdk.interaction;

public interface ToggleControllerCallback {
    void onToggled(int code, boolean state);
    void onError(int code);
}
