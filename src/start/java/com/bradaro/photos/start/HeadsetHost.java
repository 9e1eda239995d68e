package com.bradaro.photos.start;

import android.app.Application;
import android.os.Bundle;

import com.bradaro.mr.sdk.JmrManager;
import com.bradaro.mr.sdk.audio.AudioAPI;
import com.bradaro.mr.sdk.camera.CameraAPI;
import com.bradaro.mr.sdk.config.ConfigAPI;
import com.bradaro.mr.sdk.device.DeviceAPI;
import com.bradaro.mr.sdk.display.DisplayAPI;
import com.bradaro.mr.sdk.interaction.InteractionAPI;
import com.bradaro.mr.sdk.packageManager.PackageAPI;
import com.bradaro.mr.sdk.platform.PlatformAPI;
import com.bradaro.mr.sdk.registration.RegistrationAPI;
import com.bradaro.mr.sdk.sensor.SensorAPI;
import com.bradaro.mr.sdk.setup.SetupAPI;
import com.bradaro.mr.sdk.tracking.HeadPose;
import com.bradaro.mr.sdk.tracking.TrackingAPI;
import com.bradaro.mr.sdk.update2.UpdateAPI;
import com.bradaro.mr.sdk.validation.ValidationAPI;
import com.bradaro.mr.sdk.voice.VoiceAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import standin.common.Remote;
import standin.headset.JmrService;
import timber.log.Timber;

/**
 * The headset SDK's side of the platform service app on Robolectric: the meta-data that
 * com.bradaro.mr.sdk.Build reads, the stand-in JmrService served for the SDK's bind, and the
 * events a headset sends. Events are delivered on the caller's thread; what the SDK posts to the
 * main thread runs on {@link ServicePackage#idle()}.
 */
public final class HeadsetHost {
    /**
     * The service level the stand-in reports: above every gate (licence > 34, variants > 32,
     * casting > 24, split streams >= 21, package forms >= 10) and at 47, where screen-cast errors
     * come only with their message.
     */
    public static final int SERVICE_API_LEVEL = 47;
    public static final String CLASS_NAME = "com.bradaro.mr.hardware.services.JmrService";

    private HeadsetHost() {
    }

    /** Puts the headset SDK's keys into the service package's meta-data. */
    public static void putMetaData(Bundle metaData) {
        metaData.putInt("com.bradaro.DeviceServiceAPILevel", SERVICE_API_LEVEL);
        metaData.putInt("com.bradaro.DeviceServiceMinAPILevel", 1);
        metaData.putString("com.bradaro.DeviceServiceVersion", "stand-in " + SERVICE_API_LEVEL);
        metaData.putString("com.bradaro.DeviceServiceCodeName", "standin");
        metaData.putString("com.bradaro.platform.service.Environment", "standin");
    }

    /** Answers JmrManager's bind with a new stand-in service, reached through Binder parcels, and returns it. */
    public static JmrService serve(Application app) {
        JmrService service = new JmrService();
        ServicePackage.serve(app, JmrService.ACTION, CLASS_NAME, Remote.of(service));
        return service;
    }

    /** Installs the service package with the headset keys alone and serves the stand-in. */
    public static JmrService install(Application app) {
        Bundle metaData = new Bundle();
        putMetaData(metaData);
        ServicePackage.install(app, metaData);
        return serve(app);
    }

    /**
     * Forgets the SDK's singletons and Timber's trees, so the next JmrManager starts afresh (each
     * test, or a second start in one JVM).
     */
    public static void resetSdk() {
        Timber.uprootAll();
        for (Class<?> c : Arrays.asList(JmrManager.class, AudioAPI.class, CameraAPI.class,
                ConfigAPI.class, DeviceAPI.class, DisplayAPI.class, InteractionAPI.class,
                PackageAPI.class, PlatformAPI.class, RegistrationAPI.class, SensorAPI.class,
                SetupAPI.class, TrackingAPI.class, UpdateAPI.class, ValidationAPI.class,
                VoiceAPI.class)) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    if (f.getType() == c && !Modifier.isFinal(f.getModifiers())) {
                        f.set(null, null);
                    } else if (f.getType().getComponentType() == c) {
                        Arrays.fill((Object[]) f.get(null), null);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // The events a headset sends, each delivered and then the main looper idled.

    public static void displayMode(JmrService s, int mode) {
        s.display.changeMode(mode);
        ServicePackage.idle();
    }

    public static void deviceAttach(JmrService s) {
        s.device.attach();
        s.device.connect();
        ServicePackage.idle();
    }

    public static void deviceDisconnect(JmrService s, int cause) {
        s.device.disconnect(cause);
        ServicePackage.idle();
    }

    public static void controllerButton(JmrService s, int index, int button, long timestampNs) {
        s.interaction.pressButton(index, button, timestampNs);
        s.interaction.releaseButton(index, button, timestampNs);
        ServicePackage.idle();
    }

    public static void controllerPose(JmrService s, int index, float[] quaternion, float[] position, long timestampNs) {
        s.interaction.movePose(index, quaternion, position, timestampNs);
        ServicePackage.idle();
    }

    public static void headPose(JmrService s, float[] quaternion, float[] position, long timestampNs) {
        s.tracking.movePose(new HeadPose(quaternion, position, timestampNs));
        ServicePackage.idle();
    }

    public static void sensorData(JmrService s, int sensorId, float value, long timestampNs) {
        s.sensor.data(sensorId, value, timestampNs);
        ServicePackage.idle();
    }

    public static void hotword(JmrService s, int wordId, float confidence) {
        s.voice.hotword(wordId, confidence);
        ServicePackage.idle();
    }

    public static void speechResults(JmrService s, String json, long timeMs) {
        s.voice.speechResults(json, timeMs);
        ServicePackage.idle();
    }

    public static void downloadProgress(JmrService s, String module, int percent) {
        s.update.downloadProgress(module, percent);
        ServicePackage.idle();
    }

    public static void updateProgress(JmrService s, String module, int percent) {
        s.update.updateProgress(module, percent);
        ServicePackage.idle();
    }

    public static void castingState(JmrService s, int state) {
        s.casting.notifyCastingState(null, state);
        ServicePackage.idle();
    }

    /** Another app sends this app a message. */
    public static void message(JmrService s, String from, String to, String text, long timeMs) {
        s.lifecycle.sendMessage(from, to, text, timeMs);
        ServicePackage.idle();
    }

    /** The platform asks the app to relaunch. */
    public static void relaunch(JmrService s, String pkg) {
        s.lifecycle.relaunchActiveApp(pkg);
        ServicePackage.idle();
    }
}
