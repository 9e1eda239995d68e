package com.bradaro.mr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.bradaro.mr.sdk.audio.AudioAPI;
import com.bradaro.mr.sdk.audio.AudioCallback;
import com.bradaro.mr.sdk.casting.CastingAPI;
import com.bradaro.mr.sdk.casting.ScreenCastRecordingCallback;
import com.bradaro.mr.sdk.device.DeviceAPI;
import com.bradaro.mr.sdk.device.DeviceCallback;
import com.bradaro.mr.sdk.device.DeviceVariantCallback;
import com.bradaro.mr.sdk.display.DisplayAPI;
import com.bradaro.mr.sdk.display.DisplayCallback;
import com.bradaro.mr.sdk.interaction.ControllerInteractionCallback;
import com.bradaro.mr.sdk.interaction.ControllerInteractionEventCallback;
import com.bradaro.mr.sdk.interaction.InteractionAPI;
import com.bradaro.mr.sdk.license.LicenseValidationCallback;
import com.bradaro.mr.sdk.license.SystemLicenseValidationCallback;
import com.bradaro.mr.sdk.tracking.HeadPoseCallback;
import com.bradaro.photos.start.HeadsetHost;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Test;

import standin.headset.JmrService;

/** The rules the headset jobs rest on: level gates, one remote callback fanned out, licences, service loss. */
public class HeadsetRulesTest extends HeadsetBase {

    private void atLevel(int level) {
        Bundle metaData = new Bundle();
        HeadsetHost.putMetaData(metaData);
        metaData.putInt("com.bradaro.DeviceServiceAPILevel", level);
        ServicePackage.install(app, metaData);
    }

    @Test
    public void licenceCallsWaitForLevel35() {
        atLevel(34);
        manager.registerLicenseValidationCallback(listener(LicenseValidationCallback.class));
        manager.registerSystemLicenseValidationCallback(listener(SystemLicenseValidationCallback.class));
        manager.checkLicensing("com.example.other");
        assertHeard();
        assertEquals(0, service.licenceCallbacks.size());
        assertFalse(service.told.has("checkSystemLicensing"));
    }

    @Test
    public void licenceFailureReachesEveryListenerAndIsNeverAPass() {
        LicenseValidationCallback first = listener(LicenseValidationCallback.class);
        manager.registerLicenseValidationCallback(first);
        manager.registerLicenseValidationCallback(listener(LicenseValidationCallback.class));
        manager.checkLicensing(pkg);
        String failed = "onFailed(" + JmrService.LICENCE_REFUSED + ", " + pkg + ")";
        assertHeard(failed, failed);
        manager.unregisterLicenseValidationCallback(first);
        assertEquals(1, service.licenceCallbacks.size());
        service.destroy();
        assertFalse(manager.isServiceReady());
        assertNull(manager.getDeviceAPI(app));
        manager.checkLicensing(pkg);
        assertHeard();
    }

    @Test
    public void castingIsSilentUpToLevel24ButUiDataIsNot() {
        atLevel(24);
        CastingAPI casting = manager.getCastingAPI(app);
        service.casting.readyToCast("https://cast.example/2");
        casting.generateLink("token");
        assertEquals(CastingAPI.STATE_NOT_READY, casting.getCastingState());
        assertNull(casting.getValidCastingLink());
        assertEquals(CastingAPI.STATE_READY_TO_CAST, (int) service.casting.told.get("State", 0));
        casting.setUIData("ui");
        assertEquals("ui", casting.getUIData());
    }

    @Test
    public void screenCastErrorWithoutMessageIsForwardedOnlyBelowLevel47() {
        CastingAPI casting = manager.getCastingAPI(app);
        casting.registerCallback(listener(ScreenCastRecordingCallback.class));
        service.casting.recordingCallbacks.fire(cb -> cb.onError(3));
        service.casting.recordingCallbacks.fire(cb -> cb.onErrorWithMsg(3, "full"));
        assertHeard("onError(3, full)");
        atLevel(46);
        service.casting.recordingCallbacks.fire(cb -> cb.onError(3));
        assertHeard("onError(3)");
    }

    @Test
    public void variantAndAudioCallbacksStayLocalAtLowLevels() {
        atLevel(11);
        DeviceAPI device = manager.getDeviceAPI(app);
        device.registerCallback(listener(DeviceVariantCallback.class));
        assertEquals(0, service.device.variantCallbacks.size());
        AudioAPI audio = manager.getAudioAPI(app);
        AudioCallback audioCallback = listener(AudioCallback.class);
        audio.registerCallback(audioCallback);
        assertEquals(0, service.audio.callbacks.size());
        assertFalse(audio.isCallbackRegistered(audioCallback));
    }

