package com.bradaro.mr.common.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bradaro.mr.common.sdk.analytics.AnalyticsAPI;
import com.bradaro.mr.common.sdk.logging.LoggingTree;
import com.bradaro.mr.common.sdk.logging.NotLoggingTree;
import com.bradaro.mr.common.sdk.notification.NotificationAPI;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * Process-wide singleton. It binds to the common service, passes service state on to registered
 * ServiceCallbacks, and builds API objects from binders the service returns.
 */
public class CommonAPIManager
{

    /**
     * Request codes sent to ICommonService.queryBinder; the service side must use the same values.
     */
    public static final int BINDER_CODE_NOTIFICATION = 0;
    public static final int BINDER_CODE_ANALYTICS = 1;

    /**
     * This error code is specific for CommonAPIManager. If TMR SDK get killed due to any reason then this error is sent to all
     * the active and attached service call backs of this singleton CommonAPIManager.
     */
    public static final int ERROR_SERVICE_KILLED = 1;

    /**
     * This error is sent if application tries to attach a service callback i.e. tries to use TMR SDK but TMR SDK service fails
     * to bind.
     */
    public static final int ERROR_SERVICE_BIND_FAIL = 2;

    /**
     * This error is sent if service fails to bind because of companion app is uninstalled from device.
     */
    public static final int ERROR_NO_COMPANION_APP = 4;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile CommonAPIManager sInstance;

    private final CommonServiceConnection mServiceConnection = new CommonServiceConnection();
    private ICommonService mService;
    /**
     * Copy-on-write so main-thread and binder-thread notifications can iterate while callbacks are
     * added or removed. Duplicate registrations are ignored by the set.
     */
    private final Set<ServiceCallback> mServiceCallbacks = new CopyOnWriteArraySet<>();

    private WeakReference<Context> mContext;
    private boolean mServiceBindStatus = false;
    private boolean mIsLogEnabled = false;

    /**
     * Runs on a binder thread when the service process dies. Callbacks are told first; then the
     * death link is dropped and mService is cleared, so later API lookups return null.
     */
    private final IBinder.DeathRecipient mTmrSdkDeathRecipient = new IBinder.DeathRecipient()
    {
        @Override
        public void binderDied()
        {
            Timber.e("binder died");
            for (ServiceCallback cb : mServiceCallbacks)
            {
                cb.onServiceError(ERROR_SERVICE_KILLED);
            }

            if (mService != null)
            {
                mService.asBinder().unlinkToDeath(mTmrSdkDeathRecipient, 0);
                mService = null;
            }
        }
    };

    /**
     * The constructor plants a NotLoggingTree, so Timber starts with one tree. setLogging relies
     * on that count when deciding whether to plant this tree.
     */
    private final LoggingTree mLoggingTree = new LoggingTree();

    /**
     * Default Constructor. Enable NOT_LOG
     */
    private CommonAPIManager()
    {
        // Disable logs by default
        Timber.plant(new NotLoggingTree());
    }

