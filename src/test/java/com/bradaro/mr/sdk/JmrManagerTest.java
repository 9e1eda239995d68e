/*
 * Exercises JmrManager and Build against a bound headset service, using fields inherited from
 * HeadsetBase: manager is the SDK side, service is the service side, and app and pkg are the test
 * application and its package. Callbacks made by listener(type) record each call as text such as
 * "onServiceReady()", and assertHeard compares that record. Most tests act on the manager and then
 * inspect the service, or drive the service and check what the manager's callbacks heard. Any stop
 * or start is followed by ServicePackage.idle() before the assertions.
 */
package com.bradaro.mr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.bradaro.mr.sdk.analytics.AnalyticsAPI;
import com.bradaro.mr.sdk.license.LicenseValidationCallback;
import com.bradaro.mr.sdk.license.SystemLicenseValidationCallback;
import com.bradaro.mr.sdk.tracking.TrackingAPI;
import com.bradaro.photos.start.HeadsetHost;
import com.bradaro.photos.start.ServicePackage;

import java.lang.reflect.Field;

import org.junit.Test;

import standin.headset.AnalyticsService;

/** The core jobs of the headset SDK: binding, feature APIs, logging, system-UI flags, versions, licences. */
public class JmrManagerTest extends HeadsetBase {

    /**
     * The manager is already bound on entry. Registering a core callback fires onServiceReady()
     * straight away, and stopping the manager reports ERROR_SERVICE_KILLED to the same callback.
     */
    @Test
    public void bindsAndFollowsTheServiceState() {
        assertTrue(manager.isServiceReady());
        CoreCallback core = listener(CoreCallback.class);
        manager.registerCoreCallback(core);
        assertHeard("onServiceReady()");
        // The count of 1 shows that the registration reached the service a single time.
        assertEquals(1, service.coreCallbacks.size());

        // The level given to trimMemory reaches the core callback unchanged, here 15.
        service.trimMemory(15);
        assertHeard("onTrimMemoryEvent(15)");

        manager.stop(app);
        // The assertions below run only after pending work has run, so they see the effects of the
        // stop.
        ServicePackage.idle();
        assertFalse(manager.isServiceReady());
        assertHeard("onServiceError(" + JmrManager.ERROR_SERVICE_KILLED + ")");
    }

    /**
     * Every getter returns a value while the manager is bound. getCameraAPI takes an extra int, 0
     * here. The four getters for setup, package, validation and registration take no context.
     */
    @Test
    public void handsOutEachFeatureApi() {
        assertNotNull(manager.getInteractionAPI(app));
        assertNotNull(manager.getTrackingAPI(app));
        assertNotNull(manager.getCameraAPI(app, 0));
        assertNotNull(manager.getDisplayAPI(app));
        assertNotNull(manager.getDeviceAPI(app));
        assertNotNull(manager.getVoiceAPI(app));
        assertNotNull(manager.getSetupAPI());
        assertNotNull(manager.getSensorAPI(app));
        assertNotNull(manager.getPackageAPI());
        assertNotNull(manager.getPlatformAPI(app));
        assertNotNull(manager.getConfigAPI(app));
        assertNotNull(manager.getValidationAPI());
        assertNotNull(manager.getRegistrationAPI());
        assertNotNull(manager.getUpdateAPI(app));
        assertNotNull(manager.getAudioAPI(app));
        assertNotNull(manager.getCastingAPI(app));
        assertNotNull(manager.getLifecycleAPI(app));
    }

    /**
     * setLogging returns true only when the flag changes: the first true and the first false each
     * return true, and repeating a value returns false. The service's flag follows every call all
     * the same.
     */
    @Test
    public void loggingPlantsTheLocalTreeOnceAndTellsTheService() {
        assertTrue(manager.setLogging(true));
        assertTrue(service.isLogging());
        assertFalse(manager.setLogging(true));
        assertTrue(service.isLogging());
        assertTrue(manager.setLogging(false));
        assertFalse(service.isLogging());
        assertFalse(manager.setLogging(false));
        assertFalse(service.isLogging());
    }

