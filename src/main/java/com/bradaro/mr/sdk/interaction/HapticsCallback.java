/*
 * Listener for haptics start, stop and error code notifications.
 */
package com.bradaro.mr.sdk.interaction;

public interface HapticsCallback {
    void onStart();

    void onStop();

    void onError(int error);
}
