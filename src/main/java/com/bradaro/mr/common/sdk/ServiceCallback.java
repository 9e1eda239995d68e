/*
 * App-side listener for service readiness, numeric errors and memory-trim levels.
 */
package com.bradaro.mr.common.sdk;

public interface ServiceCallback
{
    public void onServiceReady();

    public void onServiceError(int errorCode);

    public void onTrimMemoryEvent(int level);
}
