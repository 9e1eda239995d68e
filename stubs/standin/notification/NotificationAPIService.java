// Stand-in: the notification service's notification binder (the notification SDK's
// INotificationAPI, INotificationService.queryBinder(0)). It keeps channels, notifications (each given a system id) and
// status per package, answers the pulls, counts and batches from them, and calls the registered
// INotificationCallbacks when a notification is posted, updated or cancelled.
package standin.notification;

import com.bradaro.mr.notification.sdk.BatchLoader;
import com.bradaro.mr.notification.sdk.INotificationCallback;
import com.bradaro.mr.notification.sdk.INotificationAPI;
import com.bradaro.mr.notification.sdk.Notification;
import com.bradaro.mr.notification.sdk.NotificationChannel;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NotificationAPIService extends INotificationAPI.Stub {

    private final List<NotificationChannel> channels = new ArrayList<>();
    /** By system id, in the order posted. */
    private final LinkedHashMap<Long, Notification> notifications = new LinkedHashMap<>();
    private final List<Object[]> callbacks = new ArrayList<>();
    private final Map<String, Boolean> status = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public synchronized void createChannel(NotificationChannel channel) {
        deleteChannel(channel.getPackageName(), channel.getChannelId());
        channels.add(channel);
    }

    @Override
    public synchronized List<NotificationChannel> getChannels(String pkg) {
        List<NotificationChannel> found = new ArrayList<>();
        for (NotificationChannel c : channels) {
            if (c.getPackageName().equals(pkg)) {
                found.add(c);
            }
        }
        return found;
    }

    @Override
    public synchronized void deleteChannel(String pkg, String channelId) {
        channels.removeIf(c -> c.getPackageName().equals(pkg) && c.getChannelId().equals(channelId));
    }

    @Override
    public synchronized void deleteAllChannels(String pkg) {
        channels.removeIf(c -> c.getPackageName().equals(pkg));
    }

    @Override
    public boolean notify(Notification n) throws RemoteException {
        Notification kept;
        synchronized (this) {
            if (!getNotificationStatus(n.getPackageName())) {
                return false;
            }
            // Posting again under the same ids replaces the notification, keeping its system id.
            Notification old = find(n.getPackageName(), n.getChannelId(), n.getNotificationId());
            kept = copy(old != null ? old.getSystemId() : nextId++, n, n.getCreationTime(), n.getUpdationTime());
            notifications.put(kept.getSystemId(), kept);
        }
        for (INotificationCallback cb : callbacksFor(kept)) {
            cb.onNotificationReceived(kept);
        }
        return true;
    }

    @Override
    public boolean update(Notification n) throws RemoteException {
        Notification kept;
        synchronized (this) {
            Notification old = find(n.getPackageName(), n.getChannelId(), n.getNotificationId());
            if (old == null) {
                return false;
            }
            kept = copy(old.getSystemId(), n, old.getCreationTime(), n.getUpdationTime());
            notifications.put(kept.getSystemId(), kept);
        }
        for (INotificationCallback cb : callbacksFor(kept)) {
            cb.onNotificationUpdated(kept);
        }
        return true;
    }

    @Override
    public boolean cancel(Notification n) throws RemoteException {
        return cancelWithNotificationId(n.getPackageName(), n.getChannelId(), n.getNotificationId());
    }

    @Override
    public boolean cancelWithNotificationId(String pkg, String channelId, String notificationId) throws RemoteException {
        Notification old;
        synchronized (this) {
            old = find(pkg, channelId, notificationId);
            if (old == null) {
                return false;
            }
            notifications.remove(old.getSystemId());
        }
        for (INotificationCallback cb : callbacksFor(old)) {
            cb.onNotificationCancelled(old);
        }
        return true;
    }

    @Override
    public void cancelGroup(String pkg, String channelId, String groupId) throws RemoteException {
        cancelWhere(pkg, channelId, groupId);
    }

    @Override
    public void cancelChannel(String pkg, String channelId) throws RemoteException {
        cancelWhere(pkg, channelId, null);
    }

    @Override
    public void cancelAll(String pkg) throws RemoteException {
        cancelWhere(pkg, null, null);
    }

    @Override
    public synchronized List<Notification> pullAll(String pkg) {
        return select(pkg);
    }

    @Override
    public synchronized List<Notification> pullAllFrom(String pkg, String packageName) {
        return select(packageName);
    }

    @Override
    public synchronized Notification pullLatest(String pkg) {
        List<Notification> all = select(pkg);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The newest first. */
    @Override
    public synchronized List<Notification> pullLatestWithCount(String pkg, int count) {
        List<Notification> all = select(pkg);
        List<Notification> latest = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && latest.size() < count; i--) {
            latest.add(all.get(i));
        }
        return latest;
    }

    @Override
    public synchronized void registerCallback(String pkg, INotificationCallback cb) {
        for (Object[] kept : callbacks) {
            if (kept[0].equals(pkg) && ((INotificationCallback) kept[1]).asBinder() == cb.asBinder()) {
                return;
            }
        }
        callbacks.add(new Object[]{pkg, cb});
    }

    @Override
    public synchronized void unregisterCallback(String pkg, INotificationCallback cb) {
        callbacks.removeIf(kept -> kept[0].equals(pkg) && ((INotificationCallback) kept[1]).asBinder() == cb.asBinder());
    }

    @Override
    public synchronized void setNotificationStatus(String pkg, boolean enabled, String packageName) {
        status.put(packageName, enabled);
    }

    @Override
    public synchronized boolean getNotificationStatus(String packageName) {
        return !Boolean.FALSE.equals(status.get(packageName));
    }

    @Override
    public synchronized long getTotalNotificationCount(String pkg) {
        return select(pkg).size();
    }

    @Override
    public synchronized List<Notification> getNotificationsForIds(long[] ids) {
        List<Notification> found = new ArrayList<>();
        for (long id : ids) {
            Notification n = notifications.get(id);
            if (n != null) {
                found.add(n);
            }
        }
        return found;
    }

    /** The first totalCount notifications of the package, in batches. */
    @Override
    public synchronized BatchLoader pullBatches(String pkg, int totalCount, int batchSize) {
        List<Long> ids = ids(select(pkg));
        ids = ids.subList(0, Math.max(0, Math.min(totalCount, ids.size())));
        return new BatchLoader(batchSize, ids.size(), ids);
    }

    @Override
    public synchronized BatchLoader pullAllBatches(String pkg, int batchSize) {
        List<Long> ids = ids(select(pkg));
        return new BatchLoader(batchSize, ids.size(), ids);
    }

    private void cancelWhere(String pkg, String channelId, String groupId) throws RemoteException {
        List<Notification> removed = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Notification> it = notifications.values().iterator(); it.hasNext(); ) {
                Notification n = it.next();
                if (n.getPackageName().equals(pkg) && (channelId == null || channelId.equals(n.getChannelId()))
                        && (groupId == null || groupId.equals(n.getGroupId()))) {
                    it.remove();
                    removed.add(n);
                }
            }
        }
        if (!removed.isEmpty()) {
            for (INotificationCallback cb : callbacksFor(removed.get(0))) {
                cb.onNotificationsCancelled(removed);
            }
        }
    }

    private Notification find(String pkg, String channelId, String notificationId) {
        for (Notification n : notifications.values()) {
            if (n.getPackageName().equals(pkg) && n.getChannelId().equals(channelId)
                    && n.getNotificationId().equals(notificationId)) {
                return n;
            }
        }
        return null;
    }

    private List<Notification> select(String pkg) {
        List<Notification> found = new ArrayList<>();
        for (Notification n : notifications.values()) {
            if (n.getPackageName().equals(pkg)) {
                found.add(n);
            }
        }
        return found;
    }

    private static List<Long> ids(List<Notification> list) {
        List<Long> ids = new ArrayList<>();
        for (Notification n : list) {
            ids.add(n.getSystemId());
        }
        return ids;
    }

    /**
     * The callbacks that hear of a notification: those of its own package, and those of the
     * packages it names (every package when it names none).
     */
    private synchronized List<INotificationCallback> callbacksFor(Notification n) {
        List<String> to = n.getIntendedPackages();
        List<INotificationCallback> found = new ArrayList<>();
        for (Object[] kept : callbacks) {
            if (to == null || to.isEmpty() || to.contains(kept[0]) || Objects.equals(kept[0], n.getPackageName())) {
                found.add((INotificationCallback) kept[1]);
            }
        }
        return found;
    }

    private static Notification copy(long systemId, Notification n, long creationTime, long updationTime) {
        return new Notification.Builder(systemId, n.getChannelId(), n.getPackageName(), n.getNotificationId(),
                n.getGroupId(), n.isGroupSummary(), n.getCategory(), n.getType(), n.getPriority(), n.getTitle(),
                n.getMessage(), n.getActions(), n.getIconId(), n.getIconAbsolutePath(), n.getIntendedPackages(),
                creationTime, updationTime).buildFromFactory();
    }
}
