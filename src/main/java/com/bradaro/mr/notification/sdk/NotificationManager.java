/*
 * Binds to a remote notification service in a companion package, tracks whether the connection is
 * live, and hands out a NotificationAPI built from a binder the service returns for a query code.
 * start binds the service. The connection object then stores the INotificationService proxy, links
 * a death recipient and registers itself as the service's callback; stop undoes those steps and
 * unbinds. ServiceCallback listeners, kept in a copy-on-write set, hear about readiness, errors
 * and trim-memory events. The singleton keeps the Context from start for later calls.
 */
package com.bradaro.mr.notification.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.notification.sdk.logging.LoggingTree;
import com.bradaro.mr.notification.sdk.logging.NotLoggingTree;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/* Manager class for Communication */
public class NotificationManager {

    /**
     * Each error is passed to onServiceError on its own.
     */
    public static final int ERROR_SERVICE_KILLED = 1;
    public static final int ERROR_SERVICE_BIND_FAIL = 2;
    public static final int ERROR_NO_COMPANION_APP = 4;

    /**
     * The query code that queryBinder sends to get the binder behind NotificationAPI.
     */
    public static final int BINDER_CODE_NOTIFICATION = 0;

    private static volatile NotificationManager sInstance;

    private Context mContext;

    private INotificationService mNotificationService;

    private final NotificationServiceConnection mServiceConnection = new NotificationServiceConnection();
    private final Set<ServiceCallback> mServiceCallbacks = new CopyOnWriteArraySet<>();

    /**
     * The result of bindService. registerServiceCallback uses it to choose between reporting
     * readiness and reporting a bind error.
     */
    private boolean mServiceBindStatus = false;

    /**
     * On binder death, every listener first hears ERROR_SERVICE_KILLED. The recipient is then
     * unlinked and the proxy dropped, so getNotificationAPI returns null until a reconnect.
     * mIsConnected is left for onServiceDisconnected to clear.
     */
    private final IBinder.DeathRecipient mTmrSdkDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Timber.e("binder died");

            for (ServiceCallback callback : mServiceCallbacks) {
                callback.onServiceError(ERROR_SERVICE_KILLED);
            }

