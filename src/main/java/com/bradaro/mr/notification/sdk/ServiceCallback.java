package com.bradaro.mr.notification.sdk;

/**
 * Callback for notification of the NotificationService Connected to the Application.
 *
 * <p>The client must register to receive this callback.
 * This is used to receive service related callbacks.</p>
 * <ul>
 * <li>In-order to receive the callbacks application must register using
 * {@link NotificationManager#registerServiceCallback(ServiceCallback)}</li>
 * <li>When callback received {@link #onServiceReady()}, application can use different
 * Modules api for further operations</li>
 * </ul>
 */
public interface ServiceCallback {

    /**
     * Fires at registration if the service is already connected, and again on every later
     * connection, so an app may receive it more than once.
     */
    void onServiceReady();

    /**
     * @param errorCode
     * <ul>
     * <li>{@link NotificationManager#ERROR_SERVICE_KILLED}</li>
     * <li>{@link NotificationManager#ERROR_SERVICE_BIND_FAIL}</li>
     * <li>{@link NotificationManager#ERROR_NO_COMPANION_APP}</li>
     * </ul>
     */
    void onServiceError(int errorCode);

    /* Handle different trim levels like
     * TRIM_MEMORY_RUNNING_MODERATE, TRIM_MEMORY_RUNNING_LOW,
     * TRIM_MEMORY_RUNNING_CRITICAL, TRIM_MEMORY_UI_HIDDEN,
     * TRIM_MEMORY_BACKGROUND, TRIM_MEMORY_COMPLETE, etc.*/
    void onTrimMemoryEvent(int level);
}
