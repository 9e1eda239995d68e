package com.bradaro.mr.sdk.device;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradaro.mr.sdk.Build;
import com.bradaro.mr.sdk.license.LicenseValidationCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * {@link DeviceAPI} provides API for device drivers to retrieve the hmd properties and AR mode and VR mode setting of HMD's.
 */

public class DeviceAPI {
    /**
     * These are the values getEndianness returns. It returns -1 when the service cannot be
     * reached.
     */
    public static final int BYTE_ORDER_LITTLE_ENDIAN = 0;
    public static final int BYTE_ORDER_BIG_ENDIAN = 1;

    /**
     * No error
     */
    public static final int NO_ERROR = 0;
    /**
     * Request permission is not granted
     */
    public static final int ERROR_DEVICE_PERMISSION_NOT_GRANTED = 0x01;
    /**
     * Connection opening failed
     */
    public static final int ERROR_DEVICE_OPEN_FAILED = 0x02;
    /**
     * Device state is not valid
     */
    public static final int ERROR_DEVICE_STATE = 0x04;
    /**
     * Device is faulty
     */
    public static final int ERROR_FAULTY_DEVICE = 0x08;
    /**
     * Handset is not genuine HMD
     */
    public static final int ERROR_DEVICE_NOT_GENUINE = 0x10;
    /**
     * User authentication failed
     */
    public static final int ERROR_USER_AUTHENTICATION_FAILED = 0x20;
    /**
     * Invalid firmware
     */
    public static final int ERROR_INVALID_FIRMWARE = 0x40;
    /**
     * Device validation failed
     */
    public static final int ERROR_DEVICE_VALIDATION_FAILED = 0x80;
    /**
     * Device is not connected
     */
    public static final int ERROR_DEVICE_NOT_CONNECTED = 0x100;
    /**
     * Platform not supported
     */
    public static final int ERROR_PLATFORM_NOT_SUPPORTED = 0x200;
    /**
     * Cloud Config not fetched
     */
    public static final int ERROR_CLOUD_CONFIG_NOT_AVAILABLE = 0x400;
    /**
     * Unknown error
     */
    public static final int ERROR_UNKNOWN = -1;
    /**
     * Unable to set physical device variant
     */
    public static final int ERROR_SET_DEVICE_VARIANT_FAILED = 1;

    /*
     * HMD Board
     */
    /**
     * Device ID of the HoloBoard
     */
    public static final int DEVICE_ID_HOLO_BOARD = 0x01;
    /**
     * Device ID of the JioGlassAR
     */
    public static final int DEVICE_ID_JIO_GLASS_AR = 0x02;
    /**
     * Device ID of the CardBoard
     */
    public static final int DEVICE_ID_CARD_BOARD = 0x03;
    /**
     * Device ID of the JioWare
     */
    public static final int DEVICE_ID_JIO_WARE = 0x05;

    /*
     * HMD Packet Error
     */
    public static final int HMD_NO_ERROR = 0x00;
    /**
     * These are not in numeric order: invalid sensor ID is 0x04 and execution failure is 0x05.
     * 0xFF is the catch-all.
     */
    public static final int HMD_ERROR_INVALID_COMMAND_ID = 0x01;
    public static final int HMD_ERROR_INCOMPLETE_COMMAND = 0x02;
    public static final int HMD_ERROR_CRC_CHECK_FAILED = 0x03;
    public static final int HMD_ERROR_COMMAND_EXECUTION_FAILED = 0x05;
    public static final int HMD_ERROR_INVALID_SENSOR_ID = 0x04;
    public static final int HMD_ERROR_UNKNOWN = 0xFF;


    /*
     * Physical device modes
     */
    /**
     * AR mode of the physical device
     */
    public static final int DEVICE_MODE_AR = 0x1;
    /**
     * VR mode of the physical device
     */
    public static final int DEVICE_MODE_VR = 0x2;

    /*
     * Physical device states
     */
    public static final int DEVICE_STATE_INIT = 0x1;
    /**
     * Device states run 0x1 to 0x3, with 0xE for error. getHmdDeviceState returns -1 when the
     * service cannot be reached.
     */
    public static final int DEVICE_STATE_READY = 0x2;
    public static final int DEVICE_STATE_SLEEP = 0x3;
    public static final int DEVICE_STATE_ERROR = 0xE;

    /*
     * HMD sensor states
     */
    public static final int SENSOR_STATE_INIT = 0x0;
    /**
     * Sensor states start at 0x0, unlike device states, which start at 0x1. So 0 is a valid sensor
     * state but not a valid device state.
     */
    public static final int SENSOR_STATE_ON = 0x1;
    public static final int SENSOR_STATE_WAIT = 0x2;
    public static final int SENSOR_STATE_ERROR = 0xE;
    public static final int SENSOR_STATE_INVALID = 0xF;

    /*
     * HMD Usb type
     */
    public static final int USB_TYPE_2_0 = 0x2;
    /**
     * The values equal the USB major version. getUsbType returns -1 when the service cannot be
     * reached.
     */
    public static final int USB_TYPE_3_0 = 0x3;

    /**
     * Default Inter Pupillary Distance for the HoloBoard.
     */
    public static final float DEFAULT_IPD_HOLOBOARD = -0.018f;

    /*
     * Default Inter Pupillary Distance for Jio Glass(JG).
     */
    public static final float DEFAULT_IPD_JG = 0.012f;

    /**
     * Default Inter Pupillary Distance.
     * @deprecated Use
     * <p>{@link #DEFAULT_IPD_JG} if {@link #getDeviceId()} == {@link #DEVICE_ID_JIO_GLASS_AR}</p>
     * <p>{@link #DEFAULT_IPD_HOLOBOARD} if {@link #getDeviceId()} == {@link #DEVICE_ID_HOLO_BOARD}</p>
     */
    @Deprecated
    public static final float DEFAULT_IPD = DEFAULT_IPD_JG;

