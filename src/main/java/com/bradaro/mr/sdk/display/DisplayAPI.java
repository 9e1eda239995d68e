package com.bradaro.mr.sdk.display;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.Build;
import com.bradaro.mr.sdk.JmrManager;
import com.bradaro.mr.sdk.device.DeviceAPI;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * Singleton facade over the remote display service. It forwards setter and getter calls to the
 * bound IDisplayService and fans service events out to every registered DisplayCallback. Remote or
 * missing-service failures never reach the caller: setters return false and getters return -1
 * instead.
 */
public class DisplayAPI {

    /**
     * Shared by both getInstance overloads. The call that creates it fixes mContext for the life
     * of the process; later calls only replace the service binder.
     */
    private static volatile DisplayAPI sInstance;

    /**
     * Error code for an HDMI connection error.
     */
    public static final int ERROR_HDMI_CONNECTION = 1;
    /**
     * Error code for a brightness value out of range.
     */
    public static final int ERROR_BRIGHTNESS_OUT_OF_RANGE = 2;
    /**
     * Error code for an unsupported mode.
     */
    public static final int ERROR_MODE_NOT_SUPPORTED = 3;

    public static final int ERROR_SET_DISPLAY_BRIGHTNESS_FAILED = 208;
    public static final int ERROR_SET_DISPLAY_CONTRAST_FAILED = 209;
    public static final int ERROR_SET_DISPLAY_MODE_FAILED = 210;
    public static final int ERROR_SET_DISPLAY_POWER_STATE_FAILED = 211;
    public static final int ERROR_SET_DISPLAY_BRIGHTNESS_CONTROL_MODE_FAILED = 212;
    public static final int ERROR_SET_DISPLAY_POWER_CONTROL_MODE_FAILED = 213;
    public static final int ERROR_SET_DISPLAY_ALL_FAILED = 223;

    /**
     * Mode of Display is 2D
     */
    public static final int DISPLAY_MODE_2D = 2;
    /**
     * Mode of Display is 3D
     */
    public static final int DISPLAY_MODE_3D = 3;
    /**
     * @deprecated default display mode
     */
    @Deprecated
    public static final int DEFAULT_DISPLAY_MODE = DISPLAY_MODE_2D;

    /**
     * The state of the Display = Off
     */
    public static final int POWER_STATE_OFF = 0;
    /**
     * The state of the Display = ON
     */
    public static final int POWER_STATE_ON = 1;

    /**
     * Manual control by User
     */
    public static final int POWER_CONTROL_MANUAL = 0;
    /**
     * Automatic power control
     */
    public static final int POWER_CONTROL_AUTO = 1;
    /**
     * @deprecated default power control mode
     */
    @Deprecated
    public static final int DEFAULT_POWER_CONTROL_MODE = POWER_CONTROL_MANUAL;
    /**
     * Manual control by User
     */
    public static final int BRIGHTNESS_MODE_MANUAL = 0;
    /**
     * Automatic brightness control
     */
    public static final int BRIGHTNESS_MODE_AUTO = 1;
    /**
     * @deprecated
     * default brightness mode
     */
    @Deprecated
    public static final int DEFAULT_BRIGHTNESS_MODE = BRIGHTNESS_MODE_MANUAL;

    /**
     * @deprecated
     * level of Brightness
     */
    @Deprecated
    public static final int DEFAULT_BRIGHTNESS = 33;

    /**
     * Stays null until getInstance supplies a binder. Every use catches NullPointerException, so
     * an unbound service reads as a failed call rather than a crash.
     */
    private IDisplayService mDisplay;
    private final Context mContext;
    /**
     * Copy-on-write, so the binder-thread dispatch below can iterate while callers register or
     * unregister without ConcurrentModificationException. Being a set, it also ignores a second
     * registration of the same callback.
     */
    private final Set<DisplayCallback> mDisplayCallbacks = new CopyOnWriteArraySet<>();

