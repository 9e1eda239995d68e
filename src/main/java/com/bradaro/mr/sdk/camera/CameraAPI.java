/*
 * Wraps a remote camera service reached through a binder and gives apps one shared object per
 * camera index for preview, photo capture, video recording, resolution and image settings, and
 * listener registration. getInstance fills a static slot array and rebinds that slot's service
 * proxy on every call. Every other method forwards to that proxy and turns a RemoteException or
 * NullPointerException, as when no proxy is bound, into a fallback value such as false, -1, an
 * empty string or null. Events come back through two binder stubs that pass each call on to local
 * listener sets, and the stubs are registered with the service or removed from it as those sets
 * change. Many calls switch to package-scoped service methods when a package name is held and
 * Build.serviceApiLevel reports at least 9, or 10 for some listener calls.
 */
package com.bradaro.mr.sdk.camera;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;

import com.bradaro.mr.sdk.Build;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * Holds one service proxy, the Context it was created with and that Context's package name, plus
 * three listener sets; new instances come only from getInstance.
 */
public class CameraAPI {

    // Camera error codes for Capturing Photo
    public static final int ERROR_CAMERA_CAPTURE_PHOTO = 4;

    // Camera error codes for Recording Video
    public static final int ERROR_CAMERA_RECORD_VIDEO = 8;

    // Camera error codes for Permission
    public static final int ERROR_CAMERA_PERMISSION = 16;

    // Camera error codes for Audio Permission
    public static final int ERROR_CAMERA_RECORD_AUDIO_PERMISSION = 32;

    // Camera error codes for surface preview
    public static final int ERROR_CAMERA_PREVIEW = 2;

    // Camera error codes for not available to open
    public static final int ERROR_CAMERA_OPEN = 1;

    // Camera error codes for busy
    public static final int ERROR_CAMERA_BUSY = 64;

    // Camera error codes for not supported
    public static final int ERROR_CAMERA_NOT_SUPPORTED = 128;

    // Camera video recording states
    public static final int VIDEO_RECORD_STATE_STARTED = 20;
    public static final int VIDEO_RECORD_STATE_PAUSED = 21;
    public static final int VIDEO_RECORD_STATE_RESUMED = 22;
    public static final int VIDEO_RECORD_STATE_STOPPED = 23;
    public static final int VIDEO_RECORD_STATE_COMPLETED = 24;

    // Camera min/max
    public static final int MIN_CAMERA_BRIGHTNESS = 0;
    /**
     * These ranges are stated in the setter docs but not enforced here; setBrightness, setContrast
     * and setExposure pass values to the service unchanged. Exposure starts at 1, not 0.
     */
    public static final int MAX_CAMERA_BRIGHTNESS = 100;
    public static final int MIN_CAMERA_CONTRAST   = 0;
    public static final int MAX_CAMERA_CONTRAST   = 100;
    public static final int MIN_CAMERA_EXPOSURE   = 1;
    public static final int MAX_CAMERA_EXPOSURE   = 100;
    /**
     * Caps which slots of sInstances are used: with a value of 1, only index 0 ever gets an
     * instance, and getInstance returns null for index 1 or higher even though the array has four
     * slots.
     */
    public static final int MAX_NUM_CAMERA = 1;

    // Media type photo or Video
    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * getFocusMode returns -1 on failure, which matches neither of these values.
     */
    public static final int FOCUS_MODE_AUTO = 1;
    public static final int FOCUS_MODE_MANUAL = 2;

    // Preview frame bytes
    public static final int PREVIEW_FRAME_BYTES_RAW     = 0;
    public static final int PREVIEW_FRAME_BYTES_YUV     = 1;
    public static final int PREVIEW_FRAME_BYTES_RGB565  = 2;
    public static final int PREVIEW_FRAME_BYTES_RGBX    = 3;
    public static final int PREVIEW_FRAME_BYTES_YUV420SP= 4;
    public static final int PREVIEW_FRAME_BYTES_NV21    = 5;
    /**
     * -1 is set apart from the concrete format codes 0 to 5.
     */
    public static final int PREVIEW_FRAME_DEFAULT       = -1;