    /**
     * The single process-wide instance. It is volatile so that a thread reading it non-null also
     * sees the fully constructed object. Only getInstance writes it.
     */
    private static volatile DeviceAPI sInstance;
    private final Context mContext;
    /**
     * This is null until getInstance has bound a service. Every wrapper below catches
     * NullPointerException, so calls made before binding return their default (-1, false, null or
     * "") instead of throwing.
     */
    private IDeviceService mDevice;
    /**
     * Callbacks are stored in CopyOnWriteArraySets, so binder threads can iterate a snapshot while
     * app threads add or remove. Adding the same callback twice keeps one entry, and membership is
     * decided by equals.
     */
    private final Set<DeviceCallback> mDeviceCallbacks = new CopyOnWriteArraySet<>();
    private final Set<DeviceValidationCallback> mDeviceValidationCallbacks = new CopyOnWriteArraySet<>();
    private final Set<LicenseValidationCallback> mLicenseCallbacks = new CopyOnWriteArraySet<>();
    private String mPackageName = "";
    private final Set<HIDCallback> mHIDCallbacks = new CopyOnWriteArraySet<>();
    private final Set<HMDCallback> mHMDCallbacks = new CopyOnWriteArraySet<>();
    private final Set<FirmwareVersionCallback> mFirmwareVersionCallbacks = new CopyOnWriteArraySet<>();
    private final Set<UsbTypeChangeCallback> mUsbTypeChangeCallbacks = new CopyOnWriteArraySet<>();
    private final Set<DeviceVariantCallback> mDeviceVariantCallback = new CopyOnWriteArraySet<>();
    private final Gson mGson = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson builds Integer
     * elements. With a raw ArrayList type, JSON numbers would come back as Double.
     */
    private final Type mTypeArrayList = new TypeToken<ArrayList<Integer>>() {
    }.getType();

    /**
     * This is reached only through getInstance. The context may be null, and that choice decides
     * which register path every callback method takes.
     */
    private DeviceAPI(Context context) {
        mContext = context;
    }

    /**
     * Sensor IDs for reset and resetSensor. RESET_SENSOR_DEFAULT is 0x0.
     */
    public static final int RESET_SENSOR_IMU = 0xB0;

    public static final int RESET_SENSOR_PS = 0xC4;

    public static final int RESET_SENSOR_DEFAULT = 0x0;

    /**
     * Chip IDs for reset and resetChip. 0x0 is the default; the named chips are 0x1 and 0x2.
     */
    public static final int RESET_CHIP_ID_DEFAULT = 0x0;
    public static final int RESET_CHIP_ID_CYPRESS_CX3 = 0x1;
    public static final int RESET_CHIP_ID_LONTIUM_LT7211 = 0x2;

