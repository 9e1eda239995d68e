package com.bradaro.mr.sdk.interaction;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.Build;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * This is the process-wide entry point to the interaction service. For each listener category it
 * keeps one binder stub, which it registers with the service, and a local set of the app's
 * listeners that the stub fans events out to. Service calls catch RemoteException and
 * NullPointerException, so a dead or absent service gives a default result rather than an
 * exception. The toggle calls are noted as exceptions where they occur.
 */
public class InteractionAPI {
    public static final int DEVICE_STATE_DEFAULT = 0;
    public static final int DEVICE_STATE_CONNECTED = 1;
    public static final int DEVICE_STATE_DISCONNECTED = 2;
    public static final int DEVICE_TYPE_CONTROLLER = 1;
    public static final int DEVICE_TYPE_KEYBOARD = 2;
    public static final int DEVICE_TYPE_MOUSE = 3;
    public static final int DEVICE_TYPE_VIRTUAL_CONTROLLER = 4;
    public static final int DEVICE_TYPE_VIRTUAL_KEYBOARD = 5;
    /**
     * Each device error code is a distinct power of two: 1, 2, 4 and so on up to 32768. The
     * sequence continues with ERROR_CONTROLLER_SCAN_STOPPED at 0x200000 and with 0x20000 through
     * 0x100000 further down. 0x10000 is not assigned in this class. A new code that reused one of
     * these bits could not be told apart from the existing one.
     */
    public static final int ERROR_BLUETOOTH_OFF = 1;
    public static final int ERROR_LOCATION_OFF = 2;
    public static final int ERROR_CONTROLLER_SCAN_FAILED = 4;
    public static final int ERROR_CONTROLLER_INVALID_MAC_ADDRESS = 8;
    public static final int ERROR_CONTROLLER_CONNECTION_TIMEOUT = 16;
    public static final int ERROR_APP_NOT_FOUND = 32;
    public static final int ERROR_BLUETOOTH_CONTROLLER_SERVICE_NOT_FOUND = 64;
    public static final int ERROR_BLUETOOTH_CONTROLLER_CHARACTERISTIC_NOT_FOUND = 128;
    public static final int ERROR_BLUETOOTH_READ_WRITE_FAILED = 256;
    public static final int ERROR_BLUETOOTH_BATTERY_SERVICE_NOT_FOUND = 512;
    public static final int ERROR_BLUETOOTH_BATTERY_CHARACTERISTIC_NOT_FOUND = 1024;
    public static final int ERROR_CONTROLLER_HOME_BUTTON_DISABLED = 2048;
    public static final int ERROR_CONTROLLER_GLOBAL_SEARCH_BUTTON_DISABLED = 4096;
    public static final int ERROR_CONTROLLER_NOT_CONNECTED = 8192;
    public static final int ERROR_INTERACTION_3D_MODE_NOT_ENABLED = 16384;
    public static final int ERROR_INTERACTION_VR_DEVICE_NOT_CONNECTED = 32768;
    /**
     * The haptics error codes reuse values that the device error codes above already use. For
     * example, 0x20 is 32, the same as ERROR_APP_NOT_FOUND, and 0x40 is 64, the same as
     * ERROR_BLUETOOTH_CONTROLLER_SERVICE_NOT_FOUND. A code can only be read together with the
     * callback that delivered it.
     */
    public static final int ERROR_HAPTICS_DEVICE_NOT_SUPPORTED = 0x20;
    public static final int ERROR_HAPTICS_DEVICE_AMPLITUDE_NOT_SUPPORTED = 0x40;
    public static final int ERROR_CONTROLLER_SCAN_STOPPED = 0x200000;
    public static final int ERROR_HAPTICS_START_FAIL = 0x4;
    public static final int ERROR_HAPTICS_STOP_FAIL = 0x8;
    public static final int ERROR_HAPTICS_DATA_LENGTH_CONSTRAINT = 0x10;
    public static final int ERROR_HAPTICS_WRONG_ARRAYS = 0x80;
    public static final int ERROR_HAPTICS_METHOD_NOT_SUPPORTED = 0x100;
    /**
     * Button ids are single bits from 0x1 to 0x40, listed out of numeric order with the trigger at
     * 0x20 first. No two ids share a bit.
     */
    public static final int CONTROLLER_TRIGGER_BTN = 0x20;
    public static final int CONTROLLER_VOLUME_DOWN_BTN = 0x1;
    public static final int CONTROLLER_VOLUME_UP_BTN = 0x2;
    public static final int CONTROLLER_TRACK_PAD_BTN = 0x4;
    public static final int CONTROLLER_HOME_BTN = 0x8;
    public static final int CONTROLLER_BACK_BTN = 0x10;
    public static final int CONTROLLER_VOICE_BTN = 0x40;
    /**
     * These are the only two values setControllerHandPreference accepts; anything else is reported
     * as ERROR_HANDEDNESS_NOT_SUPPORTED.
     */
    public static final int CONTROLLER_HAND_PREFERENCE_RIGHT = 0;
    public static final int CONTROLLER_HAND_PREFERENCE_LEFT = 1;
    /**
     * These values are passed unchanged to setDataMode. getDataMode returns -1, which matches none
     * of them, when the call fails.
     */
    public static final int CONTROLLER_DATA_MODE_EULER = 0x1;
    public static final int CONTROLLER_DATA_MODE_QUATERNION = 0x2;
    public static final int CONTROLLER_DATA_MODE_QUAT_ACCEL_GYRO = 0x21;
    public static final int CONTROLLER_DATA_MODE_MAG_ACCEL_GYRO = 0x22;
    public static final int CONTROLLER_DATA_MODE_EULER_ACCEL_GYRO = 0x20;

    /**
     * These constants have the same values as android.text.InputType and are passed as inputType
     * to requestSoftInput. A value combines one class with at most one variation, plus optional
     * flags, using OR. For example, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD gives 0x01 |
     * 0x80 = 0x81. Variations are not single bits, so two of them must not be ORed together:
     * EMAIL_ADDRESS | EMAIL_SUBJECT gives 0x20 | 0x30 = 0x30, which is just EMAIL_SUBJECT.
     */
    public static class InputType {
        public static final int TYPE_CLASS_TEXT   = 0x00000001;
        public static final int TYPE_CLASS_NUMBER = 0x00000002;
        public static final int TYPE_CLASS_PHONE  = 0x00000003;
        public static final int TYPE_TEXT_FLAG_MULTI_LINE            = 0x00020000;
        public static final int TYPE_TEXT_VARIATION_EMAIL_ADDRESS    = 0x00000020;
        public static final int TYPE_TEXT_VARIATION_EMAIL_SUBJECT    = 0x00000030;
        public static final int TYPE_TEXT_VARIATION_PASSWORD         = 0x00000080;
        public static final int TYPE_TEXT_VARIATION_PERSON_NAME      = 0x00000060;
        public static final int TYPE_TEXT_VARIATION_POSTAL_ADDRESS   = 0x00000070;
        public static final int TYPE_TEXT_VARIATION_VISIBLE_PASSWORD = 0x00000090;
        public static final int TYPE_NUMBER_FLAG_DECIMAL             = 0x00002000;
        public static final int TYPE_NUMBER_FLAG_SIGNED              = 0x00001000;
        public static final int TYPE_NUMBER_VARIATION_PASSWORD       = 0x00000010;
    }

    public static final int HAPTICS_INTENSITY_LOW = 33;
    public static final int HAPTICS_INTENSITY_MEDIUM = 66;
    public static final int HAPTICS_INTENSITY_HIGH = 100;
    /**
     * These int[] constants match the patternType parameter of triggerHaptics(int[], int, int).
     * HAPTICS_VOICE_TRIGGER is the only one with more than one element.
     */
    public static final int[] HAPTICS_CONTROLLER_TURN_ON_VC = new int[]{167};
    public static final int[] HAPTICS_LOWBATTERY_VC = new int[]{167};
    public static final int[] HAPTICS_INTENSITY_MEDIUM_VC = new int[]{66};
    public static final int[] HAPTICS_INTENSITY_LOWBATTERY_VC = new int[]{66};
    public static final int[] HAPTICS_CONTROLLER_TURN_ON = new int[]{100};
    public static final int[] HAPTICS_CONTROLLER_TURN_OFF = new int[]{100};
    public static final int[] HAPTICS_CONTROLLER_DISCONNECTION = new int[]{167};
    public static final int[] HAPTICS_CLICK = new int[]{60};
    public static final int[] HAPTICS_HOVER = new int[]{60};
    public static final int[] HAPTICS_GRAB = new int[]{100};
    public static final int[] HAPTICS_LEAVE = new int[]{60};
    public static final int[] HAPTICS_HOME = new int[]{60};
    public static final int[] HAPTICS_BACK = new int[]{60};
    public static final int[] HAPTICS_RECENTER = new int[]{200};
    public static final int[] HAPTICS_VOICE_TRIGGER = new int[]{50, 20, 50};
    public static final int[] HAPTICS_VOICE_TRIGGER_ERROR = new int[]{100};
    public static final int VIRTUAL_CONTROLLER_GESTURE_PINCHIN = 0;
    public static final int VIRTUAL_CONTROLLER_GESTURE_PINCHOUT = 1;
    public static final int TOUCH_STATE_START = 0;
    public static final int TOUCH_STATE_CHANGE = 1;
    public static final int TOUCH_STATE_END = 2;

