/*
 * Client-side wrapper around a remote update service reached through a binder. A process-wide
 * singleton holds the service proxy, exposes calls to check, download and install module updates,
 * and passes incoming service events on to local listeners. Callers first get the instance with
 * getInstance, which also rebinds the proxy, and then register DownloadCallback or UpdateCallback
 * objects. The class hands the service one binder stub per callback kind and forwards each event
 * from that stub to every listener in the matching set. Remote failures, including an unbound
 * proxy, are caught and logged, so queries return null and commands do nothing.
 */
package com.bradaro.mr.sdk.update2;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.Build;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

public class UpdateAPI {
    public static final String MODULE_NAME = "module-name";
    public static final String UTC_TIME_STAMP = "utc-timestamp";

    public static final String MODULE_OS = "os";
    public static final String MODULE_AUDIO = "audio";
    public static final String MODULE_DISPLAY = "display";
    public static final String MODULE_CONTROLLER = "controller";
    public static final String MODULE_AUDIO_CONFIG = "audio-config";
    public static final String MODULE_LED_CONFIG = "led-config";
    public static final String MODULE_HAPTIC_CONFIG = "haptic-config";
    public static final String MODULE_ISP = "isp";
    public static final String MODULE_CYPRESS = "cypress";

    public static final int STAGE_CYPRESS_CLEAR_FIRMWARE = 1;
    public static final int STAGE_CYPRESS_FLASH_BOOT = 2;
    public static final int STAGE_CYPRESS_UPDATE = 3;
    public static final int STAGE_START = 32;
    public static final int STAGE_IN_PROGRESS = 33;
    public static final int STAGE_COMPLETE = 34;
    public static final int STAGE_CONTROLLER_DFU_PROCESS_STARTED = 16;
    public static final int STAGE_CONTROLLER_DFU_MODE_ENABLED = 17;
    public static final int STAGE_CONTROLLER_DFU_COMPLETE_DEVICE_DISCONNECTED = 18;
    public static final int STAGE_CONTROLLER_CONNECTING = 19;
    public static final int STAGE_CONTROLLER_CONNECTED = 20;
    public static final int STAGE_CONTROLLER_DISCONNECTED = 21;

    public static final int ERROR_INSUFFICIENT_BATTERY = 1;
    public static final int ERROR_NETWORK_TIMEOUT = 2;
    public static final int ERROR_DEVICE_DISCONNECTION = 2;
    public static final int ERROR_DOWNLOAD_FAILED = 4;
    public static final int ERROR_FIRMWARE_UNSUPPORTED = 4;
    public static final int ERROR_CHECKSUM_MISMATCH = 8;
    public static final int ERROR_FLASHING_FAILED = 8;
    public static final int ERROR_INSUFFICIENT_MEMORY = 1;
    public static final int ERROR_UPDATE_ABORTED = 16;
    public static final int ERROR_AUTHENTICATION_FAILED = 16;
    public static final int ERROR_WRONG_ARGUMENT = 32;
    public static final int ERROR_DEVICE_PERMISSION_DENIED = 32;
    public static final int ERROR_SUBPRODUCT_DOESNOT_EXIST = 64;
    public static final int ERROR_INVALID_INSTALLATION_FILE = 64;
    public static final int ERROR_UPDATE_NEED_RECOVERY = 128;
    public static final int ERROR_MODULE_DOESNOT_EXIST = 128;
    public static final int ERROR_NEED_DEVICE_RECONNECTION = 256;
    public static final int ERROR_UKNOWN = 255;
    public static final String CONTROLER_RECOVERY_MODE = "recovery";

    public static final int DOWNLOAD_STATUS_QUEUED = 1;
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 2;
    public static final int DOWNLOAD_STATUS_PAUSED = 3;
    public static final int DOWNLOAD_STATUS_COMPLETED = 4;
    public static final int DOWNLOAD_STATUS_CANCELLED = 5;
    public static final int DOWNLOAD_STATUS_FAILED = 6;
    public static final int DOWNLOAD_STATUS_REMOVED = 7;
    public static final int DOWNLOAD_STATUS_DELETED = 8;
    public static final int DOWNLOAD_STATUS_ADDED = 9;
    public static final int DOWNLOAD_STATUS_NONE = 0;

