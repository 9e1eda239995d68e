/*
 * Callback interface for service-ready, service-error and trim-memory events.
 */
package com.bradaro.mr.sdk;

public interface CoreCallback {
    void onServiceReady();
    void onServiceError(int error);
    void onTrimMemoryEvent(int level);
}
