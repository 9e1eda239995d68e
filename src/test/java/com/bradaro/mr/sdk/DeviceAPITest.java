package com.bradaro.mr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradaro.mr.sdk.device.Chip;
import com.bradaro.mr.sdk.device.DeviceAPI;
import com.bradaro.mr.sdk.device.DeviceCallback;
import com.bradaro.mr.sdk.device.DeviceModel;
import com.bradaro.mr.sdk.device.DeviceValidationCallback;
import com.bradaro.mr.sdk.device.DeviceVariantCallback;
import com.bradaro.mr.sdk.device.FirmwareVersionCallback;
import com.bradaro.mr.sdk.device.HIDCallback;
import com.bradaro.mr.sdk.device.HMDCallback;
import com.bradaro.mr.sdk.device.UsbTypeChangeCallback;
import com.bradaro.photos.start.HeadsetHost;
import com.bradaro.photos.start.ServicePackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The device jobs through DeviceAPI as an app gets it from JmrManager. */
public class DeviceAPITest extends HeadsetBase {
    private DeviceAPI device;

    @Before
    public void getApi() {
        device = manager.getDeviceAPI(app);
    }

    @Test
    public void followsAttachConnectAndDisconnect() {
        device.registerCallback(listener(DeviceCallback.class));
        assertEquals(1, service.device.callbacks.of(pkg).size());
        HeadsetHost.deviceAttach(service);
        assertHeard("onDeviceAttach()", "onDeviceConnect()");
        assertTrue(device.isAttached());
        assertTrue(device.isConnected());
        HeadsetHost.deviceDisconnect(service, 3);
        assertHeard("onDeviceDisconnect()");
        assertFalse(device.isConnected());
        assertEquals(3, device.getDeviceDisconnectionCause());
    }

    @Test
    public void answersIdentityFromTheHeadset() {
        service.device.told.put("DeviceVersion", "1.2");
        service.device.told.put("DeviceName", "Glass");
        service.device.told.put("HmdDeviceState", DeviceAPI.DEVICE_STATE_READY);
        service.device.told.put("SupportedDevices", new ArrayList<>(Arrays.asList(new DeviceModel(2, "Glass"))));
        assertTrue(device.setDeviceId(DeviceAPI.DEVICE_ID_JIO_GLASS_AR));
        assertEquals(DeviceAPI.DEVICE_ID_JIO_GLASS_AR, device.getDeviceId());
        assertEquals("1.2", device.getDeviceVersion());
        assertEquals("Glass", device.getDeviceName());
        assertEquals(DeviceAPI.DEVICE_STATE_READY, device.getHmdDeviceState());
        assertEquals("[Glass]", device.getSupportedDevices(pkg).toString());
    }

    @Test
    public void switchesArAndVrMode() {
        assertTrue(device.setDeviceMode(DeviceAPI.DEVICE_MODE_VR));
        assertEquals(DeviceAPI.DEVICE_MODE_VR, device.getDeviceMode());
    }

    @Test
    public void keepsIpdPerUserAndForTheDevice() {
        assertTrue(device.setIPD(63.5f));
        assertTrue(device.setIPD("anna", 61f));
        assertEquals(63.5f, device.getIPD(), 0f);
        assertEquals(61f, device.getIPD("anna"), 0f);
    }

    @Test
    public void changesVariantAndTellsTheListener() {
        service.device.told.put("SupportedVariants:2", Arrays.asList("lite", "pro"));
        device.registerCallback(listener(DeviceVariantCallback.class));
        assertEquals(Arrays.asList("lite", "pro"), device.getSupportedVariants(2));
        assertTrue(device.setDeviceVariant(2, "pro"));
        assertEquals("pro", device.getDeviceVariant(2));
        assertHeard("onDeviceVariantChange(pro)");
    }

    @Test
    public void reportsHealthAndResets() {
        service.device.told.put("ImuState", DeviceAPI.SENSOR_STATE_ON);
        service.device.told.put("RamUsageInPercent", 40);
        assertEquals(DeviceAPI.SENSOR_STATE_ON, device.getImuState());
        assertEquals(40, device.getRamUsageInPercent());
        assertTrue(device.resetSensor(DeviceAPI.RESET_SENSOR_IMU));
        assertTrue(device.setTroubleshootMode(DeviceAPI.DEVICE_TROUBLESHOOT_MODE_RESET_IMU));
        assertEquals(DeviceAPI.RESET_SENSOR_IMU, (int) service.device.told.get("resetSensor", 0));
        assertEquals(DeviceAPI.DEVICE_TROUBLESHOOT_MODE_RESET_IMU, (int) service.device.told.get("TroubleshootMode", 0));
    }

    @Test
    public void sendsAndReceivesRawHidAndHmdStatus() {
        device.registerHIDCallback(listener(HIDCallback.class));
        device.registerHMDCallback(listener(HMDCallback.class));
        device.sendRawData(new byte[] {1, 2});
        assertEquals("[1, 2]", Arrays.toString(service.device.sentRawData.get(0)));
        service.device.receiveRawData(new byte[] {9});
        service.device.receiveHMDStatus();
        assertHeard("onRawDataReceived([9])", "onHMDStatusReceived()");
        assertTrue(device.isHMDStatusReceived());
    }

    @Test
    public void fetchesChipFirmware() {
        service.device.chips.add(new Chip("cx3", "4.1"));
        device.registerFirmwareVersionCallback(listener(FirmwareVersionCallback.class));
        assertTrue(device.fetchFirmwareVersionsForChips());
        assertHeard("onSuccess([cx3 4.1])");
    }

    @Test
    public void switchesUsbType() {
        device.registerCallback(listener(UsbTypeChangeCallback.class));
        device.setUsbType(DeviceAPI.USB_TYPE_3_0);
        assertHeard("onChangingUsbTypeAfter(0)", "onSuccess(" + DeviceAPI.USB_TYPE_3_0 + ")");
        assertEquals(DeviceAPI.USB_TYPE_3_0, device.getUsbType());
    }

    @Test
    public void headsetIsNeverFoundGenuine() {
        device.registerDeviceValidationCallback(listener(DeviceValidationCallback.class));
        ServicePackage.idle();
        assertHeard("onDeviceValidationError(" + DeviceAPI.ERROR_DEVICE_VALIDATION_FAILED + ")");
    }

    @Test
    public void readsConfigValuesInEachForm() {
        service.device.told.put("Config:name", "glass");
        service.device.told.put("Config:fps", "60");
        service.device.told.put("Config:hdr", "true");
        service.device.told.put("Config:rates", "[3,5,8]");
        assertEquals("glass", device.getConfig("name"));
        assertEquals(60, device.getConfigInt("fps"));
        assertTrue(device.getConfigBoolean("hdr"));
        assertEquals(Arrays.asList(3, 5, 8), device.getConfigIntArray("rates"));
        assertEquals(-1, device.getConfigInt("name"));
    }
}
