/*
 * Wraps a registration service reached over Binder as one process-wide object, tagging every
 * remote call with this app's package name. getInstance must run before any other method; it fixes
 * the package name on the first call and rebinds the service on every call. Incoming binder
 * callbacks go through two stubs: UUID fetch results go to the single most recent
 * CloudUUIDCallback, and configuration events go to every registered ConfigurationCallback. Remote
 * failures, and a service that was never bound, are logged and turn into false or null results
 * instead of exceptions.
 */
package com.bradaro.mr.sdk.registration;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

public class RegistrationAPI {
    /**
     * Set once from the first Context passed to getInstance; it identifies the caller on every
     * remote call.
     */
    private String mPackageName;
    public static final int NEGATIVE_ACKNOWLEDGMENT =  1;
    public static final int ACKNOWLEDGMENT_ERROR= 2;
    public static final int UUID_NOT_FOUND= 3;
    private static RegistrationAPI sInstance;
    private IRegistrationService mRegistration;

    private final Set<ConfigurationCallback> mConfigurationCallback = new CopyOnWriteArraySet<>();
    /**
     * Overwritten on each fetchUUIDFromCloud, so only the most recent caller receives results,
     * including results of earlier fetches still in flight.
     */
    private CloudUUIDCallback mCloudUUIDCallback;

    private final ICloudUUIDCallback mICloudUUIDCallback = new ICloudUUIDCallback.Stub() {

        @Override
        public void onSuccess(String uuid) {
            if (mCloudUUIDCallback != null) {
                mCloudUUIDCallback.onSuccess(uuid);
            }
        }

        @Override
        public void onError(String reasonCode) {
            if (mCloudUUIDCallback != null) {
                mCloudUUIDCallback.onError(reasonCode);
            }
        }
    };

    /**
     * Registered remotely as one binder for all local listeners; each event fans out to every
     * entry of mConfigurationCallback.
     */
    private final IConfigurationCallback mIConfigurationCallback = new
            IConfigurationCallback.Stub() {

        @Override
        public void onUUIDLoaded(String uuid) {
            Timber.d("IConfigurationCallback::onUUIDLoaded=================");
            for (ConfigurationCallback callback : mConfigurationCallback) {
                callback.onUUIDLoaded(uuid);
            }
        }

        @Override
        public void onUUIDFlashed() {
            Timber.d("IConfigurationCallback::onUUIDFlashed=================");
            for (ConfigurationCallback callback : mConfigurationCallback) {
                callback.onUUIDFlashed();
            }
        }

        @Override
        public void onError(int errorCode) {
            Timber.d("IConfigurationCallback::onError=================");
            for (ConfigurationCallback callback : mConfigurationCallback) {
                callback.onError(errorCode);
            }
        }

    };

    private RegistrationAPI(){
    }

    private RegistrationAPI(Context context) {
        mPackageName = context.getPackageName();
    }

    /**
     * The context matters only on the first call; later calls keep the original package name but
     * always replace the service binder. For example, a first call with app A's context and a
     * second with app B's still sends A's package name, over B's binder.
     */
    public static RegistrationAPI getInstance(Context context, IBinder registrationService) {
        if (sInstance == null) {
            synchronized (RegistrationAPI.class) {
                if (sInstance == null) {
                    sInstance = new RegistrationAPI(context);
                }
            }
        }
        synchronized (RegistrationAPI.class) {
            sInstance.mRegistration = IRegistrationService.Stub.asInterface(registrationService);
        }
        return sInstance;
    }

    /**
     * Returns the service's answer to whether the request was accepted; the UUID itself arrives
     * later through mICloudUUIDCallback. Returns false if the call fails or no service is bound.
     */
    public boolean fetchUUIDFromCloud(String iccid , String TxID , CloudUUIDCallback cloudUUIDCallback) {
        mCloudUUIDCallback = cloudUUIDCallback;
        try {
            return mRegistration.fetchUUIDFromCloud(mPackageName, iccid, TxID, mICloudUUIDCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }

        return false;
    }

    public void registerCallback(ConfigurationCallback callback) {
        Timber.d("registerCallback=================" + " DeviceCallback %s", callback);
        try {
            // Runs on every call, even with a null callback, so the shared binder is re-sent to
            // the service each time.
            mRegistration.registerCallback(mPackageName, mIConfigurationCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        if (callback != null) {
            mConfigurationCallback.add(callback);
            // Delivers a UUID that is already stored at once, so a late listener does not wait for
            // the next onUUIDLoaded; an empty or null result delivers nothing.
            String uuid = getDeviceUUID();
            if (!TextUtils.isEmpty(uuid)) {
                callback.onUUIDLoaded(uuid);
            }
        }
    }

    public void unregisterCallback(ConfigurationCallback callback) {
        Timber.d("unregisterCallback=================" + " DeviceCallback %s", callback);
        if (callback != null) {
            mConfigurationCallback.remove(callback);
        }
        // The remote binder is dropped only once no local listeners remain; calling with null on
        // an empty set also unregisters remotely.
        if (mConfigurationCallback.size() == 0) {
            try {
                mRegistration.unregisterCallback(mPackageName, mIConfigurationCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    public String getDeviceUUID() {
        Timber.d("getDeviceUUID");
        String uuid = null;
        try {
            // Null when the call fails or no service is bound.
            uuid = mRegistration.getDeviceUUID(mPackageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return uuid;
    }

    public boolean setDeviceUUID(String uuid) {
        Timber.d("setDeviceUUID");
        boolean res = false;
        try {
            res = mRegistration.setDeviceUUID(mPackageName, uuid);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return res;
    }
}
