/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package com.bradaro.mr.common.sdk.notification.error;

public class NotificationServiceNotRunningException extends RuntimeException{
    public NotificationServiceNotRunningException(String message) {
        super(message);
    }
}
