/*
 * Wraps a remote notification service reached through a binder. Each public method checks its
 * arguments, logs, and forwards the call to the INotificationAPI proxy. A RemoteException or
 * NullPointerException is turned into a printed stack trace plus a fallback result: false, null,
 * -1 or nothing. One process-wide instance holds the caller's package name, which most remote
 * calls pass as their first argument so the service can scope channels and notifications to it.
 * getInstance must be given a binder before other methods can succeed, and each getInstance call
 * replaces the proxy. Local NotificationCallback listeners are fed by a single
 * INotificationCallback stub registered with the service.
 */
package com.bradaro.mr.notification.sdk;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

public class NotificationAPI {

    /**
     * Category codes numbered from 0, with DEFAULT first. This class only defines them; it does
     * not check them.
     */
    public static final int NOTIFICATION_CATEGORY_DEFAULT = 0;
    public static final int NOTIFICATION_CATEGORY_SYSTEM = 1;
    public static final int NOTIFICATION_CATEGORY_DEVICE = 2;
    public static final int NOTIFICATION_CATEGORY_APP = 3;
    public static final int NOTIFICATION_CATEGORY_USER = 4;
    public static final int NOTIFICATION_CATEGORY_MEDIA = 5;

    public static final int NOTIFICATION_ACTION_TYPE_DEFAULT = 0;
    public static final int NOTIFICATION_ACTION_TYPE_BUTTON = 1;
    public static final int NOTIFICATION_ACTION_TYPE_CLICK = 2;

    public static final int NOTIFICATION_TYPE_DEFAULT = 0;
    public static final int NOTIFICATION_TYPE_INFO = 1;
    public static final int NOTIFICATION_TYPE_WARNING = 2;
    public static final int NOTIFICATION_TYPE_ERROR = 3;

    /**
     * Importance values are not ordered by strength: HIGH is 1, LOW is 2 and MIN is 3. Compare
     * them for equality, not with < or >.
     */
    public static final int NOTIFICATION_CHANNEL_IMPORTANCE_DEFAULT = 0;
    public static final int NOTIFICATION_CHANNEL_IMPORTANCE_HIGH = 1;
    public static final int NOTIFICATION_CHANNEL_IMPORTANCE_LOW = 2;
    public static final int NOTIFICATION_CHANNEL_IMPORTANCE_MIN = 3;

    /**
     * As with importance, the numbering does not follow strength: MAX is 4 but HIGH is 1. Compare
     * priorities only for equality.
     */
    public static final int NOTIFICATION_PRIORITY_DEFAULT = 0;
    public static final int NOTIFICATION_PRIORITY_HIGH = 1;
    public static final int NOTIFICATION_PRIORITY_LOW = 2;
    public static final int NOTIFICATION_PRIORITY_MIN = 3;
    public static final int NOTIFICATION_PRIORITY_MAX = 4;

    /**
     * volatile lets the double-checked locking in getInstance work: without it, another thread
     * could see a reference to an object whose construction has not finished.
     */
    private static volatile NotificationAPI sInstance;

    /**
     * asInterface returns null for a null binder, so this can be null. Every method also catches
     * NullPointerException for that case and falls back to its failure result.
     */
    private INotificationAPI mNotification;

    /**
     * Copy-on-write because the stub below iterates on binder threads while register and
     * unregister may change the set. Each loop sees a snapshot and never throws
     * ConcurrentModificationException. A listener added twice is stored once.
     */
    private final Set<NotificationCallback> mNotificationCallbacks = new CopyOnWriteArraySet<>();

    /**
     * One stub is shared by all listeners, so the service holds a single callback object for this
     * process. Incoming AIDL calls run on binder threads, not the main thread, and each event is
     * fanned out to every listener in the set.
     */
    private final INotificationCallback mINotificationCallback = new INotificationCallback.Stub() {
        @Override
        public void onNotificationReceived(Notification notification) {
            Timber.d("INotificationCallback::onNotificationReceived=================");
            // A listener added while this loop is running misses this event, because the iteration
            // walks the snapshot taken when the loop began.
            for (NotificationCallback callback : mNotificationCallbacks) {
                callback.onNotificationReceived(notification);
            }
        }

        @Override
        public void onNotificationUpdated(Notification notification) {
            Timber.d("INotificationCallback::onNotificationUpdated=================");
            for (NotificationCallback callback : mNotificationCallbacks) {
                callback.onNotificationUpdated(notification);
            }
        }

        @Override
        public void onNotificationCancelled(Notification notification) {
            Timber.d("INotificationCallback::onNotificationCancelled=================");
            for (NotificationCallback callback : mNotificationCallbacks) {
                callback.onNotificationCancelled(notification);
            }
        }

        @Override
        public void onNotificationsCancelled(List<Notification> notifications) {
            Timber.d("INotificationCallback::onNotificationsCancelled=================");
            for (NotificationCallback callback : mNotificationCallbacks) {
                callback.onNotificationsCancelled(notifications);
            }
        }
    };

