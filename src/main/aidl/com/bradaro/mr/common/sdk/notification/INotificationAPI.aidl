package com.bradaro.mr.common.sdk.notification;

import com.bradaro.mr.common.sdk.notification.BatchLoader;
import com.bradaro.mr.common.sdk.notification.INotificationCallback;
import com.bradaro.mr.common.sdk.notification.Notification;
import com.bradaro.mr.common.sdk.notification.NotificationChannel;

/**
 * The common service's notification binder (ICommonService.queryBinder(0)). The first 23 methods
 * keep the order of the notification SDK's INotificationAPI; the product id calls follow.
 */
interface INotificationAPI {
    void createChannel(in NotificationChannel channel);
    List<NotificationChannel> getChannels(String pkg);
    void deleteChannel(String pkg, String channelId);
    void deleteAllChannels(String pkg);
    boolean notify(in Notification notification);
    boolean update(in Notification notification);
    boolean cancel(in Notification notification);
    boolean cancelWithNotificationId(String pkg, String channelId, String notificationId);
    void cancelGroup(String pkg, String channelId, String groupId);
    void cancelChannel(String pkg, String channelId);
    void cancelAll(String pkg);
    List<Notification> pullAll(String pkg);
    List<Notification> pullAllFrom(String pkg, String packageName);
    Notification pullLatest(String pkg);
    List<Notification> pullLatestWithCount(String pkg, int count);
    void registerCallback(String pkg, INotificationCallback cb);
    void unregisterCallback(String pkg, INotificationCallback cb);
    void setNotificationStatus(String pkg, boolean enabled, String packageName);
    boolean getNotificationStatus(String packageName);
    long getTotalNotificationCount(String pkg);
    List<Notification> getNotificationsForIds(in long[] ids);
    BatchLoader pullBatches(String pkg, int totalCount, int batchSize);
    BatchLoader pullAllBatches(String pkg, int batchSize);
    void cancelAllWithProductId(String pkg, String productId);
    List<Notification> pullAllWithProductId(String pkg, String productId);
    long getTotalCountForNotificationWithProductId(String pkg, String productId);
    BatchLoader pullAllBatchesForProductId(String pkg, String productId, int batchSize);
}