    /**
     * getControllerButtonState also returns BUTTON_STATE_UP when it cannot reach the service.
     */
    public static final int BUTTON_STATE_UP = 0;
    public static final int BUTTON_STATE_DOWN = 1;

    /**
     * Ids 1, 2, 4, 8 and 16 are single bits, but 22, 50 and 100 are not. As a result, these ids
     * cannot be combined as a mask: 22 equals 16 | 4 | 2, the same as ORing GCB, MORE_STABLE and
     * MORE_ACURATE. Each id is passed unchanged to setVCFusionAlgorithm.
     */
    public static final int ALGO_FUSION_ALGO_TYPE_DELTA = 1;
    public static final int ALGO_FUSION_ALGO_TYPE_MORE_STABLE = 4;
    public static final int ALGO_FUSION_ALGO_TYPE_GCB = 16;
    public static final int ALGO_FUSION_ALGO_TYPE_KALMAN = 8;
    public static final int ALGO_FUSION_ALGO_MORE_ACURATE = 2;
    public static final int ALGO_FUSION_ALGO_TYPE_KALMAN_2 = 100;
    public static final int ALGO_FUSION_ALGO_TYPE_COMPLIMENTARY = 50;
    public static final int ALGO_FUSION_ALGO_TYPE_MADGWICKAHRS = 22;
    /**
     * These continue the single-bit error sequence above: 0x20000, 0x40000, 0x80000 and 0x100000.
     */
    public static final int ERROR_HANDEDNESS_NOT_SUPPORTED = 0x20000;
    public static final int ERROR_API_IS_RESTRICTED = 0x40000;
    public static final int ERROR_BLUETOOTH_PERMISSION_NOT_GRANTED = 0x80000;
    public static final int ERROR_LOCATION_PERMISSION_NOT_GRANTED = 0x100000;

    private static InteractionAPI sInstance;
    /**
     * This is null before the first getInstance and after clear(); every service call here relies
     * on catching the resulting NullPointerException.
     */
    private IInteractionService mInteraction;
    /**
     * CopyOnWriteArraySet makes every loop below iterate over a snapshot. A listener can therefore
     * unregister itself, or another listener, from inside a callback without a
     * ConcurrentModificationException; the removal takes effect from the next event. Adding the
     * same listener twice keeps a single entry, so it is called once per event and one unregister
     * removes it.
     */
    private final Set<InteractionDeviceCallback> mInteractionDeviceCallbacks = new CopyOnWriteArraySet<>();
    @Deprecated
    private final Set<ControllerInteractionCallback> mControllerInteractionCallbacks = new CopyOnWriteArraySet<>();
    private final Set<ControllerInteractionEventCallback> mControllerInteractionEventCallbacks = new CopyOnWriteArraySet<>();
    private final Set<ControllerPoseCallback> mControllerPoseCallbacks = new CopyOnWriteArraySet<>();
    private final Set<ControllerRawDataCallback> mControllerRawDataCallbacks = new CopyOnWriteArraySet<>();
    private final Set<HapticsCallback> mHapticsCallback = new CopyOnWriteArraySet<>();
    private final Set<SoftInputCallback> mSoftInputCallbacks = new CopyOnWriteArraySet<>();
    private final Set<HandednessCallback> mHandednessCallbacks = new CopyOnWriteArraySet<>();
    private final Set<ToggleControllerCallback> mToggleControllerCallbacks = new CopyOnWriteArraySet<>();
    private final Set<GestureCallback> mGestureCallback = new CopyOnWriteArraySet<>();
    /**
     * When the service calls in, stub methods run on the binder thread pool. Listeners are
     * therefore invoked on those threads, not on the main thread, and several events may arrive
     * concurrently.
     */
    private final IInteractionDeviceCallback mIInteractionDeviceCallback =
            new IInteractionDeviceCallback.Stub() {
                @Override
                public void onConnected(int devType, int index, String name) {
                    Timber.d("IInteractionDeviceCallback::onConnected================= devType(%d) index(%d) name(%s)",
                            devType, index, name);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onConnected(devType, index, name);
                    }
                }