    /**
     * Null when the instance was first created through the deprecated getInstance. A null context
     * makes every register and unregister call fall back to the service's non-package variants.
     */
    private final Context mContext;
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed instance
     * published by another thread, as double-checked locking requires.
     */
    private static volatile UpdateAPI sInstance;
    /**
     * Service proxy, replaced on every getInstance call. While it is null, any call on it throws
     * NullPointerException, which each method below catches and logs.
     */
    private IUpdateService mUpdate;
    /**
     * Copy-on-write so the binder stub can iterate while other threads add or remove listeners.
     * Being a set, adding the same listener twice keeps one entry, so that listener is notified
     * once per event.
     */
    private final Set<DownloadCallback> mSetDownloadCallback = new CopyOnWriteArraySet<>();
    /**
     * Same rules as the download set, applied to update listeners.
     */
    private final Set<UpdateCallback> mSetUpdateCallback = new CopyOnWriteArraySet<>();

    /**
     * Single stub handed to the service for all download listeners. Each method logs the event and
     * forwards it unchanged to every listener in mSetDownloadCallback, so listeners run on
     * whatever thread the service calls in on.
     */
    private final IDownloadCallback mIDownloadCallback = new IDownloadCallback.Stub() {
        @Override
        public void onDownloadAvailable(String moduleName, String version, boolean isForceUpdate) {
            Timber.d("IDownloadCallback::onDownloadAvailable=================module:%s isForcedUpdate:%s" +
                    "  version : %s", moduleName, isForceUpdate, version);
            for (DownloadCallback callback : mSetDownloadCallback) {
                callback.onDownloadAvailable(moduleName, version, isForceUpdate);
            }
        }

        @Override
        public void onDownloadStart(String moduleName) {
            Timber.d("IDownloadCallback::onDownloadStart=================module:%s", moduleName);
            for (DownloadCallback callback : mSetDownloadCallback) {
                callback.onDownloadStart(moduleName);
            }
        }

        @Override
        public void onDownloadPause(String moduleName) {
            Timber.d("IDownloadCallback::onDownloadPause=================module:%s", moduleName);
            for (DownloadCallback callback : mSetDownloadCallback) {
                callback.onDownloadPause(moduleName);
            }
        }

        @Override
        public void onDownloadResume(String moduleName) {
            Timber.d("IDownloadCallback::onDownloadResume=================module:%s", moduleName);
            for (DownloadCallback callback : mSetDownloadCallback) {
                callback.onDownloadResume(moduleName);
            }
        }

        @Override
        public void onDownloadProgress(String moduleName, int progress) {
            Timber.d("IDownloadCallback::onDownloadProgress=================module:%s percentage:%d", moduleName, progress);
            for (DownloadCallback callback : mSetDownloadCallback) {
                callback.onDownloadProgress(moduleName, progress);
            }
        }

        @Override
        public void onDownloadComplete(String moduleName) {
            Timber.d("IDownloadCallback::onDownloadComplete=================module:%s", moduleName);
            for (DownloadCallback callback : mSetDownloadCallback) {
                callback.onDownloadComplete(moduleName);
            }
        }

        @Override
        public void onDownloadError(String moduleName, int errorCode) {
            Timber.d("IDownloadCallback::onDownloadError=================module:%s error:%d", moduleName, errorCode);
            for (DownloadCallback callback : mSetDownloadCallback) {
                callback.onDownloadError(moduleName, errorCode);
            }
        }

        @Override
        public void onDownloadStatus(String moduleName, int status) throws RemoteException {
            Timber.d("IDownloadCallback::onDownloadStatus=================module:%s status:%s", moduleName, status);
            for (DownloadCallback callback : mSetDownloadCallback) {
                callback.onDownloadStatus(moduleName, status);
            }
        }

        // Called by the service when it drops this stub. Clearing the local set keeps
        // isCallbackRegistered in step with the service, so listeners must register again to
        // receive further events.
        @Override
        public void onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mSetDownloadCallback);
            mSetDownloadCallback.clear();
        }
    };

    /**
     * Update counterpart of mIDownloadCallback: one stub registered with the service, relaying
     * each update event to every listener in mSetUpdateCallback.
     */
    private final IUpdateCallback mIUpdateCallback = new IUpdateCallback.Stub() {
        @Override
        public void onUpdateAvailable(String moduleName, String version, String imgPath, boolean isForceUpdate) {
            Timber.d("IUpdateCallback::onUpdateAvailable=================module:%s imgPath:%s isForcedUpdate:%s version: %s",
                    moduleName, imgPath, isForceUpdate, version);
            for (UpdateCallback callback : mSetUpdateCallback) {
                callback.onUpdateAvailable(moduleName, version, imgPath, isForceUpdate);
            }
        }

        @Override
        public void onNoUpdate(String moduleName) {
            Timber.d("IUpdateCallback::onNoUpdate=================module:%s", moduleName);
            for (UpdateCallback callback : mSetUpdateCallback) {
                callback.onNoUpdate(moduleName);
            }
        }


        @Override
        public void onUpdateProgress(String moduleName, int percentage) {
            Timber.d("IUpdateCallback::onUpdateProgress=================module:%s percentage:%s", moduleName, percentage);
            for (UpdateCallback callback : mSetUpdateCallback) {
                callback.onUpdateProgress(moduleName, percentage);
            }
        }

        @Override
        public void onUpdateComplete(String moduleName) {
            Timber.d("IUpdateCallback::onUpdateComplete=================module:%s", moduleName);
            for (UpdateCallback callback : mSetUpdateCallback) {
                callback.onUpdateComplete(moduleName);
            }
        }

        @Override
        public void onUpdateError(String moduleName, int errorCode) {
            Timber.d("IUpdateCallback::onUpdateError=================module:%s error:%s", moduleName, errorCode);
            for (UpdateCallback callback : mSetUpdateCallback) {
                callback.onUpdateError(moduleName, errorCode);
            }
        }

        @Override
        public void onNotifyUpdateStage(String moduleName, int stage) {
            Timber.d("IUpdateCallback::onNotifyUpdateStage=================module:%s stage:%s", moduleName, stage);
            for (UpdateCallback callback : mSetUpdateCallback) {
                callback.onNotifyUpdateStage(moduleName, stage);
            }
        }

        @Override
        public void onUpdateStart(String moduleName) {
            Timber.d("IUpdateCallback::onUpdateStart=================module:%s", moduleName);
            for (UpdateCallback callback : mSetUpdateCallback) {
                callback.onUpdateStart(moduleName);
            }
        }

        // Mirrors the download stub: all local update listeners are discarded and receive nothing
        // more until they register again.
        @Override
        public void onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mSetUpdateCallback);
            mSetUpdateCallback.clear();
        }
    };

    /**
     * Private, so instances come only from getInstance; the context is stored as given, including
     * null.
     */
    private UpdateAPI(Context context) {
        mContext = context;
    }

    /**
     * @deprecated Use {@link #getInstance(IBinder, Context)} instead.
     **/
    @Deprecated
    public static UpdateAPI getInstance(IBinder safbinder) {
        // Shares the singleton with the two-argument overload. If this runs first, the instance
        // keeps a null context for its whole lifetime, because the other overload sets the context
        // only when it creates the instance.
        if (sInstance == null) {
            synchronized (UpdateAPI.class) {
                if (sInstance == null) sInstance = new UpdateAPI(null);
            }
        }
        // The proxy is swapped on every call, even when the instance already existed, so the
        // latest binder applies to every holder of the singleton. asInterface yields null for a
        // null binder, and later calls then fail into their catch blocks.
        synchronized (UpdateAPI.class) {
            sInstance.mUpdate = IUpdateService.Stub.asInterface(safbinder);

        }
        return sInstance;
    }

    /**
     * Gets an instance of UpdateAPI.
     *
     * @param safbinder Service to connect to
     * @param context   package context in {@link Context}
     * @return {@link UpdateAPI}
     */
    public static UpdateAPI getInstance(IBinder safbinder, Context context) {
        // The context is applied only when this call creates the instance. For example,
        // getInstance(b1, ctxA) followed by getInstance(b2, ctxB) leaves ctxA in place with the
        // proxy for b2.
        if (sInstance == null) {
            synchronized (UpdateAPI.class) {
                if (sInstance == null) sInstance = new UpdateAPI(context);
            }
        }
        synchronized (UpdateAPI.class) {
            sInstance.mUpdate = IUpdateService.Stub.asInterface(safbinder);
        }
        return sInstance;
    }

    /**
     * Register callback to receive the download callbacks.
     *
     * @param callback {@link DownloadCallback}: DownloadCallback
     */
    public void registerCallback(DownloadCallback callback) {
        Timber.d("registerCallback================= DownloadCallback %s", callback);
        // Add the client callback regardless the result of the registration
        if (callback != null) {
            mSetDownloadCallback.add(callback);
        }

        // The stub is registered with the service on every call, not only for the first listener,
        // and a null callback still triggers it. With a context and service API level 10 or
        // higher, the package-aware call passes the caller's package name; otherwise the legacy
        // call is used.
        try {
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mUpdate.registerDownloadCallbackForPackage(mContext.getPackageName(), mIDownloadCallback);
            } else {
                mUpdate.registerDownloadCallback(mIDownloadCallback);
            }
            Timber.w("Callback %s is registered", mIDownloadCallback);
        } catch (RemoteException | NullPointerException re) {
            // On failure the listener stays in the local set, so isCallbackRegistered still
            // reports true for it.
            Timber.e(re, "Failed to register callback %s", callback);
        }
    }

    /**
     * Un-Register callback to receive the download callback.
     *
     * @param callback {@link DownloadCallback}: DownloadCallback
     */
    public void unregisterCallback(DownloadCallback callback) {
        Timber.d("unregisterCallback================= DownloadCallback %s", callback);
        // It is safe to remove the client callback regardless the result of unregistering
        if (callback != null) {
            mSetDownloadCallback.remove(callback);
        }
        // All download listeners share one service-side stub, so it is unregistered only when the
        // last listener is gone. With two registered, removing one leaves size 1 and events keep
        // flowing; removing the second reaches 0 and triggers the remote call. Passing null while
        // the set is empty also reaches it.
        if (mSetDownloadCallback.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mUpdate.unregisterDownloadCallbackForPackage(mContext.getPackageName(), mIDownloadCallback);
                } else {
                    mUpdate.unregisterDownloadCallback(mIDownloadCallback);
                }
                Timber.w("Callback %s is unregistered", mIDownloadCallback);
            } catch (RemoteException | NullPointerException re) {
                Timber.e(re, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * Returns true if given callback is registered.
     *
     * @param callback {@link DownloadCallback}: DownloadCallback
     * @return {@link Boolean} true if callback is registered
     */
    public boolean isCallbackRegistered(DownloadCallback callback) {
        // Checks only the local set, not the service's state; a null argument always yields false.
        return callback != null && mSetDownloadCallback.contains(callback);
    }

    /**
     * Register callback to receive the update callbacks.
     *
     * @param callback {@link UpdateCallback}: UpdateCallback
     */
    public void registerCallback(UpdateCallback callback) {
        Timber.d("registerCallback================= UpdateCallback %s", callback);
        // Add the client callback regardless the result of the registration
        if (callback != null) {
            mSetUpdateCallback.add(callback);
        }

        // Same choice as the download overload: package-aware registration with a context at
        // service API level 10 or above, legacy registration otherwise, repeated on each call.
        try {
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mUpdate.registerUpdateCallbackForPackage(mContext.getPackageName(), mIUpdateCallback);
            } else {
                mUpdate.registerUpdateCallback(mIUpdateCallback);
            }
            Timber.w("Callback %s is registered", mIUpdateCallback);
        } catch (RemoteException | NullPointerException re) {
            Timber.e(re, "Failed to register callback %s", callback);
        }
    }

    /**
     * Un-Register update download callback to receive the update callback.
     *
     * @param callback {@link UpdateCallback}: UpdateCallback
     */
    public void unregisterCallback(UpdateCallback callback) {
        Timber.d("unregisterCallback================= UpdateCallback %s", callback);
        // It is safe to remove the client callback regardless the result of unregistering
        if (callback != null) {
            mSetUpdateCallback.remove(callback);
        }
        // As with downloads, the shared update stub is unregistered from the service only when no
        // update listener remains.
        if (mSetUpdateCallback.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mUpdate.unregisterUpdateCallbackForPackage(mContext.getPackageName(), mIUpdateCallback);
                } else {
                    mUpdate.unregisterUpdateCallback(mIUpdateCallback);
                }
                Timber.w("Callback %s is unregistered", mIUpdateCallback);
            } catch (RemoteException | NullPointerException re) {
                Timber.e(re, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * Returns true if given callback is registered.
     *
     * @param callback {@link UpdateCallback}: UpdateCallback
     * @return {@link Boolean} true if callback is registered
     */
    public boolean isCallbackRegistered(UpdateCallback callback) {
        // Same local-only check as the download overload.
        return callback != null && mSetUpdateCallback.contains(callback);
    }

    /**
     * Gets the version of Firmware
     *
     * @param moduleName {@link String} module name about which information is expected.
     * @return {@link String} version of Firmware
     */
    public String getModuleVersion(String moduleName) {
        Timber.d("getModuleVersion %s", moduleName);
        // Returns the service's reply as is, or null when the call fails or no proxy is bound, so
        // a null result does not tell these cases apart.
        try {
            return mUpdate.getModuleVersion(moduleName);
        } catch (RemoteException | NullPointerException remoteException) {
            Timber.e(remoteException);
        }
        return null;
    }

    /**
     * Checks the firmware new update
     *
     * @param moduleName {@link String} module name about which information is expected.
     * @param UtcDate    {@link String} time stamp at which module is updated
     */
    public void checkModuleUpdate(String moduleName, String UtcDate) {
        Timber.d("checkModuleUpdate %s %s", moduleName, UtcDate);
        // The method returns nothing and a failure is only logged, so the caller learns nothing
        // here about whether the check reached the service.
        try {
            mUpdate.checkModuleUpdate(moduleName, UtcDate);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Returns the UpdateInfo parcel the service gives for the module, or null on failure or when
     * no proxy is bound.
     */
    public UpdateInfo getUpdateInfo(String moduleName) {
        Timber.d("getUpdateInfo %s", moduleName);
        try {
            return mUpdate.getUpdateInfo(moduleName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return null;
    }


    /**
     * Downloads the Firmware
     *
     * @param moduleName {@link String} module name about which information is expected.
     */
    public void downloadUpdate(String moduleName) {
        Timber.d("downloadUpdate %s", moduleName);
        try {
            // The call returns nothing, and any failure is logged and otherwise ignored.
            mUpdate.downloadUpdate(moduleName);
        } catch (RemoteException | NullPointerException remoteException) {
            Timber.e(remoteException);
        }
    }

    /**
     * Updates the Firmware
     *
     * @param moduleName {@link String} module name about which information is expected.
     * @param imgPath    {@link String} Path of image
     */
    public void updateModule(String moduleName, String imgPath) {
        Timber.d("updateModule  module:%s imgPath:%s", moduleName, imgPath);
        try {
            // imgPath is forwarded unchanged with no local checks; an unbound proxy or a remote
            // failure is only logged.
            mUpdate.updateModule(moduleName, imgPath);
        } catch (RemoteException | NullPointerException remoteException) {
            Timber.e(remoteException);
        }
    }

    /**
     * Resumes the paused firmware update
     *
     * @param moduleName {@link String} module name about which information is expected.
     */
    public void resumeUpdate(String moduleName) {
        Timber.d("resumeUpdate  module:%s", moduleName);
        try {
            mUpdate.resumeUpdate(moduleName);
        } catch (RemoteException | NullPointerException remoteException) {
            Timber.e(remoteException);
        }
    }

    /**
     * @param moduleName {@link String} module name about which information is expected.
     * @hide
     */
    public void softReboot(String moduleName) {
        Timber.d("resumeUpdate  module:%s", moduleName);
        try {
            // Follows the same pattern: forwarded to the service, with any failure logged and
            // otherwise ignored.
            mUpdate.softReboot(moduleName);
        } catch (RemoteException | NullPointerException remoteException) {
            Timber.e(remoteException);
        }
    }

    /**
     * @param moduleName {@link String} module name about which information is expected.
     * @hide
     */
    public void getDownloadStatus(String moduleName) {
        try {
            // Any value the remote method may return is not used, and this method returns nothing;
            // a failure is only logged.
            mUpdate.getDownloadStatus(moduleName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

}
