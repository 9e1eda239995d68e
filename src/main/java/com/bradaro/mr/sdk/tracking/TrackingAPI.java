/*
 * Client-side wrapper around a remote tracking service reached through a binder: one process-wide
 * instance holds the ITrackingService proxy and three listener sets, and three binder callback
 * stubs fan incoming service events out to those sets. Registration picks the binder route from
 * Build.serviceApiLevel: below level 21, status and pose listeners ride on the single legacy head
 * tracking callback, guarded by mSharedLegacyCallback, while from level 21 each kind has its own
 * callback registered by package name. getInstance must supply the binder before the other calls
 * work, and clear() drops it again. Each service call catches RemoteException and
 * NullPointerException, logs, and returns a fallback value instead of throwing.
 */
package com.bradaro.mr.sdk.tracking;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.Build;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * Instances come only from getInstance through the private constructor, so every caller in the
 * process shares the same listener sets and service proxy.
 */
public class TrackingAPI {

    /**
     * Tracking mode codes. Nothing in this class compares against them; mode ints pass to the
     * service unchanged through setHeadTrackingMode, getTrackingAlgo and setTrackingAlgo.
     */
    public static final int TRACKING_MODE_IMU = 1;
    public static final int TRACKING_MODE_MARKER_SLAM = 2;
    public static final int TRACKING_MODE_MARKERLESS_SLAM = 3;

    /**
     * Error and event codes as delivered to listeners. Values repeat across the two groups (22 is
     * both ERROR_START_FAIL and EVENT_TRACKING_STOP), so a code must be read by which callback
     * method carried it, onTrackingError or onTrackingEvent, not by its value alone.
     */
    public static final int ERROR_SLAM_INITIALIZATION = 1;
    public static final int ERROR_MARKER_UNSUPPORTED = 2;
    public static final int ERROR_TRACKING_LOST = 4;
    public static final int ERROR_INIT_FAILED = 8;
    public static final int ERROR_START_FAIL = 22;
    public static final int ERROR_STOP_FAIL = 50;
    public static final int EVENT_TRACKING_INITIALIZED = 20;
    public static final int EVENT_TRACKING_MARKER_DETECTED = 21;
    public static final int EVENT_TRACKING_STOP = 22;

    /**
     * Algorithm codes; like the other constants they are not checked here, and setTrackingAlgo
     * forwards whatever int it is given.
     */
    public static final int TRACKING_ALGO_ROTATION = 1;
    public static final int TRACKING_ALGO_GAME_ROTATION = 2;
    public static final int TRACKING_ALGO_CARDBOARD = 3;
    public static final int TRACKING_ALGO_MADGWICK = 4;

    /**
     * The listener sets are copy-on-write: each dispatch loop iterates a snapshot, so a listener
     * may unregister itself, or another thread may add one, during delivery without a
     * ConcurrentModificationException. Adding the same listener twice keeps a single entry, so it
     * is notified once.
     */
    private final Set<HeadTrackingCallback> mHeadTrackingCallbacks = new CopyOnWriteArraySet<>();
    private final Set<HeadTrackingStatusCallback> mStatusCallbacks = new CopyOnWriteArraySet<>();
    private final Set<HeadPoseCallback> mHeadPoseCallbacks = new CopyOnWriteArraySet<>();
    /**
     * Service proxy, replaced on every getInstance call and set to null by clear(). While it is
     * null, each service call throws NullPointerException inside its try, which is caught and
     * turned into that method's fallback return.
     */
    private ITrackingService mTracking;
    /**
     * volatile so the unlocked null check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile TrackingAPI sInstance;
    /**
     * Set once, by whichever getInstance call creates the singleton; context arguments passed
     * later are ignored. Supplies the package name and the service API level.
     */
    private Context mContext;
    /**
     * Set when status and pose listeners are registered through the legacy binder callback.
     */
    private volatile boolean mSharedLegacyCallback;