    @Test
    public void belowLevel21ButtonsComeThroughTheLegacyStream() {
        atLevel(20);
        InteractionAPI interaction = manager.getInteractionAPI(app);
        interaction.registerCallback(listener(ControllerInteractionEventCallback.class));
        assertEquals(0, service.interaction.eventCallbacks.size());
        assertEquals(1, service.interaction.interactionCallbacks.of(pkg).size());
        service.interaction.pressButton(0, InteractionAPI.CONTROLLER_BACK_BTN, 1L);
        assertHeard("onButtonDown(0, " + InteractionAPI.CONTROLLER_BACK_BTN + ", 1)");
    }

    @Test
    public void belowLevel21TheLegacyStreamStaysWhileAnyControllerListenerRemains() {
        atLevel(20);
        InteractionAPI interaction = manager.getInteractionAPI(app);
        ControllerInteractionCallback old = listener(ControllerInteractionCallback.class);
        ControllerInteractionEventCallback events = listener(ControllerInteractionEventCallback.class);
        String down = "onButtonDown(0, " + InteractionAPI.CONTROLLER_BACK_BTN + ", 1)";
        interaction.registerCallback(old);
        interaction.registerCallback(events);
        interaction.unregisterCallback(old);
        service.interaction.pressButton(0, InteractionAPI.CONTROLLER_BACK_BTN, 1L);
        assertHeard(down);
        interaction.registerCallback(old);
        interaction.unregisterCallback(events);
        service.interaction.pressButton(0, InteractionAPI.CONTROLLER_BACK_BTN, 1L);
        assertHeard(down);
    }

    @Test
    public void belowLevel10CallbacksAreRegisteredWithoutThePackage() {
        atLevel(9);
        manager.getDisplayAPI(app).registerCallback(listener(DisplayCallback.class));
        assertEquals(1, service.display.callbacks.of(null).size());
        assertEquals(0, service.display.callbacks.of(pkg).size());
    }

    @Test
    public void belowLevel10HeadPoseListenersAreRegisteredWithoutThePackage() {
        atLevel(9);
        manager.getTrackingAPI(app).registerCallback(listener(HeadPoseCallback.class));
        assertEquals(1, service.tracking.trackingCallbacks.of(null).size());
        assertEquals(0, service.tracking.trackingCallbacks.of(pkg).size());
    }

    @Test
    public void oneRemoteCallbackIsFannedOutToEachListenerOnce() {
        DeviceAPI device = manager.getDeviceAPI(app);
        DeviceCallback a = listener(DeviceCallback.class);
        device.registerCallback(a);
        device.registerCallback(a);
        device.registerCallback(listener(DeviceCallback.class));
        assertEquals(1, service.device.callbacks.size());
        service.device.attach();
        assertHeard("onDeviceAttach()", "onDeviceAttach()");
        device.unregisterCallback(a);
        assertEquals(1, service.device.callbacks.size());
        service.device.connect();
        assertHeard("onDeviceConnect()");
        device.registerCallback(a);
        assertHeard("onDeviceConnect()");
    }

    @Test
    public void lastListenerLeavingDropsTheRemoteCallback() {
        DisplayAPI display = manager.getDisplayAPI(app);
        DisplayCallback a = listener(DisplayCallback.class);
        display.registerCallback(a);
        display.unregisterCallback(a);
        assertEquals(0, service.display.callbacks.size());
        assertFalse(display.isCallbackRegistered(a));
    }

    @Test
    public void serviceDroppingTheCallbackEmptiesTheListeners() {
        DeviceAPI device = manager.getDeviceAPI(app);
        device.registerCallback(listener(DeviceCallback.class));
        service.device.callbacks.fire(cb -> cb.onUnregistered());
        service.device.attach();
        assertHeard();
    }

    @Test
    public void failedBindTellsWhetherTheServiceAppIsMissing() {
        shadowOf(app).declareActionUnbindable(JmrService.ACTION);
        HeadsetHost.resetSdk();
        manager = JmrManager.getInstance();
        manager.start(app);
        manager.registerCoreCallback(listener(CoreCallback.class));
        assertHeard("onServiceError(" + JmrManager.ERROR_SERVICE_BIND_FAIL + ")");
        shadowOf(app.getPackageManager()).deletePackage(ServicePackage.NAME);
        manager.registerCoreCallback(listener(CoreCallback.class));
        assertHeard("onServiceError(" + JmrManager.ERROR_NO_COMPANION_APP + ")");
    }

    @Test
    public void deadCastingAndLifecycleServicesAreReplacedNotLost() {
        assertNotNull(manager.getCastingAPI(app));
        assertNotNull(manager.getLifecycleAPI(app));
        service.casting.die();
        service.lifecycle.die();
        assertNotNull(manager.getCastingAPI(app));
        assertNotNull(manager.getLifecycleAPI(app));
    }

    @Test
    public void loggingFlagSetBeforeTheBindReachesTheService() {
        HeadsetHost.resetSdk();
        service = HeadsetHost.serve(app);
        manager = JmrManager.getInstance();
        manager.setLogging(true);
        manager.start(app);
        ServicePackage.idle();
        assertTrue(service.isLogging());
    }
}
