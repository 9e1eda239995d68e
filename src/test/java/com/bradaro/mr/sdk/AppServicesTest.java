/*
 * Drives the lifecycle, registration, update, validation and voice APIs taken from the inherited
 * manager against the inherited service object, and checks what reaches the app. listener(type)
 * yields a callback of that interface whose calls are recorded as text such as onNoUpdate(hmd) in
 * heard, which assertHeard matches in order. The service side records what the app asked for in
 * its own told and kills fields. Most tests either push an event from the service and check the
 * callback text, or call the API and check what the service recorded.
 */
package com.bradaro.mr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradaro.mr.sdk.lifecycle.ActiveAppCallback;
import com.bradaro.mr.sdk.lifecycle.KillerCallback;
import com.bradaro.mr.sdk.lifecycle.LifecycleAPI;
import com.bradaro.mr.sdk.lifecycle.MessageCallback;
import com.bradaro.mr.sdk.registration.CloudUUIDCallback;
import com.bradaro.mr.sdk.registration.ConfigurationCallback;
import com.bradaro.mr.sdk.registration.RegistrationAPI;
import com.bradaro.mr.sdk.update2.DownloadCallback;
import com.bradaro.mr.sdk.update2.UpdateAPI;
import com.bradaro.mr.sdk.update2.UpdateCallback;
import com.bradaro.mr.sdk.validation.OnboardingStatusCallback;
import com.bradaro.mr.sdk.validation.ValidationAPI;
import com.bradaro.mr.sdk.validation.ValidationCallback;
import com.bradaro.mr.sdk.voice.HotWordCallback;
import com.bradaro.mr.sdk.voice.SpeechRecognizerCallback;
import com.bradaro.mr.sdk.voice.VoiceAPI;
import com.bradaro.photos.start.HeadsetHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The lifecycle, registration, update, validation and voice jobs through the APIs JmrManager hands out. */
public class AppServicesTest extends HeadsetBase {

    @Test
    public void relaunchesAndForceClosesTheActiveApp() {
        LifecycleAPI lifecycle = manager.getLifecycleAPI(app);
        lifecycle.registerCallback(listener(ActiveAppCallback.class));
        lifecycle.relaunchActiveApp();
        lifecycle.forceCloseActiveApp();
        // Relaunch and force close requested through the API come back as the matching callbacks,
        // in call order.
        assertHeard("onRelaunch()", "onForceClose()");
    }

    @Test
    public void receivesOnlyMessagesSentToThisApp() {
        LifecycleAPI lifecycle = manager.getLifecycleAPI(app);
        lifecycle.registerCallback(listener(MessageCallback.class));
        HeadsetHost.message(service, "com.example.other", pkg, "hello", 5L);
        // This message is addressed to another package and must be dropped, which is why only two
        // entries are heard.
        HeadsetHost.message(service, "com.example.other", "com.example.third", "not for us", 6L);
        // A message the app sends itself comes back with a timestamp the test can't predict, so
        // only the prefix is checked.
        lifecycle.sendMessage(pkg, "self");
        assertEquals("onReceived(com.example.other, hello, 5)", heard.get(0));
        assertEquals(2, heard.size());
        assertTrue(heard.get(1).startsWith("onReceived(" + pkg + ", self, "));
    }

    @Test
    public void closesAppsAndIsToldToClose() {
        LifecycleAPI lifecycle = manager.getLifecycleAPI(app);
        lifecycle.registerCallback(listener(KillerCallback.class));
        lifecycle.killApps(new ArrayList<>(Arrays.asList("com.example.other")));
        lifecycle.killThirdPartyApps();
        // Killing named other apps or third-party apps does not call killMe; only a kill list
        // holding this app's own package does.
        assertHeard();
        lifecycle.killApp(pkg);
        assertHeard("killMe()");
        // The service logs each request as sender, kill type and target list; killThirdPartyApps
        // sends an empty list.
        assertEquals(Arrays.asList(pkg + " " + LifecycleAPI.SPECIFIC_APPS + " [com.example.other]",
                pkg + " " + LifecycleAPI.THIRD_PARTY_APPS + " []", pkg + " " + LifecycleAPI.SPECIFIC_APPS + " [" + pkg + "]"),
                service.lifecycle.kills);
    }

    @Test
    public void keepsTheDeviceUuid() {
        RegistrationAPI registration = manager.getRegistrationAPI();
        // With no UUID set, getDeviceUUID returns null rather than an empty string.
        assertNull(registration.getDeviceUUID());
        assertTrue(registration.setDeviceUUID("uuid-1"));
        assertEquals("uuid-1", registration.getDeviceUUID());
    }

    @Test
    public void hearsUuidEventsAndGetsAKnownOneAtOnce() {
        RegistrationAPI registration = manager.getRegistrationAPI();
        service.registration.loadUUID("uuid-2");
        registration.registerCallback(listener(ConfigurationCallback.class));
        registration.setDeviceUUID("uuid-3");
        // A UUID loaded before the callback was registered is replayed to it at once, and the
        // later set is reported as flashed.
        assertHeard("onUUIDLoaded(uuid-2)", "onUUIDFlashed()");
    }

    @Test
    public void fetchesTheUuidFromTheCloud() {
        RegistrationAPI registration = manager.getRegistrationAPI();
        // The service answers cloud lookups from its told map under a "Cloud:" key, so 8991 has an
        // entry and 0000 does not.
        service.registration.told.put("Cloud:8991", "uuid-4");
        assertTrue(registration.fetchUUIDFromCloud("8991", "tx1", listener(CloudUUIDCallback.class)));
        assertTrue(registration.fetchUUIDFromCloud("0000", "tx2", listener(CloudUUIDCallback.class)));
        // Both requests return true; the result comes through the callback, with the miss as
        // onError carrying UUID_NOT_FOUND.
        assertHeard("onSuccess(uuid-4)", "onError(" + RegistrationAPI.UUID_NOT_FOUND + ")");
    }

