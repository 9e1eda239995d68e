/*
 * Listener that NotificationAPI calls from binder threads for each received, updated, cancelled or
 * bulk-cancelled event.
 */
package com.bradaro.mr.common.sdk.notification;

import java.util.List;

public interface NotificationCallback {
    void onNotificationReceived(Notification notification);

    void onNotificationUpdated(Notification notification);

    void onNotificationCancelled(Notification notification);

    void onNotificationsCancelled(List<Notification> notifications);
}
