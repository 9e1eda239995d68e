// Stand-in: the platform's common service (bind action com.bradaro.mr.common.service.CommonService),
// which the common SDK's CommonAPIManager binds. It hands out the notification (code 0) and
// analytics (code 1) binders, keeps the logging flag and the SDK's service callbacks, and lets
// the host fire the trim-memory and destroy events.
package standin.common;

import android.content.Context;
import android.os.IBinder;

import com.bradaro.mr.common.sdk.ICommonService;
import com.bradaro.mr.common.sdk.IServiceCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonService extends ICommonService.Stub {
    public static final String ACTION = "com.bradaro.mr.common.service.CommonService";
    public static final int BINDER_NOTIFICATION = 0;
    public static final int BINDER_ANALYTICS = 1;

    public final AnalyticsService analytics;
    public final NotificationService notifications = new NotificationService();
    private final List<IServiceCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean logging;

    public CommonService(Context context) {
        analytics = new AnalyticsService(context);
    }

    @Override
    public IBinder queryBinder(int binderCode) {
        switch (binderCode) {
            case BINDER_NOTIFICATION:
                return Remote.of(notifications);
            case BINDER_ANALYTICS:
                return Remote.of(analytics);
            default:
                return null;
        }
    }

    @Override
    public void setLogging(boolean loggingFlag) {
        logging = loggingFlag;
    }

    public boolean isLogging() {
        return logging;
    }

    @Override
    public void registerServiceCallback(IServiceCallback serviceCallback) {
        if (serviceCallback != null && find(serviceCallback) == null) {
            callbacks.add(serviceCallback);
        }
    }

    @Override
    public void unregisterServiceCallback(IServiceCallback serviceCallback) {
        IServiceCallback kept = serviceCallback == null ? null : find(serviceCallback);
        if (kept != null) {
            callbacks.remove(kept);
        }
    }

    public int callbackCount() {
        return callbacks.size();
    }

    /** Tells every registered SDK that memory is low, as the service's onTrimMemory does. */
    public void fireTrimMemory(int level) throws android.os.RemoteException {
        for (IServiceCallback cb : callbacks) {
            cb.onTrimMemory(level);
        }
    }

    /** Tells every registered SDK that the service is being destroyed. */
    public void fireServiceDestroy() throws android.os.RemoteException {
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