    @Test
    public void checksForAnUpdate() {
        UpdateAPI update = manager.getUpdateAPI(app);
        update.registerCallback(listener(UpdateCallback.class));
        update.checkModuleUpdate("hmd", "2026-01-01");
        service.update.offer("hmd", "2.0", "/img/hmd.bin", true, "fixes");
        // The first check runs before any offer and hears onNoUpdate; after the offer the same
        // check reports version, path and the offer's boolean.
        update.checkModuleUpdate("hmd", "2026-01-01");
        assertHeard("onNoUpdate(hmd)", "onUpdateAvailable(hmd, 2.0, /img/hmd.bin, true)");
    }

    @Test
    public void downloadsAnUpdate() {
        UpdateAPI update = manager.getUpdateAPI(app);
        update.registerCallback(listener(DownloadCallback.class));
        update.downloadUpdate("hmd");
        HeadsetHost.downloadProgress(service, "hmd", 50);
        service.update.downloadComplete("hmd");
        update.getDownloadStatus("hmd");
        // Start comes from the API call, progress and completion from the service, and the status
        // query then reports DOWNLOAD_STATUS_COMPLETED.
        assertHeard("onDownloadStart(hmd)", "onDownloadProgress(hmd, 50)", "onDownloadComplete(hmd)",
                "onDownloadStatus(hmd, " + UpdateAPI.DOWNLOAD_STATUS_COMPLETED + ")");
    }

    @Test
    public void appliesAnUpdate() {
        UpdateAPI update = manager.getUpdateAPI(app);
        service.update.offer("hmd", "2.0", "/img/hmd.bin", false, "fixes");
        update.registerCallback(listener(UpdateCallback.class));
        update.updateModule("hmd", "/img/hmd.bin");
        HeadsetHost.updateProgress(service, "hmd", 30);
        service.update.updateComplete("hmd");
        update.softReboot("hmd");
        // softReboot adds no callback; it shows only as the service's "Rebooted:" flag.
        assertHeard("onUpdateStart(hmd)", "onUpdateProgress(hmd, 30)", "onUpdateComplete(hmd)");
        assertTrue(service.update.told.get("Rebooted:hmd", false));
    }

    @Test
    public void readsVersionAndUpdateInfo() {
        UpdateAPI update = manager.getUpdateAPI(app);
        service.update.told.put("Version:hmd", "1.0");
        service.update.offer("hmd", "2.0", "/img/hmd.bin", false, "fixes");
        assertEquals("1.0", update.getModuleVersion("hmd"));
        // getModuleVersion reads the installed version and getUpdateInfo the offered one, hence
        // 1.0 against 2.0.
        assertEquals("2.0", update.getUpdateInfo("hmd").getVersion());
    }

    @Test
    public void onboardingValidationEndsInTheGenuineDeviceError() {
        ValidationAPI validation = manager.getValidationAPI();
        validation.start("a@example.com", "u1", new ValidationCallback() {
            @Override public void markOnboardingStatus(OnboardingStatusCallback status) {
                heard.add("mark");
                // Completing the status sends "complete" to the service, and the flow then ends
                // with the not-genuine error rather than an onboarding callback.
                status.complete();
            }
            @Override public void onNewUserOnboarded() { heard.add("new"); }
            @Override public void onExistingUserOnboarded() { heard.add("existing"); }
            @Override public void onOldUserOffboarded(String username) { heard.add("offboarded"); }
            @Override public void onError(int errorCode) { heard.add("error " + errorCode); }
        });
        assertHeard("mark", "error " + ValidationAPI.ErrorCode.ERROR_DEVICE_NOT_GENUINE);
        assertEquals("complete", service.validation.told.get("Onboarding", ""));
    }

    @Test
    public void recognisesSpeech() {
        VoiceAPI voice = manager.getVoiceAPI(app);
        voice.registerCallback(listener(SpeechRecognizerCallback.class));
        service.voice.init("[\"en\"]");
        voice.startListening("en", 3, 5000L);
        // The service gets language, count and timeout joined by commas.
        assertEquals("en,3,5000", service.voice.told.get("Listening", ""));
        HeadsetHost.speechResults(service, "{\"text\":\"open photos\"}", 9L);
        // A second recognizer callback is sent the last init result at once, which is the third
        // heard entry.
        voice.registerCallback(listener(SpeechRecognizerCallback.class));
        assertHeard("onInit([\"en\"])", "onSpeechResults({\"text\":\"open photos\"}, 9)", "onInit([\"en\"])");
        assertTrue(voice.isSpeechRecognizerAvailable());
    }

    @Test
    public void hearsTheHotword() {
        VoiceAPI voice = manager.getVoiceAPI(app);
        voice.registerCallback(listener(HotWordCallback.class));
        HeadsetHost.hotword(service, VoiceAPI.HOT_WORD_ID_HELLO_JIO, 0.9f);
        // The confidence is passed through as a float and printed as 0.9.
        assertHeard("onHotWordDetected(" + VoiceAPI.HOT_WORD_ID_HELLO_JIO + ", 0.9)");
    }

    @Test
    public void switchesTheVoiceBackEnd() {
        VoiceAPI voice = manager.getVoiceAPI(app);
        // Before any override the current back end is an empty string, not null.
        assertEquals("", voice.getCurrentVoiceService());
        assertTrue(voice.overrideVoiceService(VoiceAPI.VOICE_SERVICE_CLOUD));
        assertEquals(VoiceAPI.VOICE_SERVICE_CLOUD, voice.getCurrentVoiceService());
    }
}
