/*
 * Checks the feature APIs that JmrManager hands out against the bound service inherited from
 * HeadsetBase. Each test either calls an API and inspects state the service recorded, such as its
 * told maps and callback lists, or pushes a change from the service through HeadsetHost helpers.
 * It then checks what the API returns and what its listener heard. Listener calls are recorded as
 * text in heard and compared with assertHeard.
 */
package com.bradaro.mr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bradaro.mr.sdk.audio.AudioAPI;
import com.bradaro.mr.sdk.audio.AudioCallback;
import com.bradaro.mr.sdk.config.ConfigAPI;
import com.bradaro.mr.sdk.config.ConfigCallback;
import com.bradaro.mr.sdk.display.DisplayAPI;
import com.bradaro.mr.sdk.display.DisplayCallback;
import com.bradaro.mr.sdk.sensor.SensorAPI;
import com.bradaro.mr.sdk.sensor.SensorCallback;
import com.bradaro.mr.sdk.setup.SetupAPI;
import com.bradaro.mr.sdk.tracking.HeadPose;
import com.bradaro.mr.sdk.tracking.HeadPoseCallback;
import com.bradaro.mr.sdk.tracking.HeadTrackingCallback;
import com.bradaro.mr.sdk.tracking.HeadTrackingStatusCallback;
import com.bradaro.mr.sdk.tracking.TrackingAPI;
import com.bradaro.photos.start.HeadsetHost;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The audio, config, display, sensor, setup and tracking jobs through the APIs JmrManager hands out. */
public class PlatformServicesTest extends HeadsetBase {

    /**
     * The service supports DEFAULT, MOVIES and MUSIC. Setting MUSIC succeeds and stays in place.
     * GAME is refused with COMMAND_ERROR_VALUE_NOT_SUPPORTED and leaves MUSIC as the mode.
     */
    @Test
    public void setsTheEqualiserMode() {
        AudioAPI audio = manager.getAudioAPI(app);
        audio.registerCallback(listener(AudioCallback.class));
        audio.setEqualizerMode(AudioAPI.MODE_MUSIC);
        assertEquals(AudioAPI.MODE_MUSIC, audio.getEqualizerMode());
        audio.setEqualizerMode(AudioAPI.MODE_GAME);
        assertEquals(AudioAPI.MODE_MUSIC, audio.getEqualizerMode());
        assertArrayEquals(new int[] {AudioAPI.MODE_DEFAULT, AudioAPI.MODE_MOVIES, AudioAPI.MODE_MUSIC},
                audio.getSupportedEqualizerModes());
        // The success for MUSIC is heard before the error for GAME, in the order of the calls.
        assertHeard("onSuccess(1)", "onError(1, " + AudioAPI.COMMAND_ERROR_VALUE_NOT_SUPPORTED + ")");
    }

    /**
     * Configs report not loaded until the service loads them. load takes the full, global and
     * local JSON in that order. Each getter returns its string unchanged, and the listener hears
     * onLoaded with the full set.
     */
    @Test
    public void readsDeviceConfigsAsJson() {
        ConfigAPI config = manager.getConfigAPI(app);
        config.registerDeviceConfigCallback(listener(ConfigCallback.class));
        assertFalse(config.isDeviceConfigsLoaded());
        service.config.load("{\"a\":1,\"b\":2}", "{\"a\":1}", "{\"b\":2}");
        assertTrue(config.isDeviceConfigsLoaded());
        assertEquals("{\"a\":1}", config.getDeviceGlobalConfigsJson());
        assertEquals("{\"b\":2}", config.getDeviceLocalConfigsJson());
        assertEquals("{\"a\":1,\"b\":2}", config.getAllDeviceConfigsJson());
        assertHeard("onLoaded({\"a\":1,\"b\":2})");
    }

    /**
     * Registering on a connected display fires onConnect() first. A mode change pushed from the
     * service then reaches both the listener and getDisplayMode.
     */
    @Test
    public void hearsDisplayModeChanges() {
        DisplayAPI display = manager.getDisplayAPI(app);
        display.registerCallback(listener(DisplayCallback.class));
        assertTrue(display.isConnected());
        HeadsetHost.displayMode(service, 3);
        assertHeard("onConnect()", "onDisplayModeChange(3)");
        assertEquals(3, display.getDisplayMode());
    }

    /**
     * Each setter returns true and its getter reads the value back. setBrightness takes a second
     * argument, null here. The supported modes 2 and 3 are not set by any of these calls.
     */
    @Test
    public void keepsDisplaySettings() {
        DisplayAPI display = manager.getDisplayAPI(app);
        assertTrue(display.setBrightness(70, null));
        assertTrue(display.setContrast(40));
        assertTrue(display.setDisplayMode(2));
        assertTrue(display.setPowerMode(1));
        assertEquals(70, display.getBrightness());
        assertEquals(40, display.getContrast());
        assertEquals(2, display.getDisplayMode());
        assertEquals(1, display.getPowerMode());
        assertArrayEquals(new int[] {2, 3}, display.getSupportedModes());
    }

