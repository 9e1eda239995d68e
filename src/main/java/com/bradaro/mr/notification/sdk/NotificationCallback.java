package com.bradaro.mr.notification.sdk;

import java.util.List;

/**
 * NotificationAPI calls every registered implementation in turn for each service event, so a slow
 * implementation delays the ones after it.
 */
public interface NotificationCallback {

    /**
     * this will return the notification posted successfully to the notification system
     *
     * @param notification when the notification is posted successfully
     */
    void onNotificationReceived(Notification notification);

    /* this will return the updated notification*/
    void onNotificationUpdated(Notification notification);

    /**
     * this will return the instance of the notification cancelled
     *
     * @param notification cancelled notification
     */
    void onNotificationCancelled(Notification notification);

    /* this will return the list of notifications cancelled */
    void onNotificationsCancelled(List<Notification> cancelledNotifications);
}