    public static CommonAPIManager getInstance()
    {
        if (sInstance == null)
        {
            //double locking
            synchronized (CommonAPIManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new CommonAPIManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * This is the first API which should be called. This API is responsible for starting connection to TMR SDK Service.
     *
     * @param context <code>Context</code>
     */
    public void start(Context context)
    {
        printVersionInfo(context);
        // Held weakly so the singleton does not keep an Activity alive. Later reads through
        // mContext may find it cleared.
        mContext = new WeakReference<>(context);
        // Service intents must be explicit on current Android, so the action is paired with the
        // package chosen by Build. An implicit service bind throws.
        Intent tmrSdkService = new Intent(Constants.COMMON_SERVICE_CLASS).setPackage(Build.getServicePackageName(context));
        // False means the bind did not start. From then on, registerServiceCallback reports an
        // error to new callbacks instead of waiting for a connection.
        mServiceBindStatus = context.bindService(tmrSdkService, mServiceConnection, Context.BIND_AUTO_CREATE);
        Timber.d("bindService ==== " + Constants.COMMON_SERVICE_CLASS + "Context: " + context + " status = " + mServiceBindStatus);
        //warming up the analytics asset
        getAnalyticsAPI(context);
    }

    private void printVersionInfo(Context appcontext)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(" \n").append("####### JMR #######").append("\n");
        builder.append("Name: JMR Common API SDK");
        builder.append(" - Version: ").append(Build.sdkVersion(appcontext));
        builder.append("\n");
        builder.append("API Level: ").append(Build.sdkApiLevel(appcontext));
        builder.append("\n");
        builder.append("MIN API Level: ").append(Build.minServiceApiLevel(appcontext));
        Log.d("JMRVersion", builder.toString());
    }

    /**
     * This method should be called from the same context which invoked start method.
     * Stops TMR SDK
     *
     * @param context <code>Context</code>
     */
    public void stop(Context context)
    {
        // Unbinding must use the same context that bound in start.
        getAnalyticsAPI(context);
        ICommonService service = mService;
        if (service != null)
        {
            try
            {
                service.unregisterServiceCallback(mServiceConnection);
            }
            catch (RemoteException e)
            {
                Timber.e(e);
            }
            service.asBinder().unlinkToDeath(mTmrSdkDeathRecipient, 0);
            mService = null;
        }
        mServiceConnection.mIsConnected = false;
        context.unbindService(mServiceConnection);
        Timber.d("=====================unbindService %s", context);
    }

    /**
     * This API is used to know whether TMR Callback is already registered to service or not.
     *
     * @param cb <code>ServiceCallback</code>
     * @return <code>boolean</code>
     */
    public boolean isCallbackRegistered(ServiceCallback cb)
    {
        // False for null and for any callback not in the set.
        return !((cb == null) || !mServiceCallbacks.contains(cb));
    }


    /**
     * Registers the TMR Callback to get notified of service state change and other events.
     *
     * @param cb <code>ServiceCallback</code>
     */
    public void registerServiceCallback(ServiceCallback cb)
    {
        Timber.d("registerServiceCallback ============= %s", cb);
        if (cb != null)
        {
            // A callback registered while connected gets onServiceReady at once. One registered
            // while bound but not yet connected gets it later from onServiceConnected. The
            // callback is added in every case, including after an error.
            if (!mServiceBindStatus)
            {
                // This check chooses between ERROR_NO_COMPANION_APP and ERROR_SERVICE_BIND_FAIL.
                if (!isCompanionAppInstalled(mContext.get()))
                {
                    Timber.e("Companion App is not installed");
                    cb.onServiceError(ERROR_NO_COMPANION_APP);
                }
                else
                {
                    Timber.e("Service Bind Failed");
                    cb.onServiceError(ERROR_SERVICE_BIND_FAIL);
                }
            }
            else if (isServiceReady())
            {
                cb.onServiceReady();
            }
            mServiceCallbacks.add(cb);
            //warming up the analytics asset
            getAnalyticsAPI(mContext == null ? null : mContext.get());
        }
    }

    /**
     * Unregisters the TMR Callback from getting notified of service state change and other events.
     *
     * @param cb <code>ServiceCallback</code>
     */
    public void unregisterServiceCallback(ServiceCallback cb)
    {
        Timber.d("unregisterServiceCallback ============= %s", cb);
        if (cb != null)
        {
            mServiceCallbacks.remove(cb);
        }
        //warming up the analytics asset
        getAnalyticsAPI(mContext == null ? null : mContext.get());
    }


    /**
     * Api to know whether Service has connected or not to CommonAPIManager
     *
     * @return {@code true} if service is connected
     */
    public boolean isServiceReady()
    {
        return mServiceConnection.isConnected();
    }

    /**
     * Queries the service for supported API Managers
     *
     * @param requestCode binder code of the requested API
     * @return the binder, or {@code null} if unavailable
     */
    private IBinder queryBinder(int requestCode)
    {
        // Null when not connected or when the remote call fails; callers pass that null on.
        IBinder binder = null;
        try
        {
            ICommonService service = mService;
            if (service != null)
            {
                binder = service.queryBinder(requestCode);
            }
        }
        catch (RemoteException e)
        {
            Timber.e(e);
        }
        return binder;
    }

    public NotificationAPI getNotificationAPI()
    {
        NotificationAPI apiManager = null;
        // Without a connection no NotificationAPI is built, and null is returned.
        if (mService != null)
        {
            IBinder binder = queryBinder(BINDER_CODE_NOTIFICATION);
            apiManager = NotificationAPI.getInstance(mContext.get(), binder);
        }
        return apiManager;
    }

    public AnalyticsAPI getAnalyticsAPI()
    {
        AnalyticsAPI apiManager = null;
        // Unlike getNotificationAPI, this does not need a connection. The binder passed on is null
        // while mService is unset.
        if (mContext != null && mContext.get() != null)
        {
            IBinder binder = queryBinder(BINDER_CODE_ANALYTICS);
            apiManager = AnalyticsAPI.getInstance(mContext.get(), binder);
        }
        return apiManager;
    }

    public AnalyticsAPI getAnalyticsAPI(Context context)
    {
        AnalyticsAPI apiManager = null;
        if (context != null)
        {
            IBinder binder = queryBinder(BINDER_CODE_ANALYTICS);
            apiManager = AnalyticsAPI.getInstance(context, binder);
            return apiManager;
        }
        else
        {
            // Falls back to the stored weak context; returns null if that is unset or cleared.
            return getAnalyticsAPI();
        }
    }

    /* Class to connect to TMR service */
    private class CommonServiceConnection extends IServiceCallback.Stub implements ServiceConnection
    {
        /**
         * This object is both the Android ServiceConnection and the IServiceCallback binder the
         * service calls back through. isServiceReady reports this flag.
         */
        private boolean mIsConnected = false;

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Timber.d("=====================onServiceConnected %s", service);

            mService = ICommonService.Stub.asInterface(service);
            try
            {
                // The death link is set before this object is registered as callback, so a death
                // during registration still reaches mTmrSdkDeathRecipient. mIsConnected is set
                // even if either call throws.
                mService.asBinder().linkToDeath(mTmrSdkDeathRecipient, 0);
                mService.registerServiceCallback(this);
            }
            catch (RemoteException e)
            {
                Timber.e(e);
            }
            mIsConnected = true;
            // Pushes the flag stored by setLogging, including one set before the connection
            // existed.
            setServiceLogging(mIsLogEnabled);

            for (ServiceCallback scb : mServiceCallbacks)
            {
                scb.onServiceReady();
            }

            //warming up the analytics asset
            IBinder binder = queryBinder(BINDER_CODE_ANALYTICS);
            AnalyticsAPI.getInstance(mContext.get(), binder);
        }

        public void onServiceDisconnected(ComponentName name)
        {
            Timber.d("=====================onServiceDisconnected");
            // mService is kept here; only the death recipient clears it.
            mIsConnected = false;
            for (ServiceCallback cb : mServiceCallbacks)
            {
                cb.onServiceError(ERROR_SERVICE_KILLED);
            }

            try
            {
                if (mService != null)
                {
                    mService.unregisterServiceCallback(this);
                }
            }
            catch (RemoteException | NullPointerException e)
            {
                Timber.e(e);
            }
        }

        @Override
        public void onTrimMemory(int level)
        {
            // Called by the service as a oneway binder call, so it runs on a binder thread. The
            // level is forwarded unchanged.
            Timber.e("onTrimMemory=========== %d", level);

            for (ServiceCallback cb : mServiceCallbacks)
            {
                cb.onTrimMemoryEvent(level);
            }
        }

        @Override
        public void onServiceDestroy()
        {
            // Only clears the flag; registered callbacks are not notified here.
            mIsConnected = false;
            Timber.d("=====================onServiceDestroy");
        }

        public boolean isConnected()
        {
            return mIsConnected;
        }
    }

    /**
     * Sets the {@code logging} flag for TMR SDK Service logging
     *
     * @param loggingFlag
     */
    private void setServiceLogging(boolean loggingFlag)
    {
        try
        {
            if (mService != null)
            {
                mService.setLogging(loggingFlag);
            }
        }
        catch (RemoteException e)
        {
            Timber.e(e);
        }
    }

    /**
     * Sets the {@code isEnabled} flag for Logs sent from TMR SDK and its service
     *
     * @param isEnabled
     * @return <code>boolean</code> true if flag is set successfully else false
     */
    public boolean setLogging(boolean isEnabled)
    {
        mIsLogEnabled = isEnabled;
        // The flag is forwarded to the service first when connected. Disabling then uproots
        // mLoggingTree and returns true. If the tree was not planted, Timber throws; execution
        // then falls through.
        if (isServiceReady())
        {
            setServiceLogging(isEnabled);
        }
        if (!mIsLogEnabled)
        {
            try
            {
                Timber.uproot(mLoggingTree);
                return true;
            }
            catch (Exception e)
            {
                //do nothing
            }
        }
        else
        {
            // Plants only while the constructor's NotLoggingTree is the sole tree, so repeated
            // enables never plant twice. Returns true in that case.
            if (Timber.treeCount() <= 1)
            {
                Timber.plant(mLoggingTree);
                return true;
            }
        }
        // Reached only when the local tree state did not change; the result is false.
        return false;
    }


    /**
     * Used for verifying for the service is installed or not
     *
     * @param context
     * @return {@code true} if the service package is installed (Build falls back to a default name)
     */
    public static boolean isCompanionAppInstalled(Context context)
    {
        String servicePackage = Build.getServicePackageName(context);
        boolean isServiceInstalled;
        try {
            isServiceInstalled = context == null || context.getPackageManager().getPackageInfo(servicePackage, 0) != null;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            isServiceInstalled = false;
        }
        Timber.d("isCompanionAppInstalled: %s", isServiceInstalled);
        return isServiceInstalled;
    }
}
