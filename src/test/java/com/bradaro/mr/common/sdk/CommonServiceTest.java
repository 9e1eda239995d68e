/*
 * Checks how the CommonAPIManager singleton binds to the common service installed for the test
 * app. It checks that readiness, bind errors and trim-memory events reach a registered
 * ServiceCallback, and that the notification API stays out of reach until the connection exists.
 * setUp clears SDK state, installs the service package with its metadata and keeps the service
 * object, whose callback count and fire methods the tests use. Each test calls start, registers
 * the callback and runs CommonHost.idle so that queued binding work completes before it asserts.
 * The heard list records callback calls as strings in arrival order, so one equality check
 * verifies both which events came and their sequence.
 */
package com.bradaro.mr.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.bradaro.mr.SdkReset;
import com.bradaro.photos.start.CommonHost;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.common.CommonService;

/** Binding the common service through CommonAPIManager. */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {
    private Application app;
    private CommonService service;
    /**
     * Compared as a whole list, so a missing, extra or repeated callback call fails the assertion.
     */
    private final List<String> heard = new ArrayList<>();
    private final ServiceCallback callback = new ServiceCallback() {
        @Override
        public void onServiceReady() {
            heard.add("ready");
        }

        @Override
        public void onServiceError(int errorCode) {
            heard.add("error " + errorCode);
        }

        @Override
        public void onTrimMemoryEvent(int level) {
            heard.add("trim " + level);
        }
    };

    @Before
    public void setUp() throws Exception {
        // getInstance hands back shared state, so without this reset a binding left by an earlier
        // test would leak into the next one.
        SdkReset.reset();
        app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        // The metadata is written into the bundle before install so that the installed package
        // carries it; the Build checks in servicePackageAndVersions read those values back.
        CommonHost.putMetaData(b);
        ServicePackage.install(app, b);
        service = CommonHost.serveCommon(app);
    }

    @Test
    public void bindsAndFollowsServiceState() throws Exception {
        CommonAPIManager manager = CommonAPIManager.getInstance();
        manager.start(app);
        manager.registerServiceCallback(callback);
        // Readiness stays false straight after start because the connection only completes once
        // the looper is idled on the next line.
        assertFalse(manager.isServiceReady());
        CommonHost.idle();

        assertTrue(manager.isServiceReady());
        // Once connected, the manager has registered exactly one callback with the service; after
        // stop the count drops back to 0.
        assertEquals(1, service.callbackCount());
        // Level 15 must arrive unchanged at the app callback as "trim 15", which shows that trim
        // events are forwarded while the service is bound.
        service.fireTrimMemory(15);
        manager.stop(app);
        CommonHost.idle();

        assertFalse(manager.isServiceReady());
        // stop reports ERROR_SERVICE_KILLED to the callback, after the earlier ready and trim
        // events.
        assertEquals(List.of("ready", "trim 15", "error " + CommonAPIManager.ERROR_SERVICE_KILLED), heard);
        assertEquals(0, service.callbackCount());
    }

    @Test
    public void callbackAfterConnectionIsToldAtOnceAndDestroyEndsReadiness() throws Exception {
        CommonAPIManager manager = CommonAPIManager.getInstance();
        manager.start(app);
        CommonHost.idle();
        manager.registerServiceCallback(callback);
        // A callback registered after the connection already exists is told "ready" straight away,
        // with no further idle.
        assertEquals(List.of("ready"), heard);

        // A destroy event from the service ends readiness synchronously, with no idle needed.
        service.fireServiceDestroy();
        assertFalse(manager.isServiceReady());
    }

    @Test
    public void failedBindIsReportedToEachNewCallback() {
        // Making the action unbindable forces the bind to fail, so the only event heard is
        // ERROR_SERVICE_BIND_FAIL and readiness never turns true.
        shadowOf(app).declareActionUnbindable(CommonService.ACTION);
        CommonAPIManager manager = CommonAPIManager.getInstance();
        manager.start(app);
        manager.registerServiceCallback(callback);
        CommonHost.idle();

        assertEquals(List.of("error " + CommonAPIManager.ERROR_SERVICE_BIND_FAIL), heard);
        assertFalse(manager.isServiceReady());
    }

    @Test
    public void missingServiceAppIsReportedAsNoCompanionApp() {
        // With the service package removed as well, the same bind failure is reported as
        // ERROR_NO_COMPANION_APP instead of ERROR_SERVICE_BIND_FAIL.
        shadowOf(app.getPackageManager()).removePackage(ServicePackage.NAME);
        shadowOf(app).declareActionUnbindable(CommonService.ACTION);
        assertFalse(CommonAPIManager.isCompanionAppInstalled(app));
        CommonAPIManager.getInstance().start(app);
        CommonAPIManager.getInstance().registerServiceCallback(callback);
        CommonHost.idle();

        assertEquals(List.of("error " + CommonAPIManager.ERROR_NO_COMPANION_APP), heard);
    }

    @Test
    public void loggingSwitchReachesTheService() {
        CommonAPIManager manager = CommonAPIManager.getInstance();
        // setLogging returns true even before start; the value is held and applied to the service
        // once it connects.
        assertTrue(manager.setLogging(true));
        manager.start(app);
        CommonHost.idle();

        assertTrue(service.isLogging());
    }

    @Test
    public void loggingSwitchWhileConnectedReachesTheService() {
        CommonAPIManager manager = CommonAPIManager.getInstance();
        manager.start(app);
        CommonHost.idle();

        assertTrue(manager.setLogging(true));
        assertTrue(service.isLogging());
        assertTrue(manager.setLogging(false));
        assertFalse(service.isLogging());
    }

    @Test
    public void stopEndsReadinessAtOnce() {
        CommonAPIManager manager = CommonAPIManager.getInstance();
        manager.start(app);
        CommonHost.idle();
        // stop takes effect at once, with no idle: readiness ends, the notification API becomes
        // null, and a callback registered afterwards hears nothing, neither ready nor error.
        manager.stop(app);

        assertFalse(manager.isServiceReady());
        assertNull(manager.getNotificationAPI());
        assertEquals(0, service.callbackCount());
        manager.registerServiceCallback(callback);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void servicePackageAndVersions() {
        assertEquals("com.bradaro.mr", Build.getServicePackageName(app));
        assertTrue(CommonAPIManager.isCompanionAppInstalled(app));
        // The API level and version strings come from the metadata that CommonHost.putMetaData
        // wrote in setUp.
        assertEquals(CommonHost.COMMON_SERVICE_API_LEVEL, Build.serviceApiLevel(app));
        assertEquals("1.0", Build.serviceVersion(app));
        assertEquals(1, Build.minSdkApiLevel(app));
    }

    @Test
    public void analyticsWorksUnboundAndNotificationsOnlyOnceConnected() {
        CommonAPIManager manager = CommonAPIManager.getInstance();
        // The analytics API is available without binding, while getNotificationAPI returns null
        // until the connection exists.
        assertNotNull(manager.getAnalyticsAPI(app));
        assertNull(manager.getNotificationAPI());

        manager.start(app);
        CommonHost.idle();

        assertNotNull(manager.getNotificationAPI());
        // No channels have been created, so the freshly connected notification API lists none.
        assertEquals(0, manager.getNotificationAPI().getChannels().size());
    }
}