            if (mNotificationService != null) {
                mNotificationService.asBinder().unlinkToDeath(mTmrSdkDeathRecipient, 0);
                mNotificationService = null;
            }
        }
    };

    private NotificationManager() {
    }

    /**
     * Lazy singleton using the same double-checked locking on a volatile field as NotificationAPI.
     */
    public static NotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (NotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new NotificationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * use this method to bind service to get the various modules of JMRNotification
     *
     * @param context to bind the service with.
     */
    public void start(Context context) {
        printVersionInfo(context);
        mContext = context;

        // The explicit action plus setPackage aims the intent at the companion package, and
        // BIND_AUTO_CREATE starts the service if needed. true only means the bind was accepted;
        // the proxy arrives later in onServiceConnected.
        mServiceBindStatus = context.bindService(
                new Intent("com.bradaro.mr.notification.service.NotificationService")
                        .setPackage("com.bradaro.mr"),
                mServiceConnection, Context.BIND_AUTO_CREATE);

        Timber.d("bindService ==== com.bradaro.mr.notification.service.NotificationService"
                + "Context: " + context
                + " status = " + mServiceBindStatus);
    }


    private void printVersionInfo(Context context) {
        String VERSION_INFORMATION = " \n"
                + "####### JMR #######\n"
                + "Name: JMR Notification SDK"
                + " - Version: "
                + Build.sdkVersion(context)
                + "\n"
                + "API Level: "
                + Build.sdkApiLevel(context)
                + "\n"
                + "MIN API Level: "
                + Build.minServiceApiLevel(context);

        // Logged through android.util.Log directly rather than Timber, so it prints whatever
        // setLogging chose.
        android.util.Log.d("JMRVersion", VERSION_INFORMATION);
    }


    /**
     * use this method to unbind service
     *
     * @param context to unbind the service from context.
     */
    public void stop(Context context) {
        // The field is read once into a local, so a binderDied that clears it at the same moment
        // cannot cause a NullPointerException between the check and the use.
        INotificationService service = mNotificationService;
        if (service != null) {
            try {
                service.unregisterServiceCallback(mServiceConnection);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            service.asBinder().unlinkToDeath(mTmrSdkDeathRecipient, 0);
            mNotificationService = null;
        }
        mServiceBindStatus = false;
        // Cleared here because unbinding yourself does not lead to an onServiceDisconnected call
        // that would reset the flag.
        mServiceConnection.mIsConnected = false;
        context.unbindService(mServiceConnection);
        Timber.d("=====================unbindService %s", context);
    }

    /**
     * register service callback handler to know the status whether notification manager connected to JMR Service
     *
     * @param serviceCallback serviceCallback object will register.
     */
    public void registerServiceCallback(ServiceCallback serviceCallback) {

        Timber.d("registerServiceCallback ============= %s", serviceCallback);

        // If bound but not yet connected, nothing fires now; the listener is stored and hears
        // onServiceReady later from onServiceConnected. If the bind failed, an error is reported
        // at once. Without a prior start, mContext is null, which leads to ERROR_NO_COMPANION_APP.
        if (serviceCallback != null) {
            if (mServiceBindStatus) {
                if (isServiceReady()) {
                    serviceCallback.onServiceReady();
                }
            } else {

                if (!isCompanionAppInstalled(mContext)) {
                    Timber.e("Companion App is not installed");
                    serviceCallback.onServiceError(ERROR_NO_COMPANION_APP);
                } else {
                    Timber.e("Service Bind Failed");
                    serviceCallback.onServiceError(ERROR_SERVICE_BIND_FAIL);
                }
            }
            mServiceCallbacks.add(serviceCallback);
        }
    }

    /**
     * unregister service callback handler which was registered via registerServiceCallback method
     *
     * @param serviceCallback serviceCallback object will be unregistered.
     */
    public void unregisterServiceCallback(ServiceCallback serviceCallback) {
        Timber.d("unregisterServiceCallback ============= %s", serviceCallback);

        if (serviceCallback != null) {
            mServiceCallbacks.remove(serviceCallback);
        }
    }

    /**
     * This reflects the connection's flag, not whether the service proxy is non-null.
     */
    public boolean isServiceReady() {
        return mServiceConnection.isConnected();
    }

    /**
     * Returns null when not connected or when the remote query throws.
     */
    private IBinder queryBinder(int code) {
        IBinder binder = null;
        try {
            INotificationService service = mNotificationService;
            if (service != null) {
                binder = service.queryBinder(code);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return binder;
    }

    /**
     * use this method to get the modules of JMR
     *
     * @return returns NotificationAPI
     */
    public NotificationAPI getNotificationAPI() {
        // Each call queries a fresh binder and swaps it into the NotificationAPI singleton.
        if (mNotificationService != null) {
            IBinder binder = queryBinder(BINDER_CODE_NOTIFICATION);
            return NotificationAPI.getInstance(mContext, binder);
        }
        return null;
    }


    /**
     * One object acts both as the Android ServiceConnection and as the AIDL callback stub that the
     * service calls into.
     */
    private class NotificationServiceConnection extends IServiceCallback.Stub implements ServiceConnection {

        private boolean mIsConnected = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Timber.d("=====================onServiceConnected %s", binder);

            mNotificationService = INotificationService.Stub.asInterface(binder);

            try {

                // Both calls share one try, so if linkToDeath throws, the service callback is not
                // registered, but the connection is still marked ready below.
                mNotificationService.asBinder().linkToDeath(mTmrSdkDeathRecipient, 0);
                mNotificationService.registerServiceCallback(this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mIsConnected = true;
            for (ServiceCallback callback : mServiceCallbacks) {
                callback.onServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("=====================onServiceDisconnected");

            // The proxy is not cleared here; that happens in the death recipient or in stop.
            mIsConnected = false;
            for (ServiceCallback callback : mServiceCallbacks) {
                callback.onServiceError(ERROR_SERVICE_KILLED);
            }

            try {
                if (mNotificationService != null) {
                    mNotificationService.unregisterServiceCallback(this);
                }
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        public boolean isConnected() {
            return mIsConnected;
        }

        @Override
        public void onTrimMemory(int level) {
            Timber.e("onTrimMemory=========== %d", level);

            // Trim levels reported by the service are passed straight through to every listener.
            for (ServiceCallback callback : mServiceCallbacks) {
                callback.onTrimMemoryEvent(level);
            }
        }

        @Override
        public void onServiceDestroy() {
            // Only the flag is cleared; listeners are not told about the destroy.
            mIsConnected = false;
            Timber.d("=====================onServiceDestroy");
        }
    }

    /**
     * this method enable/disable logging
     *
     * @param enable pass true if want to enable logging, else false.
     * @return true if the logging setting was passed to the service, else false.
     */
    public boolean setLogging(boolean enable) {

        // A tree is planted only when none exist, so the first call fixes local logging. For
        // example, setLogging(false) followed by setLogging(true) keeps the NotLoggingTree, and
        // only the service sees the change.
        if (Timber.treeCount() == 0) {
            if (enable)
                Timber.plant(new LoggingTree());
            else
                Timber.plant(new NotLoggingTree());
        }

        // Returns true only when a proxy exists and the remote call did not throw.
        try {
            if (mNotificationService != null) {
                mNotificationService.setLogging(enable);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isCompanionAppInstalled(Context context) {
        Timber.d("isCompanionAppInstalled");

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                // A NameNotFoundException means the package is not installed; a null context also
                // gives false.
                pm.getPackageInfo("com.bradaro.mr", PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