    /**
     * Below service API level 21, the legacy binder callback also feeds the status and pose sets,
     * because status and pose listeners are registered through this one callback instead of their
     * own.
     */
    private final IHeadTrackingCallback mIHeadTrackingCallback = new IHeadTrackingCallback.Stub() {
        // These methods may run on binder threads; mSharedLegacyCallback is volatile so each
        // dispatch reads the value last written by a status or pose registration.
        @Override
        public void onTrackingEvent(int event) {
            Timber.d("onTrackingEvent================= %d", event);
            for (HeadTrackingCallback callback : mHeadTrackingCallbacks) {
                callback.onTrackingEvent(event);
            }
            if (mSharedLegacyCallback) {
                for (HeadTrackingStatusCallback callback : mStatusCallbacks) {
                    callback.onTrackingEvent(event);
                }
            }
        }

        @Override
        public void onTrackingError(int error) {
            Timber.d("onTrackingError================= %d", error);
            for (HeadTrackingCallback callback : mHeadTrackingCallbacks) {
                callback.onTrackingError(error);
            }
            if (mSharedLegacyCallback) {
                for (HeadTrackingStatusCallback callback : mStatusCallbacks) {
                    callback.onTrackingError(error);
                }
            }
        }

        @Override
        public void onTrackingModeChange(int trackingMode) {
            Timber.d("onTrackingModeChange================= %d", trackingMode);
            for (HeadTrackingCallback callback : mHeadTrackingCallbacks) {
                callback.onTrackingModeChange(trackingMode);
            }
            if (mSharedLegacyCallback) {
                for (HeadTrackingStatusCallback callback : mStatusCallbacks) {
                    callback.onTrackingModeChange(trackingMode);
                }
            }
        }

        @Override
        public void onPoseUpdate(HeadPose headPose) {
            for (HeadTrackingCallback callback : mHeadTrackingCallbacks) {
                callback.onPoseUpdate(headPose);
            }
            // In the shared case poses go to mHeadPoseCallbacks, while the other four event
            // methods feed mStatusCallbacks.
            if (mSharedLegacyCallback) {
                for (HeadPoseCallback callback : mHeadPoseCallbacks) {
                    callback.onPoseUpdate(headPose);
                }
            }
        }

        @Override
        public void onEnvironmentUpdate(String s) {
            Timber.d("onEnvironmentUpdate================= ");
            for (HeadTrackingCallback callback : mHeadTrackingCallbacks) {
                callback.onEnvironmentUpdate(s);
            }
            if (mSharedLegacyCallback) {
                for (HeadTrackingStatusCallback callback : mStatusCallbacks) {
                    callback.onEnvironmentUpdate(s);
                }
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            // The service has dropped this callback, so the local listeners it feeds are cleared
            // (status and pose only below level 21). After this, isCallbackRegistered returns false
            // and a later registerCallback registers the binder callback again.
            Timber.e("Limit is reached! callbacks are unregistered: %s %s %s", mHeadTrackingCallbacks, mStatusCallbacks, mHeadPoseCallbacks);
            mHeadTrackingCallbacks.clear();
            if (mSharedLegacyCallback) {
                mStatusCallbacks.clear();
                mHeadPoseCallbacks.clear();
            }
        }
    };

    /**
     * Registered only from service level 21, by registerCallback(HeadTrackingStatusCallback) under
     * the package name; it feeds only the status set.
     */
    private final IHeadTrackingStatusCallback mIHeadTrackingStatusCallback = new IHeadTrackingStatusCallback.Stub() {
        @Override
        public void onTrackingEvent(int event) {
            Timber.d("onTrackingEvent================= %d", event);
            for (HeadTrackingStatusCallback callback : mStatusCallbacks) {
                callback.onTrackingEvent(event);
            }
        }

        @Override
        public void onTrackingError(int error) {
            Timber.d("onTrackingError================= %d", error);
            for (HeadTrackingStatusCallback callback : mStatusCallbacks) {
                callback.onTrackingError(error);
            }
        }

        @Override
        public void onTrackingModeChange(int trackingMode) {
            Timber.d("onTrackingModeChange================= %d", trackingMode);
            for (HeadTrackingStatusCallback callback : mStatusCallbacks) {
                callback.onTrackingModeChange(trackingMode);
            }
        }

        @Override
        public void onEnvironmentUpdate(String s) {
            Timber.d("onEnvironmentUpdate================= ");
            for (HeadTrackingStatusCallback callback : mStatusCallbacks) {
                callback.onEnvironmentUpdate(s);
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mStatusCallbacks);
            mStatusCallbacks.clear();
        }
    };

    /**
     * Pose counterpart of the status stub, registered from level 21 by
     * registerCallback(HeadPoseCallback).
     */
    private final IHeadPoseCallback mIHeadPoseCallback = new IHeadPoseCallback.Stub() {
        @Override
        public void onPoseUpdate(HeadPose headPose) {
            for (HeadPoseCallback callback : mHeadPoseCallbacks) {
                callback.onPoseUpdate(headPose);
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mHeadPoseCallbacks);
            mHeadPoseCallbacks.clear();
        }
    };

    /**
     * context is null when the deprecated getInstance(IBinder) creates the singleton first;
     * getTrackingAlgo, setTrackingAlgo and getCalibrationData then hit a caught
     * NullPointerException and return their fallbacks, and registerSharedCallback takes its
     * package-less branch.
     */
    private TrackingAPI(Context context) {
        mContext = context;
    }

    /**
     * Level 10 or above with a context registers the legacy binder under this app's package name;
     * otherwise, including a null context, the package-less call is used. A null mTracking throws
     * NullPointerException here, which every caller catches.
     */
    private void registerSharedCallback() throws RemoteException {
        if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
            mTracking.registerHeadTrackingCallbackForPackage(mContext.getPackageName(), mIHeadTrackingCallback);
        } else {
            mTracking.registerHeadTrackingCallback(mIHeadTrackingCallback);
        }
    }

