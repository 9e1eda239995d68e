/*
 * Wraps the remote config service binder in a process-wide singleton and relays its events to
 * app-level ConfigCallback listeners. The constructor is private, so getInstance must run first:
 * it creates the instance once and, on every call, swaps in a new IConfigService proxy for the
 * given binder while keeping the Context from the first call. One shared IConfigCallback stub is
 * registered with the service, and its onLoaded, onUpdate and onError calls go to each listener in
 * mConfigCallbacks. The query methods forward to the service and, on a remote failure or a missing
 * service, log and return false or null instead of throwing.
 */
package com.bradaro.mr.sdk.config;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.Build;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

@SuppressWarnings("unused")
public class ConfigAPI {

    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_SOMETHING_WENT_WRONG = 1;
    public static final int ERROR_CONFIG_KEY_NOT_EXIST = 2;
    public static final int ERROR_SSL_HAND_SHAKE_EXCEPTION = 525;
    public static final int ERROR_SSL_CERTIFICATE_FAILED = 495;
    public static final int ERROR_JSON_PARSE_FAILED = 422;
    @SuppressWarnings("WeakerAccess")
    public static final int ERROR_INTERNET_CONNECTION_OR_TIMEOUT = 598;

    /**
     * Created on the first getInstance call and never replaced afterwards; later calls only update
     * mConfig.
     */
    private static volatile ConfigAPI sInstance = null;

    /**
     * Null when the instance came from the deprecated one-argument getInstance; register and
     * unregister then always take the older calls that carry no package name.
     */
    private final Context mContext;

    /**
     * Replaced on every getInstance call and null if the binder passed was null, since asInterface
     * returns null for it; that is why the service calls below also catch NullPointerException.
     */
    private IConfigService mConfig;
    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and each loop below walks
     * a snapshot, so a listener that registers or unregisters during dispatch does not disturb the
     * iteration.
     */
    private final Set<ConfigCallback> mConfigCallbacks = new CopyOnWriteArraySet<>();

