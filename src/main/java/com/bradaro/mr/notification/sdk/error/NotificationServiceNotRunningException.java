package com.bradaro.mr.notification.sdk.error;

/**
 * Notification API specific runtime exception. This exception is thrown when JMR Service is not ready and NotificationAPI is accessed
 */
public class NotificationServiceNotRunningException extends RuntimeException {

    /**
     * Carries only a message; unchecked, so callers need not declare it.
     */
    public NotificationServiceNotRunningException(String err) {

        super(err);
    }
}