    /**
     * Mirrors the branch in registerSharedCallback, so for the same context and level the binder
     * is removed through the same kind of call that added it.
     */
    private void unregisterSharedCallback() throws RemoteException {
        if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
            mTracking.unregisterHeadTrackingCallbackForPackage(mContext.getPackageName(), mIHeadTrackingCallback);
        } else {
            mTracking.unregisterHeadTrackingCallback(mIHeadTrackingCallback);
        }
    }

    /**
     * Deprecated in favor of 'getInstance(binder, context)'.
     * @return Singleton instance of TrackingAPI
     */
    @Deprecated
    public static TrackingAPI getInstance(IBinder binder) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each constructing one.
        if(sInstance == null) {
            synchronized (TrackingAPI.class) {
                if (sInstance == null) {
                    sInstance = new TrackingAPI(null);
                }
            }
        }
        // The binder is replaced on every call, even when the instance already existed, so the
        // most recent caller's binder is used by everyone holding the singleton.
        synchronized (TrackingAPI.class) {
            sInstance.mTracking = ITrackingService.Stub.asInterface(binder);
        }
        return sInstance;
    }

    public static TrackingAPI getInstance(IBinder binder, Context context) {
        // The context is kept only if this call creates the instance; if the deprecated overload
        // ran first, mContext stays null.
        if(sInstance == null) {
            synchronized (TrackingAPI.class) {
                if (sInstance == null) {
                    sInstance = new TrackingAPI(context);
                }
            }
        }
        synchronized (TrackingAPI.class) {
            sInstance.mTracking = ITrackingService.Stub.asInterface(binder);
        }
        return sInstance;
    }

    /**
     * Deprecated in favor of 'registerCallback(HeadPoseCallback)' and 'registerCallback(HeadTrackingStatusCallback)'.
     * @param callback HeadTrackingCallback to register
     */
    @Deprecated
    public void registerCallback(HeadTrackingCallback callback) {
        Timber.d("registerCallback=================%s", callback);

        // A null listener is skipped, yet the binder callback below is still registered.
        if (callback != null) {
            mHeadTrackingCallbacks.add(callback);
        }

        try {
            // Runs on every call, not only for the first listener, so the service receives the
            // same binder each time one is added. This path never writes mSharedLegacyCallback.
            registerSharedCallback();
            Timber.w("Callback %s is registered", mIHeadTrackingCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * @param callback HeadTrackingCallback to unregister
     */
    public void unregisterCallback(HeadTrackingCallback callback) {
        Timber.d("unregisterCallback=================%s", callback);

        if (callback != null) {
            mHeadTrackingCallbacks.remove(callback);
        }

        // The binder callback stays registered while any legacy listener remains; removing the
        // last one unregisters it unless status or pose listeners still share it.
        if (mHeadTrackingCallbacks.size() == 0
                && !(mSharedLegacyCallback && (mStatusCallbacks.size() > 0 || mHeadPoseCallbacks.size() > 0))) {
            // Example: with no legacy listeners left, mSharedLegacyCallback true and one pose
            // listener, the condition above is false and the binder stays registered so that pose
            // listener keeps receiving updates.
            try {
                unregisterSharedCallback();
                Timber.w("Callback %s is unregistered", mIHeadTrackingCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * Deprecated in favor of 'isCallbackRegistered(HeadPoseCallback)' and 'isCallbackRegistered(HeadTrackingStatusCallback)'.
     * @param callback HeadTrackingCallback to check
     * @return true if the object is registered; false otherwise
     */
    @Deprecated
    public boolean isCallbackRegistered(HeadTrackingCallback callback) {
        // Reports local set membership only; the service is not asked.
        return callback != null && mHeadTrackingCallbacks.contains(callback);
    }

    public void registerCallback(HeadTrackingStatusCallback callback) {
        Timber.d("registerCallback=================%s", callback);

        if (callback != null) {
            mStatusCallbacks.add(callback);
        }

        try {
            // Service API level 21 splits status and pose delivery into separate callbacks. Below
            // that, the shared head tracking callback is registered, per package from level 10 and
            // with a context, as registerCallback(HeadTrackingCallback) does.
            mSharedLegacyCallback = Build.serviceApiLevel(mContext) < 21;
            // The flag is rewritten on each status or pose registration and read by the legacy
            // stub and by unregisterCallback(HeadTrackingCallback).
            if (mSharedLegacyCallback) {
                registerSharedCallback();
                Timber.w("Callback %s is registered", mIHeadTrackingCallback);
            } else {
                // With a null mContext this throws NullPointerException, which is caught below;
                // the listener was already added to the set, so it stays there with no binder
                // registration behind it.
                mTracking.registerHeadTrackingStatusCallback(mContext.getPackageName(), mIHeadTrackingStatusCallback);
                Timber.w("Callback %s is registered", mIHeadTrackingStatusCallback);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    public void unregisterCallback(HeadTrackingStatusCallback callback) {
        Timber.d("unregisterCallback=================%s", callback);

        if (callback != null) {
            mStatusCallbacks.remove(callback);
        }

        // The level is read again here rather than taken from mSharedLegacyCallback.
        if (Build.serviceApiLevel(mContext) < 21) {
            // Below level 21, status and pose listeners share one binder registration. It is
            // dropped only when both sets and the legacy set are empty, or removing the last status
            // listener would cut off pose or legacy updates.
            if (mStatusCallbacks.size() == 0 && mHeadPoseCallbacks.size() == 0 && mHeadTrackingCallbacks.size() == 0) {
                try {
                    unregisterSharedCallback();
                    Timber.w("Callback %s is unregistered", mIHeadTrackingCallback);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e, "Failed to unregister callback %s", callback);
                }
            }
        } else if (mStatusCallbacks.size() == 0) {
            // From level 21 the status binder is released only when the last status listener
            // leaves; with two listeners, removing one keeps the registration.
            try {
                mTracking.unregisterHeadTrackingStatusCallback(mContext.getPackageName(), mIHeadTrackingStatusCallback);
                Timber.w("Callback %s is unregistered", mIHeadTrackingStatusCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    public boolean isCallbackRegistered(HeadTrackingStatusCallback callback) {
        return callback != null && mStatusCallbacks.contains(callback);
    }

    public void registerCallback(HeadPoseCallback callback) {
        Timber.d("registerCallback=================%s", callback);

        if (callback != null) {
            mHeadPoseCallbacks.add(callback);
        }

        try {
            // Registering a pose listener rewrites the shared flag too, so status and pose
            // delivery always switch routing together.
            mSharedLegacyCallback = Build.serviceApiLevel(mContext) < 21;
            if (mSharedLegacyCallback) {
                registerSharedCallback();
                Timber.w("Callback %s is registered", mIHeadTrackingCallback);
            } else {
                mTracking.registerHeadPoseCallback(mContext.getPackageName(), mIHeadPoseCallback);
                Timber.w("Callback %s is registered", mIHeadPoseCallback);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    public void unregisterCallback(HeadPoseCallback callback) {
        Timber.d("unregisterCallback=================%s", callback);

        if (callback != null) {
            mHeadPoseCallbacks.remove(callback);
        }

        if (Build.serviceApiLevel(mContext) < 21) {
            // Same shared-registration rule as for status listeners below level 21: unregister
            // only once the status, pose and legacy sets are all empty.
            if (mStatusCallbacks.size() == 0 && mHeadPoseCallbacks.size() == 0 && mHeadTrackingCallbacks.size() == 0) {
                try {
                    unregisterSharedCallback();
                    Timber.w("Callback %s is unregistered", mIHeadTrackingCallback);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e, "Failed to unregister callback %s", callback);
                }
            }
        } else if (mHeadPoseCallbacks.size() == 0) {
            // From level 21 the pose binder is released once the pose set is empty, regardless of
            // how many status listeners remain.
            try {
                mTracking.unregisterHeadPoseCallback(mContext.getPackageName(), mIHeadPoseCallback);
                Timber.w("Callback %s is unregistered", mIHeadPoseCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    public boolean isCallbackRegistered(HeadPoseCallback callback) {
        return callback != null && mHeadPoseCallbacks.contains(callback);
    }

    public void setHeadTrackingMode(int trackingMode) {
        Timber.d("setTrackingMode %d", trackingMode);

        try {
            // A failure is only logged, so the caller gets no signal that the mode did not change.
            mTracking.setTrackingMode(trackingMode);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    public int addMarker(int index, Uri targetPath) {
        // targetPath is dereferenced for logging before the try, so a null Uri throws
        // NullPointerException to the caller instead of returning -1.
        Timber.d("addMarker at index(%d) with Uri(%s)", index, targetPath.getPath());

        try {
            // The service's result is passed back unchanged; -1 is returned only when the call
            // throws.
            return mTracking.addMarker(index, targetPath);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
            return -1;
        }
    }

    public int removeMarker(int index) {
        Timber.d("removing marker at index(%d)", index);

        try {
            // As with addMarker, -1 is returned when the call throws.
            return mTracking.removeMarker(index);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
            return -1;
        }
    }

    public HeadPose getHeadPose() {
        try {
            // null means no pose was fetched, either because no binder is set or because the call
            // failed.
            return mTracking.getHeadPose();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
            return null;
        }
    }

    public String getRecenterData() {
        try {
            // Falls back to an empty string, not null, unlike getCalibrationData.
            return mTracking.getRecenterData();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
            return "";
        }
    }

    public void setRecenterData(String recenterData) {
        try {
            // Failures are only logged; the caller cannot tell whether the data reached the
            // service.
            mTracking.setRecenterData(recenterData);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    public int getTrackingAlgo(int trackingMode) {
        try {
            // Needs the package name, so with a null mContext this returns -1 through the caught
            // NullPointerException. Failures here go to printStackTrace rather than Timber.
            return mTracking.getTrackingAlgo(mContext.getPackageName(), trackingMode);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public boolean setTrackingAlgo(int trackingMode, int algo) {
        try {
            // false covers both a false from the service and a failed call, which the caller
            // cannot tell apart.
            return mTracking.setTrackingAlgo(mContext.getPackageName(), trackingMode, algo);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getCalibrationData() {
        try {
            // Returns null when the call fails or mContext is null.
            return mTracking.getCalibrationData(mContext.getPackageName());
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void clear() {
        // Only the proxy is dropped: the singleton and its listener sets stay, no unregister call
        // is made to the service, and each later service call fails quietly until getInstance
        // supplies a new binder.
        mTracking = null;
    }
}