    /**
     * After stop and idle the device getter returns null, so callers must null-check after a stop.
     * Calling start and then idle binds again, and the getter returns a value.
     */
    @Test
    public void stopDropsTheServiceAndAStartBindsAgain() {
        manager.stop(app);
        ServicePackage.idle();
        assertNull(manager.getDeviceAPI(app));
        manager.start(app);
        ServicePackage.idle();
        assertTrue(manager.isServiceReady());
        assertNotNull(manager.getDeviceAPI(app));
    }

    @Test
    public void lifecycleApiAfterAServiceRestartIsAlive() {
        // Fetching the API before the restart means an instance already exists. The later getter
        // must return one that reports isAlive() rather than the one tied to the dead lifecycle.
        assertNotNull(manager.getLifecycleAPI(app));
        service.lifecycle.die();
        service.destroy();
        // The field is replaced so that the rest of this test works with the new service instance.
        service = HeadsetHost.serve(app);
        manager.start(app);
        ServicePackage.idle();
        assertTrue(manager.getLifecycleAPI(app).isAlive());
    }

    /**
     * A flag the service was never told about reads as STATE_NO. After it is set through the
     * manager, reading it back through the manager returns STATE_YES.
     */
    @Test
    public void systemUiFlagsAreKeptByTheService() {
        String key = JmrManager.SystemUIDisplayState.SYSTEM_BATTERY_LOW_SHOWN;
        assertEquals(JmrManager.SystemUIDisplayState.STATE_NO, manager.getSystemUIDisplayState(key));
        manager.setSystemUIDisplayState(key, JmrManager.SystemUIDisplayState.STATE_YES);
        assertEquals(JmrManager.SystemUIDisplayState.STATE_YES, manager.getSystemUIDisplayState(key));
    }

    /**
     * Each Build query takes a context. The API level must equal HeadsetHost.SERVICE_API_LEVEL,
     * and the minimum SDK level must be 1.
     */
    @Test
    public void versionsComeFromTheServicePackage() {
        assertEquals("com.bradaro.mr", Build.getServicePackageName(app));
        assertEquals(HeadsetHost.SERVICE_API_LEVEL, Build.serviceApiLevel(app));
        assertEquals(1, Build.minSdkApiLevel(app));
        assertEquals("stand-in 47", Build.serviceVersion(app));
        assertEquals("standin", Build.serviceCodeName(app));
        assertEquals("standin", Build.environmentDetails(app));
    }

    /**
     * The app's own levels are read from its manifest metadata, and the service's per-platform
     * minimums come from the reinstalled service package.
     */
    @Test
    public void ownLevelsComeFromTheAppAndTheHighestPlatformWins() {
        Bundle own = new Bundle();
        own.putInt("com.bradaro.DeviceServiceSDKAPILevel", 40);
        own.putString("com.bradaro.DeviceServiceSDKVersion", "4.0");
        // Both platforms are declared in a single string, separated by a pipe.
        own.putString("com.bradaro.platform", "LITE|PRO");
        own.putInt("com.bradaro.platform.sdk.MinServiceLevel.Lite", 3);
        own.putInt("com.bradaro.platform.sdk.MinServiceLevel.Pro", 5);
        // The Robolectric shadow exposes the mutable PackageInfo for pkg, so this metadata is what
        // the SDK reads as the app's own.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = own;
        Bundle platform = new Bundle();
        // The bundle starts from HeadsetHost.putMetaData and then gains two per-platform minimum
        // SDK levels. ServicePackage.install then installs the service package with this bundle.
        HeadsetHost.putMetaData(platform);
        platform.putInt("com.bradaro.platform.service.MinSDKLevel.Lite", 7);
        platform.putInt("com.bradaro.platform.service.MinSDKLevel.Pro", 2);
        ServicePackage.install(app, platform);
        assertEquals(40, Build.sdkApiLevel(app));
        assertEquals("4.0", Build.sdkVersion(app));
        // The app gives Lite 3 and Pro 5, and 5 is returned, the higher of the two.
        assertEquals(5, Build.minServiceLevelForSDK(app));
        // The service gives Lite 7 and Pro 2, and 7 is returned, again the higher value, even
        // though it belongs to the other platform.
        assertEquals(7, Build.minSDKLevelForService(app));
    }

