/*
 * Process-wide singleton that binds to an external app service and hands its features out to the
 * app. start binds by intent action. onServiceConnected then stores the service proxy, links a
 * death recipient, registers the connection as the service's callback and notifies every
 * registered CoreCallback. Disconnects and binder death report ERROR_SERVICE_KILLED to the
 * callbacks, and stop unregisters and unbinds. A non-null mIAppServices is the shared sign of a
 * usable binding, so the PackageAPI and PermissionAPI getters return null until a connection has
 * arrived after start.
 */
package com.bradaro.mr.appservicesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bradaro.mr.appservicesdk.logging.LoggingTree;
import com.bradaro.mr.appservicesdk.logging.NotLoggingTree;
import com.bradaro.mr.appservicesdk.packages.PackageAPI;
import com.bradaro.mr.appservicesdk.permission.PermissionAPI;
import com.bradaro.mr.common.sdk.CommonAPIManager;
import com.bradaro.mr.common.sdk.analytics.builder.ParameterBuilder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

public class AppManager {
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile AppManager sInstance;
    private IAppService mIAppServices;
    private Context mContext;
    private PackageAPI packageAPI;
    private PermissionAPI permissionAPI;
    /**
     * One object is both the ServiceConnection passed to bindService and unbindService, and the
     * callback stub registered with the service, so the same reference must be used for every
     * register and unregister call.
     */
    private final AppCoreServiceConnection mAppCoreServiceConnection = new AppCoreServiceConnection();
    /**
     * Copy-on-write iteration works on a snapshot, so a callback may register or unregister during
     * a notification loop without a ConcurrentModificationException; adding the same callback
     * twice keeps one entry.
     */
    private final Set<CoreCallback> mCoreCallbacks = new CopyOnWriteArraySet<>();
    /**
     * Remembered so that onServiceConnected can apply a logging choice made before the service was
     * bound.
     */
    private boolean mIsLogEnabled = false;