    /**
     * A single stub for the whole instance; the service only ever sees this object, and each event
     * is re-dispatched to every local callback. Events arrive on a binder thread, so
     * DisplayCallback methods run there, not on the main thread.
     */
    private final IDisplayCallback mIDisplayCallback = new IDisplayCallback.Stub() {
        @Override
        public void onConnect() {
            Timber.d("IDisplayCallback::onConnect=================");
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onConnect();
            }
        }

        @Override
        public void onDisconnect() {
            Timber.d("IDisplayCallback::onDisconnect=================");
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onDisconnect();
            }
        }

        @Override
        public void onError(int code) {
            Timber.e("IDisplayCallback::onError================= %d", code);
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onError(code);
            }
        }

        @Override
        public void onBrightnessChange(int brightness) {
            Timber.d("IDisplayCallback::onBrightnessChange================= %d", brightness);
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onBrightnessChange(brightness);
            }
        }

        @Override
        public void onDisplayModeChange(int mode) {
            Timber.d("IDisplayCallback::onDisplayModeChange================= %d", mode);
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onDisplayModeChange(mode);
            }
        }

        @Override
        public void onPowerStateChange(int state) {
            Timber.d("IDisplayCallback::onPowerStateChange================= %d", state);
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onPowerStateChange(state);
            }
        }

        @Override
        public void onBrightnessModeChange(int mode) {
            Timber.d("IDisplayCallback::onBrightnessModeChange================= %d", mode);
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onBrightnessModeChange(mode);
            }
        }

        @Override
        public void onPowerModeChange(int mode) {
            Timber.d("IDisplayCallback::onPowerModeChange================= %d", mode);
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onPowerModeChange(mode);
            }
        }

        @Override
        public void onContrastChange(int contrast) {
            Timber.d("IDisplayCallback::onContrastChange================= %d", contrast);
            for (DisplayCallback displayCallback : mDisplayCallbacks) {
                displayCallback.onContrastChange(contrast);
            }
        }

        // The service reports that it dropped this client. Local callbacks are cleared, so
        // isCallbackRegistered now reports false and callers must register again to receive
        // events.
        @Override
        public void onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mDisplayCallbacks);
            mDisplayCallbacks.clear();
        }
    };

    /**
     * Context is null when built through the deprecated overload; per-package registration is then
     * never used.
     */
    private DisplayAPI(Context context) {
        mContext = context;
    }

    /**
     * @deprecated
     * Get the instance of this API to use
     *
     * @param binder IBinder object
     *
     *<p>@return DisplayAPI object for use
     */
    @Deprecated
    public static DisplayAPI getInstance(IBinder binder) {
        // Builds the instance without a Context, so callback registration falls back to the older
        // service calls. If the instance already exists, its Context is left as it was.
        if (sInstance == null) {
            synchronized (DisplayAPI.class) {
                if (sInstance == null) {
                    sInstance = new DisplayAPI(null);
                }
            }
        }
        synchronized (DisplayAPI.class) {
            sInstance.mDisplay = IDisplayService.Stub.asInterface(binder);
        }
        return sInstance;
    }

    /**
     * Get the instance of this API to use
     *
     * @param binder IBinder object
     * @param context Application Context
     *
     *<p>@return DisplayAPI object for use
     */
    public static DisplayAPI getInstance(IBinder binder, Context context) {
        // Context is kept only when the instance is first created; a later call with another
        // Context just swaps the service binder. Calling again with a new binder rebinds the same
        // instance.
        if (sInstance == null) {
            synchronized (DisplayAPI.class) {
                if (sInstance == null) {
                    sInstance = new DisplayAPI(context);
                }
            }
        }
        synchronized (DisplayAPI.class) {
            sInstance.mDisplay = IDisplayService.Stub.asInterface(binder);
        }
        return sInstance;
    }

    /**
     * Registers a {@link DisplayCallback} to
     * {@link DisplayAPI}. The DisplayCallback will be triggered
     * for the following events:
     * <p>
     * {@link DisplayCallback#onConnect}
     * {@link DisplayCallback#onDisconnect}
     * {@link DisplayCallback#onError}
     * {@link DisplayCallback#onDisplayModeChange}
     * {@link DisplayCallback#onBrightnessModeChange}
     * {@link DisplayCallback#onBrightnessChange}
     * {@link DisplayCallback#onPowerModeChange}
     * {@link DisplayCallback#onPowerStateChange}
     * {@link DisplayCallback#onContrastChange}
     *
     * @param callback DisplayCallback object must be implemented
     * DisplayCallback interface
     *
     * @see DisplayCallback
     */
    public void registerCallback(DisplayCallback callback) {
        Timber.d("registerCallback================= DisplayCallback %s", callback);
        try {
            // Services at API level 10 and up key callbacks by package name; older services and a
            // null Context use the plain call. unregisterCallback makes the same split so that
            // removal matches registration.
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mDisplay.registerDisplayCallbackForPackage(mContext.getPackageName(), mIDisplayCallback);
            } else {
                mDisplay.registerDisplayCallback(mIDisplayCallback);
            }
            Timber.w("Callback %s is registered", mIDisplayCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }

        // A null callback still triggers the service registration above but is not stored. The
        // callback is stored even if service registration failed. One added while the display is
        // already connected gets an immediate onConnect on the calling thread.
        if (callback != null) {
            mDisplayCallbacks.add(callback);
            if (isConnected()) {
                callback.onConnect();
            }
        }
    }

    /**
     * UnRegisters a {@link DisplayCallback} to
     * {@link DisplayAPI}.
     *
     * @param callback DisplayCallback object must be implemented
     * DisplayCallback interface
     *
     * @see DisplayCallback
     */
    public void unregisterCallback(DisplayCallback callback) {
        Timber.d("unregisterCallback================= DisplayCallback %s", callback);
        if (callback != null) {
            mDisplayCallbacks.remove(callback);
        }
        // The shared stub is removed from the service only once the last local callback is gone;
        // removing it earlier would cut off events for the rest. This also runs when the set was
        // already empty, for example after onUnregistered cleared it.
        if (mDisplayCallbacks.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mDisplay.unregisterDisplayCallbackForPackage(mContext.getPackageName(), mIDisplayCallback);
                } else {
                    mDisplay.unregisterDisplayCallback(mIDisplayCallback);
                }
                Timber.w("Callback %s is unregistered", mDisplayCallbacks);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * Returns true if a {@link DisplayCallback} is registered to
     * {@link DisplayAPI}.
     *
     * @param callback DisplayCallback object must be implemented
     * DisplayCallback interface
     *
     * @return true if DisplayCallback implemented
     *
     * @see DisplayCallback
     */
    public boolean isCallbackRegistered (DisplayCallback callback) {
        // A null callback always reports false.
        return callback != null && mDisplayCallbacks.contains(callback);
    }

    /**
     * Returns true if the display is connected
     * {@link DisplayAPI}.
     *
     * <p>@return Returns true if the display is connected.
     */
    public boolean isConnected() {
        // An unbound service or a failed remote call reports not connected.
        boolean result = false;
        Timber.d("isConnected");
        try {
            result = mDisplay.isDisplayConnected();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Set level of Brightness based display settings
     *
     * @param brightness Level of Brightness based on
     *
     *<p>@return Returns true if the level of Brightness is well set. "true" indicates a set successfully
     */
    public boolean setBrightness(int brightness, Activity activity) {
        Timber.d("setDisplayBrightness %d", brightness);
        boolean result = false;
        try {
            result = mDisplay.setDisplayBrightness(brightness);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Set level of contrast based display settings
     *
     * @param contrast Level of contrast based on display settings
     *
     *<p>@return Returns true if the level of contrast is well set. "true" indicates a set successfully
     */
    public boolean setContrast(int contrast) {
        Timber.d("setDisplayContrast %d", contrast);
        boolean result = false;
        try {
            result = mDisplay.setDisplayContrast(contrast);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Set level of BrightnessMode based display settings
     *
     * @param mode Level of BrightnessMode based on display settings
     *
     *<p>@return Returns true if the level of BrightnessMode is well set. "true" indicates a set successfully
     */
    public boolean setBrightnessMode(int mode) {
        Timber.d("setDisplayBrightnessMode %d", mode);
        boolean result = false;
        try {
            // Brightness mode is forwarded only for device id 2. On any other device the call
            // returns false without reaching the service, and a NullPointerException during the
            // device lookup also ends in false.
            if (JmrManager.getInstance().getDeviceAPI(mContext).getDeviceId() == DeviceAPI.DEVICE_ID_JIO_GLASS_AR) {
                result = mDisplay.setDisplayBrightnessMode(mode);
            } else {
                Timber.e("Not implemented");
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Set the ModeOfDisplay of Display device
     *
     * @param mode ModeOfDisplay
     *
     *<p>@return Returns true if the ModeOfDisplay is well set. "true" indicates a set successfully
     */
    public boolean setDisplayMode(int mode) {
        Timber.d("setDisplayMode %d", mode);
        boolean result = false;
        try {
            result = mDisplay.setDisplayMode(mode);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Turn on/off the Display device
     *
     * @param on If on = 0, turn off the power of Display device, else turn on
     *
     *<p>@return Returns true if the on is well set. "true" indicates a set successfully
     */
    public boolean setPowerState(int on) {
        Timber.d("setDisplayPowerState %d", on);
        boolean result = false;
        try {
            result = mDisplay.setDisplayPowerState(on);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Set level of PowerMode based display settings
     *
     * @param mode Level of PowerMode based on display settings
     *
     *<p>@return Returns true if the level of PowerMode is well set. "true" indicates a set successfully
     */
    public boolean setPowerMode(int mode) {
        Timber.d("setDisplayPowerControlMode %d", mode);
        boolean result = false;
        try {
            result = mDisplay.setDisplayPowerMode(mode);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Return the current display brightness
     *
     * <p>@return the current display brightness level.
     */
    public int getBrightness() {
        Timber.d("getDisplayBrightness");
        // -1 means the service is unbound or the call failed; check for it before using the value
        // as a level.
        int result = -1;
        try {
            result = mDisplay.getDisplayBrightness();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Return the current display contrast
     *
     * <p>@return the current display contrast level.
     */
    public int getContrast() {
        Timber.d("getDisplayContrast");
        // Same -1 failure value as getBrightness.
        int result = -1;
        try {
            result = mDisplay.getDisplayContrast();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Return the current display brightness mode [0~1]
     *
     * <p>@return the current display brightness mode.
     */
    public int getBrightnessMode() {
        Timber.d("getDisplayBrightnessMode");
        // -1 on failure, distinct from the 0 and 1 mode constants.
        int result = -1;
        try {
            result = mDisplay.getDisplayBrightnessMode();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Return the current display mode 2D, 3D
     *
     * <p>@return the current display mode.
     */
    public int getDisplayMode() {
        Timber.d("getDisplayMode");
        // -1 on failure, distinct from DISPLAY_MODE_2D and DISPLAY_MODE_3D.
        int result = -1;
        try {
            result = mDisplay.getDisplayMode();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Return the current display power state.
     *
     * <p>@return the current display power state.
     */
    public int getPowerState() {
        Timber.d("getDisplayPowerState");
        int result = -1;
        try {
            result = mDisplay.getDisplayPowerState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get device power control mode.
     * Return one of {@link #POWER_CONTROL_MANUAL} or {@link #POWER_CONTROL_AUTO}.
     *
     * <p>@return the current display power control mode.
     */
    public int getPowerMode() {
        Timber.d("getDisplayPowerControlMode");
        int result = -1;
        try {
            result = mDisplay.getDisplayPowerMode();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Returns the supported display modes for this device.
     *
     */
    public int[] getSupportedModes() {
        // Services above API level 11 report their own modes; older ones are assumed to support
        // both 2D and 3D.
        if (Build.serviceApiLevel(mContext) > 11) {
            try {
                return mDisplay.getSupportedModes();
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        } else {
            return new int[] {DISPLAY_MODE_2D, DISPLAY_MODE_3D};
        }
        // Reached only when the remote call failed; callers get an empty array, not null.
        return new int[]{};
    }
}