    /**
     * Copy-on-write sets let the binder stubs iterate while other threads add or remove listeners;
     * each loop sees a snapshot, and adding the same listener twice keeps a single entry.
     */
    private final Set<CameraCallback> mCameraCallbacks = new CopyOnWriteArraySet<>();
    private final Set<CaptureCallback> mCaptureCallbacks = new CopyOnWriteArraySet<>();
    private final Set<CameraFrameCallback> mCameraFrameCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Static per-index slots, created and rebound under the class lock; only indexes below
     * MAX_NUM_CAMERA are ever filled.
     */
    private static final CameraAPI[] sInstances = { null, null, null, null };
    /**
     * Service proxy, null until getInstance runs for this slot and replaced on each later call;
     * calls made while it is null throw a NullPointerException that each method catches.
     */
    private ICameraService mCamera;
    /**
     * Null when the instance was created without a Context, which forces the unscoped service
     * calls in every method that checks it.
     */
    private final String mPackageName;
    private final Context mContext;

    /**
     * One stub serves both CameraCallback and CaptureCallback listeners. The service holds this
     * single object, and it forwards each event to every listener in the matching set, so its
     * remote registration is shared by all of those listeners.
     */
    private final ICameraCallback mICameraCallback = new ICameraCallback.Stub() {
        @Override
        public void onCameraConnect() throws RemoteException {
            Timber.d("ICameraCallback::onCameraConnect=================");
            for (CameraCallback callback : mCameraCallbacks) {
                callback.onCameraConnect();
            }
        }

        @Override
        public void onCameraDisconnect() throws RemoteException {
            Timber.d("ICameraCallback::onCameraDisconnect=================");
            for (CameraCallback callback : mCameraCallbacks) {
                callback.onCameraDisconnect();
            }
        }

        @Override
        public void onCameraError(int error) throws RemoteException {
            Timber.e("ICameraCallback::onCameraError================= %d", error);
            for (CameraCallback callback : mCameraCallbacks) {
                callback.onCameraError(error);
            }
        }

        @Override
        public void onImageCapture(final String filePath) {
            Timber.d("ICameraCallback::onImageCapture================= %s", filePath);
            for (CaptureCallback callback : mCaptureCallbacks) {
                callback.onImageCapture(filePath);
            }
        }

        @Override
        public void onVideoRecord(final String filePath, final int state) {
            Timber.d("ICameraCallback::onVideoRecord================= %s state = %d", filePath, state);
            for (CaptureCallback callback : mCaptureCallbacks) {
                callback.onVideoRecord(filePath, state);
            }
        }

        @Override
        public void onCameraPreviewStart() {
            Timber.d("ICameraCallback::onCameraPreviewStart=================");
            for (CaptureCallback callback : mCaptureCallbacks) {
                callback.onCameraPreviewStart();
            }
        }

        @Override
        public void onCameraPreviewStop() {
            Timber.d("ICameraCallback::onCameraPreviewStop=================");
            for (CaptureCallback callback : mCaptureCallbacks) {
                callback.onCameraPreviewStop();
            }
        }

        @Override
        public void onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mCaptureCallbacks);
            // Called when the service reports that its listener limit was reached; only the
            // capture listeners are dropped, and CameraCallback listeners stay in their set.
            mCaptureCallbacks.clear();
        }
    };

    /**
     * A separate stub for preview frames, registered only through the CameraFrameCallback
     * overloads, so frame traffic never passes through the other listener sets.
     */
    private final ICameraFrameCallback mICameraFrameCallback =
            new ICameraFrameCallback.Stub() {
                @Override
                public void onCameraPreviewFrame(final byte[] frame, final long size, final int format) {
                    // Every listener receives the same byte array reference, so a change one
                    // listener makes to it is visible to the listeners after it.
                    for (CameraFrameCallback callback : mCameraFrameCallbacks) {
                        callback.onCameraPreviewFrame(frame, size, format);
                    }
                }

                @Override
                public void onUnregistered() {
                    Timber.e("Limit is reached! callbacks are unregistered: %s", mCameraFrameCallbacks);
                    // Clearing the local set does not unregister this stub from the service.
                    mCameraFrameCallbacks.clear();
                }
            };

    /**
     * A null Context, as passed by the deprecated getInstance overloads, leaves mPackageName null.
     */
    private CameraAPI(Context context) {
        mContext = context;
        mPackageName = (context != null) ? context.getPackageName() : null;
    }

    // Singleton interface to obtain Camera instance.
    // Connect to remote service and set initial camera index.
    @Deprecated
    public static CameraAPI getInstance(IBinder binder, int cameraIndex) {
        // Double-checked creation: the unlocked test skips the lock once the slot is filled, and
        // the second test under the lock stops two threads from both creating an instance.
        if ((cameraIndex < MAX_NUM_CAMERA) && (sInstances[cameraIndex] == null)) {
            synchronized (CameraAPI.class) {
                if (sInstances[cameraIndex] == null) {
                    sInstances[cameraIndex] = new CameraAPI(null);
                }
            }
        }

        // Runs even when the slot already existed, so each call points the shared instance at the
        // given binder. An existing instance keeps its original Context no matter which overload
        // is called.
        if (cameraIndex < MAX_NUM_CAMERA) {
            synchronized (CameraAPI.class) {
                // asInterface on a null binder yields a null proxy. The next call then throws a
                // NullPointerException that is only logged, so the instance is returned and later
                // calls fall back to their defaults.
                sInstances[cameraIndex].mCamera = ICameraService.Stub.asInterface(binder);
                try {
                    sInstances[cameraIndex].mCamera.setCurrentCamIndex(cameraIndex);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e);
                }
            }

            Timber.d("Camera instance %s", sInstances[cameraIndex]);
            return sInstances[cameraIndex];
        } else {
            // Reached for any cameraIndex of 1 or more, because MAX_NUM_CAMERA is 1.
            Timber.e("Supported number of cameras: %d", MAX_NUM_CAMERA);
            return null;
        }
    }

    // Singleton interface to obtain Camera instance.
    // Connect to remote service and set initial camera index, camera frame resolution.
    @Deprecated
    public static CameraAPI getInstance(IBinder binder, int cameraIndex, int cameraFrameWidth, int cameraFrameHeight) {
        // Creates the slot without a Context, so a slot first made here always takes the unscoped
        // initCamera branch below.
        if ((cameraIndex < MAX_NUM_CAMERA) && (sInstances[cameraIndex] == null)) {
            synchronized (CameraAPI.class) {
                if (sInstances[cameraIndex] == null) {
                    sInstances[cameraIndex] = new CameraAPI(null);
                }
            }
        }

        if (cameraIndex < MAX_NUM_CAMERA) {
            synchronized (CameraAPI.class) {
                sInstances[cameraIndex].mCamera = ICameraService.Stub.asInterface(binder);
                try {
                    sInstances[cameraIndex].mCamera.setCurrentCamIndex(cameraIndex);
                    // Reads the service level from the instance's stored Context. If a Context
                    // overload created the slot earlier and the level is 9 or higher, this
                    // deprecated call uses initCameraForPackage; if the slot was created here,
                    // mPackageName is null and initCamera is used.
                    if (sInstances[cameraIndex].mPackageName == null || Build.serviceApiLevel(sInstances[cameraIndex].mContext) < 9) {
                        sInstances[cameraIndex].mCamera.initCamera(cameraFrameWidth, cameraFrameHeight);
                    } else {
                        sInstances[cameraIndex].mCamera.initCameraForPackage(sInstances[cameraIndex].mPackageName, cameraFrameWidth, cameraFrameHeight);
                    }
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e);
                }
            }

            Timber.d("Camera instance %s", sInstances[cameraIndex]);
            return sInstances[cameraIndex];
        } else {
            Timber.e("Supported number of cameras: %d", MAX_NUM_CAMERA);
            return null;
        }
    }

    // Singleton interface to obtain Camera instance.
    // Connect to remote service and set initial camera index.
    public static CameraAPI getInstance(Context context, IBinder binder, int cameraIndex) {
        // The given Context is stored only if this call creates the slot; a later call with a
        // different Context keeps the first one.
        if ((cameraIndex < MAX_NUM_CAMERA) && (sInstances[cameraIndex] == null)) {
            synchronized (CameraAPI.class) {
                if (sInstances[cameraIndex] == null) {
                    sInstances[cameraIndex] = new CameraAPI(context);
                }
            }
        }

        if (cameraIndex < MAX_NUM_CAMERA) {
            synchronized (CameraAPI.class) {
                sInstances[cameraIndex].mCamera = ICameraService.Stub.asInterface(binder);
                try {
                    sInstances[cameraIndex].mCamera.setCurrentCamIndex(cameraIndex);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e);
                }
            }

            Timber.d("Camera instance %s", sInstances[cameraIndex]);
            return sInstances[cameraIndex];
        } else {
            Timber.e("Supported number of cameras: %d", MAX_NUM_CAMERA);
            return null;
        }
    }

    // Singleton interface to obtain Camera instance.
    // Connect to remote service and set initial camera index, camera frame resolution.
    public static CameraAPI getInstance(Context context, IBinder binder, int cameraIndex, int cameraFrameWidth, int cameraFrameHeight) {
        if ((cameraIndex < MAX_NUM_CAMERA) && (sInstances[cameraIndex] == null)) {
            synchronized (CameraAPI.class) {
                if (sInstances[cameraIndex] == null) {
                    sInstances[cameraIndex] = new CameraAPI(context);
                }
            }
        }

        if (cameraIndex < MAX_NUM_CAMERA) {
            synchronized (CameraAPI.class) {
                sInstances[cameraIndex].mCamera = ICameraService.Stub.asInterface(binder);
                try {
                    sInstances[cameraIndex].mCamera.setCurrentCamIndex(cameraIndex);
                    // Unlike the deprecated variant, the service level is read from the Context
                    // passed in, not the stored one, while the package name still comes from the
                    // stored instance.
                    if (sInstances[cameraIndex].mPackageName == null || Build.serviceApiLevel(context) < 9) {
                        // Width and height are passed through unchecked, so zero or negative sizes
                        // are left to the service.
                        sInstances[cameraIndex].mCamera.initCamera(cameraFrameWidth, cameraFrameHeight);
                    } else {
                        sInstances[cameraIndex].mCamera.initCameraForPackage(sInstances[cameraIndex].mPackageName, cameraFrameWidth, cameraFrameHeight);
                    }
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e);
                }
            }

            Timber.d("Camera instance %s", sInstances[cameraIndex]);
            return sInstances[cameraIndex];
        } else {
            Timber.e("Supported number of cameras: %d", MAX_NUM_CAMERA);
            return null;
        }
    }

    /**
     * Registers the shared stub with the service on every call, including a call with null, and
     * then stores the listener. A failed remote registration is only logged, so the listener is
     * still stored. If the service already reports the camera as available, the new listener gets
     * onCameraConnect at once on the calling thread instead of waiting for an event from the
     * service.
     */
    public void registerCallback(CameraCallback callback) {
        Timber.d("registerCallback================= CameraCallback %s", callback);
        try {
            // The package-scoped registration needs both a package name and service level 9 or
            // higher; otherwise the unscoped method is used.
            if (mPackageName == null || Build.serviceApiLevel(mContext) < 9) {
                mCamera.registerCameraCallback(mICameraCallback);
            } else {
                mCamera.registerCameraCallbackForPackage(mPackageName, mICameraCallback);
            }
            Timber.w("Callback %s is registered", mICameraCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }

        if (callback != null) {
            mCameraCallbacks.add(callback);
            // isAvailable makes another remote call; if it fails it returns false, and the
            // immediate notification is simply skipped.
            if (isAvailable()) {
                Timber.d("camera available");
                callback.onCameraConnect();
            }
        }
    }

    /**
     * Removes the listener locally and unregisters the shared stub only when both the
     * CameraCallback and CaptureCallback sets are empty, because one stub serves both. Passing
     * null removes nothing but still runs that check, so it can unregister the stub when both sets
     * are already empty.
     */
    public void unregisterCallback(CameraCallback callback) {
        Timber.d("unregisterCallback================= CameraCallback %s", callback);
        if (callback != null) {
            mCameraCallbacks.remove(callback);
        }
        // Only when no callbacks are registered, the remote interface is unregistered
        if (mCameraCallbacks.size() == 0 && mCaptureCallbacks.size() == 0) {
            try {
                // The package-scoped unregister needs level 10, one above the level-9 threshold
                // used for registering. At exactly level 9 the stub is registered per package but
                // unregistered with the unscoped call.
                if (mPackageName == null || Build.serviceApiLevel(mContext) < 10) {
                    mCamera.unregisterCameraCallback(mICameraCallback);
                } else {
                    mCamera.unregisterCameraCallbackForPackage(mPackageName, mICameraCallback);
                }
                Timber.w("Callback %s is unregistered", mICameraCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * Uses the same stub as the CameraCallback registration, but adds the listener before the
     * remote call and sends no immediate notification. The stub is registered again on every call,
     * even if it already was.
     */
    public void registerCallback(CaptureCallback callback) {
        Timber.d("registerCallback================= CaptureCallback %s", callback);
        if (callback != null) {
            mCaptureCallbacks.add(callback);
        }

        try {
            if (mPackageName == null || Build.serviceApiLevel(mContext) < 9) {
                mCamera.registerCameraCallback(mICameraCallback);
            } else {
                mCamera.registerCameraCallbackForPackage(mPackageName, mICameraCallback);
            }
            Timber.w("Callback %s is registered", mICameraCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * Works like the CameraCallback unregister. Example: with one CameraCallback and one
     * CaptureCallback registered, removing the CaptureCallback leaves the stub registered until
     * the CameraCallback is removed as well.
     */
    public void unregisterCallback(CaptureCallback callback) {
        Timber.d("unregisterCallback================= CaptureCallback %s", callback);
        if (callback != null) {
            mCaptureCallbacks.remove(callback);
        }
        // Only when no callbacks are registered, the remote interface is unregistered
        if (mCameraCallbacks.size() == 0 && mCaptureCallbacks.size() == 0) {
            try {
                if (mPackageName == null || Build.serviceApiLevel(mContext) < 10) {
                    mCamera.unregisterCameraCallback(mICameraCallback);
                } else {
                    mCamera.unregisterCameraCallbackForPackage(mPackageName, mICameraCallback);
                }
                Timber.w("Callback %s is unregistered", mICameraCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * Registers the frame stub; unlike the other listener types, the package-scoped variant here
     * needs level 10 for registering as well as for unregistering.
     */
    public void registerCallback(CameraFrameCallback callback) {
        Timber.d("registerCallback================= CameraFrameCallback %s", callback);
        if (callback != null) {
            mCameraFrameCallbacks.add(callback);
        }

        try {
            if (mPackageName == null || Build.serviceApiLevel(mContext) < 10) {
                mCamera.registerCameraFrameCallback(mICameraFrameCallback);
            } else {
                mCamera.registerCameraFrameCallbackForPackage(mPackageName, mICameraFrameCallback);
            }

            Timber.w("Callback %s is registered", mICameraFrameCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    public void unregisterCallback(CameraFrameCallback callback) {
        Timber.d("unregisterCallback================= CameraFrameCallback %s", callback);
        if (callback != null) {
            mCameraFrameCallbacks.remove(callback);
        }
        // Only when no callbacks are registered, the remote interface is unregistered
        if (mCameraFrameCallbacks.size() == 0) {
            try {
                if (mPackageName == null || Build.serviceApiLevel(mContext) < 10) {
                    mCamera.unregisterCameraFrameCallback(mICameraFrameCallback);
                } else {
                    mCamera.unregisterCameraFrameCallbackForPackage(mPackageName, mICameraFrameCallback);
                }
                Timber.w("Callback %s is unregistered", mICameraFrameCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * Checks the local set only and does not ask the service; null is never reported as
     * registered.
     */
    public boolean isCallbackRegistered(CameraCallback callback) {
        return (callback != null) && mCameraCallbacks.contains(callback);
    }

    public boolean isCallbackRegistered(CaptureCallback callback) {
        return (callback != null) && mCaptureCallbacks.contains(callback);
    }

    public boolean isCallbackRegistered(CameraFrameCallback callback) {
        return (callback != null) && mCameraFrameCallbacks.contains(callback);
    }

    /**
     * Uses the scoped query when a package name is held and the service level is 9 or higher. Any
     * RemoteException, or a missing proxy, yields false. Several getters and setters below call
     * this first, which adds a remote round trip to each of them.
     */
    public boolean isAvailable() {
        Timber.d("isAvailable");
        try {
            if (mPackageName == null || Build.serviceApiLevel(mContext) < 9) {
                return mCamera.isCameraAvailable();
            } else {
                return mCamera.isCameraAvailableForPackage(mPackageName);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * A null Surface returns without contacting the service; remote failures are only logged, so
     * the caller receives no error.
     */
    public void startPreview(Surface surface) {
        Timber.d("startPreview %s", surface);
        if (surface != null) {
            try {
                if (mPackageName == null || Build.serviceApiLevel(mContext) < 9) {
                    mCamera.startPreview(surface);
                } else {
                    mCamera.startPreviewForPackage(mPackageName, surface);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Same rules as startPreview: a null Surface is ignored, and failures are logged only.
     */
    public void stopPreview(Surface surface) {
        Timber.d("stopPreview %s", surface);
        if (surface != null) {
            try {
                if (mPackageName == null || Build.serviceApiLevel(mContext) < 9) {
                    mCamera.stopPreview(surface);
                } else {
                    mCamera.stopPreviewForPackage(mPackageName, surface);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Returns false for a null file name without contacting the service, and also on any remote
     * failure; otherwise it returns the service's answer.
     */
    public boolean startRecording(String fileName) {
        Timber.d("startRecording %s", fileName);
        if (fileName != null) {
            try {
                if (mPackageName == null || Build.serviceApiLevel(mContext) < 9) {
                    return mCamera.startRecording(fileName);
                } else {
                    return mCamera.startRecordingForPackage(mPackageName, fileName);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
        return false;
    }

    /**
     * Always uses the unscoped service call, even when a package name is held; pauseRecording and
     * resumeRecording do the same.
     */
    public boolean stopRecording() {
        Timber.d("stopRecording");
        try {
            return mCamera.stopRecording();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }

        return false;
    }

    public boolean pauseRecording() {
        Timber.d("pauseRecording");
        try {
            return mCamera.pauseRecording();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }

        return false;
    }

    public boolean resumeRecording() {
        Timber.d("resumeRecording");
        try {
            return mCamera.resumeRecording();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * -1 means the service could not be reached; it is not one of the VIDEO_RECORD_STATE values 20
     * to 24.
     */
    public int getRecordingState() {
        Timber.d("resumeRecording");
        try {
            return mCamera.getRecordingState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    /**
     * Returns an empty string, not null, when the service cannot be reached.
     */
    public String getDefaultStoragePath(int mediaType) {
        Timber.d("resumeRecording");
        try {
            return mCamera.getDefaultStoragePath(mediaType);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return "";
    }

    /**
     * Like startRecording, a null name returns false without a remote call; unlike it, the
     * unscoped service method is used whether or not a package name is held.
     */
    public boolean captureImage(String fileName) {
        Timber.d("captureImage %s", fileName);
        if (fileName != null) {
            try {
                return mCamera.captureImage(fileName);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
        return false;
    }

    /**
     * The explicit null check returns before a NullPointerException is thrown and logged; the
     * result is false either way.
     */
    public boolean isRecording() {
        Timber.d("isRecording");
        if (mCamera == null) {
            return false;
        }
        try {
            return mCamera.isRecording();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Gated on isAvailable, so an unavailable camera yields null rather than an empty list. The
     * service's list is copied into a new ArrayList; if the service returns null, the copy throws
     * a NullPointerException, which is caught and also yields null.
     */
    public ArrayList<Size> getPreviewResolutions() {
        Timber.d("getPreviewResolutions");
        if (isAvailable()) {
            try {
                return new ArrayList<>(mCamera.getPreviewResolutions());
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }

        return null;
    }

    public ArrayList<Size> getCaptureResolutions() {
        Timber.d("getCaptureResolutions");
        if (isAvailable()) {
            try {
                return new ArrayList<>(mCamera.getCaptureResolutions());
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
        return null;
    }

    /**
     * Returns false both when the camera is unavailable and when the call fails, so a caller
     * cannot tell the two cases apart.
     */
    public boolean setPreviewResolution(Size size) {
        Timber.d("setPreviewResolution %s", size);
        if (isAvailable()) {
            try {
                if (mPackageName == null || Build.serviceApiLevel(mContext) < 9) {
                    return mCamera.setPreviewResolution(size);
                } else {
                    return mCamera.setPreviewResolutionForPackage(mPackageName, size);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
        return false;
    }

    public boolean setCaptureResolution(Size size) {
        Timber.d("setCaptureResolution %s", size);
        if (isAvailable()) {
            try {
                if (mPackageName == null || Build.serviceApiLevel(mContext) < 9) {
                    return mCamera.setCaptureResolution(size);
                } else {
                    return mCamera.setCaptureResolutionForPackage(mPackageName, size);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
        return false;
    }

    /**
     * Null when the camera is unavailable or the call fails.
     */
    public Size getCurrentPreviewResolution() {
        Timber.d("getCurrentPreviewResolution");
        if (isAvailable()) {
            try {
                return mCamera.getCurrentPreviewResolution();
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }

        return null;
    }

    /**
     * Unlike the resolution getters, this does not check isAvailable first; it returns -1 on
     * failure.
     */
    public int getPreviewFormat() {
        try {
            return mCamera.getPreviewFormat();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }

        return -1;
    }

    public Size getCurrentCaptureResolution() {
        Timber.d("getCurrentCaptureResolution");
        if (isAvailable()) {
            try {
                return mCamera.getCurrentCaptureResolution();
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
        return null;
    }

    /**
     * Returns -1, widened to float, on failure.
     */
    public float getLatency() {
        Timber.d("getLatency");
        try {
            return mCamera.getLatency();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }

        return -1;
    }

    /**
     * @param brightness Camera brightness value. Significant values are between
     *                   MIN_CAMERA_BRIGHTNESS and MAX_CAMERA_BRIGHTNESS, inclusive.
     * @return Set value of camera brightness.
     */
    public int setBrightness(int brightness) {
        // The value is passed through unclamped: 150 reaches the service as 150. The return is
        // whatever the service reports, or -1 on failure, which lies outside the 0 to 100 range.
        try {
            return mCamera.setBrightness(brightness);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    public int getBrightness() {
        try {
            return mCamera.getBrightness();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    /**
     * @param contrast Camera contrast value. Significant values are between
     *                 MIN_CAMERA_CONTRAST and MAX_CAMERA_CONTRAST, inclusive.
     * @return Set value of camera contrast.
     */
    public int setContrast(int contrast) {
        try {
            return mCamera.setContrast(contrast);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    public int getContrast() {
        try {
            return mCamera.getContrast();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    /**
     * @param exposure Camera exposure value. Significant values are between
     *                 MIN_CAMERA_EXPOSURE and MAX_CAMERA_EXPOSURE, inclusive.
     * @return Set value of camera exposure.
     */
    public int setExposure(int exposure) {
        try {
            Timber.d("setExposure: %s", mCamera.setExposure(exposure));
            return mCamera.setExposure(exposure);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    /**
     * -1 on failure, which is below MIN_CAMERA_EXPOSURE of 1.
     */
    public int getExposure() {
        try {
            return mCamera.getExposure();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    /**
     * @param focusDistance Camera focus value.
     * @return Set value of camera focus.
     */
    public int setFocusDistance(int focusDistance) {
        // No range is defined for focus distance; the value goes to the service as given, and -1
        // is returned on failure.
        try {
            return mCamera.setFocusDistance(focusDistance);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    public int getFocusDistance() {
        try {
            return mCamera.getFocusDistance();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    public int getFocusMode() {
        try {
            return mCamera.getFocusMode();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    /**
     * The mode is not checked against FOCUS_MODE_AUTO or FOCUS_MODE_MANUAL here; false on failure.
     */
    public boolean setFocusMode(int focusMode) {
        try {
            return mCamera.setFocusMode(focusMode);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * As in isRecording, returns false early when no proxy is bound instead of catching a
     * NullPointerException.
     */
    public boolean isCameraPreviewing() {
        if (mCamera == null) {
            return false;
        }
        try {
            return mCamera.isPreviewing();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * @return camera orientation reported by the service, or -1 if the call fails.
     */
    public int getCameraOrientation() {
        try {
            return mCamera.getCameraOrientation();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return -1;
    }

    /**
     * Service levels of 11 or below return true without a remote call; above 11 the service is
     * asked, and any failure returns false. Example: level 11 gives true, while level 12 with no
     * bound proxy gives false.
     */
    public boolean isCameraSupported() {
        if (Build.serviceApiLevel(mContext) > 11) {
            try {
                return mCamera.isCameraSupported();
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
            return false;
        }

        return true;
    }
}
