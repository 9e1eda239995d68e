/*
 * Listener given a command id on success, or id and reason on error.
 */
package com.bradaro.mr.sdk.audio;

public interface AudioCallback {
    void onSuccess(int cmd);

    void onError(int cmd, int reason);
}