    /**
     * The service records startSensor under "Started:" followed by the sensor id. Data pushed for
     * that id reaches the listener as its float value and long argument, and getSensorData then
     * returns the value.
     */
    @Test
    public void streamsSensorData() {
        SensorAPI sensor = manager.getSensorAPI(app);
        sensor.registerCallback(listener(SensorCallback.class));
        sensor.startSensor(SensorAPI.SENSORID_TYPE_ALS_FRONT);
        assertTrue(service.sensor.told.get("Started:" + SensorAPI.SENSORID_TYPE_ALS_FRONT, false));
        HeadsetHost.sensorData(service, SensorAPI.SENSORID_TYPE_ALS_FRONT, 120f, 8L);
        assertHeard("onDataUpdate(" + SensorAPI.SENSORID_TYPE_ALS_FRONT + ", 120.0, 8)");
        assertEquals(120f, sensor.getSensorData(SensorAPI.SENSORID_TYPE_ALS_FRONT), 0f);
    }

    /**
     * This instance has a null first argument and so no service. It passes only if start and stop
     * return without throwing.
     */
    @Test
    public void startsAndStopsSensorsQuietlyWithoutAService() {
        SensorAPI sensor = SensorAPI.getInstance(null, app);
        sensor.startSensor(SensorAPI.SENSORID_TYPE_ALS_FRONT);
        sensor.stopSensor(SensorAPI.SENSORID_TYPE_ALS_FRONT);
    }

    /**
     * Setting the completion status to true makes isSetupComplete true. The service counts exactly
     * one request from requestSetup.
     */
    @Test
    public void keepsTheSetupStatus() {
        SetupAPI setup = manager.getSetupAPI();
        assertFalse(setup.isSetupComplete());
        setup.setSetupCompletionStatus(true);
        setup.requestSetup();
        assertTrue(setup.isSetupComplete());
        assertEquals(1, (int) service.setup.told.get("Requests", 0));
    }

    /**
     * The companion app counts as installed here. installCompanionApp starts a VIEW intent with an
     * https URI, which is caught through the activity's shadow.
     */
    @Test
    public void findsTheCompanionAppAndOpensItsPage() {
        assertTrue(SetupAPI.isCompanionAppInstalled(app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetupAPI.installCompanionApp(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https", opened.getData().getScheme());
    }

    /**
     * One pose push, a four-float array and a three-float position, produces a single listener
     * call. The API keeps that pose, so getHeadPose returns the pushed position.
     */
    @Test
    public void followsTheHeadPose() {
        TrackingAPI tracking = manager.getTrackingAPI(app);
        tracking.registerCallback(listener(HeadPoseCallback.class));
        HeadsetHost.headPose(service, new float[] {0, 0, 0, 1}, new float[] {0, 1, 0}, 4L);
        assertEquals(1, heard.size());
        assertArrayEquals(new float[] {0, 1, 0}, tracking.getHeadPose().getPosition(), 0f);
    }

    /**
     * The event goes through the service helper, while the error is fired directly at every status
     * callback the service holds. Both reach the one listener in order.
     */
    @Test
    public void hearsTrackingStatus() {
        TrackingAPI tracking = manager.getTrackingAPI(app);
        tracking.registerCallback(listener(HeadTrackingStatusCallback.class));
        service.tracking.trackingEvent(2);
        service.tracking.statusCallbacks.fire(cb -> cb.onTrackingError(5));
        assertHeard("onTrackingEvent(2)", "onTrackingError(5)");
    }

    /**
     * With a legacy HeadTrackingCallback and a status callback both registered, one event is heard
     * exactly twice in total.
     */
    @Test
    public void statusListenerHearsEachEventOnceBesideALegacyListener() {
        TrackingAPI tracking = manager.getTrackingAPI(app);
        tracking.registerCallback(listener(HeadTrackingCallback.class));
        tracking.registerCallback(listener(HeadTrackingStatusCallback.class));
        service.tracking.trackingEvent(2);
        assertHeard("onTrackingEvent(2)", "onTrackingEvent(2)");
    }

    /**
     * Firing onUnregistered at the service's legacy tracking callbacks removes that path. The next
     * event is still heard, and only once.
     */
    @Test
    public void statusListenerOutlivesTheLegacyStubBeingDropped() {
        TrackingAPI tracking = manager.getTrackingAPI(app);
        tracking.registerCallback(listener(HeadTrackingCallback.class));
        tracking.registerCallback(listener(HeadTrackingStatusCallback.class));
        service.tracking.trackingCallbacks.fire(cb -> cb.onUnregistered());
        service.tracking.trackingEvent(2);
        assertHeard("onTrackingEvent(2)");
    }

    /**
     * addMarker and the first removeMarker both return 0, and removing the same marker again
     * returns -1. The algorithm set under 2 reads back as 7, and the mode reaches the service's
     * told map under "Mode".
     */
    @Test
    public void setsModeMarkersAndAlgorithm() {
        TrackingAPI tracking = manager.getTrackingAPI(app);
        tracking.setHeadTrackingMode(2);
        assertEquals(0, tracking.addMarker(1, Uri.parse("file:///m.png")));
        assertEquals(0, tracking.removeMarker(1));
        assertEquals(-1, tracking.removeMarker(1));
        assertTrue(tracking.setTrackingAlgo(2, 7));
        assertEquals(7, tracking.getTrackingAlgo(2));
        assertEquals(2, (int) service.tracking.told.get("Mode", 0));
    }

    /**
     * Recenter data set through the API reads back. Calibration data is only read, and it comes
     * from the value the service holds under "CalibrationData".
     */
    @Test
    public void keepsRecenterAndCalibrationData() {
        TrackingAPI tracking = manager.getTrackingAPI(app);
        service.tracking.told.put("CalibrationData", "cal");
        tracking.setRecenterData("center");
        assertEquals("center", tracking.getRecenterData());
        assertEquals("cal", tracking.getCalibrationData());
    }
}
