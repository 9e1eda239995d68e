parcelable android.net.Uri;
parcelable com.bradaro.mr.common.sdk.analytics.EventData;
parcelable com.bradaro.mr.common.sdk.analytics.AnalyticsEventData;
parcelable com.bradaro.mr.common.sdk.notification.Notification;
parcelable com.bradaro.mr.common.sdk.notification.NotificationChannel;
parcelable com.bradaro.mr.common.sdk.notification.BatchLoader;
interface com.bradaro.mr.common.sdk.notification.INotificationCallback;
