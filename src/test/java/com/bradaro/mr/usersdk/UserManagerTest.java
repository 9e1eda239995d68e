/*
 * Tests UserManager's lifecycle against a served user service. Start binds it, idling the main
 * looper delivers the connection, and registered callbacks hear ready, trim and error events in
 * order. The APIs exist only while the service is bound, a global log switch gates the APIs' debug
 * output, and Build reads versions and the service package name from installed package metadata.
 * Nearly every test first calls UserSdkSetup.serve or start, which resets the static state the
 * manager shares across tests.
 */
package com.bradaro.mr.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.bradaro.mr.usersdk.auth.AuthCallBack;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.user.UserService;

/** UserManager binding the user service, its state, its APIs and the versions it reports. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    /** Records the core events in order. */
    static class Events implements CoreCallback {
        /**
         * Events are kept in arrival order, so the assertions check the order of events as well as
         * which ones arrived.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onServiceReady() {
            events.add("ready");
        }

        @Override
        public void onServiceError(int error) {
            // The error code is kept in the text so a test can tell which error arrived.
            events.add("error " + error);
        }

        @Override
        public void onTrimMemoryEvent(int level) {
            events.add("trim " + level);
        }
    }

    @Test
    public void startBindsTheServiceAndFollowsItsState() throws Exception {
        UserService service = UserSdkSetup.serve();
        Events events = new Events();
        // Registered before start, so the callback gets "ready" only when the connection arrives,
        // not at registration.
        UserManager.INSTANCE.registerCallBack(events);
        Application app = RuntimeEnvironment.getApplication();

        UserManager.INSTANCE.start(app);
        // The bind completes on the main looper; without idling, isUserServiceRunning would still
        // be false.
        ServicePackage.idle();
        assertTrue(UserManager.INSTANCE.isUserServiceRunning());
        // The trim level reaches the callback unchanged, as "trim 15".
        service.trimMemory(15);
        UserManager.INSTANCE.stop(app);
        ServicePackage.idle();

        // Stopping surfaces to callbacks as error 2, after the ready and trim events.
        assertEquals(List.of("ready", "trim 15", "error 2"), events.events);
        assertFalse(UserManager.INSTANCE.isUserServiceRunning());
        assertFalse("callbacks are dropped on disconnect", UserManager.INSTANCE.isCallbackRegistered(events));
    }

    @Test
    public void aCallbackRegisteredWhileConnectedIsToldAtOnce() throws Exception {
        UserSdkSetup.start();
        Events events = new Events();
        UserManager.INSTANCE.registerCallBack(events);
        // The manager is already connected, so registering delivers "ready" at once, inside
        // registerCallBack.
        assertEquals(List.of("ready"), events.events);
    }

    @Test
    public void theApisExistOnlyWhileTheServiceIsBound() throws Exception {
        // serve installs and serves the package but does not start the manager, so every API
        // getter returns null.
        UserSdkSetup.serve();
        assertNull(UserManager.INSTANCE.getAccountAPI());
        assertNull(UserManager.INSTANCE.getProfileAPI());
        assertNull(UserManager.INSTANCE.getAuthAPI());

        UserSdkSetup.start();
        assertNotNull(UserManager.INSTANCE.getAccountAPI());
        assertNotNull(UserManager.INSTANCE.getProfileAPI(RuntimeEnvironment.getApplication()));
        // Even while bound, asking for the profile API with a null context returns null.
        assertNull(UserManager.INSTANCE.getProfileAPI(null));
        assertNotNull(UserManager.INSTANCE.getAuthAPI());
    }

    @Test
    public void stopDropsTheServiceUntilTheNextStart() throws Exception {
        UserSdkSetup.start();
        Application app = RuntimeEnvironment.getApplication();
        UserManager.INSTANCE.stop(app);
        ServicePackage.idle();
        assertNull(UserManager.INSTANCE.getAccountAPI());
        assertNull(UserManager.INSTANCE.getAuthAPI());

        // After stop, start binds again and the APIs come back.
        UserManager.INSTANCE.start(app);
        ServicePackage.idle();
        assertTrue(UserManager.INSTANCE.isUserServiceRunning());
        assertNotNull(UserManager.INSTANCE.getAccountAPI());
    }

    @Test(expected = IllegalArgumentException.class)
    public void startRefusesANullContext() {
        // A null context is rejected with IllegalArgumentException.
        UserManager.INSTANCE.start(null);
    }

    @Test
    public void theLogSwitchGatesTheApisDebugOutput() throws Exception {
        UserSdkSetup.start();
        AuthCallBack listener = new AuthEvents();
        // Drops earlier log lines so debugLogged sees only what this registration writes.
        ShadowLog.clear();
        UserManager.INSTANCE.getAuthAPI().registerAuthCallBack(listener);
        // After reset the log switch is off, so the registration writes no debug line.
        assertFalse(debugLogged());

        UserManager.INSTANCE.setLogEnable(true);
        // The same AuthAPI object now logs, so it reads the switch at call time, not when it was
        // created.
        UserManager.INSTANCE.getAuthAPI().registerAuthCallBack(listener);
        assertTrue(UserManager.INSTANCE.getLogEnable());
        assertTrue(debugLogged());
    }

    @Test
    public void versionsComeFromTheServicePackage() throws Exception {
        UserSdkSetup.start();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, Build.INSTANCE.serviceApiLevel(app));
        assertEquals("standin-1", Build.INSTANCE.serviceVersion(app));
        assertEquals("standin", Build.INSTANCE.getBuildVariant(app));
        assertEquals(ServicePackage.NAME, Build.INSTANCE.getServicePackageName(app));
        // With no context there is nothing to read, and the level is -1.
        assertEquals(-1, Build.INSTANCE.serviceApiLevel(null));
    }

    @Test
    public void anEnterpriseServicePackageWinsOverTheConsumerOne() throws Exception {
        // serve installs the consumer package; the enterprise package is added alongside it.
        UserSdkSetup.serve();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo enterprise = new PackageInfo();
        enterprise.packageName = C.JIO_TESSERACT_ENTERPRISE_X_PACKAGE;
        enterprise.applicationInfo = new ApplicationInfo();
        enterprise.applicationInfo.packageName = enterprise.packageName;
        enterprise.applicationInfo.metaData = new Bundle();
        // The API level is read from this metadata key. The value 7 differs from the consumer
        // package's 1, which shows which package was read.
        enterprise.applicationInfo.metaData.putInt("com.bradaro.mr.userservices.UserServicesAPILevel", 7);
        shadowOf(app.getPackageManager()).installPackage(enterprise);

        // With both packages installed, the enterprise package is the one reported.
        assertEquals(C.JIO_TESSERACT_ENTERPRISE_X_PACKAGE, Build.INSTANCE.getServicePackageName(app));
        assertEquals(7, Build.INSTANCE.serviceApiLevel(app));
    }

    private static boolean debugLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches on the tag's suffix, so a prefix on the AuthAPI tag does not matter.
            if (item.type == Log.DEBUG && item.tag.endsWith("AuthAPI")) return true;
        }
        return false;
    }
}