    /**
     * Captured once, from the Context given on first construction. Later getInstance calls with
     * another Context do not change it.
     */
    private final String mPackageName;

    /* private constructor */
    private NotificationAPI(Context context) {
        mPackageName = context.getPackageName();
    }

    /* get instance of NotificationAPI */
    public static NotificationAPI getInstance(@NonNull Context context, IBinder binder) {
        // Double-checked locking: the unlocked test skips the lock once the instance exists, and
        // the locked re-test stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (NotificationAPI.class) {
                if (sInstance == null) {
                    sInstance = new NotificationAPI(context);
                }
            }
        }
        // This runs on every call, even when the instance already exists, so a binder obtained
        // after reconnecting replaces the old proxy. Passing null leaves the proxy null.
        synchronized (NotificationAPI.class) {
            sInstance.mNotification = INotificationAPI.Stub.asInterface(binder);
        }
        return sInstance;
    }

    /**
     * creates a notification channel to post a notification.
     *
     * @param notificationChannel NotificationChannel object
     */
    public void createChannel(@NonNull NotificationChannel notificationChannel) {
        // Checks run in order and return quietly after logging. The channel's own package name is
        // checked here, and the object is sent as is rather than being given mPackageName.
        if (notificationChannel == null) {
            Timber.e("NotificationChannel is null!");
            return;
        }
        if (TextUtils.isEmpty(notificationChannel.getPackageName())) {
            Timber.e("NotificationChannel packageName is empty or null!");
            return;
        }
        if (TextUtils.isEmpty(notificationChannel.getChannelId())) {
            Timber.e("NotificationChannel ChannelId is empty or null!");
            return;
        }

        Timber.d("createChannel %s", notificationChannel);
        try {
            // No result comes back, so a failure shows only as a printed stack trace.
            mNotification.createChannel(notificationChannel);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * returns all the channels for package
     *
     * @return the list of channels, null upon failure
     */
    public List<NotificationChannel> getChannels() {
        Timber.d("getChannels");
        try {
            // A null return means the call did not complete, either because there is no proxy or
            // because the remote call failed.
            return mNotification.getChannels(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * deletes the channel
     *
     * @param channelId channel id(name)
     */
    public void deleteChannel(@NonNull String channelId) {
        // TextUtils.isEmpty is true for both null and "", so both are rejected before any remote
        // call.
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("ChannelId is empty or null!");
            return;
        }
        Timber.d("deleteChannel %s", channelId);
        try {
            mNotification.deleteChannel(mPackageName, channelId);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * deletes all channels
     */
    public void deleteAllChannels() {
        Timber.d("deleteAllChannels");
        try {
            mNotification.deleteAllChannels(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * To post a notification.
     *
     * @param notification you want to post/notify.
     * @return true if notification sent successfully, else false.
     */
    public boolean notify(@NonNull Notification notification) {
        // notify needs five fields to be present: package name, channel id, notification id and
        // title, on a non-null notification. The first missing one decides which error is logged.
        if (notification == null) {
            Timber.e("Notification is null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getPackageName())) {
            Timber.e("Notification packageName is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getChannelId())) {
            Timber.e("Notification ChannelId is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getNotificationId())) {
            Timber.e("Notification NotificationId is empty or null!");
            return false;
        }

        if (TextUtils.isEmpty(notification.getTitle())) {
            Timber.e("Notification Title is empty or null!");
            return false;
        }

        Timber.d("notify %s", notification);
        try {
            // The creation time is stamped on the caller's own object, in wall-clock milliseconds,
            // before it is parcelled. It stays set even if the remote call then fails.
            notification.creationTime = System.currentTimeMillis();
            // The service's answer is returned as is. With no proxy, the NullPointerException is
            // caught and false is returned.
            return mNotification.notify(notification);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * To update an existing posted notification.
     *
     * @param notification you want to update.
     * @return true if notification updated successfully, else false.
     */
    public boolean update(@NonNull Notification notification) {
        // Runs the same five checks as notify, so an update is refused in every case where a post
        // would be.
        if (notification == null) {
            Timber.e("Notification is null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getPackageName())) {
            Timber.e("Notification packageName is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getChannelId())) {
            Timber.e("Notification ChannelId is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getNotificationId())) {
            Timber.e("Notification NotificationId is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getTitle())) {
            Timber.e("Notification Title is empty or null!");
            return false;
        }
        Timber.d("update %s", notification);
        try {
            // Only updationTime is stamped here; creationTime keeps whatever value the object
            // already carried.
            notification.updationTime = System.currentTimeMillis();
            return mNotification.update(notification);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * cancels the notification with given argument properties
     *
     * @param notification you want to cancel
     * @return true if notification cancelled successfully, else false.
     */
    public boolean cancel(@NonNull Notification notification) {
        // Unlike notify and update, cancel does not need a title: package, channel and
        // notification id identify the notification.
        if (notification == null) {
            Timber.e("Notification is null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getPackageName())) {
            Timber.e("Notification packageName is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getChannelId())) {
            Timber.e("Notification ChannelId is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notification.getNotificationId())) {
            Timber.e("Notification NotificationId is empty or null!");
            return false;
        }
        Timber.d("cancel %s", notification);
        try {
            return mNotification.cancel(notification);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * cancels the notification with given channelId and notificationId
     *
     * @param channelId channel-id(name)
     * @return true if notification cancelled successfully, else false.
     */
    public boolean cancel(@NonNull String channelId, @NonNull String notificationId) {
        // Scopes the cancel to this app's mPackageName, whereas cancel(Notification) relies on the
        // package stored inside the notification.
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("channelId is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notificationId)) {
            Timber.e("notificationId is empty or null!");
            return false;
        }
        Timber.d("cancel channel:%s notification:%s", channelId, notificationId);
        try {
            // The service matches on the three values passed here: package, channel and
            // notification id.
            return mNotification.cancelWithNotificationId(mPackageName, channelId, notificationId);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * cancels the group of notifications with given channelId
     *
     * @param channelId channel-id(name)
     */
    public void cancelGroup(@NonNull String channelId, @NonNull String groupKey) {
        // A channel and a group key are both required; the group key is sent to the service as
        // given.
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("channelId is empty or null!");
            return;
        }
        if (TextUtils.isEmpty(groupKey)) {
            Timber.e("groupId is empty or null!");
            return;
        }
        Timber.d("cancelGroup channel:%s group:%s", channelId, groupKey);
        try {
            mNotification.cancelGroup(mPackageName, channelId, groupKey);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * dismisses the channel
     */
    public void cancelChannel(@NonNull String channelId) {
        // Cancels everything in one channel of this app; the channel itself is not deleted, which
        // is what deleteChannel is for.
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("channelId is empty or null!");
            return;
        }
        Timber.d("cancelChannel channel:%s", channelId);
        try {
            mNotification.cancelChannel(mPackageName, channelId);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * dismisses all notifications from all the channels
     */
    public void cancelAll() {
        // Cancels across all of this app's channels; the service receives only the package name.
        Timber.d("cancelAll");
        try {
            mNotification.cancelAll(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * get all active not dismissed Notifications
     *
     * @return the list of notifications
     */
    public List<Notification> pullAll() {
        // Returns this app's active notifications, or null when the call did not complete.
        Timber.d("pullAll");
        try {
            return mNotification.pullAll(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get all active not dismissed Notifications
     *
     * @param packageName to get the call from
     * @return the list of notifications
     */
    public List<Notification> pullAllFrom(String packageName) {
        // Sends both the calling package and the target package, so the service sees who is asking
        // for whose notifications.
        if (TextUtils.isEmpty(packageName)) {
            Timber.e("packageName is empty or null!");
            return null;
        }
        Timber.d("pullAllFrom %s", packageName);
        try {
            return mNotification.pullAllFrom(mPackageName, packageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get latest non-dismissed posted notification
     */
    public Notification pullLatest() {
        // With no arguments, the service is asked for a single notification; null covers both
        // "none" and failure.
        Timber.d("pullLatest");
        try {
            return mNotification.pullLatest(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get top non-dismissed count posted notifications
     *
     * @param count to get the top count posted notifications
     * @return the list of notifications, null if count is less than 1 or upon failure
     */
    public List<Notification> pullLatest(int count) {
        // Rejected before any remote call. For example, 0 or -5 returns null, while 1 goes through
        // to pullLatestWithCount.
        if (count < 1) {
            Timber.e("count must be equal to or greater than 1!");
            return null;
        }
        Timber.d("pullLatest %d", count);
        try {
            return mNotification.pullLatestWithCount(mPackageName, count);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * registers notification callback
     *
     * @param notificationCallback should not be null.
     */
    public void registerCallback(@NonNull NotificationCallback notificationCallback) {
        // The shared stub is registered remotely on every call, before the listener is added
        // locally. An event that arrives between the two steps does not reach the new listener.
        // The listener is added even if the remote registration throws.
        if (notificationCallback == null) {
            Timber.e("NotificationCallback is null");
            return;
        }
        Timber.d("registerCallback NotificationCallback %s", notificationCallback);
        try {
            mNotification.registerCallback(mPackageName, mINotificationCallback);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        mNotificationCallbacks.add(notificationCallback);
    }

    /**
     * unregisters notification callback; the service callback is unregistered once no callbacks remain
     *
     * @param notificationCallback should not be null.
     */
    public void unregisterCallback(@NonNull NotificationCallback notificationCallback) {

        // Removes the listener and unregisters the stub from the service only when the set becomes
        // empty. For example, with listeners A and B, removing A leaves one, so the service keeps
        // the stub; removing B then unregisters it.
        if (notificationCallback == null) {
            Timber.e("NotificationCallback is null");
            return;
        }
        Timber.d("unregisterCallback NotificationCallback %s", notificationCallback);

        if (notificationCallback != null) {
            mNotificationCallbacks.remove(notificationCallback);
        }
        if (mNotificationCallbacks.size() == 0) {
            try {
                mNotification.unregisterCallback(mPackageName, mINotificationCallback);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * enables or disables the NotificationCenter Status panel
     *
     * @param enable true means enable/visible, false means disable/invisible
     */
    public void setNotificationStatus(boolean enable, @NonNull String packageName) {
        // Sends the calling package, the flag and the target package, so one app can set the
        // status on behalf of another.
        if (TextUtils.isEmpty(packageName)) {
            Timber.e("packageName is empty or null!");
            return;
        }
        Timber.d("setNotificationStatus %s for %s", enable, packageName);
        try {
            mNotification.setNotificationStatus(mPackageName, enable, packageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * gets status of NotificationCenter space, enable/disable
     *
     * @param packageName should not be null.
     * @return true if enabled, false otherwise
     */
    public boolean getNotificationStatus(@NonNull String packageName) {
        // Only the target package is sent. A false result may mean disabled or may mean the call
        // failed.
        if (TextUtils.isEmpty(packageName)) {
            Timber.e("packageName is empty or null!");
            return false;
        }
        Timber.d("getNotificationStatus");
        try {
            return mNotification.getNotificationStatus(packageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * gets the total number of notifications
     *
     * @return the count, -1 upon failure
     */
    public long getTotalNotificationCount() {
        // -1 lets callers tell a failed call apart from a real count of zero.
        Timber.d("getTotalNotificationCount");
        try {
            return mNotification.getTotalNotificationCount(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * gets the notifications for the given ids
     *
     * @return the list of notifications, null upon failure
     */
    List<Notification> getNotificationsForIds(long[] ids) {
        // Package-private, and the ids go to the service without null or empty checks.
        Timber.d("getNotificationsForIds");
        try {
            return mNotification.getNotificationsForIds(ids);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * gets all notifications in batches
     *
     * @param batchSize size of the batch
     * @return batchLoader object upon success, null upon failure.
     */
    public BatchLoader pullAllBatches(int batchSize) {
        // Unlike pullLatest(int), batchSize is not range-checked here; the service receives it as
        // is.
        Timber.d("pullAllBatches %d", batchSize);
        try {
            return mNotification.pullAllBatches(mPackageName, batchSize);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * gets all notifications in batches
     *
     * @param batchSize                 size of the batch
     * @param overAllNotificationsCount total number of notifications to load in batches
     * @return batchLoader object upon success, null upon failure.
     */
    public BatchLoader pullAllBatches(int batchSize, int overAllNotificationsCount) {
        // The remote pullBatches takes the overall count before the batch size, which is the
        // reverse of this method's parameter order, so keep the swap when editing.
        Timber.d("pullAllBatches totalNotificationCount: %d, individualBatchSize %d", overAllNotificationsCount, batchSize);
        try {
            return mNotification.pullBatches(mPackageName, overAllNotificationsCount, batchSize);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
