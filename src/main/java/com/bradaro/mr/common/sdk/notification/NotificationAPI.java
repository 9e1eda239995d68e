/*
 * Wraps a bound notification service for one app. getInstance keeps a single process-wide object
 * and turns the given binder into an INotificationAPI proxy. Each public method checks its
 * arguments, logs, and passes the call to that proxy, usually with this app's package name first.
 * A RemoteException or NullPointerException, including one from a null proxy, is only logged, and
 * the method returns null, false, -1 or nothing. Service events come in on one shared
 * INotificationCallback stub, which passes each event on to every NotificationCallback registered
 * locally.
 */
package com.bradaro.mr.common.sdk.notification;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

public class NotificationAPI {

    /**
     * Notification type codes. The same small integers 0 to 5 are reused by the priority,
     * category, action-type and channel-importance groups, so a value only has meaning next to the
     * field it is stored in.
     */
    public static final int NOTIFICATION_TYPE_DEFAULT = 0;
    public static final int NOTIFICATION_TYPE_INFO = 1;
    public static final int NOTIFICATION_TYPE_WARNING = 2;
    public static final int NOTIFICATION_TYPE_ERROR = 3;

    public static final int NOTIFICATION_PRIORITY_DEFAULT = 0;
    public static final int NOTIFICATION_PRIORITY_HIGH = 1;
    public static final int NOTIFICATION_PRIORITY_LOW = 2;
    public static final int NOTIFICATION_PRIORITY_MIN = 3;
    public static final int NOTIFICATION_PRIORITY_MAX = 4;

    public static final int NOTIFICATION_CATEGORY_DEFAULT = 0;
    public static final int NOTIFICATION_CATEGORY_SYSTEM = 1;
    public static final int NOTIFICATION_CATEGORY_DEVICE = 2;
    public static final int NOTIFICATION_CATEGORY_APP = 3;
    public static final int NOTIFICATION_CATEGORY_USER = 4;
    public static final int NOTIFICATION_CATEGORY_MEDIA = 5;

    public static final int NOTIFICATION_ACTION_TYPE_DEFAULT = 0;
    public static final int NOTIFICATION_ACTION_TYPE_BUTTON = 1;
    public static final int NOTIFICATION_ACTION_TYPE_CLICK = 2;

    public static final int NOTIFICATION_CHANNEL_IMPORTANCE_DEFAULT = 0;
    public static final int NOTIFICATION_CHANNEL_IMPORTANCE_HIGH = 1;
    public static final int NOTIFICATION_CHANNEL_IMPORTANCE_LOW = 2;
    public static final int NOTIFICATION_CHANNEL_IMPORTANCE_MIN = 3;

    /**
     * Extras keys whose string values are the same as their constant names.
     */
    public static final String NOTIFICATION_EXTRAS_KEY_SMALL_ICON = "NOTIFICATION_EXTRAS_KEY_SMALL_ICON";
    public static final String NOTIFICATION_EXTRAS_KEY_BIG_ICON = "NOTIFICATION_EXTRAS_KEY_BIG_ICON";

    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully built object.
     */
    private static volatile NotificationAPI sInstance;

    /**
     * This app's own package name, taken once from the Context. It is sent as the requesting
     * package on most service calls.
     */
    private final String mPackageName;

    /**
     * Replaced on every getInstance call. It stays null, and so every call fails into the
     * NullPointerException catch, if asInterface was given a null binder.
     */
    private INotificationAPI mNotification;

    /**
     * Copy-on-write, so the binder-thread loops below can iterate while register and unregister
     * change the set. Adding the same listener twice keeps one entry.
     */
    private final Set<NotificationCallback> mNotificationCallbacks = new CopyOnWriteArraySet<>();

