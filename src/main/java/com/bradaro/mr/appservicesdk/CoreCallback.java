/*
 * AppManager calls these: ready once bound, the service's trim level, and ERROR_SERVICE_KILLED
 * when the connection drops.
 */
package com.bradaro.mr.appservicesdk;

public interface CoreCallback {
    void onServiceReady();

    void onTrimMemoryEvent(int memoryLevel);

    void onServiceError(int errorCode);
}
