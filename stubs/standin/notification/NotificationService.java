// Stand-in: the platform's notification service (bind action
// com.bradaro.mr.notification.service.NotificationService in package com.bradaro.mr), which the
// notification SDK's NotificationManager binds. It hands out the notification binder (code 0),
// keeps the logging flag and the SDK's service callbacks, and lets the host fire the
// trim-memory and destroy events.
package standin.notification;

import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.notification.sdk.INotificationService;
import com.bradaro.mr.notification.sdk.IServiceCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.common.Remote;

public class NotificationService extends INotificationService.Stub {
    public static final String ACTION = "com.bradaro.mr.notification.service.NotificationService";
    public static final int BINDER_NOTIFICATION = 0;

    public final NotificationAPIService notifications = new NotificationAPIService();
    private final List<IServiceCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean logging;

    @Override
    public IBinder queryBinder(int messengerType) {
        return messengerType == BINDER_NOTIFICATION ? Remote.of(notifications) : null;
    }

    @Override
    public void setLogging(boolean on) {
        logging = on;
    }

    public boolean isLogging() {
        return logging;
    }

    @Override
    public void registerServiceCallback(IServiceCallback cb) {
        if (cb != null && find(cb) == null) {
            callbacks.add(cb);
        }
    }

    @Override
    public void unregisterServiceCallback(IServiceCallback cb) {
        IServiceCallback kept = cb == null ? null : find(cb);
        if (kept != null) {
            callbacks.remove(kept);
        }
    }

    public int callbackCount() {
        return callbacks.size();
    }

    /** Tells every registered SDK that memory is low. */
    public void fireTrimMemory(int level) throws RemoteException {
        for (IServiceCallback cb : callbacks) {
            cb.onTrimMemory(level);
        }
    }

    /** Tells every registered SDK that the service is being destroyed. */
    public void fireServiceDestroy() throws RemoteException {
        for (IServiceCallback cb : callbacks) {
            cb.onServiceDestroy();
        }
    }

    private IServiceCallback find(IServiceCallback cb) {
        for (IServiceCallback kept : callbacks) {
            if (kept.asBinder() == cb.asBinder()) {
                return kept;
            }
        }
        return null;
    }
}