    // Forwards service callbacks to all registered ConfigCallbacks.
    private final IConfigCallback mIConfigCallback = new IConfigCallback.Stub() {

        @Override
        public void onLoaded(String configsJson) {
            Timber.d("IConfigCallback::onLoaded================= %s", configsJson);
            for (final ConfigCallback callback : mConfigCallbacks) {
                callback.onLoaded(configsJson);
            }
        }

        @Override
        public void onUpdate(String updatedConfigsJson) {
            Timber.d("IConfigCallback::onUpdate================= %s", updatedConfigsJson);
            for (final ConfigCallback callback : mConfigCallbacks) {
                callback.onUpdate(updatedConfigsJson);
            }
        }

        @Override
        public void onError(int error) {
            Timber.d("IConfigCallback::onError================= %d", error);
            for (final ConfigCallback callback : mConfigCallbacks) {
                callback.onError(error);
            }
        }

        @Override
        public void onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mConfigCallbacks);
            // The service dropped the stub, so the local listeners are cleared too;
            // isCallbackRegistered then reports false, and the next registerDeviceConfigCallback
            // call hands the stub to the service again.
            mConfigCallbacks.clear();
        }
    };

    /**
     * Private constructor for singleton usage.
     */
    private ConfigAPI(Context context) {
        mContext = context;
    }

    /**
     * Gets the instance of the Config API.
     *
     * @deprecated Use getInstance(api, context)
     */
    @Deprecated
    public synchronized static ConfigAPI getInstance(IBinder api) {
        // The deprecated path builds the instance without a Context; a later call to the
        // two-argument getInstance finds the instance already set and leaves its Context null.
        if (sInstance == null) {
            sInstance = new ConfigAPI(null);
        }
        sInstance.mConfig = IConfigService.Stub.asInterface(api);
        return sInstance;
    }

    /**
     * Gets the instance of the Config API.
     */
    public synchronized static ConfigAPI getInstance(IBinder api, Context context) {
        if (sInstance == null) {
            sInstance = new ConfigAPI(context);
        }
        sInstance.mConfig = IConfigService.Stub.asInterface(api);
        return sInstance;
    }

    /**
     * Registers a callback for device config events.
     *
     * @param callback the callback to register
     */
    public void registerDeviceConfigCallback(ConfigCallback callback) {
        Timber.d("registerCallback================= ConfigCallback %s", callback);

        // Register the service callback on every call, even if this callback was added before,
        // since the service may drop it when its limit is reached (see IConfigCallback::onUnregistered)
        try {
            // The package-scoped call is chosen only with a Context and a service API level of 10
            // or above; otherwise the older call is used. Both pass the same final stub object, so
            // repeated calls give the service the same binder.
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mConfig.registerDeviceConfigCallbackForPackage(mContext.getPackageName(), mIConfigCallback);
            } else {
                mConfig.registerDeviceConfigCallback(mIConfigCallback);
            }
            Timber.w("Callback %s is registered", mIConfigCallback);
        } catch (RemoteException | NullPointerException e) {
            // A failed service registration is only logged; the listener is still added below, so
            // it stays in the set even though the service may not be delivering events to the
            // stub.
            Timber.e(e, "Failed to register callback %s", callback);
        }

        // Deliver the current configs right away if they are already loaded.
        if (callback != null) {
            mConfigCallbacks.add(callback);
            // A new listener receives the current full configs through onLoaded at once when the
            // service reports them loaded; if that query fails it yields false and nothing is
            // delivered here.
            if (isDeviceConfigsLoaded()) {
                callback.onLoaded(getAllDeviceConfigsJson());
            }
        }
    }

    /**
     * Removes a callback; unregisters from the service once no callbacks remain.
     *
     * @param callback the callback to unregister
     */
    public void unregisterDeviceConfigCallback(ConfigCallback callback) {
        Timber.d("unregisterCallback================= ConfigCallback %s", callback);

        if (callback != null) {
            mConfigCallbacks.remove(callback);
        }

        // Unregister from the service once no callbacks remain.
        if (mConfigCallbacks.size() == 0) {
            // Runs whenever the set is empty after removal, even if the given callback was null or
            // never added. Example: with A and B registered, removing A leaves one entry and the
            // stub stays registered; removing B empties the set and the stub is unregistered.
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mConfig.unregisterDeviceConfigCallbackForPackage(mContext.getPackageName(), mIConfigCallback);
                } else {
                    mConfig.unregisterDeviceConfigCallback(mIConfigCallback);
                }
                Timber.w("Callback %s is unregistered", mIConfigCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    public boolean isCallbackRegistered(ConfigCallback callback) {
        // Checks only the local set, which onUnregistered can empty without any call from the app.
        return callback != null && mConfigCallbacks.contains(callback);
    }

    public boolean isDeviceConfigsLoaded() {
        Timber.d("isDeviceConfigsLoaded");
        boolean result = false;
        try {
            // Returns false both when the service says not loaded and when the call fails or no
            // service proxy exists.
            result = mConfig.isDeviceConfigsLoaded();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    public String getAllDeviceConfigsJson() {
        Timber.d("getAllDeviceConfigsJson");
        String json = null;
        try {
            // Null means either the service returned null or the call failed; the two cases are
            // not told apart here.
            json = mConfig.getAllDeviceConfigsJson();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return json;
    }

    public String getDeviceGlobalConfigsJson() {
        Timber.d("getDeviceGlobalConfigsJson");
        String json = null;
        try {
            // Same failure handling as getAllDeviceConfigsJson: null on any remote error or
            // missing service.
            json = mConfig.getDeviceGlobalConfigsJson();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return json;
    }

    public String getDeviceLocalConfigsJson() {
        Timber.d("getDeviceLocalConfigsJson");
        String json = null;
        try {
            // Same failure handling as getAllDeviceConfigsJson: null on any remote error or
            // missing service.
            json = mConfig.getDeviceLocalConfigsJson();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return json;
    }

}
