/*
 * Holds the package name that Build reads service meta-data from and the fully qualified class
 * name of the notification service.
 */
package com.bradaro.mr.notification.sdk;

public class Constants {

    public static final String JIO_TESSERACT_PACKAGE = "com.bradaro.mr";

    private static final String NOTIFICATION_SERVICE_PATH = "com.bradaro.mr.notification.service";
    private static final String NOTIFICATION_SERVICE_NAME = "NotificationService";
    /**
     * Evaluates to "com.bradaro.mr.notification.service.NotificationService".
     */
    public static final String NOTIFICATION_SERVICE_CLASS = NOTIFICATION_SERVICE_PATH + "." + NOTIFICATION_SERVICE_NAME;
    public static final String ICON_FOLDER = "Notification";
}