    /**
     * Reset Chip/Sensor
     *
     * @param chipId:  Id of the chip to be reset.
     * @param sensorId: Device sensor Id to be reset.
     * @return true: if operation is successful else false
     */
    public boolean reset(int chipId, int sensorId){
        Timber.d("resetSensor chipId:%d, sensorId:%d", chipId, sensorId);
        boolean result = false;
        try {
            // Both IDs are passed through unchanged; nothing here checks them against the RESET_*
            // constants.
            result = mDevice.reset(chipId, sensorId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Reset Sensor
     *
     * @param sensorId: Device sensor Id to be reset.
     * @return true: if operation is successful else false
     */
    public boolean resetSensor(int sensorId){
        Timber.d("resetSensor:%d", sensorId);
        boolean result = false;
        try {
            result = mDevice.resetSensor(sensorId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Reset chip
     *
     * @param chipId:  Id of the chip to be reset.
     * @return true if command is successfully executed else false
     */
    public boolean resetChip(int chipId) {
        Timber.d("resetIMUSensor chipId:%d", chipId);
        boolean result = false;
        try {
            result = mDevice.resetChip(chipId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Troubleshoot mode that resets the IMU
     */
    public static final int DEVICE_TROUBLESHOOT_MODE_RESET_IMU = 2;


    /**
     * Get device disconnection cause
     *
     * @return Disconnect cause
     */
    public int getDeviceDisconnectionCause() {
        Timber.d("getDeviceDisconnectionCause");
        // -1 means no cause could be read, either because no service is bound or the remote call
        // failed.
        int result = -1;
        try {
            result = mDevice.getDeviceDisconnectionCause();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Send raw data to the device
     *
     * @param out: byte array to be sent to the device
     */
    public void sendRawData(byte[] out) {
        // Logs the full array contents on every send, so large payloads produce long log lines.
        Timber.d("sendRawData %s", Arrays.toString(out));
        try {
            // Fire-and-forget: failures are only logged, and the caller gets no indication.
            mDevice.sendRawData(out);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Check for HMD callback being registered or not.
     *
     * @param hmdCallback callback
     * @return {@code true} if it is registered, {@code false} otherwise
     */
    public boolean isCallbackRegistered(HMDCallback hmdCallback) {
        // A null callback is never added, so it always reports false.
        return hmdCallback != null && mHMDCallbacks.contains(hmdCallback);
    }

    /**
     * Register for HMD status callback
     *
     * @param hmdCallback {@link HMDCallback}
     */
    public void registerHMDCallback(HMDCallback hmdCallback) {
        Timber.d("registerCallback================= HMDCallback %s", hmdCallback);
        try {
            // Service level 10 and above registers under this app's package name; older services,
            // or a null context, get the bare registration. The same mIHMDCallback stub is passed
            // on every call, and one service-side registration fans out to all local callbacks.
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mDevice.registerHMDCallbackForPackage(mContext.getPackageName(), mIHMDCallback);
            } else {
                mDevice.registerHMDCallback(mIHMDCallback);
            }

            Timber.w("Callback %s is registered", mIHMDCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", hmdCallback);
        }
        // The local add happens even when remote registration failed. The callback then counts as
        // registered but gets nothing until a later register call succeeds with the service.
        if (hmdCallback != null) {
            mHMDCallbacks.add(hmdCallback);
            // Replays the status event to a late registrant when the service already has it. This
            // costs one extra remote call and runs on the caller's thread.
            if (isHMDStatusReceived()) {
                hmdCallback.onHMDStatusReceived();
            }
        }
    }

    /**
     * Unregister to HMD status callback
     *
     * @param hmdCallback {@link HMDCallback}
     */
    public void unregisterHMDCallback(HMDCallback hmdCallback) {
        Timber.d("unregisterCallback================= HMDCallback %s", hmdCallback);
        if (hmdCallback != null) {
            mHMDCallbacks.remove(hmdCallback);
        }

        // The service is told only when the last local callback is gone. The stub is shared, so
        // dropping it earlier would silence the remaining callbacks. Unregistering a null or
        // unknown callback while the set is empty still sends an unregister.
        if (mHMDCallbacks.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mDevice.unregisterHMDCallbackForPackage(mContext.getPackageName(), mIHMDCallback);
                } else {
                    mDevice.unregisterHMDCallback(mIHMDCallback);
                }

                Timber.w("Callback %s is unregistered", mIHMDCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", hmdCallback);
            }
        }
    }

    /**
     * Check if HMD status has been received
     *
     * @return true if HMD status has been received else false
     */
    public boolean isHMDStatusReceived() {
        Timber.d("isHMDStatusReceived");
        try {
            return mDevice.isHMDStatusReceived();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Check for {@link DeviceVariantCallback} being registered or not.
     *
     * @param deviceCallback {@link DeviceVariantCallback}
     * @return true if registered else false
     */
    public boolean isDeviceVariantCallbackRegistered(DeviceVariantCallback deviceCallback) {
        return deviceCallback != null && mDeviceVariantCallback.contains(deviceCallback);
    }

    /**
     * Unregister from {@link DeviceVariantCallback}
     *
     * @param deviceCallback {@link DeviceVariantCallback}
     */
    public void unregisterCallback(DeviceVariantCallback deviceCallback) {
        Timber.d("unregisterCallback::DeviceVariantCallback %s", deviceCallback);
        if (deviceCallback != null) {
            mDeviceVariantCallback.remove(deviceCallback);
        }

        if (mDeviceVariantCallback.size() == 0) {
            try {
                // Variant callbacks exist only on service levels above 32. Below that, or without
                // a context, nothing is sent to the service.
                if (mContext != null && Build.serviceApiLevel(mContext) > 32) {
                    mDevice.unregisterDeviceVariantCallbackForPackage(mContext.getPackageName(), mIVariantCallback);

                    Timber.w("Callback %s is unregistered", mIVariantCallback);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", deviceCallback);
            }
        }
    }

    /**
     * Register for {@link DeviceVariantCallback}
     *
     * @param deviceCallback {@link DeviceVariantCallback}
     */
    public void registerCallback(DeviceVariantCallback deviceCallback) {
        Timber.d("registerCallback::DeviceVariantCallback %s", deviceCallback);
        try {
            // Below service level 33, the callback is still stored locally, but the service is
            // never told, so it receives no variant events.
            if (mContext != null && Build.serviceApiLevel(mContext) > 32) {
                mDevice.registerDeviceVariantCallbackForPackage(mContext.getPackageName(), mIVariantCallback);

                Timber.w("Callback %s is registered", mIVariantCallback);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", deviceCallback);
        }
        if (deviceCallback != null) {
            mDeviceVariantCallback.add(deviceCallback);
        }
    }

    /**
     * Check if hid callback is already registered
     *
     * @param hidCallback {@link HIDCallback}
     * @return true if Callback is already registered else false
     */
    public boolean isHIDCallbackRegistered(HIDCallback hidCallback) {
        return hidCallback != null && mHIDCallbacks.contains(hidCallback);
    }

    /**
     * Register for HID callback
     *
     * @param hidCallback {@link HIDCallback}
     */
    public void registerHIDCallback(HIDCallback hidCallback) {
        Timber.d("registerHIDCallback================= HIDCallback %s", hidCallback);
        try {
            // Same level-10 split as the HMD callback. Unlike HMD and device callbacks, there is
            // no replay, so a new HID callback sees only data arriving after this point.
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mDevice.registerHIDCallbackForPackage(mContext.getPackageName(), mIHIDCallback);
            } else {
                mDevice.registerHIDCallback(mIHIDCallback);
            }

            Timber.w("Callback %s is registered", mIHIDCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", hidCallback);
        }
        if (hidCallback != null) {
            mHIDCallbacks.add(hidCallback);
        }
    }

    /**
     * Unregister from HID callback
     *
     * @param hidCallback {@link HIDCallback}
     */
    public void unregisterHIDCallback(HIDCallback hidCallback) {
        Timber.d("unregisterHIDCallback================= HIDCallback %s", hidCallback);
        if (hidCallback != null) {
            mHIDCallbacks.remove(hidCallback);
        }
        if (mHIDCallbacks.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mDevice.unregisterHIDCallbackForPackage(mContext.getPackageName(), mIHIDCallback);
                } else {
                    mDevice.unregisterHIDCallback(mIHIDCallback);
                }

                Timber.w("Callback %s is unregistered", mIHIDCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", hidCallback);
            }
        }
    }

    /**
     * Register for device related callbacks
     *
     * @param deviceCallback device callback
     */
    public void registerCallback(DeviceCallback deviceCallback) {
        Timber.d("registerCallback================= DeviceCallback %s", deviceCallback);
        try {
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mDevice.registerDeviceCallbackForPackage(mContext.getPackageName(), mIDeviceCallback);
            } else {
                mDevice.registerDeviceCallback(mIDeviceCallback);
            }

            Timber.w("Callback %s is registered", mIDeviceCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", deviceCallback);
        }
        if (deviceCallback != null) {
            mDeviceCallbacks.add(deviceCallback);
            // Replays onDeviceConnect to a callback added after the connection, so a late
            // registrant does not miss the event. It runs on the caller's thread, not a binder
            // thread.
            if (isConnected()) {
                deviceCallback.onDeviceConnect();
            }
        }
    }

    /**
     * Unregister to device related callbacks
     */
    public void unregisterCallback(DeviceCallback deviceCallback) {
        Timber.d("unregisterCallback================= DeviceCallback %s", deviceCallback);
        if (deviceCallback != null) {
            mDeviceCallbacks.remove(deviceCallback);
        }
        if (mDeviceCallbacks.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mDevice.unregisterDeviceCallbackForPackage(mContext.getPackageName(), mIDeviceCallback);
                } else {
                    mDevice.unregisterDeviceCallback(mIDeviceCallback);
                }

                Timber.w("Callback %s is unregistered", mIDeviceCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", deviceCallback);
            }
        }
    }

    // Firmware callback region start

    /**
     * Check if firmware callback is registered
     * @param firmwareVersionCallback - {@link FirmwareVersionCallback}
     * @return - true if callback is already registered else false
     */
    public boolean isCallbackRegistered(FirmwareVersionCallback firmwareVersionCallback) {
        return firmwareVersionCallback != null && mFirmwareVersionCallbacks.contains(firmwareVersionCallback);
    }

    /**
     * Register for firmware Callback
     * @param firmwareVersionCallback - {@link FirmwareVersionCallback}
     */
    public void registerFirmwareVersionCallback(FirmwareVersionCallback firmwareVersionCallback) {
        Timber.d("registerCallback================= FirmwareVersionCallback %s", firmwareVersionCallback);
        try {
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mDevice.registerFirmwareVersionCallbackForPackage(mContext.getPackageName(), mIFirmwareVersionCallback);
            } else {
                mDevice.registerFirmwareVersionCallback(mIFirmwareVersionCallback);
            }

            Timber.w("Callback %s is registered", mIFirmwareVersionCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", firmwareVersionCallback);
        }
        if (firmwareVersionCallback != null) {
            mFirmwareVersionCallbacks.add(firmwareVersionCallback);
            // getChips only asks the service and always returns null, so this check never passes
            // here. Chip lists reach callers only through mIFirmwareVersionCallback.onSuccess.
            ArrayList<Chip> chips = getChips();
            if (chips != null && !chips.isEmpty())
                firmwareVersionCallback.onSuccess(chips);
        }
    }

    /**
     * Unregister from firmware callback
     * @param firmwareVersionCallback - {@link FirmwareVersionCallback}
     */
    public void unregisterFirmwareVersionCallback(FirmwareVersionCallback firmwareVersionCallback) {
        Timber.d("unregisterCallback================= FirmwareVersionCallback %s", firmwareVersionCallback);
        if (firmwareVersionCallback != null) {
            mFirmwareVersionCallbacks.remove(firmwareVersionCallback);
        }
        if (mFirmwareVersionCallbacks.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mDevice.unregisterFirmwareVersionCallbackForPackage(mContext.getPackageName(), mIFirmwareVersionCallback);
                } else {
                    mDevice.unregisterFirmwareVersionCallback(mIFirmwareVersionCallback);
                }

                Timber.w("Callback %s is unregistered", mIFirmwareVersionCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", firmwareVersionCallback);
            }
        }
    }

    // Firmware callback region end

    /**
     * Register for usb type change callback
     * @param usbTypeChangeCallback {@link UsbTypeChangeCallback}
     */
    public void registerCallback(UsbTypeChangeCallback usbTypeChangeCallback) {
        Timber.d("registerCallback::UsbTypeChangeCallback %s", usbTypeChangeCallback);
        try {
            // USB-type callbacks need service level above 22 and always use the package-name form,
            // with no fallback for older services. Below that level the callback is stored but
            // never called.
            if (mContext != null && Build.serviceApiLevel(mContext) > 21) {
                mDevice.registerUsbTypeChangeCallback(mContext.getPackageName(), mIUsbTypeChangeCallback);

                Timber.w("Callback %s is registered", mIUsbTypeChangeCallback);
            }
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", usbTypeChangeCallback);
        }
        if(usbTypeChangeCallback != null) {
            mUsbTypeChangeCallbacks.add(usbTypeChangeCallback);
        }
    }

    /**
     * Unregister from usb type change callback
     * @param usbTypeChangeCallback {@link UsbTypeChangeCallback}
     */
    public void unregisterCallback(UsbTypeChangeCallback usbTypeChangeCallback) {
        Timber.d("unregisterCallback::UsbTypeChangeCallback %s", usbTypeChangeCallback);
        if (usbTypeChangeCallback != null) {
            mUsbTypeChangeCallbacks.remove(usbTypeChangeCallback);
        }

        if (mUsbTypeChangeCallbacks.size() == 0) {
            try {
                // Mirrors the registration gate: below level 22, or with no context, nothing was
                // registered, so nothing is unregistered.
                if (mContext != null && Build.serviceApiLevel(mContext) > 21) {
                    mDevice.unregisterUsbTypeChangeCallback(mContext.getPackageName(), mIUsbTypeChangeCallback);

                    Timber.w("Callback %s is unregistered", mIUsbTypeChangeCallback);
                }
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", usbTypeChangeCallback);
            }
        }
    }

    /**
     * Check if usb type change callback is registered
     * @param usbTypeChangeCallback {@link UsbTypeChangeCallback}
     * @return true if registered else false
     */
    public boolean isRegistered(UsbTypeChangeCallback usbTypeChangeCallback) {
        return usbTypeChangeCallback != null && mUsbTypeChangeCallbacks.contains(usbTypeChangeCallback);
    }

    /*
     * Device
     */
    public boolean isAttached() {
        Timber.d("isAttached");
        try {
            return mDevice.isDeviceAttached();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    public boolean isConnected() {
        Timber.d("isConnected");
        try {
            return mDevice.isDeviceConnected();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * get HMD version
     *
     * @return version String
     */
    public String getDeviceVersion() {
        Timber.d("getDeviceVersion");
        try {
            return mDevice.getDeviceVersion();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        // null when no service is bound or the remote call fails.
        return null;
    }

    /**
     * To set the device id which we wants to connect.
     *
     * @param deviceId {@link #DEVICE_ID_HOLO_BOARD} or {@link #DEVICE_ID_JIO_GLASS_AR}
     * @return true set successfully else false
     */
    public boolean setDeviceId(int deviceId) {
        Timber.d("setDeviceId %d", deviceId);
        boolean result = false;
        try {
            result = mDevice.setDeviceId(deviceId);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * To set the Troubleshoot mode.
     *
     * @param troubleshootMode - e.g. {@link #DEVICE_TROUBLESHOOT_MODE_RESET_IMU}
     * @return true set successfully else false
     */
    public boolean setTroubleshootMode(int troubleshootMode) {
        Timber.d("setTroubleshootMode %d", troubleshootMode);
        boolean result = false;
        try {
            result = mDevice.setTroubleshootMode(troubleshootMode);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * To get the unique UUID of the connected device.
     *
     * @return - an UUID in String
     */
    public String getDeviceUUID() {
        Timber.d("getDeviceUUID");
        String result = null;
        try {
            result = mDevice.getDeviceUUID();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * To get the Device ID of the connected device.
     *
     * @return - Device Id of the connected device
     */
    public int getDeviceId() {
        Timber.d("getDeviceId");
        int result = -1;
        try {
            result = mDevice.getDeviceId();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * To get the list of supported devices on the phone
     *
     * @param packageName - package name
     * @return - list of device models
     */
    public ArrayList<DeviceModel> getSupportedDevices(String packageName) {
        Timber.d("getSupportedDevices");
        ArrayList<DeviceModel> result = null;
        try {
            // The unchecked cast requires the service to hand back an ArrayList. Only
            // RemoteException and NullPointerException are caught here.
            result = (ArrayList<DeviceModel>) mDevice.getSupportedDevices(packageName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * HMD device name
     *
     * @return device name string
     */
    public String getDeviceName() {
        Timber.d("getDeviceName");
        // "" is returned only when the call throws. A null from the service is returned as null.
        String deviceName = "";
        try {
            deviceName = mDevice.getDeviceName();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return deviceName;
    }

    /**
     * Manufacturer name
     *
     * @return manufacturer name
     */
    public String getManufacturerName() {
        Timber.d("getManufacturerName");
        String manufacturerName = "";
        try {
            manufacturerName = mDevice.getManufacturerName();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return manufacturerName;
    }

    /**
     * Product name of the HMD
     *
     * @return Product name
     */
    public String getProductName() {
        String productName = "";
        try {
            productName = mDevice.getProductName();
            Timber.d("getProductName: %s", productName);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return productName;
    }

    /**
     * Device capabilities
     *
     * @return capability list
     */
    public String getDeviceCapabilities() {
        Timber.d("getDeviceCapabilities");
        String capabilityList = "";
        try {
            capabilityList = mDevice.getDeviceCapabilities();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return capabilityList;
    }

    /**
     * To set the device mode of connected device
     *
     * @param deviceMode {@link #DEVICE_MODE_AR} or {@link #DEVICE_MODE_VR}
     * @return true set successfully else false or if device is not connected
     */
    public boolean setDeviceMode(int deviceMode) {
        Timber.d("setDeviceMode %d", deviceMode);
        boolean result = false;
        try {
            result = mDevice.setDeviceMode(deviceMode);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * To get the device mode of connected device
     *
     * @return {@link #DEVICE_MODE_AR} or {@link #DEVICE_MODE_VR}
     */
    public int getDeviceMode() {
        Timber.d("getDeviceMode");
        int result = -1;
        try {
            result = mDevice.getDeviceMode();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * {Use setIPD(float ipd)} Set Inter Pupillary Distance to device
     * for every user it will work as key value pair
     *
     * @param key key for IPD
     * @param ipd Ipd float value
     * @return sucess or failure
     */
    @Deprecated
    public boolean setIPD(String key, float ipd) {
        Timber.d("setIPD %s %f", key, ipd);
        boolean result = false;
        try {
            result = mDevice.setIPDWithUserKey(key, ipd);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * {Use getIPD} Get Inter pupillary Distance using key
     *
     * @param key key for IPD
     * @return ipd
     */
    @Deprecated
    public float getIPD(String key) {
        Timber.d("getIPD %s", key);
        // Same -1 failure value as getIPD(). It is returned when the service call throws or no
        // service is bound.
        float result = -1;
        try {
            result = mDevice.getIPDWithUserKey(key);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Set Inter Pupillary Distance to device.
     *
     * @param ipd Ipd float value
     * @return sucess or failure
     */
    public boolean setIPD(float ipd) {
        Timber.d("setIPD %f", ipd);
        boolean result = false;
        try {
            result = mDevice.setIPD(ipd);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get Inter Pupillary Distance.
     *
     * @return ipd
     */
    public float getIPD() {
        // -1 marks a failed call. Negative values are not a failure signal by themselves, since
        // DEFAULT_IPD_HOLOBOARD is -0.018.
        float result = -1;
        try {
            result = mDevice.getIPD();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * To get the device Data
     *
     * @return - device data
     */
    public String getDeviceData() {
        Timber.d("getDeviceData");
        String result = null;
        try {
            result = mDevice.getDeviceData();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * To get the list of supported Variants on the phone
     *
     * @param deviceId of the HMD
     * @return - list of supported variants
     */
    public List<String> getSupportedVariants(int deviceId) {
        Timber.d("getSupportedVariant %d", deviceId);
        try {
            return mDevice.getSupportedVariants(deviceId);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * To set the device Variant of connected device
     *
     * @param deviceId that to set on the Board
     * @param variant  - string of nearer variant to set
     * @return true set successfully else false or if device is not connected
     */
    public boolean setDeviceVariant(int deviceId, String variant) {
        Timber.d("setDeviceVariant %d %s", deviceId, variant);
        boolean result = false;
        try {
            result = mDevice.setDeviceVariant(deviceId, variant);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * To get device Variant of the device
     *
     * @param deviceId - for which want to get the variant.
     * @return variant of the device, or null on failure
     */
    public String getDeviceVariant(int deviceId) {
        Timber.d("getDeviceVariant");
        try {
            return mDevice.getDeviceVariant(deviceId);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get Protocol Version
     *
     * @return - version code of Protocol in Int
     */
    public int getProtocolVersion() {
        Timber.d("getProtocolVersion");
        int protocolVersion = -1;
        try {
            protocolVersion = mDevice.getProtocolVersion();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return protocolVersion;
    }

    /**
     * Request Chips from HMD devices
     *
     * @return - always null; the service result is not passed on
     */
    public ArrayList<Chip> getChips() {
        Timber.d("getChips");
        try {
            // The service's return value is discarded; this call only starts the request.
            mDevice.getChips();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Fetch the Firmware versions for chips.
     *
     * @return - Status from the driver - if process is initiated!
     */
    public boolean fetchFirmwareVersionsForChips() {
        Timber.d("fetchFirmwareVersionsForChips");
        try {
            // true only means the request was started. The versions arrive later through
            // mIFirmwareVersionCallback.
            return mDevice.fetchFirmwareVersionsForChips();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Get Firmware Version
     *
     * @return - firmware version String
     */
    public String getFirmwareVersion() {
        Timber.d("getFirmwareVersion");
        String firmwareVersion = null;
        try {
            firmwareVersion = mDevice.getFirmwareVersion();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return firmwareVersion;
    }

    /**
     * get hmd Version
     *
     * @return - String of hmd version.
     */
    public String getHmdDeviceVersion() {
        Timber.d("getHmdDeviceVersion");
        String hmdVersion = null;
        try {
            hmdVersion = mDevice.getHmdDeviceVersion();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return hmdVersion;
    }

    /**
     * get hmd id
     *
     * @return - int of hmd id.
     */
    public int getHmdDeviceId() {
        Timber.d("getHmdDeviceId");
        int hmdDeviceId = -1;
        try {
            hmdDeviceId = mDevice.getHmdDeviceId();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return hmdDeviceId;
    }

    /**
     * get hmd device mode
     *
     * @return - int of hmd device mode.
     */
    public int getHmdDeviceMode() {
        Timber.d("getHmdDeviceMode");
        int hmdDeviceMode = -1;
        try {
            hmdDeviceMode = mDevice.getHmdDeviceMode();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return hmdDeviceMode;
    }

    /**
     * get hmd device state
     *
     * @return - int of hmd device state.
     */
    public int getHmdDeviceState() {
        Timber.d("getHmdDeviceState");
        int hmdDeviceState = -1;
        try {
            hmdDeviceState = mDevice.getHmdDeviceState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return hmdDeviceState;
    }

    /**
     * get hmd device error
     *
     * @return - int of hmd device error.
     */
    public int getHmdDeviceError() {
        Timber.d("getHmdDeviceError");
        int hmdDeviceError = -1;
        try {
            hmdDeviceError = mDevice.getHmdDeviceError();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return hmdDeviceError;
    }

    /**
     * Get status of IMU (Inertial measurement unit)
     *
     * @return - int state of IMU
     */
    public int getImuState() {
        Timber.d("getImuState");
        int result = -1;
        try {
            result = mDevice.getImuState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get status of ALS (ambient light sensor)
     *
     * @return - int state of ALS
     */
    public int getALSState() {
        Timber.d("getALSState");
        int result = -1;
        try {
            result = mDevice.getALSState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get status of PS (proximity sensor)
     *
     * @return - int state of PS
     */
    public int getPSState() {
        Timber.d("getPSState");
        int result = -1;
        try {
            result = mDevice.getPSState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }


    /**
     * Get status of TEMP Sensor
     *
     * @return - int state of TEMP
     */
    public int getTempState() {
        Timber.d("getTempState");
        int result = -1;
        try {
            result = mDevice.getTempState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get status of lontium chip
     *
     * @return - int state of lontium chip
     */
    public int getLontiumChipState() {
        Timber.d("getLontiumChipState");
        int result = -1;
        try {
            result = mDevice.getLontiumChipState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get status of audio chip
     *
     * @return - int state of audio chip
     */
    public int getAudioChipState() {
        Timber.d("getAudioChipState");
        int result = -1;
        try {
            result = mDevice.getAudioChipState();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get status of cpu, in terms of percentage in use.
     *
     * @return - int of cpu usage in percentage
     */
    public int getCpuUsageInPercent() {
        Timber.d("getCpuUsageInPercent");
        int cpuInPercent = -1;
        try {
            cpuInPercent = mDevice.getCpuUsageInPercent();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return cpuInPercent;
    }

    /**
     * Get status of free cpu, in terms of percentage.
     *
     * @return - int of free cpu
     */
    public int getFreeCPUInPercent() {
        Timber.d("getFreeCPUInPercent");
        int cpuInPercent = -1;
        try {
            cpuInPercent = mDevice.getFreeCPUInPercent();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return cpuInPercent;
    }

    /**
     * Get firmware byte order type
     * @return {@link #BYTE_ORDER_LITTLE_ENDIAN} or {@link #BYTE_ORDER_BIG_ENDIAN}
     */
    public int getEndianness() {
        Timber.d("getEndianness");
        int endianess = -1;
        try {
            endianess = mDevice.getEndianness();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return endianess;
    }

    /**
     * Get ram usage, in terms of percentage.
     *
     * @return - int of ram usage
     */
    public int getRamUsageInPercent() {
        Timber.d("getRamUsageInPercent");
        int ramUsageInPercent = -1;
        try {
            ramUsageInPercent = mDevice.getRamUsageInPercent();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return ramUsageInPercent;
    }

    /**
     * Get flash memory usage, in terms of percentage
     *
     * @return - int of flash memory usage
     */
    public int getFlashMemoryUsageInPercent() {
        Timber.d("getFlashMemoryUsageInPercent");
        int flashMemoryInPercent = -1;
        try {
            flashMemoryInPercent = mDevice.getFlashMemoryUsageInPercent();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return flashMemoryInPercent;
    }

    /**
     * Get flash storage usage, in terms of KB(kilo bytes).
     *
     * @return - int of flash storage usage
     */
    public int getFlashStorageUsageInKb() {
        Timber.d("getFlashStorageUsageInKb");
        int result = -1;
        try {
            result = mDevice.getFlashStorageUsageInKb();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get number of memory cycles of the device.
     *
     * @return - int of memory cycles
     */
    public int getMemoryCycles() {
        Timber.d("getMemoryCycles");
        int result = -1;
        try {
            result = mDevice.getMemoryCycles();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Get the configuration for the provided key
     *
     * @param forKey key
     * @return value of config if found else empty string
     */
    public String getConfig(String forKey) {
        try {
            // Every Exception is caught, so any failure gives "". A null returned by the service
            // is passed through as null.
            String result = mDevice.getConfigValue(forKey);
            Timber.d("getConfig key:%s value: %s", forKey, result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Get the configuration for the provided key in integer format
     *
     * @param forKey key
     * @return int value of config if found else -1
     */
    public int getConfigInt(String forKey) {
        try {
            String result = mDevice.getConfigValue(forKey);
            Timber.d("getConfigInt key:%s value: %s", forKey, result);
            // A null or non-numeric value throws NumberFormatException and yields -1, so a stored
            // "-1" cannot be told apart from a failure. For example, "42" gives 42, while " 42"
            // gives -1 because parseInt does not trim.
            return Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Get the configuration for the provided key in boolean format
     *
     * @param forKey key
     * @return boolean value of config if found else false
     */
    public boolean getConfigBoolean(String forKey) {
        try {
            String result = mDevice.getConfigValue(forKey);
            Timber.d("getConfigBoolean key:%s value: %s", forKey, result);
            // parseBoolean is true only for "true", ignoring case. "1", "yes", null and failures
            // all give false.
            return Boolean.parseBoolean(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Get the configuration for the provided key as ArrayList<Integer>
     *
     * @param forKey key
     * @return value of config if found else empty ArrayList
     */
    public ArrayList<Integer> getConfigIntArray(String forKey) {
        try {
            String result = mDevice.getConfigValue(forKey);
            Timber.d("getConfigIntArray key:%s value: %s", forKey, result);
            // For example, "[3,5,8]" gives [3, 5, 8]. Gson returns null for a null or empty
            // string, so the result can be null rather than an empty list. Malformed JSON throws
            // and gives an empty list.
            return mGson.fromJson(result, mTypeArrayList);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Set Usb Type
     * @param usbType {@link #USB_TYPE_2_0} or {@link #USB_TYPE_3_0}
     */
    public void setUsbType(int usbType) {
        Timber.d("getUsbType");
        try {
             mDevice.setUsbType(usbType);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Get connected Usb Type
     * @return type of type used {@link #USB_TYPE_2_0} or {@link #USB_TYPE_3_0}
     */
    public int getUsbType() {
        Timber.d("getUsbType");
        int result = -1;
        try {
            result = mDevice.getUsbType();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        return result;
    }

    /**
     * Check for callback being registered or not.
     *
     * @param deviceValidationCallback callback
     * @return {@code true} if it is registered, {@code false} otherwise
     */
    public boolean isCallbackRegistered(DeviceValidationCallback deviceValidationCallback) {
        return deviceValidationCallback != null && mDeviceValidationCallbacks.contains(deviceValidationCallback);
    }


    /**
     * Register for device validation callback
     *
     * @param deviceValidationCallback device validation callback
     */
    public void registerDeviceValidationCallback(DeviceValidationCallback deviceValidationCallback) {
        Timber.d("registerDeviceValidationCallback================= DeviceValidationCallback %s", deviceValidationCallback);
        try {
            if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                mDevice.registerDeviceValidationCallbackForPackage(mContext.getPackageName(), mIDeviceValidationCallback);
            } else {
                mDevice.registerDeviceValidationCallback(mIDeviceValidationCallback);
            }

            Timber.w("Callback %s is registered", mIDeviceValidationCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e, "Failed to register callback %s", deviceValidationCallback);
        }
        if (deviceValidationCallback != null) {
            mDeviceValidationCallbacks.add(deviceValidationCallback);
            // This replay is gated on isConnected, not on any validation query, so a newly added
            // callback gets onDeviceValidated whenever a device is connected.
            if (isConnected()) {
                deviceValidationCallback.onDeviceValidated();
            }
        }
    }

    /**
     * unregister to device validation callback
     *
     * @param deviceValidationCallback device validation callback
     */
    public void unregisterDeviceValidationCallback(DeviceValidationCallback deviceValidationCallback) {
        Timber.d("unregisterDeviceValidationCallback================= DeviceValidationCallback %s", deviceValidationCallback);
        if (deviceValidationCallback != null) {
            mDeviceValidationCallbacks.remove(deviceValidationCallback);
        }
        if (mDeviceValidationCallbacks.size() == 0) {
            try {
                if (mContext != null && Build.serviceApiLevel(mContext) >= 10) {
                    mDevice.unregisterDeviceValidationCallbackForPackage(mContext.getPackageName(), mIDeviceValidationCallback);
                } else {
                    mDevice.unregisterDeviceValidationCallback(mIDeviceValidationCallback);
                }

                Timber.w("Callback %s is unregistered", mIDeviceValidationCallback);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e, "Failed to unregister callback %s", deviceValidationCallback);
            }
        }
    }

    /**
     * A single stub per instance is registered with the service. Every event it receives is fanned
     * out to all local firmware callbacks.
     */
    private final IFirmwareVersionCallback mIFirmwareVersionCallback = new IFirmwareVersionCallback.Stub() {
        @Override
        public void onSuccess(List<Chip> chips) throws RemoteException {
            Timber.d("IFirmwareVersionCallback::onSuccess:%s=================", chips);

            for (FirmwareVersionCallback callback : mFirmwareVersionCallbacks) {
                // Each callback gets its own copy, so one callback changing its list does not
                // affect the next. A null list from the service becomes an empty list.
                callback.onSuccess(chips != null ? new ArrayList<>(chips) : new ArrayList<>());
            }
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            Timber.d("IFirmwareVersionCallback::onError:%d=================", errorCode);

            for (FirmwareVersionCallback callback : mFirmwareVersionCallbacks) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            // The service has dropped this stub's registration. Clearing the set makes the
            // is-registered checks return false, so callers know they must register again, which
            // re-sends the stub.
            Timber.e("Limit is reached! callbacks are unregistered: %s", mFirmwareVersionCallbacks);
            mFirmwareVersionCallbacks.clear();
        }
    };

    private final IHMDCallback mIHMDCallback = new IHMDCallback.Stub() {

        @Override
        public void onHMDStatusReceived() throws RemoteException {
            Timber.d("IHMDCallback::onHMDStatusReceived=================");

            for (HMDCallback callback : mHMDCallbacks) {
                callback.onHMDStatusReceived();
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mHMDCallbacks);
            mHMDCallbacks.clear();
        }
    };

    private final IHIDCallback mIHIDCallback = new IHIDCallback.Stub() {

        @Override
        public void onRawDataReceived(byte[] rawData) throws RemoteException {
            Timber.d("IDeviceCallback::onRawDataReceived=================%s", rawData);

            for (HIDCallback callback : mHIDCallbacks) {
                // The same array is handed to every callback, so a change made by one callback is
                // seen by those after it.
                callback.onRawDataReceived(rawData);
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mHIDCallbacks);
            mHIDCallbacks.clear();
        }
    };

    private final IDeviceVariantCallback mIVariantCallback = new IDeviceVariantCallback.Stub() {

        @Override
        public void onChangeDeviceVariant(int deviceId, String variant) throws RemoteException {
            Timber.d("IDeviceVariantCallback::onChangeDeviceVariant %d %s=================", deviceId, variant);

            for (DeviceVariantCallback callback : mDeviceVariantCallback) {
                // The deviceId from the service is only logged; callbacks receive the variant
                // string alone.
                callback.onDeviceVariantChange(variant);
            }
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            Timber.d("IDeviceVariantCallback::onError %s", errorCode);

            for (DeviceVariantCallback callback : mDeviceVariantCallback) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mDeviceVariantCallback);
            mDeviceVariantCallback.clear();
        }
    };

    /**
     * One stub serves all local USB-type callbacks. It is registered with the service only on
     * levels above 22.
     */
    private final IUsbTypeChangeCallback mIUsbTypeChangeCallback = new IUsbTypeChangeCallback.Stub() {
        @Override
        public void onChangingUsbTypeAfter(int usbType) throws RemoteException {
            Timber.d("IUsbTypeChangeCallback::onChangingUsbTypeAfter %s", usbType);

            for (UsbTypeChangeCallback callback : mUsbTypeChangeCallbacks) {
                callback.onChangingUsbTypeAfter(usbType);
            }
        }

        @Override
        public void onSuccess(int usbType) throws RemoteException {
            Timber.d("IUsbTypeChangeCallback::onSuccess %s", usbType);

            for (UsbTypeChangeCallback callback : mUsbTypeChangeCallbacks) {
                callback.onSuccess(usbType);
            }
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            Timber.d("IUsbTypeChangeCallback::onError %s", errorCode);

            for (UsbTypeChangeCallback callback : mUsbTypeChangeCallbacks) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mUsbTypeChangeCallbacks);
            mUsbTypeChangeCallbacks.clear();
        }
    };

    /**
     * One stub serves all local device callbacks. A single service-side registration covers every
     * callback in mDeviceCallbacks.
     */
    private final IDeviceCallback mIDeviceCallback = new IDeviceCallback.Stub() {
        @Override
        public void onDeviceAttach() throws RemoteException {
            Timber.d("IDeviceCallback::onDeviceAttach=================");
            for (DeviceCallback callback : mDeviceCallbacks) {
                callback.onDeviceAttach();
            }
        }

        @Override
        public void onDeviceConnect() throws RemoteException {
            Timber.d("IDeviceCallback::onDeviceConnect=================");

            for (DeviceCallback callback : mDeviceCallbacks) {
                callback.onDeviceConnect();
            }
        }

        @Override
        public void onDeviceDisconnect() throws RemoteException {
            Timber.d("IDeviceCallback::onDeviceDisconnect=================");

            for (DeviceCallback callback : mDeviceCallbacks) {
                callback.onDeviceDisconnect();
            }
        }

        @Override
        public void onDeviceError(int error) throws RemoteException {
            Timber.e("IDeviceCallback::onDeviceError=================%d", error);

            for (DeviceCallback callback : mDeviceCallbacks) {
                callback.onDeviceError(error);
            }
        }

        @Override
        public void onDeviceModeChange(int value) throws RemoteException {
            Timber.d("IDeviceCallback::onDeviceModeChange=================%d", value);

            for (DeviceCallback callback : mDeviceCallbacks) {
                callback.onDeviceModeChange(value);
            }
        }

        @Override
        public void onIPDChangeWithKey(String userKey, float value) throws RemoteException {
            Timber.d("IDeviceCallback::onIPDChange=================for " + userKey);
            for (DeviceCallback callback : mDeviceCallbacks) {
                callback.onIPDChange(userKey, value);
            }
        }

        @Override
        public void onIPDChange(float value) throws RemoteException {
            Timber.d("IDeviceCallback::onIPDChange=================for" + value);
            for (DeviceCallback callback : mDeviceCallbacks) {
                callback.onIPDChange(value);
            }
        }


        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mDeviceCallbacks);
            mDeviceCallbacks.clear();
        }
    };

    private final IDeviceValidationCallback mIDeviceValidationCallback = new IDeviceValidationCallback.Stub() {

        @Override
        public void onDeviceValidated() throws RemoteException {
            Timber.d("IDeviceValidationCallback::onDeviceValidated=================");
            for (DeviceValidationCallback callback : mDeviceValidationCallbacks) {
                callback.onDeviceValidated();
            }
        }

        @Override
        public void onDeviceValidationError(int deviceValidationError) throws RemoteException {
            Timber.d("IDeviceValidationCallback::onDeviceValidationError %d=================", deviceValidationError);
            for (DeviceValidationCallback callback : mDeviceValidationCallbacks) {
                callback.onDeviceValidationError(deviceValidationError);
            }
        }

        @Override
        public void onUnregistered() throws RemoteException {
            Timber.e("Limit is reached! callbacks are unregistered: %s", mDeviceValidationCallbacks);
            mDeviceValidationCallbacks.clear();
        }
    };

    /**
     * @deprecated Does not hold the context. Use {@link #getInstance(IBinder, Context)} instead.
     * Backward compatibility that does not supports the new APIs.
     */
    @Deprecated
    public static DeviceAPI getInstance(IBinder deviceService) {
        // The first call creates the singleton with a null context, and that null context stays
        // for the life of the process. A later call to the Context overload only swaps the binder
        // and does not add a context. With no context, every register and unregister takes the
        // older non-package path, and variant and USB-type callbacks are never registered with the
        // service.
        if (sInstance == null) {
            synchronized (DeviceAPI.class) {
                if (sInstance == null) {
                    sInstance = new DeviceAPI(null);
                }
            }
        }
        synchronized (DeviceAPI.class) {
            // Every call swaps in the given binder, so calling this again with a fresh binder
            // reconnects the same instance. The local callback sets survive the swap, but nothing
            // is re-registered with the new service; callers have to register again. A null binder
            // makes asInterface return null, so later calls hit the NullPointerException path and
            // return their defaults.
            sInstance.mDevice = IDeviceService.Stub.asInterface(deviceService);
        }


        return sInstance;
    }

    public static DeviceAPI getInstance(IBinder deviceService, Context context) {
        // The context argument is used only when no instance exists yet. Once the singleton is
        // created, a different context passed here is ignored and only mDevice is replaced.
        if (sInstance == null) {
            synchronized (DeviceAPI.class) {
                if (sInstance == null) {
                    sInstance = new DeviceAPI(context);
                }
            }
        }
        synchronized (DeviceAPI.class) {
            // Same rebinding as the deprecated overload. Local callback sets are kept, but
            // registrations held by the previous service are not carried over.
            sInstance.mDevice = IDeviceService.Stub.asInterface(deviceService);
        }

        return sInstance;
    }
}
