package com.bradaro.mr.appservicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.IBinder;

import com.bradaro.mr.appservicesdk.permission.PermissionAPI;
import com.bradaro.photos.start.AppServiceHost;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.appservice.AppService;
import standin.common.Remote;

/** AppManager binding the app service, its state, its logging switch, its APIs and versions. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /** Records the core events in order. */
    static class Events implements CoreCallback {
        /**
         * Entries read "ready", "trim <level>" or "error <code>", so a test can compare the full
         * order against a List.of.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onServiceReady() {
            events.add("ready");
        }

        @Override
        public void onTrimMemoryEvent(int memoryLevel) {
            events.add("trim " + memoryLevel);
        }

        @Override
        public void onServiceError(int errorCode) {
            events.add("error " + errorCode);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startBindsTheServiceAndFollowsItsState() throws Exception {
        AppService service = AppSdkSetup.serve(AppServiceHost.APP_SERVICE_API_LEVEL);
        AppManager manager = AppManager.getInstance();
        Events events = new Events();
        manager.registerCoreCallback(events);

        manager.start(app);
        // The bind is only checked after idle(); nothing is asserted right after start alone.
        ServicePackage.idle();
        assertTrue(manager.isAppServiceRunning());
        service.trimMemory(20);
        manager.stop(app);
        ServicePackage.idle();

        // Stopping ends with an error callback carrying ERROR_SERVICE_KILLED, after the ready and
        // trim entries.
        assertEquals(List.of("ready", "trim 20", "error " + Constants.ERROR_SERVICE_KILLED), events.events);
        assertFalse(manager.isAppServiceRunning());
    }

    @Test
    public void theServiceGoingAwayStopsTheRunningState() throws Exception {
        AppService service = AppSdkSetup.start();
        Events events = new Events();
        AppManager.getInstance().registerCoreCallback(events);
        service.destroy();

        assertFalse(AppManager.getInstance().isAppServiceRunning());
        assertEquals(List.of("ready"), events.events);
    }

    @Test
    public void theLoggingSwitchReachesTheServiceOnceConnected() throws Exception {
        AppService service = AppSdkSetup.serve(AppServiceHost.APP_SERVICE_API_LEVEL);
        AppManager manager = AppManager.getInstance();
        manager.setLogEnable(true);
        assertFalse(service.isLogging());

        manager.start(app);
        ServicePackage.idle();
        assertTrue(service.isLogging());
        manager.setLogEnable(false);
        // Repeating false and still reading false shows the call sets the value rather than
        // toggling it.
        manager.setLogEnable(false);
        assertFalse(service.isLogging());
    }

    @Test
    public void theApisExistOnlyWhileTheServiceIsBound() throws Exception {
        AppSdkSetup.serve(AppServiceHost.APP_SERVICE_API_LEVEL);
        // serve installs and serves the package but does not start the manager, so both getters
        // return null.
        assertNull(AppManager.getInstance().getPackageAPI(app));
        assertNull(AppManager.getInstance().getPermissionAPI(app));

        // start serves afresh, resetting the singletons again, then starts and idles, after which
        // both APIs exist.
        AppSdkSetup.start();
        assertNotNull(AppManager.getInstance().getPackageAPI(app));
        assertNotNull(AppManager.getInstance().getPermissionAPI(app));
    }

    @Test
    public void stopDropsTheServiceUntilTheNextStart() throws Exception {
        AppSdkSetup.start();
        AppManager manager = AppManager.getInstance();
        manager.stop(app);
        ServicePackage.idle();
        // After stop and idle both getters return null; a second start brings them back.
        assertNull(manager.getPackageAPI(app));
        assertNull(manager.getPermissionAPI(app));

        manager.start(app);
        ServicePackage.idle();
        assertTrue(manager.isAppServiceRunning());
        assertNotNull(manager.getPackageAPI(app));
    }

    @Test
    public void aServiceWithoutAPermissionBinderLeavesThePermissionApiInert() throws Exception {
        AppSdkSetup.reset();
        ServicePackage.serve(app, AppServiceHost.APP_SERVICES, AppService.class.getName(),
                Remote.of(new AppService(app, ServicePackage.NAME) {
                    @Override
                    public IBinder queryBinder(int type) {
                        return type == Constants.BINDER_CODE_PERMISSION ? null : super.queryBinder(type);
                    }
                }));
        AppManager.getInstance().start(app);
        ServicePackage.idle();

        // The no-argument getter still returns an object, but without a binder requestPermission
        // is false and the list is null, unlike the empty array a bound service gives for an
        // unknown app.
        PermissionAPI permissions = AppManager.getInstance().getPermissionAPI();
        assertNotNull(permissions);
        assertFalse(permissions.requestPermission(app.getPackageName()));
        assertNull(permissions.getPermissionList(app.getPackageName()));
    }

    @Test
    public void versionsComeFromTheServicePackage() throws Exception {
        AppSdkSetup.reset();
        // With no service package installed in this test, the name falls back to TESSERACT_PACKAGE
        // and the API level reads -1.
        assertEquals(Constants.TESSERACT_PACKAGE, Build.getServicePackageName(app));
        assertEquals(-1, Build.serviceApiLevel(app));

        AppSdkSetup.serve(4);
        assertEquals(4, Build.serviceApiLevel(app));
        assertEquals("standin-5", Build.serviceVersion(app));
        assertEquals("standin", Build.serviceCodeName(app));
        assertEquals(ServicePackage.NAME, Build.getServicePackageName(app));
    }
}