    /**
     * Values come from manifest metadata through Build; with no metadata bundle the lines print
     * null or -1.
     */
    private void printVersionInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(" \n");
        builder.append("####### JMR #######").append("\n");
        builder.append("Name: ").append("JMR App Service SDK").append(" - ");
        builder.append("Version: ").append(Build.sdkVersion(context)).append("\n");
        builder.append("API Level: ").append(Build.serviceApiLevel(context)).append("\n");
        builder.append("Min API Level: ").append(Build.minServiceApiLevel(context));
        Log.d("JMRVersion", builder.toString());
    }

    private AppManager() {
        // Planting this tree here gives Timber one tree from the start, which is the count
        // setLogEnable checks before planting mLoggingTree.
        Timber.plant(new NotLoggingTree());
    }

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null)
                    sInstance = new AppManager();
            }
        }
        return sInstance;
    }

    /**
     * Does nothing while unbound; remote failures are logged, not thrown.
     */
    private void setServiceLogging(boolean enable) {
        try {
            if (mIAppServices != null) {
                mIAppServices.setLogging(enable);
            }
        } catch (RemoteException e) {
            Timber.e(e);
        }
    }

    /**
     * One shared instance, so that uproot removes exactly the tree that was planted.
     */
    private final LoggingTree mLoggingTree = new LoggingTree();

    public void setLogEnable(boolean enable) {
        mIsLogEnabled = enable;
        if (enable) {
            // Prevents planting twice: the first enable sees a count of 1 and plants, making 2, so
            // a second enable skips. If any other tree has been planted, the count is already 2
            // and mLoggingTree is not added.
            if (Timber.treeCount() <= 1) {
                Timber.plant(mLoggingTree);
            }
        } else {
            try {
                // Timber's uproot throws when the tree is not planted, so swallowing the exception
                // makes repeated disables harmless.
                Timber.uproot(mLoggingTree);
            } catch (Exception ignored) {
            }
        }

        // Only pushed while connected; otherwise onServiceConnected applies mIsLogEnabled once the
        // binding arrives.
        if (isAppServiceRunning())
            setServiceLogging(enable);
    }

    public void start(final Context context) {
        printVersionInfo(context);
        mContext = context;
        // The package is whichever known service package is installed, falling back to
        // TESSERACT_PACKAGE when none is.
        Intent intent = new Intent(Constants.APP_SERVICES).setPackage(Build.getServicePackageName(context));
        int bindFlag = Context.BIND_AUTO_CREATE;
        // BIND_ALLOW_ACTIVITY_STARTS is added only above API level 33.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU) {
            bindFlag = Context.BIND_ALLOW_ACTIVITY_STARTS | Context.BIND_AUTO_CREATE;
        }
        // A false result is only logged; no connection callback will follow, and
        // isAppServiceRunning stays false.
        boolean bindStatus = context.bindService(intent, mAppCoreServiceConnection, bindFlag);
        Timber.d("bindService ==== APP_SERVICES" + "Context: " + context + " status = " + bindStatus);

        // Its return value is discarded.
        CommonAPIManager.getInstance().getAnalyticsAPI(mContext);
    }

    /**
     * Unregisters and unlinks while the proxy is still held, then clears both the proxy and the
     * connected flag before unbinding, so isAppServiceRunning is false at once. Callbacks are not
     * notified, and an unbind when not bound throws, which is caught here.
     */
    public void stop(Context context) {
        try {
            if (mIAppServices != null) {
                mIAppServices.unregisterCoreCallback(mAppCoreServiceConnection);
                mIAppServices.asBinder().unlinkToDeath(mAppSdkDeathRecipient, 0);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        mIAppServices = null;
        mAppCoreServiceConnection.mIsConnected = false;
        try {
            Timber.d("=====================unbindService %s", context);

            context.unbindService(mAppCoreServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class AppCoreServiceConnection extends ICoreCallback.Stub implements ServiceConnection {
        /**
         * Set true only in onServiceConnected; cleared by onServiceDisconnected, onServiceDestroy
         * and stop.
         */
        private boolean mIsConnected = false;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Timber.d("=====================onServiceConnected %s", iBinder);

            mIAppServices = IAppService.Stub.asInterface(iBinder);
            try {
                // If linking throws, for example because the binder is already dead, registration
                // is skipped, yet the connection is still marked up and callbacks are still told
                // it is ready.
                mIAppServices.asBinder().linkToDeath(mAppSdkDeathRecipient, 0);
                mIAppServices.registerCoreCallback(this);
            } catch (RemoteException e) {
                Timber.e(e);
            }
            mIsConnected = true;
            setServiceLogging(mIsLogEnabled);
            // Callbacks registered later are told the service is ready by registerCoreCallback
            // instead.
            for (CoreCallback coreCallback : mCoreCallbacks) {
                coreCallback.onServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Timber.d("=====================onServiceDisconnected");

            // mIAppServices is kept here; binderDied or stop clears it.
            mIsConnected = false;
            // binderDied sends the same error too, so a callback can receive ERROR_SERVICE_KILLED
            // twice for one loss.
            for (CoreCallback coreCallback : mCoreCallbacks) {
                coreCallback.onServiceError(Constants.ERROR_SERVICE_KILLED);
            }
            try {
                if (mIAppServices != null) {
                    mIAppServices.unregisterCoreCallback(this);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }

        public boolean isServiceConnected() {
            return mIsConnected;
        }

        @Override
        public void onTrimMemory(int level) throws RemoteException {
            // Logged at error level, then the service's level is forwarded unchanged to each
            // callback.
            Timber.e("onTrimMemory=========== %d", level);

            for (CoreCallback coreCallback : mCoreCallbacks) {
                coreCallback.onTrimMemoryEvent(level);
            }
        }

        @Override
        public void onServiceDestroy() throws RemoteException {
            // Marks the connection as down without notifying callbacks or clearing the proxy.
            mIsConnected = false;
            Timber.d("=====================onServiceDestroy");
        }
    }

    public boolean isAppServiceRunning() {
        return mAppCoreServiceConnection.isServiceConnected();
    }

    public boolean isCallbackRegistered(CoreCallback coreCallback) {
        // A null callback yields false without touching the set.
        return coreCallback != null && mCoreCallbacks.contains(coreCallback);
    }

    public void registerCoreCallback(CoreCallback coreCallback) {
        Timber.d("registerCoreCallback ============= %s", coreCallback);

        // Null is ignored. A callback added while the service is connected gets onServiceReady
        // immediately rather than waiting for the next connection.
        if (coreCallback != null) {
            mCoreCallbacks.add(coreCallback);
            if (isAppServiceRunning()) {
                coreCallback.onServiceReady();
            }
        }
    }

    public void unregisterCoreCallback(CoreCallback coreCallback) {
        Timber.d("unregisterCoreCallback ============= %s", coreCallback);

        if (coreCallback != null) {
            mCoreCallbacks.remove(coreCallback);
        }
    }

    /**
     * Returns null when unbound or when the remote call fails; a bound service can also return
     * null itself.
     */
    private IBinder queryBinder(int type) {
        IBinder binder = null;
        try {
            if (mIAppServices != null)
                binder = mIAppServices.queryBinder(type);
        } catch (RemoteException e) {
            Timber.e(e);
        }
        return binder;
    }

    /**
     * Rebinds the shared PackageAPI.INSTANCE to a newly queried binder on every call; the binder
     * may be null even when this returns the instance.
     */
    @Deprecated
    public PackageAPI getPackageAPI() {
        if (mIAppServices != null) {
            IBinder iBinder = queryBinder(Constants.BINDER_CODE_PACKAGE);
            packageAPI = PackageAPI.INSTANCE;
            packageAPI.setBinder(iBinder);
            return packageAPI;
        } else {
            return null;
        }
    }

    public PackageAPI getPackageAPI(Context context) {
        if (mIAppServices != null) {
            IBinder iBinder = queryBinder(Constants.BINDER_CODE_PACKAGE);
            packageAPI = PackageAPI.INSTANCE;
            // The context is stored on the shared instance before the binder, replacing any
            // context set by an earlier call.
            packageAPI.setContext(context);
            packageAPI.setBinder(iBinder);

            return packageAPI;
        } else {
            return null;
        }
    }

    /**
     * Same pattern as getPackageAPI, but it queries BINDER_CODE_PERMISSION and reuses
     * PermissionAPI.INSTANCE.
     */
    @Deprecated
    public PermissionAPI getPermissionAPI() {
        if (mIAppServices != null) {
            IBinder binder = queryBinder(Constants.BINDER_CODE_PERMISSION);
            permissionAPI = PermissionAPI.INSTANCE;
            permissionAPI.setBinder(binder);
            return permissionAPI;
        } else {
            return null;
        }
    }

    public PermissionAPI getPermissionAPI(Context context) {
        if (mIAppServices != null) {
            IBinder binder = queryBinder(Constants.BINDER_CODE_PERMISSION);
            permissionAPI = PermissionAPI.INSTANCE;
            permissionAPI.setContext(context);
            permissionAPI.setBinder(binder);
            return permissionAPI;
        } else {
            return null;
        }
    }

    private ParameterBuilder getStartStopJsonParameter(Context context) {
        // Unlike the register variant, this takes the context as an argument instead of using
        // mContext.
        return new ParameterBuilder().appSDKVersion(Build.sdkVersion(context), Build.serviceApiLevel(context)).appServiceVersion();
    }

    private ParameterBuilder getRegisterUnregisterJsonParameter() {
        // Uses mContext from start; called before start, it passes null, so Build returns null for
        // the version and -1 for the level.
        return new ParameterBuilder().appSDKVersion(Build.sdkVersion(mContext), Build.serviceApiLevel(mContext));
    }

    /**
     * Reports ERROR_SERVICE_KILLED, then unlinks and clears the proxy so the API getters return
     * null. mIsConnected is left as it is, and onServiceDisconnected resets it.
     */
    private final IBinder.DeathRecipient mAppSdkDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Timber.e("binder died");

            for (CoreCallback coreCallback : mCoreCallbacks) {
                coreCallback.onServiceError(Constants.ERROR_SERVICE_KILLED);
            }
            if (mIAppServices != null) {
                mIAppServices.asBinder().unlinkToDeath(this, 0);
                mIAppServices = null;
            }
        }
    };
}