    /**
     * A licence check for another package ends in onFailed with VERIFICATION_ERROR_INVALID_LICENSE
     * and that package name.
     */
    @Test
    public void licenceCheckOfAPackageIsRefused() {
        LicenseValidationCallback cb = listener(LicenseValidationCallback.class);
        manager.registerLicenseValidationCallback(cb);
        manager.checkLicensing("com.example.other");
        assertHeard("onFailed(" + JmrManager.VERIFICATION_ERROR_INVALID_LICENSE + ", com.example.other)");
    }

    /**
     * Registering the system licence callback is enough to start the check for the app's own
     * package, which fails. By the time onFailed runs, the recenter data set to "kept" just before
     * reads back empty.
     */
    @Test
    public void ownLicenceIsRefusedAfterTrackingAndInteractionAreCleared() {
        service.tracking.setRecenterData("kept");
        TrackingAPI tracking = manager.getTrackingAPI(app);
        assertEquals("kept", tracking.getRecenterData());
        manager.registerSystemLicenseValidationCallback(new SystemLicenseValidationCallback() {
            @Override public void onValidated(String appPackageName) {
                heard.add("validated");
            }

            @Override public void onFailed(int error, String appPackageName) {
                // The recenter data is read inside the callback, so it shows the tracking state at
                // the moment the failure is reported.
                heard.add(error + " " + appPackageName + " tracking:" + tracking.getRecenterData());
            }
        });
        // Nothing after "tracking:" means getRecenterData() returned an empty string, not null.
        assertHeard(JmrManager.VERIFICATION_ERROR_INVALID_LICENSE + " " + pkg + " tracking:");
    }

    @Test
    public void oldAnalyticsEventsReachTheService() {
        // The analytics singleton is built over the binder the service returns for
        // BINDER_CODE_ANALYTICS. Each writeEvent, with or without a JSON payload, becomes one
        // service event, kept in call order.
        AnalyticsAPI analytics = AnalyticsAPI.getInstance(app, service.queryBinder(JmrManager.BINDER_CODE_ANALYTICS));
        analytics.writeEvent(AnalyticsAPI.KEY_EVENTS_xcp_appOpen);
        analytics.writeEvent(AnalyticsAPI.KEY_EVENTS_xcp_login, "{\"a\":1}");
        assertEquals(2, service.analytics.events.size());
        AnalyticsService.Event first = service.analytics.events.get(0);
        assertEquals(AnalyticsAPI.KEY_EVENTS_xcp_appOpen, first.name);
        assertEquals(AnalyticsAPI.KEY_EVENTS_xcp_login, service.analytics.events.get(1).name);
    }

    @Test
    public void oldAnalyticsWorksForAnAppWithoutALabel() throws Exception {
        // HeadsetHost.resetSdk does not reset the deprecated AnalyticsAPI singleton.
        Field instance = AnalyticsAPI.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Setting a static field with a null receiver clears sInstance. getInstance below
        // therefore builds a new instance that sees the app without a label.
        instance.set(null, null);
        // Clearing both the label resource and the non-localised label leaves the app with no
        // label, and the event must still be written.
        app.getApplicationInfo().labelRes = 0;
        app.getApplicationInfo().nonLocalizedLabel = null;
        AnalyticsAPI analytics = AnalyticsAPI.getInstance(app, service.queryBinder(JmrManager.BINDER_CODE_ANALYTICS));
        analytics.writeEvent(AnalyticsAPI.KEY_EVENTS_xcp_login, "{}");
        assertEquals(1, service.analytics.events.size());
    }
}