                @Override
                public void onDisconnected(int devType, int index, String name) {
                    Timber.d("IInteractionDeviceCallback::onDisconnected================= devType(%d) index(%d) name(%s)",
                            devType, index, name);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onDisconnected(devType, index, name);
                    }
                }

                @Override
                public void onStartScanning(int devType, int index) {
                    Timber.d("IInteractionDeviceCallback::onStartScanning================= devType(%d) index(%d)... %d",
                            devType, index, mInteractionDeviceCallbacks.size());
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onStartScanning(devType, index);
                    }
                }

                @Override
                public void onError(int devType, int index, int errorCode) {
                    Timber.d("IControllerCallback::onError================= devType(%d) index(%d) errorCode(%d)",
                            devType, index, errorCode);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onError(devType, index, errorCode);
                    }
                }


                @Override
                public void onBatteryUpdate(int devType, int index, int percentage) {
                    Timber.d("IInteractionDeviceCallback::onBatteryUpdate================= devType(%d) index(%d) percentage(%d)",
                            devType, index, percentage);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onBatteryUpdate(devType, index, percentage);
                    }
                }

                @Override
                public void onDataModeChanged(int dataMode) {
                    Timber.d("IInteractionDeviceCallback::onDataModeChanged================= %s", dataMode);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onDataModeChanged(dataMode);
                    }
                }

                @Override
                public void onUnregistered() {
                    // The service has dropped this stub and sends it nothing more. Clearing the
                    // set makes isCallbackRegistered return false, so a caller that checks it will
                    // register again, and registering passes the stub back to the service.
                    Timber.e("Limit is reached! callbacks are unregistered: %s", mInteractionDeviceCallbacks);
                    //clear the set as it will not receive callbacks forever
                    mInteractionDeviceCallbacks.clear();
                }
            };

    /**
     * This second device stub is used with the package-scoped calls when the service is at level
     * 10 or above. Both device stubs forward to the same mInteractionDeviceCallbacks set.
     * unregisterCallback chooses between them with the same level test, so the service is asked to
     * drop the stub it was actually given.
     */
    private final IInteractionDeviceCallback2 mIInteractionDeviceCallback2 =
            new IInteractionDeviceCallback2.Stub() {
                @Override
                public void onConnected(int devType, int index, String name) {
                    Timber.d("IInteractionDeviceCallback2::onConnected================= devType(%d) index(%d) name(%s)",
                            devType, index, name);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onConnected(devType, index, name);
                    }
                }

                @Override
                public void onDisconnected(int devType, int index, String name) {
                    Timber.d("IInteractionDeviceCallback2::onDisconnected================= devType(%d) index(%d) name(%s)",
                            devType, index, name);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onDisconnected(devType, index, name);
                    }
                }

                @Override
                public void onStartScanning(int devType, int index) {
                    Timber.d("IInteractionDeviceCallback2::onStartScanning================= devType(%d) index(%d)... %d",
                            devType, index, mInteractionDeviceCallbacks.size());
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onStartScanning(devType, index);
                    }
                }

                @Override
                public void onError(int devType, int index, int errorCode) {
                    Timber.d("IInteractionDeviceCallback2::onError================= devType(%d) index(%d) errorCode(%d)",
                            devType, index, errorCode);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onError(devType, index, errorCode);
                    }
                }


                @Override
                public void onBatteryUpdate(int devType, int index, int percentage) {
                    Timber.d("IInteractionDeviceCallback2::onBatteryUpdate================= devType(%d) index(%d) percentage(%d)",
                            devType, index, percentage);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onBatteryUpdate(devType, index, percentage);
                    }
                }

                @Override
                public void onDataModeChanged(int dataMode) {
                    Timber.d("IInteractionDeviceCallback2::onDataModeChanged================= %s", dataMode);
                    for (InteractionDeviceCallback callback : mInteractionDeviceCallbacks) {
                        callback.onDataModeChanged(dataMode);
                    }
                }

                @Override
                public void onUnregistered() {
                    Timber.e("Limit is reached! callbacks are unregistered: %s", mInteractionDeviceCallbacks);
                    //clear the set as it will not receive callbacks forever
                    mInteractionDeviceCallbacks.clear();
                }
            };

    /**
     * This is the legacy stub, and it also carries event, pose and raw-data listeners on services
     * below level 21. Each event goes to the deprecated listeners first and then, below level 21
     * only, to the newer set for that kind of event. Below level 21 this means one registered stub
     * reaches listeners added through any of the four controller register methods.
     */
    private final IControllerInteractionCallback mIControllerInteractionCallback =
            new IControllerInteractionCallback.Stub() {
                @Override
                public void onButtonUp(int index, int buttonId, long timeStampNs) {
                    Timber.d("IControllerInteractionCallback::onButtonUp================= index(%d) buttonId(%d) timestampNs(%d)",
                            index, buttonId, timeStampNs);
                    for (ControllerInteractionCallback callback : mControllerInteractionCallbacks) {
                        callback.onButtonUp(index, buttonId, timeStampNs);
                    }
                    if (mLegacyStubFeedsAll) {
                        for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                            callback.onButtonUp(index, buttonId, timeStampNs);
                        }
                    }
                }

                @Override
                public void onButtonDown(int index, int buttonId, long timeStampNs) {
                    Timber.d("IControllerInteractionCallback::onButtonDown================= index(%d) buttonId(%d) timestampNs(%d)",
                            index, buttonId, timeStampNs);
                    for (ControllerInteractionCallback callback : mControllerInteractionCallbacks) {
                        callback.onButtonDown(index, buttonId, timeStampNs);
                    }
                    if (mLegacyStubFeedsAll) {
                        for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                            callback.onButtonDown(index, buttonId, timeStampNs);
                        }
                    }
                }

                @Override
                public void onTouchStart(int index, float touchX, float touchY, long timeStampNs) {
                    for (ControllerInteractionCallback callback : mControllerInteractionCallbacks) {
                        callback.onTouchStart(index, touchX, touchY, timeStampNs);
                    }
                    if (mLegacyStubFeedsAll) {
                        for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                            callback.onTouchStart(index, touchX, touchY, timeStampNs);
                        }
                    }
                }

                @Override
                public void onTouchStop(int index, float touchX, float touchY, long timeStampNs) {
                    for (ControllerInteractionCallback callback : mControllerInteractionCallbacks) {
                        callback.onTouchStop(index, touchX, touchY, timeStampNs);
                    }
                    if (mLegacyStubFeedsAll) {
                        for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                            callback.onTouchStop(index, touchX, touchY, timeStampNs);
                        }
                    }
                }

                @Override
                public void onTouchChange(int index, float touchX, float touchY, long timeStampNs) {
                    for (ControllerInteractionCallback callback : mControllerInteractionCallbacks) {
                        callback.onTouchChange(index, touchX, touchY, timeStampNs);
                    }
                    if (mLegacyStubFeedsAll) {
                        for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                            callback.onTouchChange(index, touchX, touchY, timeStampNs);
                        }
                    }
                }

                @Override
                public void onTrigger(int index, float triggerValue, long timeStampNs) {
                    Timber.d("IControllerInteractionCallback::onTrigger================= index(%d) trigger(%f) timestampNs(%d)",
                            index, triggerValue, timeStampNs);
                    for (ControllerInteractionCallback callback : mControllerInteractionCallbacks) {
                        callback.onTrigger(index, triggerValue, timeStampNs);
                    }
                    if (mLegacyStubFeedsAll) {
                        for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                            callback.onTrigger(index, triggerValue, timeStampNs);
                        }
                    }
                }

                // Raw sensor data goes to deprecated listeners and, below level 21, to raw-data listeners.
                // Every listener receives the same array objects.
                @Override
                public void onRawData(int index, float[] accelData, float[] gyroData, float[] eulerData) {
                    for (ControllerInteractionCallback callback : mControllerInteractionCallbacks) {
                        callback.onRawData(index, accelData, gyroData, eulerData);
                    }
                    if (mLegacyStubFeedsAll) {
                        for (ControllerRawDataCallback callback : mControllerRawDataCallbacks) {
                            callback.onRawData(index, accelData, gyroData, eulerData);
                        }
                    }
                }

                // The same orientation and position arrays are handed to every listener in turn.
                @Override
                public void onPoseChange(int index, float[] orientationData, float[] positionData, long timeStampNs) {
                    for (ControllerInteractionCallback callback : mControllerInteractionCallbacks) {
                        callback.onPoseChange(index, orientationData, positionData, timeStampNs);
                    }
                    if (mLegacyStubFeedsAll) {
                        for (ControllerPoseCallback callback : mControllerPoseCallbacks) {
                            callback.onPoseChange(index, orientationData, positionData, timeStampNs);
                        }
                    }
                }

                // Below level 21 all four sets are cleared, not only the deprecated one, because this
                // stub is then the only source for each of them. Afterwards isCallbackRegistered returns
                // false for the cleared sets, and the next register call hands a stub to the service again.
                @Override
                public void onUnregistered() {
                    Timber.e("Limit is reached! callbacks are unregistered: %s %s %s %s", mControllerInteractionCallbacks,
                            mControllerInteractionEventCallbacks, mControllerPoseCallbacks, mControllerRawDataCallbacks);
                    //clear the sets as it will not receive callbacks forever
                    mControllerInteractionCallbacks.clear();
                    if (mLegacyStubFeedsAll) {
                        mControllerInteractionEventCallbacks.clear();
                        mControllerPoseCallbacks.clear();
                        mControllerRawDataCallbacks.clear();
                    }
                }
            };

    /**
     * This stub is registered only at service level 21 and above, and it feeds only the event
     * listeners.
     */
    private final IControllerInteractionEventCallback mIControllerInteractionEventCallback =
            new IControllerInteractionEventCallback.Stub() {
                @Override
                public void onButtonUp(int index, int buttonId, long timeStampNs) {
                    Timber.d("IControllerInteractionEventCallback::onButtonUp================= index(%d) buttonId(%d) timestampNs(%d)",
                            index, buttonId, timeStampNs);
                    for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                        callback.onButtonUp(index, buttonId, timeStampNs);
                    }
                }

                @Override
                public void onButtonDown(int index, int buttonId, long timeStampNs) {
                    Timber.d("IControllerInteractionEventCallback::onButtonDown================= index(%d) buttonId(%d) timestampNs(%d)",
                            index, buttonId, timeStampNs);
                    for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                        callback.onButtonDown(index, buttonId, timeStampNs);
                    }
                }

                @Override
                public void onTouchStart(int index, float touchX, float touchY, long timeStampNs) {
                    for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                        callback.onTouchStart(index, touchX, touchY, timeStampNs);
                    }
                }

                @Override
                public void onTouchStop(int index, float touchX, float touchY, long timeStampNs) {
                    for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                        callback.onTouchStop(index, touchX, touchY, timeStampNs);
                    }
                }

                @Override
                public void onTouchChange(int index, float touchX, float touchY, long timeStampNs) {
                    for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                        callback.onTouchChange(index, touchX, touchY, timeStampNs);
                    }
                }

                @Override
                public void onTrigger(int index, float triggerValue, long timeStampNs) {
                    Timber.d("IControllerInteractionEventCallback::onTrigger================= index(%d) trigger(%f) timestampNs(%d)",
                            index, triggerValue, timeStampNs);
                    for (ControllerInteractionEventCallback callback : mControllerInteractionEventCallbacks) {
                        callback.onTrigger(index, triggerValue, timeStampNs);
                    }
                }

                // This clears only the event set, because this stub feeds no other set.
                @Override
                public void onUnregistered() {
                    Timber.e("Limit is reached! callbacks are unregistered: %s", mControllerInteractionEventCallbacks);
                    //clear the set as it will not receive callbacks forever
                    mControllerInteractionEventCallbacks.clear();
                }
            };

    /**
     * This stub is registered only at service level 21 and above; below that level pose listeners
     * are fed by the legacy stub.
     */
    private final IControllerPoseCallback mIControllerPoseCallback =
            new IControllerPoseCallback.Stub() {
                @Override
                public void onPoseChange(int index, float[] orientationData, float[] positionData, long timeStampNs) {
                    for (ControllerPoseCallback callback : mControllerPoseCallbacks) {
                        callback.onPoseChange(index, orientationData, positionData, timeStampNs);
                    }
                }

                @Override
                public void onUnregistered() {
                    Timber.e("Limit is reached! callbacks are unregistered: %s", mControllerPoseCallbacks);
                    //clear the set as it will not receive callbacks forever
                    mControllerPoseCallbacks.clear();
                }
            };

    /**
     * This stub is registered only at service level 21 and above; below that level raw-data
     * listeners are fed by the legacy stub.
     */
    private final IControllerRawDataCallback mIControllerRawDataCallback =
            new IControllerRawDataCallback.Stub() {
                @Override
                public void onRawData(int index, float[] accelData, float[] gyroData, float[] eulerData) {
                    for (ControllerRawDataCallback callback : mControllerRawDataCallbacks) {
                        callback.onRawData(index, accelData, gyroData, eulerData);
                    }
                }

                @Override
                public void onUnregistered() {
                    Timber.e("Limit is reached! callbacks are unregistered: %s", mControllerRawDataCallbacks);
                    //clear the set as it will not receive callbacks forever
                    mControllerRawDataCallbacks.clear();
                }
            };

    private final IHapticsCallback mIHapticsCallback = new IHapticsCallback.Stub() {
        @Override
        public void onStart() {
            for (HapticsCallback callback : mHapticsCallback) {
                callback.onStart();
            }
        }

        @Override
        public void onStop() {
            for (HapticsCallback callback : mHapticsCallback) {
                callback.onStop();
            }
        }

        @Override
        public void onError(int errorCode) {
            for (HapticsCallback callback : mHapticsCallback) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mHapticsCallback);
            //clear the set as it will not receive callbacks forever
            mHapticsCallback.clear();
        }
    };

    private final ISoftInputCallback mISoftInputCallback = new ISoftInputCallback.Stub() {
        @Override
        public void onSoftInputRequested(int toSource, int deviceType, int inputDialogType, String initialString) {
            Timber.d("ISoftInputCallback::onSoftInputRequested================= deviceType(%d) toSource(%d)",
                    deviceType, toSource);
            for (SoftInputCallback callback : mSoftInputCallbacks) {
                callback.onSoftInputRequested(toSource, deviceType, inputDialogType, initialString);
            }
        }

        @Override
        public void onSoftInputDismissed(int toSource, int deviceType) {
            Timber.d("ISoftInputCallback::onSoftInputDismissed================= deviceType(%d) toSource(%d)",
                    deviceType, toSource);
            for (SoftInputCallback callback : mSoftInputCallbacks) {
                callback.onSoftInputDismissed(toSource, deviceType);
            }
        }

        @Override
        public void onSoftKeyboardTextInput(int fromSource, String text) {
            Timber.d("ISoftInputCallback::onSoftKeyboardTextInput================= fromSource(%d)",
                    fromSource);
            for (SoftInputCallback callback : mSoftInputCallbacks) {
                callback.onSoftKeyboardTextInput(fromSource, text);
            }
        }

        @Override
        public void onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mSoftInputCallbacks);
            //clear the set as it will not receive callbacks forever
            mSoftInputCallbacks.clear();
        }
    };

    private final IHandednessCallback mIHandednessCallback = new IHandednessCallback.Stub() {
        @Override
        public void onHandednessChanged(int deviceIndex, int handPref) {
            Timber.d("IHandednessCallback::onHandednessChanged================= index(%d) hendpref(%d)",
                    deviceIndex, handPref);
            for (HandednessCallback callback : mHandednessCallbacks) {
                callback.onHandednessChanged(deviceIndex, handPref);
            }
        }

        @Override
        public void onError(int errorCode) {
            Timber.d("IHandednessCallback::onError================= code(%d) ", errorCode);
            for (HandednessCallback callback : mHandednessCallbacks) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onUnregistered() {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mHandednessCallbacks);
            //clear the sets as it will not receive callbacks forever
            mHandednessCallbacks.clear();
        }
    };

    private final IToggleControllerCallback mIToggleControllerCallback = new IToggleControllerCallback.Stub() {
        @Override
        public void onToggled(int index, boolean enabled) throws RemoteException {
            for (ToggleControllerCallback callback : mToggleControllerCallbacks) {
                callback.onToggled(index, enabled);
            }
        }

        // Unlike the other stubs, this one logs nothing before clearing its set.
        @Override
        public void onUnregistered() throws RemoteException {
            //clear the sets as it will not receive callbacks forever
            mToggleControllerCallbacks.clear();
        }
    };

    private final IGestureCallback mIGestureCallback = new IGestureCallback.Stub() {


        @Override
        public void onSoftControllerPinchInOut(int controllerIndex, int gestureType, float gestureValue) {
            for (GestureCallback callback : mGestureCallback) {
                callback.onSoftControllerPinchInOut(controllerIndex, gestureType, gestureValue);
            }
        }

        @Override
        public void onUnregistered() {
            //clear the sets as it will not receive callbacks forever
            mGestureCallback.clear();
        }
    };
    /**
     * This is null when the instance was created by the deprecated getInstance(IBinder). Methods
     * that test it fall back to the older service calls; methods that do not test it fail inside
     * their try blocks.
     */
    private final Context mContext;
    /**
     * Set when event, pose or raw-data listeners are registered: true below service API level 21,
     * where the legacy stub also feeds them.
     */
    private volatile boolean mLegacyStubFeedsAll;

    /**
     * The constructor is private so that the only instance comes from getInstance.
     */
    private InteractionAPI(Context context) {
        mContext = context;
    }

    private boolean legacyStubInUse() {
        return !mControllerInteractionCallbacks.isEmpty() || (mLegacyStubFeedsAll
                && (!mControllerInteractionEventCallbacks.isEmpty() || !mControllerPoseCallbacks.isEmpty()
                || !mControllerRawDataCallbacks.isEmpty()));
    }

    private void registerLegacyStub() throws RemoteException {
        if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
            mInteraction.registerControllerInteractionCallbackForPackage(mContext.getPackageName(), mIControllerInteractionCallback);
        } else {
            mInteraction.registerControllerInteractionCallback(mIControllerInteractionCallback);
        }
    }

    private void unregisterLegacyStub() throws RemoteException {
        if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
            mInteraction.unregisterControllerInteractionCallbackForPackage(mContext.getPackageName(), mIControllerInteractionCallback);
        } else {
            mInteraction.unregisterControllerInteractionCallback(mIControllerInteractionCallback);
        }
    }

    /**
     * @deprecated use {@link #getInstance(IBinder, Context)} instead to get the interaction api instance
     */
    @Deprecated
    public static InteractionAPI getInstance(IBinder binder) {
        // The instance is built with a null Context. If this overload runs first, later calls to
        // getInstance(IBinder, Context) keep that null Context too. Branches guarded by mContext
        // != null then always take the older, pre-level-10 service calls.
        if (sInstance == null) {
            synchronized (InteractionAPI.class) {
                if (sInstance == null) {
                    sInstance = new InteractionAPI(null);
                }
            }
        }
        synchronized (InteractionAPI.class) {
            sInstance.mInteraction =
                    IInteractionService.Stub.asInterface(binder);
            return sInstance;
        }
    }

    public static InteractionAPI getInstance(IBinder binder, Context context) {
        // Only the first call constructs the instance. The Context passed on that first call is
        // kept for the life of the instance, and contexts passed on later calls are ignored.
        if (sInstance == null) {
            synchronized (InteractionAPI.class) {
                if (sInstance == null) {
                    sInstance = new InteractionAPI(context);
                }
            }
        }
        // Every call swaps in a new service proxy built from the given binder; this is how a
        // reconnected service is picked up. The listener sets survive the swap. The stubs,
        // however, reach the new service only when a registerCallback method is called again.
        synchronized (InteractionAPI.class) {
            sInstance.mInteraction =
                    IInteractionService.Stub.asInterface(binder);
            return sInstance;
        }
    }

    /**
     * gives all the interaction-device related callbacks, except for sensor readings and button events
     * <ul>
     * <li>onConnected</li>
     * <li>onDisconnected</li>
     * <li>onStartScanning</li>
     * <li>onError</li>
     * <li>onBatteryUpdate</li>
     * <li>onDataModeChanged</li>
     * </ul>
     *
     * @param callback description of callback to register
     */
    public void registerCallback(InteractionDeviceCallback callback) {
        Timber.d("registerCallback================= ControllerCallback %s", callback);
        // A null listener is not stored, but the stub is still registered. The registration
        // request goes to the service on every call, even when the stub was registered before.
        if (callback != null) {
            mInteractionDeviceCallbacks.add(callback);
        }
        // NullPointerException is caught alongside RemoteException so that calling before
        // getInstance, or after clear(), is logged rather than thrown. The listener stays in the
        // local set either way.
        try {
            //Use interaction service with package as caller only when api level on Bradaro is >= 10
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mInteraction.registerDeviceCallbackForPackage(mContext.getPackageName(), mIInteractionDeviceCallback2);
                Timber.w("Callback %s is registered", mIInteractionDeviceCallback2);
            } else {
                mInteraction.registerDeviceCallback(mIInteractionDeviceCallback);
                Timber.w("Callback %s is registered", mIInteractionDeviceCallback);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * @deprecated use {@link #registerCallback(ControllerInteractionEventCallback)} instead to receive all the remote events
     * <li>Note: It gives all the button events, touchpad events, trigger events, pose and raw sensor events</li>
     */
    @Deprecated
    public void registerCallback(ControllerInteractionCallback callback) {
        Timber.d("registerCallback================= ControllerInteractionCallback %s", callback);
        if (callback != null) {
            mControllerInteractionCallbacks.add(callback);
        }
        try {
            // The package-scoped call is made only when a Context exists and the service is at
            // level 10 or above; otherwise the older call without a package is used.
            // unregisterCallback(ControllerInteractionCallback) makes the same choice so that the
            // matching release call is used.
            registerLegacyStub();
            Timber.w("Callback %s is registered", mIControllerInteractionCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * gives events about button status change and touch movement
     * <ul>
     * <li>{@link ControllerInteractionEventCallback#onButtonDown(int, int, long)}</li>
     * <li>{@link ControllerInteractionEventCallback#onButtonUp(int, int, long)}</li>
     * <li>{@link ControllerInteractionEventCallback#onTouchStart(int, float, float, long)}</li>
     * <li>{@link ControllerInteractionEventCallback#onTouchStop(int, float, float, long)}</li>
     * <li>{@link ControllerInteractionEventCallback#onTouchChange(int, float, float, long)}</li>
     * <ul>
     *
     * @param callback description of callback to register
     */
    public void registerCallback(ControllerInteractionEventCallback callback) {
        Timber.d("registerCallback================= ControllerInteractionEventCallback %s", callback);
        if (callback != null) {
            mControllerInteractionEventCallbacks.add(callback);
        }
        try {
            //ControllerInteractionEventCallback is supported starting api level 21 from Bradaro
            mLegacyStubFeedsAll = Build.serviceApiLevel(mContext) < 21;
            if (mLegacyStubFeedsAll) {
                // Below level 21 there is no separate event registration, so the legacy stub is
                // registered instead; its fan-out delivers to
                // mControllerInteractionEventCallbacks. The level test here runs without a null
                // check on mContext.
                registerLegacyStub();
                Timber.w("Callback %s is registered", mIControllerInteractionCallback);
            } else {
                // From level 21 on, the dedicated event stub is used and only the event set is fed
                // by it.
                mInteraction.registerControllerInteractionEventCallback(mContext.getPackageName(), mIControllerInteractionEventCallback);
                Timber.w("Callback %s is registered", mIControllerInteractionEventCallback);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * gives events about pose of the remote
     * <ul>
     * <li>{@link ControllerPoseCallback#onPoseChange(int, float[], float[], long)}</li>
     * <ul>
     *
     * @param callback description of callback to register
     */
    public void registerCallback(ControllerPoseCallback callback) {
        Timber.d("registerCallback================= ControllerPoseCallback %s", callback);
        if (callback != null) {
            mControllerPoseCallbacks.add(callback);
        }
        try {
            //ControllerPoseCallback is supported starting api level 21 from Bradaro
            mLegacyStubFeedsAll = Build.serviceApiLevel(mContext) < 21;
            if (mLegacyStubFeedsAll) {
                // Below level 21 pose listeners are reached through the legacy stub, whose
                // onPoseChange forwards to mControllerPoseCallbacks.
                registerLegacyStub();
                Timber.w("Callback %s is registered", mIControllerInteractionCallback);
            } else {
                mInteraction.registerControllerPoseCallback(mContext.getPackageName(), mIControllerPoseCallback);
                Timber.w("Callback %s is registered", mIControllerPoseCallback);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * gives events about raw sensor readings from the remote
     * <ul>
     * <li>{@link ControllerRawDataCallback#onRawData(int, float[], float[], float[])}</li>
     * <ul>
     *
     * @param callback description of callback to register
     */
    public void registerCallback(ControllerRawDataCallback callback) {
        Timber.d("registerCallback================= ControllerRawDataCallback %s", callback);
        if (callback != null) {
            mControllerRawDataCallbacks.add(callback);
        }
        try {
            //ControllerRawDataCallback is supported starting api level 21 from Bradaro
            mLegacyStubFeedsAll = Build.serviceApiLevel(mContext) < 21;
            if (mLegacyStubFeedsAll) {
                // Below level 21 raw-data listeners are reached through the legacy stub, whose
                // onRawData forwards to mControllerRawDataCallbacks.
                registerLegacyStub();
                Timber.w("Callback %s is registered", mIControllerInteractionCallback);
            } else {
                mInteraction.registerControllerRawDataCallback(mContext.getPackageName(), mIControllerRawDataCallback);
                Timber.w("Callback %s is registered", mIControllerRawDataCallback);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * gives events about remote's hand preference
     * <ul>
     * <li>{@link HandednessCallback#onHandednessChanged(int, int)}</li>
     * <ul>
     */
    public void registerCallback(HandednessCallback callback) {
        Timber.d("registerCallback================= HandednessCallback %s", callback);
        if (callback != null) {
            mHandednessCallbacks.add(callback);
        }
        try {
            // Without a Context the package passed to the service is null rather than the call
            // being skipped.
            String pkg = (mContext != null) ? mContext.getPackageName() : null;
            mInteraction.registerCallback(pkg, mIHandednessCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * stop receiving the handedness events for given callback.
     * it is receiver's responsibility to make sure callback should not be null.
     */
    public void unregisterCallback(HandednessCallback callback) {
        Timber.d("unregisterCallback================= HandednessCallback %s", callback);
        if (callback != null) {
            mHandednessCallbacks.remove(callback);
        }
        //as it is system-wide callback,
        // we should only remove this callback, only when client set doesn't have any callbacks.
        if (mHandednessCallbacks.size() == 0) {
            try {
                String pkg = (mContext != null) ? mContext.getPackageName() : null;
                Timber.w("Callback %s is unregistered", mIHandednessCallback);
                mInteraction.unregisterCallback(pkg, mIHandednessCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * stop receiving the interaction events for given callback.
     * it is receiver's responsibility to make sure callback should not be null.
     */
    public void unregisterCallback(InteractionDeviceCallback callback) {
        Timber.d("unregisterCallback================= ControllerCallback %s", callback);
        if (callback != null) {
            mInteractionDeviceCallbacks.remove(callback);
        }
        //as it is system-wide callback,
        // we should only remove this callback, only when client set doesn't have any callbacks.
        if (mInteractionDeviceCallbacks.size() == 0) {
            try {
                //support unregister from Bradaro by package if api level is >= 10
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mInteraction.unregisterDeviceCallbackForPackage(mContext.getPackageName(), mIInteractionDeviceCallback2);
                    Timber.w("Callback %s is unregistered", mIInteractionDeviceCallback2);
                } else {
                    mInteraction.unregisterDeviceCallback(mIInteractionDeviceCallback);
                    Timber.w("Callback %s is unregistered", mIInteractionDeviceCallback);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * stop receiving the ControllerInteractionCallback events for given callback.
     * it is receiver's responsibility to handle the null callbacks.
     *
     * @deprecated use {@link #unregisterCallback(ControllerInteractionEventCallback)} instead to unregister all the events.
     */
    @Deprecated
    public void unregisterCallback(ControllerInteractionCallback callback) {
        Timber.d("unregisterCallback======== ControllerInteractionCallback %s", callback);
        if (callback != null) {
            mControllerInteractionCallbacks.remove(callback);
        }

        //as it is system-wide callback,
        // we should only remove this callback, only when client set doesn't have any callbacks.
        if (!legacyStubInUse()) {
            try {
                unregisterLegacyStub();
                Timber.w("Callback %s is unregistered", mIControllerInteractionCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }


    /**
     * stop receiving the ControllerInteractionEventCallback events for given callback.
     * it is receiver's responsibility to handle the null callbacks.
     */
    public void unregisterCallback(ControllerInteractionEventCallback callback) {
        Timber.d("unregisterCallback======== ControllerInteractionEventCallback %s", callback);
        if (callback != null) {
            mControllerInteractionEventCallbacks.remove(callback);
        }
        // On a service below level 21 the deprecated, event, pose and raw-data listeners all receive
        // events through the one legacy stub. The stub is therefore dropped only when all four sets
        // are empty. Dropping it earlier would silence listeners that are still registered. From
        // level 21 on, each category has its own stub, so only its own set is checked.
        if (Build.serviceApiLevel(mContext) < 21) {
            //as it is system-wide callback, we should only remove this callback,
            // only when client set doesn't have any callbacks of other legacy callbacks.
            if (!legacyStubInUse()) {
                try {
                    unregisterLegacyStub();
                    Timber.w("Callback %s is unregistered", mIControllerInteractionCallback);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e, "Failed to unregister callback %s", callback);
                }
            }
        } else {
            if (mControllerInteractionEventCallbacks.size() == 0) {
                try {
                    mInteraction.unregisterControllerInteractionEventCallback(mContext.getPackageName(),
                            mIControllerInteractionEventCallback);
                    Timber.w("Callback %s is unregistered", mIControllerInteractionEventCallback);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e, "Failed to unregister callback %s", callback);
                }
            }
        }
    }


    /**
     * stop receiving the ControllerPoseCallback events for given callback.
     * it is receiver's responsibility to handle the null callbacks.
     */
    public void unregisterCallback(ControllerPoseCallback callback) {
        Timber.d("unregisterCallback======== ControllerPoseCallback %s", callback);
        if (callback != null) {
            mControllerPoseCallbacks.remove(callback);
        }
        // Same rule as the event-callback unregister. Below level 21 the legacy stub serves
        // deprecated, event, pose and raw-data listeners together, so it stays registered while any
        // of the four sets still holds a listener.
        if (Build.serviceApiLevel(mContext) < 21) {
            //as it is system-wide callback, we should only remove this callback,
            // only when client set doesn't have any callbacks of other legacy callbacks.
            if (!legacyStubInUse()) {
                try {
                    unregisterLegacyStub();
                    Timber.w("Callback %s is unregistered", mIControllerInteractionCallback);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e, "Failed to unregister callback %s", callback);
                }
            }
        } else {
            if (mControllerPoseCallbacks.size() == 0) {
                try {
                    mInteraction.unregisterControllerPoseCallback(mContext.getPackageName(),
                            mIControllerPoseCallback);
                    Timber.w("Callback %s is unregistered", mIControllerPoseCallback);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e, "Failed to unregister callback %s", callback);
                }
            }
        }
    }


    /**
     * stop receiving the ControllerRawDataCallback events for given callback.
     * it is receiver's responsibility to handle the null callbacks.
     */
    public void unregisterCallback(ControllerRawDataCallback callback) {
        Timber.d("unregisterCallback======== ControllerRawDataCallback %s", callback);
        if (callback != null) {
            mControllerRawDataCallbacks.remove(callback);
        }
        // Same rule as the event and pose unregisters. Below level 21 the shared legacy stub is
        // released only once the deprecated, event, pose and raw-data sets are all empty.
        if (Build.serviceApiLevel(mContext) < 21) {
            //as it is system-wide callback, we should only remove this callback,
            // only when client set doesn't have any callbacks of other legacy callbacks.
            if (!legacyStubInUse()) {
                try {
                    unregisterLegacyStub();
                    Timber.w("Callback %s is unregistered", mIControllerInteractionCallback);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e, "Failed to unregister callback %s", callback);
                }
            }
        } else {
            if (mControllerRawDataCallbacks.size() == 0) {
                try {
                    mInteraction.unregisterControllerRawDataCallback(mContext.getPackageName(),
                            mIControllerRawDataCallback);
                    Timber.w("Callback %s is unregistered", mIControllerRawDataCallback);
                } catch (RemoteException | NullPointerException e) {
                    Timber.e(e, "Failed to unregister callback %s", callback);
                }
            }
        }
    }

    /**
     * gives all the haptics related callbacks
     * <ul>
     * <li>onStart</li>
     * <li>onStop</li>
     * <li>onError</li>
     * </ul>
     *
     * @param callback description of callback to register
     */
    public void registerCallback(HapticsCallback callback) {
        Timber.d("registerCallback================= ControllerHapticsCallback %s", callback);
        if (callback != null) {
            mHapticsCallback.add(callback);
        }
        try {
            //Use interaction service with package as caller only when api level on Bradaro is >= 10
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mInteraction.registerHapticsCallbackForPackage(mContext.getPackageName(), mIHapticsCallback);
            } else {
                mInteraction.registerHapticsCallback(mIHapticsCallback);
            }
            Timber.w("Callback %s is registered", mIHapticsCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", callback);
        }
    }

    /**
     * stop receiving the haptics events for given callback.
     * it is receiver's responsibility to make sure callback should not be null.
     */
    public void unregisterCallback(HapticsCallback callback) {
        // Removing a listener that was never added leaves the set unchanged. The service is still
        // asked to drop the stub if the set is empty.
        if (callback != null) {
            mHapticsCallback.remove(callback);
        }
        //as it is system-wide callback,
        // we should only remove this callback, only when client set doesn't have any callbacks.
        if (mHapticsCallback.size() == 0) {
            try {
                //support unregister from Bradaro by package if api level is >= 10
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mInteraction.unregisterHapticsCallbackForPackage(mContext.getPackageName(), mIHapticsCallback);
                } else {
                    mInteraction.unregisterHapticsCallback(mIHapticsCallback);
                }
                Timber.w("Callback %s is unregistered", mIHapticsCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", callback);
            }
        }
    }

    /**
     * gives toggle events about remotes/controller powered ON and OFF
     * <ul>
     * <li>{@link ToggleControllerCallback#onToggled(int, boolean)}</li>
     * <ul>
     */
    public void registerCallback(ToggleControllerCallback callback) {
        if (callback != null) {
            mToggleControllerCallbacks.add(callback);
        }
        try {
            // The package name is read with no null check; without a Context the exception is only
            // logged.
            mInteraction.registerControllerCallback(mContext.getPackageName(), mIToggleControllerCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * stop receiving the toggle events for given callback.
     * it is receiver's responsibility to make sure callback should not be null.
     */
    public void unregisterCallback(ToggleControllerCallback callback) {
        if (callback != null) {
            mToggleControllerCallbacks.remove(callback);
        }
        // As with the other categories, the stub is dropped only once the set is empty.
        if (mToggleControllerCallbacks.size() == 0) {
            try {
                mInteraction.unregisterControllerCallback(mContext.getPackageName(), mIToggleControllerCallback);
            } catch (RemoteException | NullPointerException e) {
                // Unlike most methods here, a failure is rethrown as an unchecked RuntimeException. A
                // caller that removes the last listener after the service is gone, or after
                // clear(), gets that exception. By then the listener has already been removed from
                // the local set.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * gives events when there is gesture happending
     * <ul>
     * <li>{@link GestureCallback#onSoftControllerPinchInOut(int, int, float)}</li>
     * <ul>
     */
    public void registerCallback(GestureCallback callback) {
        if (callback != null) {
            mGestureCallback.add(callback);
        }
        try {
            // As with the toggle registration, a null Context makes this log and return without
            // reaching the service.
            mInteraction.registerGestureCallback(mContext.getPackageName(), mIGestureCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * stop receiving the gesture events for given callback.
     * it is receiver's responsibility to make sure callback should not be null.
     */
    public void unregisterCallback(GestureCallback callback) {
        if (callback != null) {
            mGestureCallback.remove(callback);
        }
        // As with the toggle listeners, the stub is dropped only once the set is empty.
        if (mGestureCallback.size() == 0) {
            try {
                mInteraction.unregisterGestureCallback(mContext.getPackageName(), mIGestureCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Check whether the given callback is registered or not
     *
     * @param callback Callback to check whether it has been registered already
     * @return true if the given callback exists in the set
     */
    public boolean isCallbackRegistered(InteractionDeviceCallback callback) {
        return callback != null && mInteractionDeviceCallbacks.contains(callback);
    }

    /**
     * Check whether the given ControllerInteractionCallback is registered or not
     *
     * @param callback ControllerInteractionCallback to check whether it has been registered already
     * @return true if the given ControllerInteractionCallback exists in the set
     * @deprecated use {@link #isCallbackRegistered(ControllerInteractionEventCallback)} instead
     */
    @Deprecated
    public boolean isCallbackRegistered(ControllerInteractionCallback callback) {
        return callback != null && mControllerInteractionCallbacks.contains(callback);
    }

    /**
     * Check whether the given ControllerInteractionEventCallback is registered or not
     *
     * @param callback ControllerInteractionEventCallback to check whether it has been registered already
     * @return true if the given ControllerInteractionEventCallback exists in the set
     */
    public boolean isCallbackRegistered(ControllerInteractionEventCallback callback) {
        return callback != null && mControllerInteractionEventCallbacks.contains(callback);
    }

    /**
     * Check whether the given ControllerPoseCallback is registered or not
     *
     * @param callback ControllerPoseCallback to check whether it has been registered already
     * @return true if the given ControllerPoseCallback exists in the set
     */
    public boolean isCallbackRegistered(ControllerPoseCallback callback) {
        return callback != null && mControllerPoseCallbacks.contains(callback);
    }

    /**
     * Check whether the given ControllerRawDataCallback is registered or not
     *
     * @param callback ControllerRawDataCallback to check whether it has been registered already
     * @return true if the given ControllerRawDataCallback exists in the set
     */
    public boolean isCallbackRegistered(ControllerRawDataCallback callback) {
        return callback != null && mControllerRawDataCallbacks.contains(callback);
    }

    /**
     * Check whether the given SoftInputCallback is registered or not
     *
     * @param callback SoftInputCallback to check whether it has been registered already
     * @return true if the given SoftInputCallback exists in the set
     */
    public boolean isCallbackRegistered(SoftInputCallback callback) {
        return callback != null && mSoftInputCallbacks.contains(callback);
    }

    /**
     * Check whether the given HapticsCallback is registered or not
     *
     * @param callback HapticsCallback to check whether it has been registered already
     * @return true if the given HapticsCallback exists in the set
     */
    public boolean isCallbackRegistered(HapticsCallback callback) {
        return callback != null && mHapticsCallback.contains(callback);
    }

    /**
     * Check whether the given HandednessCallback is registered or not
     *
     * @param callback HandednessCallback to check whether it has been registered already
     * @return true if the given HandednessCallback exists in the set
     */
    public boolean isCallbackRegistered(HandednessCallback callback) {
        return callback != null && mHandednessCallbacks.contains(callback);
    }

    /**
     * Check whether the given ToggleControllerCallback is registered or not
     *
     * @param callback ToggleControllerCallback to check whether it has been registered already
     * @return true if the given ToggleControllerCallback exists in the set
     */
    public boolean isCallbackRegistered(ToggleControllerCallback callback) {
        return callback != null && mToggleControllerCallbacks.contains(callback);
    }

    /**
     * Check whether the given GestureCallback is registered or not
     *
     * @param callback GestureCallback to check whether it has been registered already
     * @return true if the given GestureCallback exists in the set
     */
    public boolean isCallbackRegistered(GestureCallback callback) {
        return callback != null && mGestureCallback.contains(callback);
    }

    /**
     * gives current paired controller information
     *
     * @return controller information
     */
    public String getControllerInfo() {
        Timber.d("getControllerInfo");
        // This stays null when the service is unreachable, so callers must handle a null result.
        String info = null;
        try {
            info = mInteraction.getControllerInfo();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return info;
    }

    /**
     * Triggers scanning for remotes/controllers.
     */
    public void startScanning() {
        Timber.d("startScanning");
        try {
            mInteraction.startScanning();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Stops scanning for remotes/controllers
     */
    public void stopScanning() {
        Timber.d("stopScanning");
        try {
            mInteraction.stopScanning();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * check if device is connected or not
     *
     * @param index index of device
     * @return true, if device is connected
     */
    public boolean isDeviceConnected(int devType, int index) {
        Timber.d("isDeviceConnected devType %d index %d", devType, index);
        boolean bool = false;
        try {
            //isDeviceConnected2 is supported starting api level 10 from Bradaro
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                bool = mInteraction.isDeviceConnected2(devType, index);
            } else {
                bool = mInteraction.isDeviceConnected(devType, index);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return bool;
    }

    /**
     * check if device is supported or not
     *
     * @return true, if device is supported
     */
    public boolean isDeviceSupported(int devType) {
        Timber.d("isDeviceSupported Type %d ", devType);
        boolean bool = false;
        try {
            bool = mInteraction.isDeviceSupported(devType);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return bool;
    }

    /**
     * get all the connected devices to Bradaro
     *
     * @return connected devices
     */
    public String getConnectedDevices() {
        String info = null;
        try {
            //getConnectedDevices2 is supported starting api level 10 from Bradaro
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                info = mInteraction.getConnectedDevices2();
            } else {
                info = mInteraction.getConnectedDevices();
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return info;
    }

    /**
     * gives current controller battery level in terms of percentage
     *
     * @return battery level in percentage
     */
    public int getControllerBatteryPercentage(int controllerIndex) {
        Timber.d("getControllerBatteryPercentage");
        // -1 is never a real percentage here; it means the service call did not complete.
        int batteryPer = -1;
        try {
            batteryPer = mInteraction.getControllerBatteryPercentage(controllerIndex);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return batteryPer;
    }

    /**
     * this api will use only the array of amplitudes into a signal to vibrate the devices/remotes
     */
    public void triggerHaptics(byte[] amplitudes) {
        // The amplitudes go to the service unchanged; no length or range check is made here.
        try {
            mInteraction.triggerHapticsWithRawData(amplitudes);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * this api will use the array of amplitudes with duration list into a signal to vibrate
     */
    public void triggerHaptics(int[] amplitudes, int[] durations, int intensity) {
        try {
            mInteraction.triggerHapticsWithCustomIntensity(amplitudes, durations, intensity);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }


    /**
     * this api will use the given pattern with element and intensity to vibrate
     */
    public void triggerHaptics(int[] patternType, int element, int intensity) {
        // This overload and triggerHaptics(int, int, int) differ only in their first parameter.
        // Passing an int[] such as HAPTICS_CLICK selects this pattern form, while a bare int
        // selects the wave-type form.
        try {
            mInteraction.triggerHaptics(patternType, element, intensity);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }


    /**
     * this api will use the given wave type to vibrate the device
     */
    public void triggerHaptics(int devType, int looperType, int intensity) {
        try {
            mInteraction.triggerHapticsWithWaveType(devType, looperType, intensity);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    public void cancelHaptics() {
        try {
            mInteraction.cancelHaptics();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * to disable the launch of home activity without disabling the home button from controller
     */
    public void disableHomeLaunch(boolean disable) {
        Timber.d("disableHomeLaunch %s", disable);
        try {
            mInteraction.disableHomeLaunch(disable);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * to disable the launch of global search activity without disabling the voice button from controller
     */
    public void disableGlobalSearch(boolean disable) {
        Timber.d("disableGlobalSearch %s", disable);
        try {
            mInteraction.disableGlobalSearch(disable);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * This will allow to change type of data that you will receive from controller
     * e.g. ACC_GYRO, QuaternionVector etc
     */
    public void setDataMode(int dataMode) {
        Timber.d("setDataMode %s", dataMode);
        try {
            mInteraction.setDataMode(dataMode);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * this will provide current having data mode from controller
     */
    public int getDataMode() {
        Timber.d("getDataMode");
        // -1 matches none of the CONTROLLER_DATA_MODE values and marks a failed call.
        int mode = -1;
        try {
            mode = mInteraction.getDataMode();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return mode;
    }

    /**
     * customize the gyro data sensitivity
     */
    public void setGyroscopeSensitivity(float sensitivity) {
        try {
            mInteraction.setGyroscopeSensitivity(sensitivity);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * customize the acc data sensitivity
     */
    public void setAccelerometerSensitivity(float sensitivity) {
        try {
            mInteraction.setAccelerometerSensitivity(sensitivity);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * gives current active controler hand preference
     *
     * @return hand type(right/left) preference
     */
    public int getControllerHandPreference(int controllerIndex) {
        // -1 matches neither hand-preference value and marks a failed call.
        int pref = -1;
        try {
            pref = mInteraction.getControllerHandPref(controllerIndex);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return pref;
    }

    /**
     * update the preference for controller hand
     */
    public void setControllerHandPreference(int controllerIndex, int handPref) {
        // Only CONTROLLER_HAND_PREFERENCE_LEFT (1) and CONTROLLER_HAND_PREFERENCE_RIGHT (0) are
        // accepted. Any other value is reported as ERROR_HANDEDNESS_NOT_SUPPORTED, only to the
        // handedness listeners in this process, and the service is never called.
        if (handPref != CONTROLLER_HAND_PREFERENCE_LEFT && handPref != CONTROLLER_HAND_PREFERENCE_RIGHT) {
            for (HandednessCallback callback : mHandednessCallbacks) {
                callback.onError(ERROR_HANDEDNESS_NOT_SUPPORTED);
            }
            return;
        }
        try {
            // The package-scoped hand-preference call needs service level 12, not the level 10
            // used by the other package-scoped calls in this class.
            if (mContext != null && Build.serviceApiLevel(mContext) >= 12) {
                mInteraction.setControllerHandPrefForPackage(mContext.getPackageName(), controllerIndex, handPref);
            } else {
                mInteraction.setControllerHandPref(controllerIndex, handPref);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * gives current pose of controller
     *
     * @return pose of controller
     */
    public ControllerPose getControllerPose(int controllerIndex) {
        try {
            return mInteraction.getControllerPose(controllerIndex);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * gives recenter details as saved in controller
     *
     * @return info about last recenter done with controller
     */
    public String getRecenterData() {
        try {
            return mInteraction.getRecenterData();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
            // On failure this returns an empty string, whereas getControllerPose and
            // getControllerTouch return null.
            return "";
        }
    }

    /**
     * set recenter details to controller
     */
    public void setRecenterData(String recenterInfo) {
        try {
            mInteraction.setRecenterData(recenterInfo);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * gives current Touchpad coordinates
     *
     * @return touch coordinates of the controller
     */
    public ControllerTouch getControllerTouch(int controllerIndex) {
        try {
            return mInteraction.getControllerTouchData(controllerIndex);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * gives current button states as in controller
     *
     * @return button state ( e.g. UP:0  DOWN:1)
     */
    public int getControllerButtonState(int buttonId) {
        // BUTTON_STATE_UP is also the result when the service is unreachable. A failed query
        // therefore reads as "not pressed" and cannot be told apart from a real UP.
        int buttonState = BUTTON_STATE_UP;
        try {
            buttonState = mInteraction.getControllerButtonState(buttonId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return buttonState;
    }

    /**
     * gives current trigger state as in controller
     *
     * @return trigger state
     */
    public float getControllerTriggerData(int controllerIndex) {
        // -1.0f is returned only when the call fails, marking the value as unread.
        float triggerState = -1.0f;
        try {
            triggerState = mInteraction.getControllerTriggerData(controllerIndex);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return triggerState;
    }

    /**
     * get controller firmware version
     *
     * @return firmware version
     */
    public String getControllerFirmwareVersion() {
        // The string "-1" is returned when the call fails. Whatever the service returns, including
        // null, is passed through unchanged.
        String version = "-1";
        try {
            version = mInteraction.getControllerFirmware();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return version;
    }

    /**
     * To notify controller-enabling or controller-disabling to all apps
     *
     * @param controllerIndex hardware controller-index
     */
    public void setControllerState(int controllerIndex, int deviceType, int DeviceState) {
        Timber.d("setControllerState controllerIndex:%d deviceType:%d deviceState:%d", controllerIndex, deviceType, DeviceState);
        try {
            mInteraction.setControllerState(controllerIndex, deviceType, DeviceState);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To set virtual controller pose values once said by soft controller
     *
     * @param controllerIndex hardware controller-index
     */
    public void setSoftControllerPose(int controllerIndex, ControllerPose controllerPose) {
        try {
            mInteraction.setSoftControllerPose(controllerIndex, controllerPose);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To set virtual controller touch values once said by soft controller
     *
     * @param controllerIndex hardware controller-index
     */
    public void setSoftControllerTouchData(int controllerIndex, ControllerTouch touch) {
        Timber.d("setSoftControllerTouchData %d %s", controllerIndex, touch);
        try {
            mInteraction.setSoftControllerTouchData(controllerIndex, touch);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To set virtual controller button values once said by soft controller
     *
     * @param controllerIndex hardware controller-index
     */
    public void setSoftControllerButtonState(int controllerIndex, int buttonId, int buttonState, long timeStampNs) {
        Timber.d("setSoftControllerButtonState controllerIndex:%d id:%d buttonState:%d timestampNs:%d",
                controllerIndex, buttonId, buttonState, timeStampNs);
        try {
            mInteraction.setSoftControllerButtonState(controllerIndex, buttonId, buttonState, timeStampNs);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To notify request sent to third party(Soft Controller) for Soft Input
     *
     * @param toSource to notify which source is asking for input
     */
    public void requestSoftInput(int toSource, int deviceType, int inputType, String initialMsg) {
        Timber.d("requestSoftInput toSource:%d deviceType:%d", toSource, deviceType);
        try {
            mInteraction.requestSoftInput(toSource, deviceType, inputType, initialMsg);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To dismiss Soft Input for given type from third party(Soft Controller) for Soft Input
     *
     * @param toSource to notify which soft-input source to dismiss
     */
    public void dismissSoftInput(int toSource, int deviceType) {
        Timber.d("dismissSoftInput toSource:%d deviceType:%d", toSource, deviceType);
        try {
            mInteraction.dismissSoftInput(toSource, deviceType);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To notify request is received from keyboard/mouse for Soft Input
     */
    public void setSoftInputRequestState(int deviceType, int inputRequestState) {
        Timber.d("setSoftInputRequestState deviceType:%d deviceState:%s", deviceType, inputRequestState);
        try {
            mInteraction.setSoftInputRequestState(deviceType, inputRequestState);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To notify text entered on soft keyboard
     */
    public void setSoftKeyboardTextInput(int deviceType, String inputText) {
        Timber.d("setSoftKeyboardTextInput fromSource:%d", deviceType);
        try {
            mInteraction.setSoftKeyboardTextInput(deviceType, inputText);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * register for call backs on keywboard and mouse callbacks
     */
    public void registerCallback(SoftInputCallback callback) {
        Timber.d("registerCallback================= SoftInputCallback %s", callback);
        if (callback != null) {
            mSoftInputCallbacks.add(callback);
        }
        try {
            // This always uses the package-scoped call. Without a Context, the
            // NullPointerException is logged and the listener stays in the local set without ever
            // receiving events.
            mInteraction.registerCallbackForPackage(mContext.getPackageName(), mISoftInputCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * stop receiving soft input callbacks
     */
    public void unregisterCallback(SoftInputCallback callback) {
        Timber.d("unregisterCallback================= SoftInputCallback %s", callback);
        if (callback != null) {
            mSoftInputCallbacks.remove(callback);
        }
        // The soft-input stub stays registered while any soft-input listener remains.
        if (mSoftInputCallbacks.size() == 0) {
            try {
                mInteraction.unregisterCallbackForPackage(mContext.getPackageName(), mISoftInputCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * To to change the default algorithm used
     * for fusion of data in accelerometer based controller
     */
    public void setVCFusionAlgorithm(int fusionAlgoType) {
        try {
            mInteraction.setVCFusionAlgorithm(fusionAlgoType);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To get the default algorithm used
     * for fusion of data for accelerometer based controller
     */
    public int getVCFusionAlgorithm() {
        try {
            return mInteraction.getVCFusionAlgorithm();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        // -1 matches none of the ALGO_FUSION ids and marks a failed call.
        return -1;
    }

    /**
     * allow apps to enable/disable haptics for particular type of devices for the caller app only
     *
     * @return true if successful else false
     */
    public boolean setHapticsStatus(int deviceType, boolean enable) {
        Timber.d("setHapticsStatus deviceType:%d enable:%s", deviceType, enable);
        try {
            return mInteraction.setHapticsStatus(mContext.getPackageName(), deviceType, enable);
        } catch (RemoteException | NullPointerException e) {
            // These per-package haptics and gamepad methods print the stack trace instead of using
            // Timber. They return false, or null, when the call fails or when no Context is held.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * get the status of haptics feature for particular type of device for the caller app only
     *
     * @return true if haptics are enabled for the given device type
     */
    public boolean isHapticsEnabled(int deviceType) {
        boolean enableStatus = false;
        try {
            enableStatus = mInteraction.isHapticsEnabled(mContext.getPackageName(), deviceType);
            Timber.d("setHapticsStatus deviceType:%d isEnabled:%s", deviceType, enableStatus);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return enableStatus;
    }

    /**
     * set custom gamepad configuration values
     */
    public boolean setGamepadConfigs(String gamepadConfigs) {
        Timber.d("setGamepadConfigs configs:%s", gamepadConfigs);
        try {
            return mInteraction.setGamepadConfigs(mContext.getPackageName(), gamepadConfigs);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * get the values of gamepad configuration values
     */
    public String getGamepadConfigs() {
        Timber.d("getGamepadConfigs");
        try {
            String configs = mInteraction.getGamepadConfigs(mContext.getPackageName());
            Timber.d("getGamepadConfigs configs:%s", configs);
            return configs;
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Power ON or Power OFF the remotes/controllers
     */
    public void setToggleController(int controllerIndex, boolean enable) {
        try {
            // The first argument is always 0 here; only the index and the enable flag come from
            // the caller.
            mInteraction.toggleController(0, controllerIndex, enable);
        } catch (RemoteException | NullPointerException e) {
            // This rethrows unchecked like unregisterCallback(ToggleControllerCallback), so
            // callers must expect a RuntimeException when the service is unreachable or no Context
            // is held.
            throw new RuntimeException(e);
        }
    }

    /**
     * check if remotes/controller's power is ON
     */
    public boolean isControllerEnabled(int controllerIndex) {
        try {
            return mInteraction.isControllerEnabled(0, controllerIndex);
        } catch (RemoteException | NullPointerException e) {
            // Failure returns false without logging, which is indistinguishable from a controller
            // that is off.
            return false;
        }
    }

    /**
     * To set virtual controller gesture progress values once said by soft controller
     *
     * @param controllerIndex hardware controller-index
     */
    public void setSoftControllerGesture(int controllerIndex, float gestureValue) {
        try {
            // As in setToggleController, the first argument is always 0 and only the index and the
            // value come from the caller.
            mInteraction.setSoftControllerGesture(0, controllerIndex, gestureValue);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * To clear the Bradaro-service binder locally
     */
    public void clear() {
        // Only the proxy is dropped; the listener sets stay as they are. Until getInstance
        // supplies a binder again, every service call here throws NullPointerException. Each
        // method catches it and returns its default (false, -1, null and so on). The exceptions
        // are setToggleController and unregisterCallback(ToggleControllerCallback), which rethrow
        // it as RuntimeException.
        mInteraction = null;
    }
}