    /**
     * The one stub handed to the service for the whole process. Local listeners are added and
     * removed here, not at the service.
     */
    private final INotificationCallback mINotificationCallback = new INotificationCallback.Stub() {

        @Override
        public void onNotificationReceived(Notification notification) throws RemoteException {
            Timber.d("INotificationCallback::onNotificationReceived=================");
            // Loops over a snapshot of the set. A RuntimeException thrown by one listener ends the
            // loop, so later listeners miss that event.
            for (NotificationCallback callback : mNotificationCallbacks) {
                callback.onNotificationReceived(notification);
            }
        }

        @Override
        public void onNotificationUpdated(Notification notification) throws RemoteException {
            Timber.d("INotificationCallback::onNotificationUpdated=================");
            for (NotificationCallback callback : mNotificationCallbacks) {
                callback.onNotificationUpdated(notification);
            }
        }

        @Override
        public void onNotificationCancelled(Notification notification) throws RemoteException {
            Timber.d("INotificationCallback::onNotificationCancelled=================");
            for (NotificationCallback callback : mNotificationCallbacks) {
                callback.onNotificationCancelled(notification);
            }
        }

        @Override
        public void onNotificationsCancelled(List<Notification> notifications) throws RemoteException {
            Timber.d("INotificationCallback::onNotificationsCancelled=================");
            for (NotificationCallback callback : mNotificationCallbacks) {
                callback.onNotificationsCancelled(notifications);
            }
        }

        // Sent by the service. Clearing the set means isCallbackRegistered returns false for
        // everyone, and no listener gets events until registerCallback is called again.
        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mNotificationCallbacks);
            mNotificationCallbacks.clear();
        }
    };


    /**
     * Only the package name is kept. The Context itself is not held.
     */
    private NotificationAPI(Context context) {
        mPackageName = context.getPackageName();
    }

    /**
     * Only the first call creates the instance, so the context of later calls is ignored. Every
     * call, the first included, replaces the proxy with one built from the binder passed in, for
     * example after the service reconnects.
     */
    public static NotificationAPI getInstance(Context context, IBinder binder) {
        if (sInstance == null) {
            synchronized (NotificationAPI.class) {
                if (sInstance == null) {
                    sInstance = new NotificationAPI(context);
                }
            }
        }

        synchronized (NotificationAPI.class) {
            sInstance.mNotification = INotificationAPI.Stub.asInterface(binder);
        }
        return sInstance;
    }

    /**
     * Rejects a null channel, an empty package name or an empty channel id. Name and importance
     * are not checked. There is no result, so a failure shows only in the log.
     */
    public void createChannel(NotificationChannel notificationChannel) {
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
            mNotification.createChannel(notificationChannel);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Returns null when the remote call fails, so callers must handle null as well as a possibly
     * empty list.
     */
    public List<NotificationChannel> getChannels() {
        Timber.d("getChannels");
        List<NotificationChannel> channels = null;
        try {
            channels = mNotification.getChannels(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return channels;
    }

    /**
     * Deletes by id within this app's own package.
     */
    public void deleteChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("ChannelId is empty or null!");
            return;
        }
        Timber.d("deleteChannel %s", channelId);
        try {
            mNotification.deleteChannel(mPackageName, channelId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    public void deleteAllChannels() {
        Timber.d("deleteAllChannels");
        try {
            mNotification.deleteAllChannels(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Requires package name, channel id, notification id and title to be non-empty. Returns false
     * if a check fails or the remote call throws; otherwise it returns the service's answer.
     */
    public boolean notify(Notification notification) {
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
        // Changes the caller's object before sending it, with device wall-clock milliseconds. The
        // stamp stays even when the call then fails.
        notification.creationTime = System.currentTimeMillis();
        boolean restult = false;
        try {
            restult = mNotification.notify(notification);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return restult;
    }

    /**
     * Same checks as notify, but it stamps updationTime and leaves creationTime as it was.
     */
    public boolean update(Notification notification) {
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
        notification.updationTime = System.currentTimeMillis();

        boolean restult = false;
        try {
            restult = mNotification.update(notification);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return restult;
    }

    /**
     * Unlike notify and update, it does not require a title, so a notification with an empty title
     * can still be cancelled.
     */
    public boolean cancel(Notification notification) {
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
        boolean result = false;
        try {
            result = mNotification.cancel(notification);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Uses this app's package name, not one taken from a Notification object.
     */
    public boolean cancel(String channelId, String notificationId) {
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("channelId is empty or null!");
            return false;
        }
        if (TextUtils.isEmpty(notificationId)) {
            Timber.e("notificationId is empty or null!");
            return false;
        }

        Timber.d("cancel channel:%s notification:%s", channelId, notificationId);
        boolean cancelled = false;
        try {
            cancelled = mNotification.cancelWithNotificationId(mPackageName, channelId, notificationId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return cancelled;
    }

    /**
     * Both ids must be non-empty. Failures are only logged.
     */
    public void cancelGroup(String channelId, String groupId) {
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("channelId is empty or null!");
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            Timber.e("groupId is empty or null!");
            return;
        }
        Timber.d("cancelGroup channel:%s group:%s", channelId, groupId);
        try {
            mNotification.cancelGroup(mPackageName, channelId, groupId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Cancels within this app's package only.
     */
    public void cancelChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            Timber.e("channelId is empty or null!");
            return;
        }
        Timber.d("cancelChannel channel:%s", channelId);
        try {
            mNotification.cancelChannel(mPackageName, channelId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    public void cancelAll() {
        Timber.d("cancelAll");
        try {
            mNotification.cancelAll(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * A blank product id returns before any remote call. Remote errors go to printStackTrace, not
     * to Timber.
     */
    public void cancelAll(String productId) {
        if (TextUtils.isEmpty(productId)) {
            Timber.e("productId is empty or null!");
            return;
        }
        Timber.d("cancelAll productId:%s", productId);
        try {
            mNotification.cancelAllWithProductId(mPackageName, productId);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public List<Notification> pullAll() {
        Timber.d("pullAll");
        List<Notification> notifications = null;
        try {
            notifications = mNotification.pullAll(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return notifications;
    }

    /**
     * Sends both this app's package, as requester, and the package being queried. An empty target
     * returns null without a call.
     */
    public List<Notification> pullAllFrom(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Timber.e("packageName is empty or null!");
            return null;
        }

        Timber.d("pullAllFrom %s", packageName);
        List<Notification> notifications = null;
        try {
            notifications = mNotification.pullAllFrom(mPackageName, packageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return notifications;
    }

    /**
     * Returns null both for a blank product id and when the call fails.
     */
    public List<Notification> pullAllWithProductId(String productId) {
        if (TextUtils.isEmpty(productId)) {
            Timber.e("productId is empty or null!");
            return null;
        }

        Timber.d("pullAllFrom productId:%s", productId);
        List<Notification> notifications = null;
        try {
            notifications = mNotification.pullAllWithProductId(mPackageName, productId);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return notifications;
    }

    /**
     * Returns null when the call fails.
     */
    public Notification pullLatest() {
        Timber.d("pullLatest");
        Notification notification = null;
        try {
            notification = mNotification.pullLatest(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return notification;
    }

    /**
     * A count below 1, for example 0, returns null with no remote call.
     */
    public List<Notification> pullLatest(int count) {
        if (count < 1) {
            Timber.e("count must be equal to or greater than 1!");
            return null;
        }
        Timber.d("pullLatest %d", count);
        List<Notification> notifications = null;
        try {
            notifications = mNotification.pullLatestWithCount(mPackageName, count);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return notifications;
    }

    /**
     * Looks only at the local set, not at the service's registration, and is false for null.
     */
    public boolean isCallbackRegistered(NotificationCallback notificationCallback) {
        return notificationCallback != null && mNotificationCallbacks.contains(notificationCallback);
    }

    /**
     * The shared stub is registered with the service on every call, even when listeners are
     * already present. The listener is added locally even if the remote registration failed, so it
     * can show as registered yet get no events.
     */
    public void registerCallback(NotificationCallback notificationCallback) {
        if (notificationCallback == null) {
            Timber.e("NotificationCallback is null");
            return;
        }
        Timber.d("registerCallback NotificationCallback %s", notificationCallback);
        try {
            mNotification.registerCallback(mPackageName, mINotificationCallback);
            Timber.w("Callback %s is registered", mINotificationCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", notificationCallback);
        }
        mNotificationCallbacks.add(notificationCallback);
    }

    /**
     * The stub is removed from the service only when the local set is empty. With two listeners,
     * removing the first keeps the stub, and removing the second unregisters it. Removing an
     * unknown listener while the set is empty also sends the remote unregister.
     */
    public void unregisterCallback(NotificationCallback notificationCallback) {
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
                Timber.w("Callback %s is unregistered", mINotificationCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", notificationCallback);
            }
        }
    }

    /**
     * Sends this app's package as requester, then the flag, then the package it applies to.
     */
    public void setNotificationStatus(boolean enabled, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Timber.e("packageName is empty or null!");
            return;
        }
        Timber.d("setNotificationStatus %s for %s", enabled, packageName);
        try {
            mNotification.setNotificationStatus(mPackageName, enabled, packageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Does not send this app's package. False stands for a blank name, a failed call or a disabled
     * status alike.
     */
    public boolean getNotificationStatus(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Timber.e("packageName is empty or null!");
            return false;
        }
        Timber.d("getNotificationStatus");
        boolean enabled = false;
        try {
            enabled = mNotification.getNotificationStatus(packageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return enabled;
    }

    /**
     * -1 means the call failed or the proxy was missing.
     */
    public long getTotalNotificationCount() {
        Timber.d("getTotalNotificationCount");
        long count = -1;
        try {
            count = mNotification.getTotalNotificationCount(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return count;
    }

    /**
     * The product id is not checked and is passed on even when null or empty. -1 on failure, with
     * errors printed rather than logged through Timber.
     */
    public long getTotalNotificationCount(String productId) {
        Timber.d("getTotalNotificationCount: %s", productId);
        long count = -1;
        try {
            count = mNotification.getTotalCountForNotificationWithProductId(mPackageName, productId);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Package-private. The id array is passed on without checks, and the result is null on
     * failure.
     */
    List<Notification> getNotificationsForIds(long[] notificationIds) {
        Timber.d("getNotificationsForIds");
        List<Notification> notifications = null;
        try {
            notifications = mNotification.getNotificationsForIds(notificationIds);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return notifications;
    }

    /**
     * The BatchLoader comes from the service. The batch size is not checked here, and the result
     * is null on failure.
     */
    public BatchLoader pullAllBatches(int individualBatchSize) {
        Timber.d("pullAllBatches %d", individualBatchSize);
        BatchLoader batchLoader = null;
        try {
            batchLoader = mNotification.pullAllBatches(mPackageName, individualBatchSize);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return batchLoader;
    }

    /**
     * The public order is batch size then total, but the remote pullBatches takes total first, so
     * the arguments are swapped on purpose here.
     */
    public BatchLoader pullAllBatches(int individualBatchSize, int totalNotificationCount) {
        Timber.d("pullAllBatches totalNotificationCount: %d, individualBatchSize %d",
                totalNotificationCount, individualBatchSize);
        BatchLoader batchLoader = null;
        try {
            batchLoader = mNotification.pullBatches(mPackageName, totalNotificationCount, individualBatchSize);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return batchLoader;
    }

    /**
     * The product id is not checked. Failures are printed and return null.
     */
    public BatchLoader pullAllBatches(String productId, int individualBatchSize) {
        Timber.d("pullAllBatches productId: %s, individualBatchSize %d", productId, individualBatchSize);
        BatchLoader batchLoader = null;
        try {
            batchLoader = mNotification.pullAllBatchesForProductId(mPackageName, productId, individualBatchSize);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return batchLoader;
    }
}
