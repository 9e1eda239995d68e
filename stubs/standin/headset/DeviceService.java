// Stand-in for the headset platform's device service (binder code 4): a headset that keeps what
// it is told (mode, IPD, id, variants, USB type), answers its state getters from values the host
// gives, keeps the callbacks, lets the host fire attach, connect and disconnect, and never
// declares itself genuine.
package standin.headset;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.bradaro.mr.sdk.device.Chip;
import com.bradaro.mr.sdk.device.DeviceAPI;
import com.bradaro.mr.sdk.device.DeviceModel;
import com.bradaro.mr.sdk.device.IDeviceCallback;
import com.bradaro.mr.sdk.device.IDeviceService;
import com.bradaro.mr.sdk.device.IDeviceValidationCallback;
import com.bradaro.mr.sdk.device.IDeviceVariantCallback;
import com.bradaro.mr.sdk.device.IFirmwareVersionCallback;
import com.bradaro.mr.sdk.device.IHIDCallback;
import com.bradaro.mr.sdk.device.IHMDCallback;
import com.bradaro.mr.sdk.device.IUsbTypeChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceService extends IDeviceService.Stub {
    /** The answer to every validation. */
    public static final int VALIDATION_FAILED = DeviceAPI.ERROR_DEVICE_VALIDATION_FAILED;

    public final Kept<IDeviceCallback> callbacks = new Kept<>();
    public final Kept<IHMDCallback> hmdCallbacks = new Kept<>();
    public final Kept<IHIDCallback> hidCallbacks = new Kept<>();
    public final Kept<IDeviceVariantCallback> variantCallbacks = new Kept<>();
    public final Kept<IFirmwareVersionCallback> firmwareCallbacks = new Kept<>();
    public final Kept<IUsbTypeChangeCallback> usbCallbacks = new Kept<>();
    public final Kept<IDeviceValidationCallback> validationCallbacks = new Kept<>();
    public final Told told = new Told();
    /** The raw HID reports the app sent. */
    public final List<byte[]> sentRawData = new ArrayList<>();
    /** The headset's chips, listed on a firmware fetch. */
    public final List<Chip> chips = new ArrayList<>();

    @Override public boolean reset(int type, int value) { told.put("reset", type + "," + value); return true; }
    @Override public boolean resetSensor(int sensor) { told.put("resetSensor", sensor); return true; }
    @Override public boolean resetChip(int chip) { told.put("resetChip", chip); return true; }
    @Override public int getDeviceDisconnectionCause() { return told.get("DisconnectionCause", 0); }
    @Override public synchronized void sendRawData(byte[] data) { sentRawData.add(data); }

    @Override public void registerHMDCallback(IHMDCallback cb) { hmdCallbacks.add(null, cb); }
    @Override public void unregisterHMDCallback(IHMDCallback cb) { hmdCallbacks.remove(cb); }
    @Override public void registerHMDCallbackForPackage(String pkg, IHMDCallback cb) { hmdCallbacks.add(pkg, cb); }
    @Override public void unregisterHMDCallbackForPackage(String pkg, IHMDCallback cb) { hmdCallbacks.remove(cb); }
    @Override public boolean isHMDStatusReceived() { return told.get("HMDStatusReceived", false); }
    @Override public void registerDeviceVariantCallbackForPackage(String pkg, IDeviceVariantCallback cb) { variantCallbacks.add(pkg, cb); }
    @Override public void unregisterDeviceVariantCallbackForPackage(String pkg, IDeviceVariantCallback cb) { variantCallbacks.remove(cb); }
    @Override public void registerHIDCallback(IHIDCallback cb) { hidCallbacks.add(null, cb); }
    @Override public void unregisterHIDCallback(IHIDCallback cb) { hidCallbacks.remove(cb); }
    @Override public void registerHIDCallbackForPackage(String pkg, IHIDCallback cb) { hidCallbacks.add(pkg, cb); }
    @Override public void unregisterHIDCallbackForPackage(String pkg, IHIDCallback cb) { hidCallbacks.remove(cb); }
    @Override public void registerDeviceCallback(IDeviceCallback cb) { callbacks.add(null, cb); }
    @Override public void unregisterDeviceCallback(IDeviceCallback cb) { callbacks.remove(cb); }
    @Override public void registerDeviceCallbackForPackage(String pkg, IDeviceCallback cb) { callbacks.add(pkg, cb); }
    @Override public void unregisterDeviceCallbackForPackage(String pkg, IDeviceCallback cb) { callbacks.remove(cb); }
    @Override public void registerFirmwareVersionCallback(IFirmwareVersionCallback cb) { firmwareCallbacks.add(null, cb); }
    @Override public void unregisterFirmwareVersionCallback(IFirmwareVersionCallback cb) { firmwareCallbacks.remove(cb); }
    @Override public void registerFirmwareVersionCallbackForPackage(String pkg, IFirmwareVersionCallback cb) { firmwareCallbacks.add(pkg, cb); }
    @Override public void unregisterFirmwareVersionCallbackForPackage(String pkg, IFirmwareVersionCallback cb) { firmwareCallbacks.remove(cb); }
    @Override public void registerUsbTypeChangeCallback(String pkg, IUsbTypeChangeCallback cb) { usbCallbacks.add(pkg, cb); }
    @Override public void unregisterUsbTypeChangeCallback(String pkg, IUsbTypeChangeCallback cb) { usbCallbacks.remove(cb); }

    /**
     * The headset is never found genuine: each validation callback hears the failure, posted to
     * the main thread as a one-way call from the service arrives after the registration.
     */
    @Override
    public void registerDeviceValidationCallback(IDeviceValidationCallback cb) {
        registerDeviceValidationCallbackForPackage(null, cb);
    }

    @Override public void unregisterDeviceValidationCallback(IDeviceValidationCallback cb) { validationCallbacks.remove(cb); }

    @Override
    public void registerDeviceValidationCallbackForPackage(String pkg, IDeviceValidationCallback cb) {
        validationCallbacks.add(pkg, cb);
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                cb.onDeviceValidationError(VALIDATION_FAILED);
            } catch (RemoteException e) {
                validationCallbacks.remove(cb);
            }
        });
    }

    @Override public void unregisterDeviceValidationCallbackForPackage(String pkg, IDeviceValidationCallback cb) { validationCallbacks.remove(cb); }

    @Override public boolean isDeviceAttached() { return told.get("Attached", false); }
    @Override public boolean isDeviceConnected() { return told.get("Connected", false); }
    @Override public String getDeviceVersion() { return told.get("DeviceVersion", ""); }
    @Override public boolean setDeviceId(int id) { told.put("DeviceId", id); return true; }
    @Override public boolean setTroubleshootMode(int mode) { told.put("TroubleshootMode", mode); return true; }
    @Override public String getDeviceUUID() { return told.get("DeviceUUID", ""); }
    @Override public int getDeviceId() { return told.get("DeviceId", 0); }
    @Override public List<DeviceModel> getSupportedDevices(String filter) { return new ArrayList<>(told.get("SupportedDevices", new ArrayList<DeviceModel>())); }
    @Override public String getDeviceName() { return told.get("DeviceName", ""); }
    @Override public String getManufacturerName() { return told.get("ManufacturerName", ""); }
    @Override public String getProductName() { return told.get("ProductName", ""); }
    @Override public String getDeviceCapabilities() { return told.get("DeviceCapabilities", ""); }
    @Override public boolean setDeviceMode(int mode) { told.put("DeviceMode", mode); return true; }
    @Override public int getDeviceMode() { return told.get("DeviceMode", 0); }
    @Override public boolean setIPDWithUserKey(String key, float ipd) { told.put("IPD:" + key, ipd); return true; }
    @Override public float getIPDWithUserKey(String key) { return told.get("IPD:" + key, 0f); }
    @Override public boolean setIPD(float ipd) { told.put("IPD", ipd); return true; }
    @Override public float getIPD() { return told.get("IPD", 0f); }
    @Override public String getDeviceData() { return told.get("DeviceData", ""); }
    @Override public List<String> getSupportedVariants(int deviceId) { return told.get("SupportedVariants:" + deviceId, new ArrayList<String>()); }
    @Override
    public boolean setDeviceVariant(int deviceId, String variant) {
        told.put("Variant:" + deviceId, variant);
        variantCallbacks.fire(cb -> cb.onChangeDeviceVariant(deviceId, variant));
        return true;
    }

    @Override public String getDeviceVariant(int deviceId) { return told.get("Variant:" + deviceId, ""); }
    @Override public int getProtocolVersion() { return told.get("ProtocolVersion", 0); }
    @Override public synchronized List<Chip> getChips() { return new ArrayList<>(chips); }

    /** Answers at once with the headset's chips. */
    @Override
    public boolean fetchFirmwareVersionsForChips() {
        List<Chip> list = getChips();
        firmwareCallbacks.fire(cb -> cb.onSuccess(list));
        return true;
    }

    @Override public String getFirmwareVersion() { return told.get("FirmwareVersion", ""); }
    @Override public String getHmdDeviceVersion() { return told.get("HmdDeviceVersion", ""); }
    @Override public int getHmdDeviceId() { return told.get("HmdDeviceId", 0); }
    @Override public int getHmdDeviceMode() { return told.get("HmdDeviceMode", 0); }
    @Override public int getHmdDeviceState() { return told.get("HmdDeviceState", 0); }
    @Override public int getHmdDeviceError() { return told.get("HmdDeviceError", 0); }
    @Override public int getImuState() { return told.get("ImuState", 0); }
    @Override public int getALSState() { return told.get("ALSState", 0); }
    @Override public int getPSState() { return told.get("PSState", 0); }
    @Override public int getTempState() { return told.get("TempState", 0); }
    @Override public int getLontiumChipState() { return told.get("LontiumChipState", 0); }
    @Override public int getAudioChipState() { return told.get("AudioChipState", 0); }
    @Override public int getCpuUsageInPercent() { return told.get("CpuUsageInPercent", 0); }
    @Override public int getFreeCPUInPercent() { return told.get("FreeCPUInPercent", 0); }
    @Override public int getEndianness() { return told.get("Endianness", 0); }
    @Override public int getRamUsageInPercent() { return told.get("RamUsageInPercent", 0); }
    @Override public int getFlashMemoryUsageInPercent() { return told.get("FlashMemoryUsageInPercent", 0); }
    @Override public int getFlashStorageUsageInKb() { return told.get("FlashStorageUsageInKb", 0); }
    @Override public int getMemoryCycles() { return told.get("MemoryCycles", 0); }
    @Override public String getConfigValue(String key) { return told.get("Config:" + key, null); }
    /** The headset switches USB type at once and tells the callbacks. */
    @Override
    public void setUsbType(int type) {
        told.put("UsbType", type);
        usbCallbacks.fire(cb -> cb.onChangingUsbTypeAfter(0));
        usbCallbacks.fire(cb -> cb.onSuccess(type));
    }

    @Override public int getUsbType() { return told.get("UsbType", 0); }

    public void attach() {
        told.put("Attached", true);
        callbacks.fire(IDeviceCallback::onDeviceAttach);
    }

    public void connect() {
        told.put("Connected", true);
        callbacks.fire(IDeviceCallback::onDeviceConnect);
    }

    public void disconnect(int cause) {
        told.put("Connected", false);
        told.put("DisconnectionCause", cause);
        callbacks.fire(IDeviceCallback::onDeviceDisconnect);
    }

    /** The headset sends a raw HID report. */
    public void receiveRawData(byte[] data) {
        hidCallbacks.fire(cb -> cb.onRawDataReceived(data));
    }

    /** The headset reports its HMD status. */
    public void receiveHMDStatus() {
        told.put("HMDStatusReceived", true);
        hmdCallbacks.fire(IHMDCallback::onHMDStatusReceived);
    }
}
